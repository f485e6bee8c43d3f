/*
 * Checks that the update check works without any served remote config. Local defaults must make
 * RemoteConfigHelper ready, and Check for update in SettingsActivity must show the "latest
 * version" toast.
 */
package update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lb.library.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.applock.AppLockManager;
import app.remoteconfig.RemoteConfigHelper;
import net.calrorex.notes.activity.SettingsActivity;
import note.notepad.todo.notebook.R;

/**
 * With no remote config served, the local defaults make the remote config ready, and Check for
 * update finds the installed version the latest.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckOfflineTest {

    @Test
    public void checkForUpdateWithNothingServedSaysLatestVersion() {
        // The test builds SettingsActivity on its own, without the start screens, so it sets these
        // two states first.
        AppContextHolder.getInstance().setInitialized(true);
        AppLockManager.getInstance().setUnlocked(true);
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.pref_check_update).performClick();
        // One second of main-looper time lets the check run and post its toast before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(settings.getString(R.string.update_latest_version), ShadowToast.getTextOfLatestToast());
        assertTrue(RemoteConfigHelper.getInstance().isReady());
    }
}
