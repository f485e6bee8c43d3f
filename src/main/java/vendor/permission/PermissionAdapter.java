/*
 * Reports the state of the permissions the user grants in system settings (overlay, background
 * start, shortcuts) as PermissionResult objects, each with an intent for its settings page, and
 * opens those pages. getInstance picks a subclass once, by manufacturer. check sends each type to
 * an overridable query method, and those methods call buildDetail for the page. openSettings
 * starts the result's intent and falls back to the app details page when that start fails.
 */
package vendor.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.pm.ShortcutManagerCompat;

import util.FlagUtils;

/**
 * Reads and opens the permissions that are granted in the system's settings rather than by a
 * runtime request. Vendors that keep their own switches get their own subclass.
 */
public class PermissionAdapter {
    /**
     * Created lazily and then kept for the process, so the brand is read only once.
     */
    private static PermissionAdapter instance;

    public static synchronized PermissionAdapter getInstance() {
        if (instance == null) {
            // The match is on a lowercased substring, so "Xiaomi" and "xiaomi" both pick the MIUI
            // adapter; a null manufacturer falls to the base adapter.
            String brand = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
            if (brand.contains("xiaomi")) {
                instance = new MiuiPermissionAdapter();
            } else if (brand.contains("vivo")) {
                instance = new VivoPermissionAdapter();
            } else {
                instance = new PermissionAdapter();
            }
        }
        return instance;
    }

    /**
     * The page that grants the flags of stateCode: overlay, the app's notification settings or,
     * for anything else, the app's details page.
     */
    public static Intent buildDetail(Context context, int stateCode) {
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        // Bit 32 is tested before bit 2, so a stateCode of 34 opens notification settings on
        // Android 8 and later, and the overlay page on Android 6 and 7.
        if (FlagUtils.hasFlag(stateCode, 32) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        }
        if (FlagUtils.hasFlag(stateCode, 2) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
        }
        // This is also the page for bits whose page needs a newer release, such as 32 before
        // Android 8.
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
    }

    public PermissionResult check(Context context, int type) {
        switch (type) {
            case 2:
                return queryOverlayState(context);
            case 4:
                return queryBackgroundState(context);
            case 16:
                return queryShortcutState(context);
            // Any other type, including 32, comes back as status 2 (unknown) with no intent, so
            // openSettings builds the page from the type.
            default:
                return PermissionResult.of(type);
        }
    }

    protected PermissionResult queryBackgroundState(Context context) {
        // The base adapter cannot read this state and always reports it as granted (0); vendor
        // subclasses may override this.
        return PermissionResult.createState(0, buildDetail(context, 4), 4);
    }

    protected PermissionResult queryOverlayState(Context context) {
        // Before Android 6 there is no overlay permission to grant, so it counts as granted.
        boolean granted = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
        return PermissionResult.createState(granted ? 0 : 1, buildDetail(context, 2), 2);
    }

    protected PermissionResult queryShortcutState(Context context) {
        // When the launcher cannot pin shortcuts, the state is reported as unknown (2) rather than
        // refused.
        int status = ShortcutManagerCompat.isRequestPinShortcutSupported(context) ? 0 : 2;
        return PermissionResult.createState(status, buildDetail(context, 16), 16);
    }

    /**
     * Opens the page of the result, falling back to the app's permission page.
     */
    public boolean openSettings(Context context, PermissionResult result) {
        Intent intent = result.getIntent() != null ? result.getIntent() : buildDetail(context, result.getType());
        // The details page is the fallback, opened only when SystemHelper.startIntent returns
        // false for the first intent.
        return SystemHelper.startIntent(context, intent) || openPermissionSettings(context);
    }

    public void request(Context context, PermissionResult result) {
        // These permissions cannot be requested at runtime, so a request just opens their settings
        // page.
        openSettings(context, result);
    }

    public boolean openPermissionSettings(Context context) {
        return SystemHelper.startIntent(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null)));
    }
}
