/*
 * Callback that reports a new integer value along with an integer type.
 */
package app.listener;

public interface ValueChangeListener {
    void onValueChanged(int value, int type);
}
