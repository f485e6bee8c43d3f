/*
 * Turns the stored sync settings into one mode number, checks whether the current network allows
 * syncing in that mode, and offers a dialog to change the mode. Choosing a mode stores it,
 * refreshes the activity's summary and requests a sync through CloudSyncManager.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;

import app.util2.NetworkUtil;
import cloud.dalvetec.CloudSyncManager;

import net.calrorex.notes.activity.BackupAndSyncActivity;

import note.notepad.todo.notebook.R;

/**
 * The auto sync mode: 0 syncs on any network, 1 on Wi-Fi only, 2 never.
 */
public class SyncHelper {

    public static int getSyncMode() {
        NotePreferences prefs = NotePreferences.getInstance();
        // While the auto-sync flag is set, the mode reads as 0 whatever mode is stored.
        return prefs.isBackupAutoSync() ? 0 : prefs.getBackupAutoSyncMode();
    }

    public static boolean isSyncAllowed(Context context) {
        switch (getSyncMode()) {
            case 0:
                return NetworkUtil.isNetworkConnected(context);
            case 1:
                return NetworkUtil.isWifiConnected(context);
            default:
                // Mode 2, and any stored value outside 0 and 1, disallows syncing.
                return false;
        }
    }

    public static void showSyncModeDialog(BackupAndSyncActivity activity) {
        String[] items = {activity.getString(R.string.any_network), activity.getString(R.string.wifi_only), activity.getString(R.string.disable)};
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(items, getSyncMode(), (dialog, which) -> {
                    NotePreferences prefs = NotePreferences.getInstance();
                    // The flag is cleared first; otherwise getSyncMode would keep returning 0 and
                    // ignore the chosen mode.
                    prefs.setBackupAutoSync(false);
                    prefs.setBackupAutoSyncMode(which);
                    activity.updateAutoSyncSummary(which);
                    dialog.dismiss();
                    CloudSyncManager.startSyncAfter(0, false);
                })
                .show();
    }
}
