/*
 * Exports a note to an image, PDF or text file. Each export names its file "Notes_…" plus the
 * current timestamp and passes it to the matching exporter.
 */
package app.noteshare;

import app.util2.DateFormatter;
import app.util.StoragePaths;

import com.prisario.richeditorlibrary.editor.NoteExporter;
import com.prisario.richeditorlibrary.editor.RichTextEditor;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Note;

import note.pdf.render.PdfExporter;

public class NoteExportUtils {

    public static void exportNoteAsImage(NoteEditActivity activity, RichTextEditor editor, Note note) {
        // The same timestamped title serves as the JPEG file name under the DCIM note path and as
        // the title passed to the exporter.
        String title = "Notes_export_" + DateFormatter.currentTimeStamp();
        NoteExporter.exportNoteAsPicture(activity, editor, note, StoragePaths.getDcimNotePath(title + ".jpg"), title);
    }

    public static void exportNoteAsPdf(BaseActivity activity, Note note) {
        // Only a file name is given here; where it is written is left to PdfExporter.
        PdfExporter.export(activity, note, "Notes_" + DateFormatter.currentTimeStamp() + ".pdf");
    }

    public static void exportNoteAsText(BaseActivity activity, RichTextEditor editor, Note note) {
        // The export directory string is joined to the file name with no separator added.
        NoteExporter.exportNoteAsText(activity, editor, note, StoragePaths.getExportDir() + "Notes_" + DateFormatter.currentTimeStamp() + ".txt");
    }
}
