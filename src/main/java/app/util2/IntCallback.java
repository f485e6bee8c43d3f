/*
 * Single-method callback that delivers one int result.
 */
package app.util2;

public interface IntCallback {
    void onResult(int value);
}
