/*
 * Drives the update check from launch to store link against a remote config served from local
 * files. The class set-up points the remote config URL at a FileServer before any test runs. The
 * test then walks the screens: WelcomeActivity to MainActivity, then the More tab to
 * SettingsActivity, then Check for update to the dialog, and its positive button to the store.
 * Last, it turns the reminder on and launches again so that MainActivity shows the dialog.
 * updateDialogShown recognises the dialog by its title text, so each step can assert whether it is
 * up.
 */
package update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.Screens.find;
import static testsupport.Screens.follow;
import static testsupport.Screens.idleFor;
import static testsupport.Screens.next;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.core.NotePreferences;
import net.calrorex.notes.activity.MainActivity;
import net.calrorex.notes.activity.SettingsActivity;
import net.calrorex.notes.activity.WelcomeActivity;
import note.notepad.todo.notebook.R;
import stubs.files.FileServer;

/**
 * The update check with a newer latest_version_code served as remote config: the settings row's
 * mark, Check for update's dialog and its store link, and the reminder at MainActivity's start.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckJobsTest {

    @BeforeClass
    public static void serveRemoteConfig() throws Exception {
        // Set as a system property before any activity starts, so the app's remote config loads
        // remote_config.json from the stubs/filedata folder through the FileServer's base URL.
        System.setProperty("remoteconfig.server.url",
                new FileServer(new File("stubs/filedata")).start().getBaseUrl() + "remote_config.json");
    }

    @Test
    public void newerServedVersionIsMarkedOfferedAndRemindedAtStart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NotePreferences.getInstance().setEnterGuideShown(false);
        // The reminder starts off, which is why the first launch below must show no update dialog;
        // the click at the end turns it on again.
        UpdateManager.getInstance().setReminderEnabled(false);
        // follow goes through the screens that WelcomeActivity opens by itself, up to six hops,
        // and returns the last one.
        Activity main = follow(new Intent(context, WelcomeActivity.class));
        idleFor(1);
        assertTrue(main instanceof MainActivity);
        assertFalse(updateDialogShown());

        main.findViewById(R.id.tab_more).performClick();
        idleFor(1);
        main.findViewById(R.id.settings).performClick();
        // next waits up to 30 idle rounds for the intent that the settings click starts.
        Intent next = next(main);
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        idleFor(1);
        // A shown mark on the settings row means the served version was found to be newer than the
        // installed one.
        assertTrue(settings.findViewById(R.id.check_update_icon).isShown());

        settings.findViewById(R.id.pref_check_update).performClick();
        idleFor(1);
        assertTrue(updateDialogShown());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent store = next(settings);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("details?id=" + context.getPackageName()));
        assertFalse(updateDialogShown());

        // Clicking the reminder row turns the reminder back on; the only check of this is that a
        // fresh launch through WelcomeActivity now shows the dialog.
        settings.findViewById(R.id.pref_update_reminder).performClick();
        main = follow(new Intent(context, WelcomeActivity.class));
        idleFor(1);
        assertTrue(main instanceof MainActivity);
        assertTrue(updateDialogShown());
    }

    /** Whether a shown dialog is the update dialog. */
    private static boolean updateDialogShown() {
        // The dialog is told apart from others only by its title string, searched anywhere in its
        // decor view, hidden views included.
        String title = RuntimeEnvironment.getApplication().getString(R.string.update_new_version);
        // The list of shown dialogs can keep ones that have since been dismissed, so each one also
        // has to be showing now.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), title) != null) {
                return true;
            }
        }
        return false;
    }
}
