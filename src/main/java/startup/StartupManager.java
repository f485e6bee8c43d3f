package startup;

import android.app.Activity;
import android.os.Bundle;

import update.UpdateManager;

/**
 * Work that runs once when the main screen is first created: the update reminder.
 */
public class StartupManager {
    private static final StartupManager INSTANCE = new StartupManager();

    public static StartupManager getInstance() {
        return INSTANCE;
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // A recreated screen has already been through this.
        if (savedInstanceState != null || !UpdateManager.getInstance().isReminderEnabled()) {
            return;
        }
        UpdateManager.getInstance().checkForUpdate(activity, result -> {
            if (!result.isUpToDate() && !activity.isFinishing()) {
                UpdateManager.getInstance().showUpdateDialog(activity);
            }
        });
    }
}
