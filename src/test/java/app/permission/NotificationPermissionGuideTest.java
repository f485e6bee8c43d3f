/*
 * Opens the notification permission guide on a bare activity, presses its allow button and checks
 * that the app's notification settings screen is launched for this package. It then passes request
 * code 15 to the result handler twice: the first call answers with the current state, and the
 * second gets no answer.
 */
package app.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import note.notepad.todo.notebook.R;

@RunWith(RobolectricTestRunner.class)
public class NotificationPermissionGuideTest {

    @Test
    public void allowOpensNotificationSettingsAndResultIsCheckedOnReturn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NotificationPermissions.showNotificationPermissionGuide(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);

        dialog.findViewById(R.id.permission_allow).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started.getAction());
        assertEquals(activity.getPackageName(), started.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        // Back from settings: request code 15 is answered once with the current state.
        AtomicReference<Boolean> result = new AtomicReference<>();
        NotificationPermissions.handleNotificationPermissionResult(activity, 15, result::set);
        // Idling the main looper for a second lets a posted or delayed answer run before it is
        // read.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(result.get());
        // Clearing the holder makes any second answer visible; it stays null because the handler
        // answers only once.
        result.set(null);
        NotificationPermissions.handleNotificationPermissionResult(activity, 15, result::set);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(null, result.get());
    }
}
