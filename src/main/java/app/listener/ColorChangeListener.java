package app.listener;

/**
 * Reports a picked colour; inProgress is true while the user is still dragging.
 */
public interface ColorChangeListener {
    void onColorChanged(int color, boolean inProgress);
}
