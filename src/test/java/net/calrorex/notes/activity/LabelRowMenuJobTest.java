/*
 * Builds MainActivity, opens the Labels screen from the more tab, and adds three labels through
 * its add dialog. A note is tied to one of those labels. Rows are then renamed and deleted through
 * each row's overflow menu. After each change the visible titles are compared, in order, with an
 * expected list kept in step with it. The main screen's label strip is read last and must show the
 * same list after its first item.
 */
package net.calrorex.notes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screens.find;
import static testsupport.Screens.firstEditText;
import static testsupport.Screens.idle;
import static testsupport.Screens.latestDialog;
import static testsupport.Screens.latestPopup;
import static testsupport.Screens.visibleTexts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.applock.AppLockManager;
import app.dao.LabelDao;
import dao.NoteDao;
import net.calrorex.notes.entity.Note;
import note.notepad.todo.notebook.R;

/**
 * The Labels screen from the more tab: a rename and a delete from a row's menu show at once on
 * the open screen and in the main screen's label strip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class LabelRowMenuJobTest {

    @Test
    public void renameAndDeleteFromTheRowMenuRefreshTheOpenScreen() throws InterruptedException {
        AppContextHolder.getInstance().setInitialized(true);
        AppLockManager.getInstance().setUnlocked(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.tab_more).performClick();
        idle();
        main.findViewById(R.id.item_label_edit).performClick();
        // The Labels screen is built from the exact intent MainActivity started, so any extras it
        // carries reach the new activity.
        Intent next = shadowOf(main).getNextStartedActivity();
        LabelEditActivity screen = Robolectric.buildActivity(LabelEditActivity.class, next).setup().get();
        idle();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Titles present before any are added. The expected list starts from whatever labels
        // already exist, so the test does not depend on the default set.
        List<String> titles = labelTitles(list);
        for (String title : Arrays.asList("Travel", "Books", "Music")) {
            screen.findViewById(R.id.add_new_label).performClick();
            idle();
            firstEditText(latestDialog()).setText(title);
            latestDialog().findViewById(R.id.dialog_button_ok).performClick();
            idle();
        }
        // New labels are expected after the existing ones, in the order they were added.
        titles.addAll(Arrays.asList("Travel", "Books", "Music"));
        Note song = new Note();
        song.setTitle("Song lyrics");
        song.setData("[]");
        // The note is created with the id of the label titled "Music", found among all stored
        // labels. get() throws NoSuchElementException if no label has that title.
        NoteDao.getInstance().createNote(song, Arrays.asList(LabelDao.getInstance().getAllLabels().stream()
                .filter(label -> label.getTitle().equals("Music")).findFirst().get().getId()));
        assertEquals(titles, labelTitles(list));

        pickFromRowMenu(screen, list, "Books", R.string.rename);
        firstEditText(latestDialog()).setText("Novels");
        latestDialog().findViewById(R.id.dialog_button_ok).performClick();
        idle();
        pickFromRowMenu(screen, list, "Music", R.string.delete);
        latestDialog().findViewById(R.id.dialog_button_ok).performClick();
        idle();

        // Books and Music must be gone, and Novels must come last. The renamed label is thus
        // expected at the end of the list, not in Books' old place.
        titles.removeAll(Arrays.asList("Books", "Music"));
        titles.add("Novels");
        assertEquals(titles, labelTitles(list));
        // The label's notes stay, as the delete dialog says.
        assertEquals(0, NoteDao.getInstance().getNote(song.getId()).getTrashDate());
        main.findViewById(R.id.tab_all_notes).performClick();
        idle();
        // The strip's first visible text is dropped before comparing; the remaining texts must
        // match the Labels screen exactly, in order.
        List<String> strip = visibleTexts(main.findViewById(R.id.recyclerView_folder));
        assertEquals(titles, strip.subList(1, strip.size()));
    }

    /**
     * Finds the row by its title text and clicks the more button in that title's parent. It then
     * finds the menu entry by its string in the latest popup and climbs to the nearest clickable
     * ancestor. The text view itself may not take the click. The row name is the assertion message
     * when the title is not found.
     */
    private static void pickFromRowMenu(Activity screen, View list, String row, int item) throws InterruptedException {
        View title = find(list, row);
        assertNotNull(row, title);
        ((View) title.getParent()).findViewById(R.id.more).performClick();
        idle();
        View entry = find(latestPopup(), screen.getString(item));
        while (!entry.isClickable()) {
            entry = (View) entry.getParent();
        }
        entry.performClick();
        idle();
    }

    /** The label rows' titles, the all-notes row (whose title is 'All') left out. */
    private static List<String> labelTitles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Starts at child 1 to skip the all-notes row. Only attached children are read, so every
        // row must fit on the w400dp-h1600dp screen set in @Config.
        for (int i = 1; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }
}
