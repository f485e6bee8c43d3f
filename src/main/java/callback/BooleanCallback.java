/*
 * Callback that reports an on/off state change and a stop signal.
 */
package callback;

public interface BooleanCallback {

    void onToggle(boolean isOn);

    void onStop();
}
