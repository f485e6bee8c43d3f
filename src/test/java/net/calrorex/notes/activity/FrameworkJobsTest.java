/*
 * Drives SettingsActivity and SelectLanguageActivity under Robolectric and checks three app-wide
 * jobs. A theme mode picked from the settings dialog must restyle the open window. A chosen
 * language must be stored and applied to screens built later. Refused permissions must lead to a
 * guide dialog that opens the system app-details screen. Each test builds its screens through
 * open, which sets the process-wide initialized and unlocked flags first, and
 * DialogActions.dismissAll runs after every test.
 */
package net.calrorex.notes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.AppContextHolder;
import com.prisario.note.activity.SelectLanguageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Locale;

import app.applock.AppLockManager;
import app.event.ClickThrottle;
import app.core.NotePreferences;
import app.ui2.LocaleUtils;
import language.LanguageHelper;
import note.notepad.todo.notebook.R;
import popup.DialogActions;
import theme.ThemeStore;

@RunWith(RobolectricTestRunner.class)
public class FrameworkJobsTest {

    /**
     * The flags are set before the activity is built, since setup already runs its creation code.
     * Draining the main looper afterwards lets work posted during setup run before the test reads
     * any view.
     */
    private static <T extends Activity> T open(Class<T> type) {
        AppContextHolder.getInstance().setInitialized(true);
        AppLockManager.getInstance().setUnlocked(true);
        T activity = Robolectric.buildActivity(type).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @After
    public void closeDialogs() {
        // JUnit runs this after each test, whether it passed or failed, so dialogs from one test
        // are dismissed before the next one starts.
        DialogActions.dismissAll();
    }

    private static void click(View view) {
        // The app drops clicks closer than 680 ms to the last one; the test clock restarts with
        // each test, so time is moved on until a click would be taken.
        for (int i = 0; i < 600 && !ClickThrottle.allowClick(); i++) {
            // Each round moves the paused main looper on by one second. The loop gives up after
            // 600 rounds even if the throttle still refuses, and the click is made anyway.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    /**
     * Opens the theme-mode row's list dialog and clicks the item at position mode, passing mode as
     * both position and id. For example, mode 1 clicks the second row. The looper is then drained
     * so the choice reaches the screen before the caller asserts.
     */
    private static void pickThemeMode(SettingsActivity settings, int mode) {
        click(settings.findViewById(R.id.pref_theme_mode));
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        list.performItemClick(list.getAdapter().getView(mode, null, list), mode, mode);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void themeModeChosenInSettingsRestylesTheScreen() {
        SettingsActivity settings = open(SettingsActivity.class);
        // The subtitle view is looked up once, inside the theme row, and read again after each
        // pick. The asserts therefore see the view the activity updates in place.
        TextView subtitle = settings.findViewById(R.id.pref_theme_mode).findViewById(R.id.subtitle);

        pickThemeMode(settings, 1);
        assertEquals(1, ThemeStore.getInstance().getThemeMode());
        assertEquals(settings.getString(R.string.theme_night), subtitle.getText().toString());
        // The window background is the view tagged "activityBackgroundColor" in the decor view,
        // read as a ColorDrawable. Each mode has one fixed colour it must show: mode 1 here and
        // mode 0 below.
        ColorDrawable background = (ColorDrawable) settings.getWindow().getDecorView()
                .findViewWithTag("activityBackgroundColor").getBackground();
        assertEquals(0xff202225, background.getColor());

        pickThemeMode(settings, 0);
        assertEquals(settings.getString(R.string.theme_day), subtitle.getText().toString());
        background = (ColorDrawable) settings.getWindow().getDecorView()
                .findViewWithTag("activityBackgroundColor").getBackground();
        assertEquals(0xffffffff, background.getColor());
    }

    @Test
    public void chosenLanguageIsStoredAndReachesNewScreens() {
        SelectLanguageActivity select = open(SelectLanguageActivity.class);
        // The German row's position comes from the supported-locale list, so the test follows that
        // list's order. Scrolling there and draining the looper makes the RecyclerView bind a
        // holder at that position. Without it, findViewHolderForAdapterPosition could return null.
        int german = LocaleUtils.getSupportedLocales().indexOf(Locale.GERMAN);
        RecyclerView list = select.findViewById(R.id.recycler_language);
        list.scrollToPosition(german);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(german).itemView.findViewById(R.id.title).performClick();
        select.findViewById(R.id.btn_start).performClick();

        // The stored preference and LanguageHelper's current locale are both checked. A
        // SettingsActivity built afterwards must then carry German as the first locale of its
        // resource configuration.
        assertEquals("de", NotePreferences.getInstance().getLocalLanguage());
        assertEquals(Locale.GERMAN, LanguageHelper.getCurrentLocale());
        SettingsActivity settings = open(SettingsActivity.class);
        assertEquals("de", settings.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void permissionPromptsGuideToSettingsAfterRefusal() {
        SettingsActivity settings = open(SettingsActivity.class);
        // One flag per callback. An array is used because a lambda can only change a captured
        // variable through an object.
        boolean[] ran = new boolean[2];
        // In this state runAfterVerification must call back at once, before it returns.
        settings.runAfterVerification(() -> ran[0] = true);
        assertTrue(ran[0]);

        settings.runWithPermission(() -> ran[1] = true);
        // The activity is expected to ask for a permission with request code 22302. The denial is
        // answered with RECORD_AUDIO for that code.
        assertEquals(22302, shadowOf(settings).getLastRequestedPermission().requestCode);
        settings.onRequestPermissionsResult(22302, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        // The guide dialog's allow button must start the app-details settings screen for a result,
        // and the callback must not run yet.
        ShadowDialog.getLatestDialog().findViewById(R.id.permission_allow).performClick();
        Intent detail = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, detail.getAction());
        assertEquals(false, ran[1]);
        // Granting the permission in the shadow application and then delivering that screen's
        // result makes the activity check again and run the waiting callback.
        shadowOf(settings.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf(settings).receiveResult(detail, Activity.RESULT_OK, null);
        assertTrue(ran[1]);

        // With notifications disabled, clicking the notification row must request a permission
        // with code 22303. Denying POST_NOTIFICATIONS must leave a guide dialog that is showing
        // and has an allow button.
        shadowOf((NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(false);
        click(settings.findViewById(R.id.pref_notification));
        assertEquals(22303, shadowOf(settings).getLastRequestedPermission().requestCode);
        settings.onRequestPermissionsResult(22303, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                new int[]{PackageManager.PERMISSION_DENIED});
        Dialog guide = ShadowDialog.getLatestDialog();
        assertNotNull(guide.findViewById(R.id.permission_allow));
        assertTrue(guide.isShowing());
    }
}
