/*
 * Base for note editor actions: it stores the activity and the rich text editor that each
 * subclass's run method works on.
 */
package note.editor.actions;

import com.prisario.richeditorlibrary.editor.RichTextEditor;

import net.calrorex.notes.activity.NoteEditActivity;

public abstract class NoteEditAction implements Runnable {
    protected final NoteEditActivity activity;
    protected final RichTextEditor editor;

    public NoteEditAction(NoteEditActivity activity, RichTextEditor editor) {
        this.activity = activity;
        this.editor = editor;
    }
}
