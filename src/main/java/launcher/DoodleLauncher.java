package launcher;

import android.app.Activity;

import com.lb.library.AppContextHolder;

/**
 * Leaves the app from the main screen: finishes every activity still open.
 */
public class DoodleLauncher {

    public void show() {
        for (Activity activity : AppContextHolder.getInstance().getActivityList()) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
