/*
 * Decides whether this process is in the foreground by finding its own pid among the running app
 * processes and reading that process's importance. Also exposes two network checks that both
 * forward to NetworkUtil.
 */
package app.common;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

import app.util2.NetworkUtil;

public class ForegroundChecker {

    /**
     * True when this process is the one the user is looking at.
     */
    public static boolean isForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return false;
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A missing service, a missing process list or a pid that is not listed all count as
        // background rather than raising an error.
        if (processes == null) return false;
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                // Only IMPORTANCE_FOREGROUND counts, so a process that is merely visible, or that
                // runs a foreground service, yields false.
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkConnected(context);
    }

    /**
     * The same call as isNetworkAvailable, under another name.
     */
    public static boolean isNetworkConnected(Context context) {
        return NetworkUtil.isNetworkConnected(context);
    }
}
