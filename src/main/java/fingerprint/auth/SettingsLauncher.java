/*
 * Opens the system screen where the user can add a fingerprint. It picks a Settings activity by
 * device brand and falls back to standard Settings intents when no brand matches or the launch
 * throws. showFingerprintDialog asks the user first and calls openFingerprintSettings only when
 * they confirm. Every launch uses startActivityForResult with the caller's request code, so the
 * caller can react when the user returns.
 */
package fingerprint.auth;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import app.event.DialogUtils;

import popup.DialogHelper;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

public class SettingsLauncher {
    /**
     * This checks whether name contains Build.BRAND, not the other way round, ignoring case. With
     * brand "Redmi", isBrandMatch("xiaomi") is false and isBrandMatch("redmi") is true.
     */
    private static boolean isBrandMatch(String name) {
        return name.toUpperCase().indexOf(getBrand().toUpperCase()) >= 0;
    }

    private static String getBrand() {
        return Build.BRAND;
    }

    public static void openFingerprintEnroll(AppCompatActivity activity, int requestCode) {
        Intent intent = new Intent("android.settings.FINGERPRINT_ENROLL");
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openSecuritySettings(AppCompatActivity activity, int requestCode) {
        Intent intent = new Intent("android.settings.SECURITY_SETTINGS");
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openSettings(AppCompatActivity activity, int requestCode) {
        Intent intent = new Intent("android.settings.SETTINGS");
        activity.startActivityForResult(intent, requestCode);
    }


    public static void showFingerprintDialog(final BaseActivity activity, int requestCode) {
        // The builder is final so the click listener can pass the same builder to dismiss.
        final DialogHelper.DialogBuilder builder = DialogUtils.createSecondaryConfig(activity);
        builder.message = activity.getString(R.string.fingerprint_dialog_mag);
        builder.positiveText = activity.getString(R.string.open_setting);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before the settings screen opens.
                DialogHelper.dismiss(activity, builder);
                SettingsLauncher.openFingerprintSettings(activity, requestCode);
            }
        };
        DialogHelper.show(activity, builder);
    }

    public static void openFingerprintSettings(AppCompatActivity activity, int requestCode) {
        try {
            String className;
            // The first match wins, and each test asks whether the name contains the brand. For
            // example, brand "Mi" fails sony, oppo, huawei and honor but is found inside "xiaomi",
            // so it gets NewFingerprintActivity.
            if (isBrandMatch("sony")) {
                className = "com.android.settings.Settings$FingerprintEnrollSuggestionActivity";
            } else if (isBrandMatch("oppo")) {
                className = "com.coloros.settings.feature.fingerprint.ColorFingerprintSettings";
            } else if (isBrandMatch("huawei") || isBrandMatch("honor")) {
                className = "com.android.settings.fingerprint.FingerprintSettingsActivity";
            } else if (isBrandMatch("xiaomi") || isBrandMatch("redmi")) {
                className = "com.android.settings.NewFingerprintActivity";
            } else if (isBrandMatch("OnePlus")) {
                className = "com.android.settings.biometrics.fingerprint.FingerprintEnrollIntroduction";
            } else if (isBrandMatch("Samsung")) {
                className = "com.android.settings.Settings$BiometricsAndSecuritySettingsActivity";
            } else if (isBrandMatch("MeiZu")) {
                className = "com.android.settings.Settings$SecurityDashboardActivity";
            } else if (isBrandMatch("ZTE") || isBrandMatch("KNT")) {
                className = "com.android.settings.ChooseLockGeneric";
            } else {
                // When no brand matches, API 28 and above get the fingerprint enrol action and
                // older versions get security settings. The return skips the explicit component
                // launch below.
                if (Build.VERSION.SDK_INT >= 28) {
                    openFingerprintEnroll(activity, requestCode);
                    return;
                }
                openSecuritySettings(activity, requestCode);
                return;
            }
            Intent intent = new Intent();
            // The target is named explicitly in the com.android.settings package. If that activity
            // is missing or cannot be started, startActivityForResult throws and the catch below
            // handles it.
            intent.setComponent(new ComponentName("com.android.settings", className));
            intent.setAction("android.intent.action.VIEW");
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            // The fallback uses the same API-level choice as the no-match case. If that also
            // throws, it opens the main Settings screen instead.
            try {
                if (Build.VERSION.SDK_INT >= 28) {
                    openFingerprintEnroll(activity, requestCode);
                } else {
                    openSecuritySettings(activity, requestCode);
                }
            } catch (Exception e2) {
                // This last attempt is not guarded, so any exception it throws reaches the caller.
                openSettings(activity, requestCode);
            }
        }
    }
}
