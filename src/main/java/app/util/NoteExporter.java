/*
 * Writes every note as plain text to a file. Notes without a label come first. Then, for each
 * label, a header line is followed by that label's notes. Each note is written as its modified
 * date on one line and its plain text below. exportNotesToFile creates the file, builds the whole
 * text in memory and returns the result of the write.
 */
package app.util;

import android.content.Context;
import android.text.format.DateFormat;

import app.util2.FileUtils;
import app.io.IoUtils;

import app.dao.LabelDao;
import dao.NoteDao;

import com.prisario.richeditorlibrary.editor.MediaEntityUtil;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.NoteMap;

import note.notepad.todo.notebook.R;

public class NoteExporter {

    private static void appendNote(Note note, String format, StringBuilder builder) {
        // The date pattern comes from a string resource, so the output follows the app's localized
        // month-day-time format.
        builder.append(DateFormat.format(format, note.getModifiedDate()));
        String string = MediaEntityUtil.getPlainText(note.getData());
        builder.append("\n").append(string).append("\n\n");
    }

    private static String buildNotesText(Context context) {
        String format = context.getString(R.string.format_datetime_mdhm);
        StringBuilder builder = new StringBuilder();
        List<Label> labels = LabelDao.getInstance().getAllLabels();
        List<NoteMap> noteMaps = LabelDao.getInstance().getAllNoteMaps();
        List<Note> allNotes = NoteDao.getInstance().getNotesByLabel(Label.ALL_NOTE);
        // Notes linked to a label are written under that label below
        Set<Object> mapNoteIds = new HashSet<>();
        for (NoteMap noteMap : noteMaps) {
            mapNoteIds.add(noteMap.getNoteId());
        }
        for (Note note : allNotes) {
            if (!mapNoteIds.contains(note.getId())) {
                appendNote(note, format, builder);
            }
        }
        for (Label label : labels) {
            // A positive id writes a header such as "-Work (date)". Any other id writes a dashed
            // separator line instead of a title.
            if (label.getId() > 0) {
                builder.append("-").append(label.getTitle()).append(" (").append(DateFormat.format(format, label.getModifiedDate())).append(")");
                builder.append("\n\n");
            } else {
                builder.append("--------------------");
                builder.append("\n\n");
            }
            // Notes are fetched again for each label and written after that label's header.
            for (Note note : NoteDao.getInstance().getNotesByLabel(label)) {
                appendNote(note, format, builder);
            }
        }
        return builder.toString();
    }

    public static boolean exportNotesToFile(Context context, String filePath) {
        File outputFile = new File(filePath);
        FileUtils.createFile(filePath, true);
        String content = buildNotesText(context);
        return IoUtils.writeText(content, outputFile);
    }
}
