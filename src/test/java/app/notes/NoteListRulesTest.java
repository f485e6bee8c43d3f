package app.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.NoteSorter;
import app.notes.db.RetentionConfig;
import net.calrorex.notes.entity.Note;

@RunWith(RobolectricTestRunner.class)
public class NoteListRulesTest {
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static Note note(String title, long pinDate) {
        Note note = new Note();
        note.setTitle(title);
        note.setPinDate(pinDate);
        return note;
    }

    @Test
    public void sortingPutsPinnedNotesFirstAndKeepsTheSameList() {
        List<Note> notes = new ArrayList<>(Arrays.asList(note("a", 0), note("b", 5), note("c", 0), note("d", 9)));
        List<Note> sorted = NoteSorter.sortNotes(-1, notes);
        assertTrue(sorted == notes);
        List<String> titles = new ArrayList<>();
        for (Note n : sorted) {
            titles.add(n.getTitle());
        }
        assertEquals(Arrays.asList("b", "d", "a", "c"), titles);
        assertTrue(NoteSorter.sortNotes(0, null).isEmpty());
    }

    @Test
    public void trashRetentionCutoffFollowsTheClampedDays() {
        RetentionConfig.setAlphaLevel(30, false);
        assertEquals(System.currentTimeMillis() - 30 * DAY, RetentionConfig.getCutoffTime(), 5000);
        RetentionConfig.setAlphaLevel(-3, false);
        assertEquals(System.currentTimeMillis(), RetentionConfig.getCutoffTime(), 5000);
        RetentionConfig.setAlphaLevel(20000, false);
        assertEquals(System.currentTimeMillis() - 10000 * DAY, RetentionConfig.getCutoffTime(), 5000);
        RetentionConfig.setAlphaLevel(7, false);
    }
}
