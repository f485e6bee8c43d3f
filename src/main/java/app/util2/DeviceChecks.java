package app.util2;

import android.app.ActivityManager;
import android.content.Context;

import com.lb.library.AppContextHolder;

/**
 * Sorts the device by its total memory: low end under 2 GB (or flagged low-RAM by the system),
 * mid end under 4 GB.
 */
public class DeviceChecks {
    private static final long GB = 1024L * 1024L * 1024L;

    private static ActivityManager.MemoryInfo memoryInfo(ActivityManager am) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }

    private static ActivityManager activityManager() {
        Context context = AppContextHolder.getInstance().getContext();
        return context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static boolean isLowEnd() {
        ActivityManager am = activityManager();
        if (am == null) return false;
        return am.isLowRamDevice() || memoryInfo(am).totalMem < 2 * GB;
    }

    public static boolean isMidEnd() {
        ActivityManager am = activityManager();
        return am != null && memoryInfo(am).totalMem < 4 * GB;
    }
}
