/*
 * Gives one short haptic pulse and picks the API by platform level. Android 10 and later get the
 * predefined tick effect. Android 8.0 to 9 get a 100 ms one-shot at amplitude 100. Earlier
 * versions get the legacy 100 ms vibrate.
 */
package app.util3;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * 震动辅助类
 * 提供统一的震动反馈功能
 */
public class VibrationHelper {

    /**
     * 执行震动反馈
     * @param context 上下文
     */
    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Devices without a vibrator service or hardware get no feedback and no error.
        if (vibrator != null && vibrator.hasVibrator()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(100, 100));
            } else {
                vibrator.vibrate(100);
            }
        }
    }
}
