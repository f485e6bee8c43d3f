/*
 * Builds labels and notes in the app database, exports every note to one text file and checks its
 * layout. Notes with no label come first, once each. Then each label gets a section headed by a
 * line beginning with '-', its title and ' (', listing every note linked to it, so a note with two
 * labels appears in both sections.
 */
package app.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.prisario.richeditorlibrary.editor.DataEntityFactory;
import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.dao.LabelDao;
import dao.NoteDao;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

@RunWith(RobolectricTestRunner.class)
public class NoteTextExporterTest {

    private static Label label(String title) {
        Label label = new Label();
        label.setTitle(title);
        assertTrue(LabelDao.getInstance().insertLabel(label));
        return label;
    }

    private static void note(String text, Long... labelIds) {
        Note note = new Note();
        note.setTitle("");
        note.setData(NoteRawJsonUtil.toJson(DataEntityFactory.createTextListWith(text)));
        NoteDao.getInstance().createNote(note, Arrays.asList(labelIds));
    }

    /**
     * Cuts from the label heading up to the next newline followed by '-', or to the end of the
     * text when no later section follows; the assert names the missing title on failure.
     */
    private static String section(String all, String title) {
        int start = all.indexOf("-" + title + " (");
        assertTrue(title, start >= 0);
        int end = all.indexOf("\n-", start);
        return all.substring(start, end < 0 ? all.length() : end);
    }

    /**
     * split with limit -1 keeps trailing empty pieces, so pieces minus one equals occurrences: "x
     * a x".split("x", -1) has 3 pieces, giving 2. The part is read as a regular expression, which
     * the plain words used here match literally.
     */
    private static int count(String all, String part) {
        return all.split(part, -1).length - 1;
    }

    @Test
    public void notesWithoutLabelsComeFirstThenEachLabelWithItsNotes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Label work = label("Work list");
        Label home = label("Home list");
        note("loose words");
        note("work words", work.getId());
        note("shared words", work.getId(), home.getId());

        File file = new File(context.getCacheDir(), "all_notes.txt");
        assertTrue(NoteTextExporter.exportNotesToFile(context, file.getPath()));
        String all = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);

        assertEquals(1, count(all, "loose words"));
        assertTrue(all.indexOf("loose words") < all.indexOf("-Work list ("));
        assertTrue(all.indexOf("loose words") < all.indexOf("-Home list ("));
        assertEquals(1, count(all, "work words"));
        assertTrue(section(all, "Work list").contains("work words"));
        assertTrue(section(all, "Work list").contains("shared words"));
        assertTrue(section(all, "Home list").contains("shared words"));
        assertEquals(2, count(all, "shared words"));
    }
}
