package app.consent;

/**
 * Result 0: ads may be requested; 1: the user left the form without consenting.
 */
public interface ConsentCallback {
    void onResult(int result);
}
