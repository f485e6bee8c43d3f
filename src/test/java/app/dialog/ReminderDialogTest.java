/*
 * Each test opens a SettingsActivity as host, marked initialized and unlocked, and drives a dialog
 * by clicking its views, taking the latest dialog from ShadowDialog. The reminder tests read the
 * result back from the note's alert date or the time text. The focus test checks the window flags
 * after show.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screens.idle;

import android.Manifest;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.WindowManager;
import android.widget.TextView;

import com.lb.library.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import app.applock.AppLockManager;
import dialog3.BaseThemedDialog;
import net.calrorex.notes.activity.SettingsActivity;
import net.calrorex.notes.entity.Note;
import note.notepad.todo.notebook.R;

/** The reminder dialog's date chips and its start without a note list; the immersive themed dialogs' focus. */
@RunWith(RobolectricTestRunner.class)
public class ReminderDialogTest {

    private static SettingsActivity host() throws InterruptedException {
        AppContextHolder.getInstance().setInitialized(true);
        AppLockManager.getInstance().setUnlocked(true);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // idle comes from testsupport.Screens and lets posted setup work finish before the host is
        // used.
        idle();
        return activity;
    }

    /** The dialog's own calls to the clock read Robolectric's clock, which the test sets. */
    @Test
    @Config(instrumentedPackages = "app.dialog")
    public void tomorrowOnNewYearsEveIsInTheNextYear() throws Exception {
        Calendar eve = Calendar.getInstance();
        // New Year's Eve at noon, so tomorrow must roll over into the first of January of the next
        // year.
        eve.set(2030, Calendar.DECEMBER, 31, 12, 0, 0);
        SystemClock.setCurrentTimeMillis(eve.getTimeInMillis());
        // The notification permission is granted up front, so the test does not go through any
        // permission path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Note note = new Note();
        // The dialog is bound to this note; the OK click writes the chosen day and time into its
        // alert date, which is read back below.
        ReminderDialog.newInstanceForNote(note).show(host().getSupportFragmentManager(), null);
        idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.reminder_date_tomorrow).performClick();
        dialog.findViewById(R.id.reminder_time_10).performClick();
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        Calendar alert = Calendar.getInstance();
        alert.setTimeInMillis(note.getAlertDate());
        assertEquals(2031, alert.get(Calendar.YEAR));
        assertEquals(Calendar.JANUARY, alert.get(Calendar.MONTH));
        assertEquals(1, alert.get(Calendar.DAY_OF_MONTH));
    }

    /** A recreated dialog whose note list the in-memory store lost still takes a time. */
    @Test
    public void dialogWithoutItsNoteListStillTakesATime() throws Exception {
        // This is dialog.ReminderDialog, a different class from this package's ReminderDialog used
        // above; built with no arguments, it has no note list.
        new dialog.ReminderDialog().show(host().getSupportFragmentManager(), null);
        idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.reminder_time_10).performClick();
        // Picking 10 o'clock still updates the time text to 10:00.
        assertEquals("10:00", ((TextView) dialog.findViewById(R.id.reminder_time_text)).getText().toString());
    }

    /** An immersive dialog, of either themed base, takes focus and input once it is shown. */
    @Test
    public void immersiveDialogsAreFocusableOnceShown() throws Exception {
        SettingsActivity activity = host();
        // One subclass of each base, forced immersive through its own override: isImmersive here,
        // isFullScreen below.
        Dialog themed = new ThemedDialog(activity) {
            @Override
            public boolean isImmersive() {
                return true;
            }
        };
        Dialog based = new BaseThemedDialog(activity) {
            @Override
            public boolean isFullScreen() {
                return true;
            }
        };
        for (Dialog dialog : new Dialog[]{themed, based}) {
            dialog.show();
            // Once shown, FLAG_NOT_FOCUSABLE must be clear, since a window with that flag can't
            // take focus or key input.
            assertFalse((dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);
        }
    }
}
