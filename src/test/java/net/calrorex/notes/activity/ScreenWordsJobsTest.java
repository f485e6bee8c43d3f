/*
 * Drives the app as a user would, from WelcomeActivity through to MainActivity. It creates a note
 * in NoteEditActivity and sets a reminder for tomorrow at ten through the editor's more menu, then
 * checks the reminder bar text and the names of the note background dialog's tabs. It then leaves
 * the editor and polls the Reminders tab until the same reminder text shows. Two helpers cooperate
 * throughout: next waits for and consumes the intent an activity started, and settle pairs real
 * sleeps with main looper advances, so that work done off the main thread can land.
 */
package net.calrorex.notes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screens.find;
import static testsupport.Screens.firstEditText;
import static testsupport.Screens.latestPopup;
import static testsupport.Screens.visibleTexts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.NotePreferences;
import note.notepad.todo.notebook.R;

/**
 * Texts a user reads as words: a reminder set for tomorrow in the editor's reminder bar and the
 * Reminders tab, and the note background dialog's tab names.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenWordsJobsTest {

    @Test
    public void tomorrowReminderAndBackgroundTabsReadAsWords() throws Exception {
        // The guide counts as seen, so the start goes on to MainActivity by itself.
        NotePreferences.getInstance().setEnterGuideShown(false);
        Activity main = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        // Each pass builds the activity named by the last started intent and asks it for the next
        // one. The loop ends once next returns null, meaning nothing was started within its wait,
        // or after six hops, so main holds the last activity built.
        for (int hops = 0; intent != null && hops < 6; hops++) {
            main = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            intent = next(main);
        }
        // Fails if the chain stopped short of MainActivity, for example on a guide screen or at
        // the hop limit.
        assertTrue(main instanceof MainActivity);
        main.findViewById(R.id.create_note_name).performClick();
        settle(2);
        main.findViewById(R.id.create_note).performClick();
        // The create_note click starts the editor; next(main) takes that intent so the editor is
        // built with the same extras.
        NoteEditActivity editor = Robolectric.buildActivity(NoteEditActivity.class, next(main)).setup().get();
        firstEditText(editor.findViewById(R.id.richTextEditorLayout)).setText("Dentist");
        settle(2);

        editor.findViewById(R.id.menu_more).performClick();
        settle(2);
        View item = find(latestPopup(), editor.getString(R.string.add_reminder));
        while (!item.isClickable()) item = (View) item.getParent();
        item.performClick();
        settle(4);
        Dialog reminder = ShadowDialog.getLatestDialog();
        reminder.findViewById(R.id.reminder_date_tomorrow).performClick();
        reminder.findViewById(R.id.reminder_time_10).performClick();
        reminder.findViewById(R.id.dialog_button_ok).performClick();
        settle(4);
        // The reminder bar shows the chosen day as a word, not a date, together with the picked
        // time.
        assertEquals("Tomorrow 10:00", ((TextView) editor.findViewById(R.id.note_editor_alert_time)).getText().toString());

        editor.findViewById(R.id.open_background).performClick();
        settle(4);
        // The background dialog is looked up by the tag it was shown with, and its tabs are read
        // from its own view.
        DialogFragment background = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("DialogNoteBg");
        TabLayout tabs = background.getView().findViewById(R.id.sticker_tab);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) names.add(tabs.getTabAt(i).getText().toString());
        // Order matters: the list compares tab by tab, so a reordered or renamed tab fails the
        // test.
        assertEquals(Arrays.asList("Hot", "Color", "Daily", "Life", "Festival", "Cute", "Custom"), names);

        background.dismiss();
        editor.onBackPressed();
        // Polls at most 30 rounds, each of 100 ms real sleep plus 500 ms of looper time, until the
        // editor reports that it is finishing.
        for (int i = 0; i < 30 && !editor.isFinishing(); i++) settle(1);
        main.findViewById(R.id.tab_reminders).performClick();
        // Polls with the same bound until the reminder text appears, because the tab's list may
        // fill only after later rounds. The assertion message prints every visible text if it
        // never does.
        for (int i = 0; i < 30 && !visibleTexts(main.getWindow().getDecorView()).contains("Tomorrow 10:00"); i++) {
            settle(1);
        }
        assertTrue(visibleTexts(main.getWindow().getDecorView()).toString(),
                visibleTexts(main.getWindow().getDecorView()).contains("Tomorrow 10:00"));
    }

    private static Intent next(Activity activity) throws InterruptedException {
        // peekNextStartedActivity only looks and leaves the intent queued, so the loop can wait up
        // to 30 rounds without losing it. getNextStartedActivity then removes it, so a later call
        // sees the following start, or null if none came.
        for (int i = 0; i < 30 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            settle(1);
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Lets the app's worker threads and posted work finish. */
    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            // The real sleep gives other threads time to post their results, and idleFor then
            // advances the paused main looper clock and runs what falls due. settle(4) thus costs
            // 400 ms of wall time and moves the looper 2 s.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }
}
