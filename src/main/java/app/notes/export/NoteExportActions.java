/*
 * Starts exporting a note as a PNG image, a PDF or a .txt file. Each output is named from a fixed
 * prefix plus AppUtils.currentTimestampName. The image goes to a DCIM notes path, the text file to
 * the export directory, and the PDF name is handed to NotePrinter.
 */
package app.notes.export;

import com.prisario.richeditorlibrary.editor.NotePictureExporter;
import com.prisario.richeditorlibrary.editor.RichTextEditor;

import app.print.NotePrinter;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Note;

import app.event.AppUtils;
import app.event.StoragePaths;

public class NoteExportActions {

    public static void exportNoteImage(NoteEditActivity activity, RichTextEditor editor, Note note) {
        // The same name without extension is passed as the display name, and with .png appended it
        // forms the path.
        String displayName = "Notes_export_" + AppUtils.currentTimestampName();
        NotePictureExporter.exportPicture(activity, editor, note,
                StoragePaths.getDcimNotesPath(displayName + ".png"), displayName);
    }

    public static void exportNotePdf(BaseActivity activity, Note note) {
        NotePrinter.printNote(activity, note, "Notes_" + AppUtils.currentTimestampName() + ".pdf");
    }

    public static void exportNoteText(BaseActivity activity, RichTextEditor editor, Note note) {
        NotePictureExporter.exportPictureAsync(activity, editor, note,
                StoragePaths.getExportDir() + "Notes_" + AppUtils.currentTimestampName() + ".txt");
    }
}
