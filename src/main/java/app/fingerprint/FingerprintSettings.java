/*
 * Opens the system screen where the user can enroll a fingerprint. showSettingsDialog asks first,
 * then openFingerprintSettings picks a target from the device brand. For a recognised brand it
 * starts an explicit component in the settings package. Otherwise, or if that launch throws, it
 * uses the fingerprint-enroll action on Android 9 and later and security settings before that,
 * with general settings as the last resort. Every launch goes through startActivityForResult with
 * the caller's requestCode, so the result returns to that activity.
 */
package app.fingerprint;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import popup.DialogActions;
import popup.DialogHelper;
import app.event.DialogUtils;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

public class FingerprintSettings {

    /**
     * Compares ignoring case by checking whether the given name contains the device's Build.BRAND,
     * not the other way round.
     */
    private static boolean isBrand(String brand) {
        return brand.toUpperCase().indexOf(getBrand().toUpperCase()) >= 0;
    }

    private static String getBrand() {
        return android.os.Build.BRAND;
    }

    public static void openFingerprintEnrollment(AppCompatActivity activity, int requestCode) {
        // 打开指纹录入界面
        Intent intent = new Intent(Settings.ACTION_FINGERPRINT_ENROLL);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openSecuritySettings(AppCompatActivity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openGeneralSettings(AppCompatActivity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Shows a confirm dialog; only the positive button gets a listener here, which dismisses the
     * dialog before launching settings.
     */
    public static void showSettingsDialog(final BaseActivity activity, final int requestCode) {
        final DialogHelper.DialogBuilder builder = DialogUtils.createSecondaryConfig(activity);
        builder.message = activity.getString(R.string.fingerprint_dialog_mag);
        builder.positiveText = activity.getString(R.string.open_setting);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogActions.dismiss(activity, builder);
                openFingerprintSettings(activity, requestCode);
            }
        };
        DialogHelper.show(activity, builder);
    }

    public static void openFingerprintSettings(final AppCompatActivity activity, int requestCode) {
        try {
            String action;
            // Checks run top to bottom and the first match picks the component, so order matters
            // where names overlap.
            if (isBrand("sony")) {
                action = "com.android.settings.Settings$FingerprintEnrollSuggestionActivity";
            } else if (isBrand("oppo")) {
                action = "com.coloros.settings.feature.fingerprint.ColorFingerprintSettings";
            } else if (isBrand("huawei") || isBrand("honor")) {
                action = "com.android.settings.fingerprint.FingerprintSettingsActivity";
            } else if (isBrand("xiaomi") || isBrand("redmi")) {
                action = "com.android.settings.NewFingerprintActivity";
            } else if (isBrand("OnePlus")) {
                action = "com.android.settings.biometrics.fingerprint.FingerprintEnrollIntroduction";
            } else if (isBrand("Samsung")) {
                action = "com.android.settings.Settings$BiometricsAndSecuritySettingsActivity";
            } else if (isBrand("MeiZu")) {
                action = "com.android.settings.Settings$SecurityDashboardActivity";
            } else if (isBrand("ZTE") || isBrand("KNT")) {
                action = "com.android.settings.ChooseLockGeneric";
            } else {
                // Settings.ACTION_FINGERPRINT_ENROLL exists only from API 28, so older releases
                // fall back to the security settings screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    openFingerprintEnrollment(activity, requestCode);// 谷歌原生的指纹设置页(部分定制机型应该是没有的)
                } else {
                    openSecuritySettings(activity, requestCode);
                }
                return;
            }
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.android.settings", action));
            // Explicit component plus ACTION_VIEW; if that component is missing or cannot be
            // started on the device, startActivityForResult throws and the catch block takes over.
            intent.setAction(Intent.ACTION_VIEW);
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            // Repeats the version-based fallback; if that throws as well, general settings is
            // opened, and an exception there is not caught.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    openFingerprintEnrollment(activity, requestCode);
                } else {
                    openSecuritySettings(activity, requestCode);
                }
            } catch (Exception ex) {
                openGeneralSettings(activity, requestCode);
            }
        }
    }
}
