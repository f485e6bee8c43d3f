/*
 * Checks whether the app is exempt from battery optimization and, if it is not, shows a guide
 * dialog whose confirm button opens the system screen that asks for the exemption. The exemption
 * is checked again just before that screen is launched, so nothing opens if the app was exempted
 * while the dialog was showing.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;

public class BatteryOptimizationHelper {

    /**
     * 判断是否忽略了电池优化
     *
     * @param context 上下文
     * @return true 为已经加入白名单，false 为未加入
     */
    public static boolean isIgnoringBatteryOptimization(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /**
     * 申请加入电池优化的白名单
     *
     * @param activity activity
     */
    public static void requestIgnoreBatteryOptimization(Activity activity) {
        // false selects the first-time guide layout rather than the ask-again one; confirm
        // dismisses the dialog before leaving for the system screen, and cancel only dismisses.
        new PermissionGuideDialogFactory(PermissionGuideDialogFactory.GUIDE_BATTERY_OPTIMIZATION).createDialog(activity, false,
                (dialog, which) -> {
                    dialog.dismiss();
                    startBatteryOptimizationSettings(activity);
                }, (dialog, which) -> dialog.dismiss()).show();
    }

    private static void startBatteryOptimizationSettings(Activity activity) {
        // The user may have granted the exemption while the dialog was open, so launching the
        // request again would have no effect.
        if (isIgnoringBatteryOptimization(activity)) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        // The package URI names this app as the one to exempt; the activity receives the result
        // under request code 10001.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, 10001);
    }
}
