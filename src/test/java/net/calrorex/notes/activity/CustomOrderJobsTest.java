/*
 * Checks that custom sort order in the notes tab lists notes newest first and that a note dragged
 * by touch keeps its new place, both in the same list and after MainActivity is built again. The
 * test saves three notes, switches the sort through the more menu's popups, then sends one
 * long-press-and-drag gesture to the RecyclerView as raw MotionEvents. The touch helper builds
 * each event of that gesture, titles reads the shown order back from bound view holders, and click
 * climbs from a popup's text to something clickable.
 */
package net.calrorex.notes.activity;

import static org.junit.Assert.assertEquals;
import static testsupport.Screens.find;
import static testsupport.Screens.idle;
import static testsupport.Screens.latestPopup;

import android.os.SystemClock;
import android.view.MotionEvent;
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
import note.notepad.todo.notebook.R;

/**
 * The notes tab in custom order: the newest note stands first, and a note dragged with the finger
 * keeps its place after the drop and when MainActivity opens again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class CustomOrderJobsTest {

    @Test
    public void newestFirstAndADraggedNoteStaysWhereItIsDropped() throws InterruptedException {
        // Saved in this order, so the last one saved, Camping, is expected at the top under custom
        // order.
        for (String title : new String[]{"Apples", "Budget", "Camping"}) {
            ScreensJobsTest.saveNote(title, 0, null);
        }
        // Set before the activity is built, because setup() runs it through onCreate to onResume
        // at once.
        AppContextHolder.getInstance().setInitialized(true);
        AppLockManager.getInstance().setUnlocked(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        View page = main.getCurrentFragment().getView();
        RecyclerView list = page.findViewById(R.id.recyclerView);

        page.findViewById(R.id.menu_more).performClick();
        click(latestPopup(), main.getString(R.string.sort_by));
        click(latestPopup(), main.getString(R.string.sort_by_custom));
        // The fourth title belongs to a note this test does not save; it stays last in both
        // checked orders.
        assertEquals(Arrays.asList("Camping", "Budget", "Apples", "Welcome"), titles(list));

        // Long press on Camping, then drag it down until it stands above Apples.
        View camping = list.getChildAt(0);
        // The finger starts at the centre of the first row.
        float x = camping.getWidth() / 2f;
        float y = (camping.getTop() + camping.getBottom()) / 2f;
        // The target puts the dragged row's bottom halfway between the bottoms of rows 1 and 2,
        // e.g. rows 100 px tall from 0: y = 50, midpoint of 200 and 300 is 250, so to = 50 + 250 -
        // 100 = 200, past Budget but above Apples.
        float to = y + (list.getChildAt(1).getBottom() + list.getChildAt(2).getBottom()) / 2f - camping.getBottom();
        // Every event of the gesture shares this down time so the views treat them as one
        // continuous touch.
        long down = SystemClock.uptimeMillis();
        touch(list, down, MotionEvent.ACTION_DOWN, x, y);
        // Running pending main-looper work after each event lets the list react before the next
        // move arrives.
        idle();
        for (int step = 1; step <= 5; step++) {
            // Five equal moves, e.g. the second reaches y + 2/5 of the distance, rather than one
            // jump to the target.
            touch(list, down, MotionEvent.ACTION_MOVE, x, y + (to - y) * step / 5);
            idle();
        }
        touch(list, down, MotionEvent.ACTION_UP, x, to);
        idle();
        List<String> dropped = Arrays.asList("Budget", "Camping", "Apples", "Welcome");
        assertEquals(dropped, titles(list));

        // A fresh activity has to read the order back from storage, so a match here shows the drop
        // was kept.
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals(dropped, titles(reopened.getCurrentFragment().getView().findViewById(R.id.recyclerView)));
    }

    private static void touch(View view, long downTime, int action, float x, float y) {
        // Event time is now while down time stays fixed; meta state 0 means no modifier keys.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Returns the obtained event to the pool once the view has handled it.
        event.recycle();
    }

    /** The note titles the list shows, top to bottom. */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Positions with no bound holder, such as rows off screen, give null and are left out,
            // so only laid-out rows count.
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView title = holder == null ? null : holder.itemView.findViewById(R.id.item_note_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** Clicks the nearest clickable view around the shown text, as a finger on it would. */
    private static void click(View root, String text) throws InterruptedException {
        View view = find(root, text);
        // Climbs from the view holding the text to its first clickable ancestor, e.g. a popup row
        // around a label.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }
}
