/*
 * Robolectric test that clears the enter-guide preference, follows the activities started from
 * WelcomeActivity until it reaches MainActivity, and then clicks each bottom tab. For each tab it
 * checks the pager page, the selected icon, the visible title and whether the create button shows.
 * It then makes a note and a checklist with the create helper. That helper builds the
 * NoteEditActivity from the intent MainActivity started, types a title and presses back until the
 * editor finishes. waitForText then polls the main screen until the saved title is listed.
 */
package net.calrorex.notes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.Screens.firstEditText;
import static testsupport.Screens.follow;
import static testsupport.Screens.idleFor;
import static testsupport.Screens.next;
import static testsupport.Screens.visibleTexts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.NotePreferences;
import note.notepad.todo.notebook.R;

/**
 * MainActivity as the start opens it once the guide was seen: its four tabs, and a new note and
 * checklist from the bottom bar that the editor saves and the tabs then list.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityJobsTest {

    @Test
    public void fourTabsAndNewNoteFromBottomBar() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Set before the start intent is followed, because the path from WelcomeActivity to
        // MainActivity reads this flag.
        NotePreferences.getInstance().setEnterGuideShown(false);
        Activity main = follow(new Intent(context, WelcomeActivity.class));
        assertTrue(main instanceof MainActivity);
        ViewPager pager = main.findViewById(R.id.viewPager);
        View fab = main.findViewById(R.id.create_note_name);

        // The four arrays are read together by index. For example i = 2 clicks tab_more, expects
        // pager page 3, and expects the create button to be hidden. The order ends on the
        // all-notes tab so the first create below starts from page 0.
        int[] tabs = {R.id.tab_reminders, R.id.tab_favorite, R.id.tab_more, R.id.tab_all_notes};
        int[] pages = {1, 2, 3, 0};
        int[] titles = {R.string.reminders, R.string.favorite, R.string.more, R.string.notes};
        int[] icons = {R.id.tab_reminders_icon, R.id.tab_favorite_icon, R.id.tab_more_icon, R.id.tab_all_notes_icon};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            idleFor(1);
            assertEquals(pages[i], pager.getCurrentItem());
            assertTrue(main.findViewById(icons[i]).isSelected());
            assertTrue(visibleTexts(main).contains(main.getString(titles[i])));
            // Nothing is created from the more tab.
            assertEquals(pages[i] != 3, fab.isShown());
        }
        // After the loop the all-notes tab is current.
        assertTrue(visibleTexts(main).contains(main.getString(R.string.notes)));
        assertFalse(visibleTexts(main).contains(main.getString(R.string.reminder_notes_empty_tips)));

        // A note from the notes tab, then a checklist from the favourites tab; each is listed
        // on its tab once the editor has saved it.
        create(main, R.id.create_note, "Shopping list");
        assertTrue(waitForText(main, "Shopping list"));
        main.findViewById(R.id.tab_favorite).performClick();
        NoteEditActivity checklist = create(main, R.id.create_checklist, "Packing");
        assertTrue(waitForText(main, "Packing"));
        // On the favourites tab the checklist is listed but the earlier plain note is not.
        assertFalse(visibleTexts(main).contains("Shopping list"));
        // The second entity in the checklist editor must be a checklist item.
        assertTrue(checklist.editor.getEntities().get(1).isCheckList());
    }

    /** Opens the bottom bar's create menu, picks the option, names the new note and goes back. */
    private static NoteEditActivity create(Activity main, int option, String title) throws Exception {
        main.findViewById(R.id.create_note_name).performClick();
        idleFor(1);
        assertTrue(main.findViewById(option).isShown());
        main.findViewById(option).performClick();
        // next() takes the intent MainActivity started; the create menu must then be closed.
        Intent create = next(main);
        idleFor(1);
        assertFalse(main.findViewById(option).isShown());
        assertEquals(NoteEditActivity.class.getName(), create.getComponent().getClassName());

        // Robolectric does not launch the started activity, so the editor is built from that
        // intent here.
        NoteEditActivity editor = Robolectric.buildActivity(NoteEditActivity.class, create).setup().get();
        EditText titleView = firstEditText(editor.findViewById(R.id.richTextEditorLayout));
        // Focus is given before the text is set so the title field takes the input.
        titleView.requestFocus();
        titleView.setText(title);
        idleFor(1);
        editor.onBackPressed();
        // Polls up to 30 rounds of one idle plus 100 ms of real time, about 3 s, because saving on
        // back may finish later.
        for (int i = 0; i < 30 && !editor.isFinishing(); i++) {
            idleFor(1);
            Thread.sleep(100);
        }
        assertTrue(editor.isFinishing());
        return editor;
    }

    /**
     * Uses the same 30-round poll as above and returns the final check, so the caller asserts on
     * the result.
     */
    private static boolean waitForText(Activity activity, String text) throws InterruptedException {
        for (int i = 0; i < 30 && !visibleTexts(activity).contains(text); i++) {
            idleFor(1);
            Thread.sleep(100);
        }
        return visibleTexts(activity).contains(text);
    }
}
