package app.resid;

import note.notepad.todo.notebook.R;

/**
 * The views of the title layout.
 */
public final class ViewResIds {
    public static final int leftIcon = R.id.leftIcon;
    public static final int rightIcon = R.id.rightIcon;
    public static final int title = R.id.title;
}
