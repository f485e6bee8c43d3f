/*
 * Works out whether an update is due by comparing the installed version code with the
 * latest_version_code string in remote config. A Result holds both numbers. checkForUpdate,
 * checkForUpdateManually and StartupManager all build on query. The reminder switch is stored in
 * the private update_manager preferences.
 */
package update;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import androidx.appcompat.app.AlertDialog;

import app.remoteconfig.RemoteConfigHelper;
import app.util2.AppUtil;
import app.util2.ToastUtils;

import com.lb.library.AppContextHolder;

import note.notepad.todo.notebook.R;

/**
 * Compares the installed version with the latest version code published in remote config, and
 * keeps the user's update reminder choice.
 */
public class UpdateManager {
    private static final String PREFS = "update_manager";
    private static final String KEY_REMINDER = "update_reminder_enabled";
    private static final String CONFIG_LATEST_VERSION = "latest_version_code";

    private static final UpdateManager INSTANCE = new UpdateManager();

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    /**
     * checkForUpdate calls this synchronously on the caller's thread, before checkForUpdate
     * returns.
     */
    public interface Callback {
        void onResult(Result result);
    }

    public static class Result {
        private final long installedVersion;
        private final long latestVersion;

        public Result(long installedVersion, long latestVersion) {
            this.installedVersion = installedVersion;
            this.latestVersion = latestVersion;
        }

        /**
         * Example: installed 42 and latest 43 is not up to date, while installed 43 and latest 43
         * is up to date, as is any latest of 0.
         */
        public boolean isUpToDate() {
            return latestVersion <= installedVersion;
        }
    }

    private SharedPreferences prefs() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isReminderEnabled() {
        // The reminder is on until the user turns it off, because an unset key reads as true.
        return prefs().getBoolean(KEY_REMINDER, true);
    }

    public void setReminderEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_REMINDER, enabled).apply();
    }

    /**
     * Reads both version numbers and never throws on bad input: a package lookup failure leaves
     * installed at 0, and a remote value that is missing (default "0") or not a number gives
     * latest 0, which counts as up to date.
     */
    public Result query(Context context) {
        long installed = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            installed = info.versionCode;
        } catch (Exception ignored) {
        }
        long latest;
        try {
            // The trim lets a value such as " 43 " parse as 43.
            latest = Long.parseLong(RemoteConfigHelper.getInstance().getConfigString(CONFIG_LATEST_VERSION, "0").trim());
        } catch (NumberFormatException e) {
            latest = 0;
        }
        return new Result(installed, latest);
    }

    public void checkForUpdate(Activity activity, Callback callback) {
        callback.onResult(query(activity));
    }

    /**
     * Used when the user asks for a check: it gives a toast when the app is up to date, and
     * otherwise shows the same dialog as the startup reminder.
     */
    public void checkForUpdateManually(Activity activity) {
        if (query(activity).isUpToDate()) {
            ToastUtils.showToast(activity, R.string.update_latest_version);
        } else {
            showUpdateDialog(activity);
        }
    }

    public void showUpdateDialog(Activity activity) {
        // The positive button opens the store page built from this package name; cancel only
        // closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.update_new_version)
                .setPositiveButton(R.string.update_now, (dialog, which) ->
                        AppUtil.openStoreUrl(activity, AppUtil.buildStoreUrl(activity.getPackageName())))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
