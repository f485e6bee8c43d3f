/*
 * Callback that receives long values and a separate completion notice.
 */
package callback;

public interface LongCallback {

    void onValue(long value);

    void onDone();
}
