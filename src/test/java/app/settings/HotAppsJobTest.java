package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.lb.library.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.applock.AppLockManager;
import app.core.AdManager;
import net.calrorex.notes.activity.MainActivity;
import note.notepad.todo.notebook.R;

@RunWith(RobolectricTestRunner.class)
public class HotAppsJobTest {

    @Test
    public void hotAppsRowIsShownUnpaidAndATapOpensNothingWithNoAppsToOffer() {
        AdManager.initAdSdk(RuntimeEnvironment.getApplication());
        AppContextHolder.getInstance().setInitialized(true);
        AppLockManager.getInstance().setUnlocked(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View row = main.findViewById(R.id.pref_hot_app);
        assertEquals(View.VISIBLE, row.getVisibility());

        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }
}
