/*
 * Runnable that opens the record dialog for the editor, which bindNoteToViews passes to
 * runWithPermission. When the dialog is dismissed, its listener calls toggleKeyboard(true) on the
 * editor.
 */
package net.calrorex.notes.activity;

import app.dialog.RecordDialog;

final class ShowRecordDialogTask implements Runnable {
    final NoteEditActivity activity;


    ShowRecordDialogTask(NoteEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        RecordDialog dialog = new RecordDialog();
        dialog.setDismissListener(di -> activity.editor.toggleKeyboard(true));
        dialog.show(activity.getSupportFragmentManager(), "DialogRecord");
    }
}
