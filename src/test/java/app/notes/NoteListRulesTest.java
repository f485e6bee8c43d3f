/*
 * Checks note list rules through NoteSorter, NoteDao, RetentionConfig and AppUtils. Pinned notes
 * sort first, and a saved sort mode with its reverse flag chooses the order. Folder queries
 * separate live, archived and trashed notes, the trash cutoff clamps its day count, and a same-day
 * check decides when a note shows only its time.
 */
package app.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.LabelFactory;
import app.core.NotePreferences;
import app.core.NoteSorter;
import app.dao.LabelDao;
import app.notes.db.RetentionConfig;
import app.util.AppUtils;
import dao.NoteDao;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

@RunWith(RobolectricTestRunner.class)
public class NoteListRulesTest {
    /**
     * 24L makes the whole product long, so multiplying it by as many as 10000 days below stays in
     * range.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static Note note(String title, long pinDate) {
        Note note = new Note();
        note.setTitle(title);
        // notes2.data is NOT NULL; the editor always saves a body.
        note.setData("");
        note.setPinDate(pinDate);
        return note;
    }

    @Test
    public void sortingPutsPinnedNotesFirstAndKeepsTheSameList() {
        List<Note> notes = new ArrayList<>(Arrays.asList(note("a", 0), note("b", 5), note("c", 0), note("d", 9)));
        // The notes with pinDate 5 and 9 move ahead of the unpinned ones, each pair keeping its
        // given order, and the list is sorted in place and returned.
        List<Note> sorted = NoteSorter.sortNotes(-1, notes);
        assertTrue(sorted == notes);
        List<String> titles = new ArrayList<>();
        for (Note n : sorted) {
            titles.add(n.getTitle());
        }
        assertEquals(Arrays.asList("b", "d", "a", "c"), titles);
        // A null list gives an empty list, not null.
        assertTrue(NoteSorter.sortNotes(0, null).isEmpty());
    }

    private static List<String> titles(List<Note> notes) {
        List<String> titles = new ArrayList<>();
        for (Note n : notes) {
            titles.add(n.getTitle());
        }
        return titles;
    }

    @Test
    public void sortKeyFollowsTheSortMenuModeAndItsReverseFlag() {
        // 4 is SortMenu's "by name"; picking it again sets the reverse flag for that mode.
        NotePreferences.getInstance().setIntPref("key_sort_by_favorite", 4);
        NotePreferences.getInstance().setReverse("key_sort_by_favorite", 4, false);
        List<Note> notes = new ArrayList<>(Arrays.asList(note("b", 0), note("C", 0), note("a", 0), note("z", 7)));
        // Sorting by name ignores case, so C comes after b; pinned z stays first in both
        // directions, and the reverse flag flips only the unpinned part.
        assertEquals(Arrays.asList("z", "a", "b", "C"), titles(NoteSorter.sortNotes("key_sort_by_favorite", notes)));
        NotePreferences.getInstance().setReverse("key_sort_by_favorite", 4, true);
        assertEquals(Arrays.asList("z", "C", "b", "a"), titles(NoteSorter.sortNotes("key_sort_by_favorite", notes)));
    }

    @Test
    public void labelFolderListsOnlyItsLiveNotes() {
        Label work = LabelFactory.createCustomLabel("work");
        assertTrue(LabelDao.getInstance().insertLabel(work));
        // The database may already hold notes, so the all-notes count is checked against this
        // baseline.
        int live = NoteDao.getInstance().getNotesByFolder(Label.ALL_NOTE).size();
        Note inLabel = note("in label", 0);
        Note elsewhere = note("elsewhere", 0);
        Note archived = note("archived", 0);
        archived.setArchiveDate(System.currentTimeMillis());
        NoteDao.getInstance().createNote(inLabel, Arrays.asList(work.getId()));
        NoteDao.getInstance().createNote(elsewhere, new ArrayList<>());
        NoteDao.getInstance().createNote(archived, Arrays.asList(work.getId()));

        assertEquals(Arrays.asList("in label"), titles(NoteDao.getInstance().getNotesByFolder(work)));
        assertEquals(Arrays.asList("archived"), titles(NoteDao.getInstance().getNotesByFolder(Label.ARCHIVE_NOTE)));
        // Only two of the three new notes count as live; the archived one is left out of all notes
        // and out of its label folder.
        assertEquals(live + 2, NoteDao.getInstance().getNotesByFolder(Label.ALL_NOTE).size());

        NoteDao.getInstance().setTrashed(Arrays.asList(inLabel), true);
        assertTrue(NoteDao.getInstance().getNotesByFolder(work).isEmpty());
        // Trashing removes the note from its label folder, and the trash lists only it, not the
        // archived note.
        assertEquals(Arrays.asList("in label"), titles(NoteDao.getInstance().getNotesByFolder(Label.TRASH_NOTE)));
    }

    @Test
    public void trashRetentionCutoffFollowsTheClampedDays() {
        RetentionConfig.setRetentionDays(30, false);
        // The 5000 ms delta absorbs the time between the two clock reads.
        assertEquals(System.currentTimeMillis() - 30 * DAY, RetentionConfig.getCutoffTime(), 5000);
        // Negative days clamp to 0, which gives a cutoff of now, and 20000 clamps to 10000 days.
        RetentionConfig.setRetentionDays(-3, false);
        assertEquals(System.currentTimeMillis(), RetentionConfig.getCutoffTime(), 5000);
        RetentionConfig.setRetentionDays(20000, false);
        assertEquals(System.currentTimeMillis() - 10000 * DAY, RetentionConfig.getCutoffTime(), 5000);
        // Leaves retention set to 7 days for whatever runs next.
        RetentionConfig.setRetentionDays(7, false);
    }

    @Test
    public void onlyANoteFromTodayShowsItsTimeAlone() {
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        // isSameDay is true for the current instant and false for the same moment a year earlier.
        assertTrue(AppUtils.isSameDay(Calendar.getInstance(), System.currentTimeMillis()));
        assertFalse(AppUtils.isSameDay(Calendar.getInstance(), lastYear.getTimeInMillis()));
    }
}
