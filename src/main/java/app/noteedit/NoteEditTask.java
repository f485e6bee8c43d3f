/*
 * Base for the note editor's deferred actions. It holds the activity and editor that each subclass
 * uses in its run().
 */
package app.noteedit;

import com.prisario.richeditorlibrary.editor.RichTextEditor;

import net.calrorex.notes.activity.NoteEditActivity;

public abstract class NoteEditTask implements Runnable {

    protected final NoteEditActivity activity;
    protected final RichTextEditor editor;

    public NoteEditTask(NoteEditActivity activity, RichTextEditor editor) {
        this.activity = activity;
        this.editor = editor;
    }
}
