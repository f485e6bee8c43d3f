package app.noteshare;

import app.util2.DateFormatter;
import app.util.StoragePaths;
import app.print.NotePrinter;

import com.prisario.richeditorlibrary.editor.NoteExporter;
import com.prisario.richeditorlibrary.editor.RichTextEditor;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Note;

public class NoteExportUtils {

    /**
     * The title carries the current timestamp, and the picture is saved as JPEG in the DCIM note
     * folder.
     */
    public static void exportNoteAsImage(NoteEditActivity activity, RichTextEditor editor, Note note) {
        String title = "Notes_export_" + DateFormatter.currentTimeStamp();
        NoteExporter.exportNoteAsPicture(activity, editor, note, StoragePaths.getDcimNotePath(title + ".jpg"), title);
    }

    /**
     * Same NotePrinter call as NoteShareUtils.sharePdf; the print service's PDF target decides where
     * the file is written.
     */
    public static void exportNoteAsPdf(BaseActivity activity, Note note) {
        NotePrinter.printNote(activity, note, "Notes_" + DateFormatter.currentTimeStamp() + ".pdf");
    }

    /**
     * The file name is appended to getExportDir() with no separator between them.
     */
    public static void exportNoteAsText(BaseActivity activity, RichTextEditor editor, Note note) {
        NoteExporter.exportNoteAsText(activity, editor, note, StoragePaths.getExportDir() + "Notes_" + DateFormatter.currentTimeStamp() + ".txt");
    }
}
