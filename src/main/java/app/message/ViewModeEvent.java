package app.message;

/**
 * Posted after the note list view mode (0 list, 1 details, 2 grid) is saved.
 */
public class ViewModeEvent {
    public final int mode;

    public ViewModeEvent(int mode) {
        this.mode = mode;
    }
}
