/*
 * Answers permission queries for another vendor's system, reading stored state from content
 * providers of its system apps. Background state is 6 when overlay is denied on API 28 and above;
 * otherwise it comes from the stored background-start flag. Shortcut state is looked up in the
 * launcher's favorites by the app's label. Overlay queries return at once on unsupported
 * platforms.
 */
package vendor.permission;

import app.util2.DbUtils;
import util.FlagUtils;
import app.util2.Logger2;
import util.PlatformInfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class VivoPermissionAdapter extends PermissionAdapter {
    /**
     * Returns null when no package info comes back and an empty string when the package isn't
     * found. Either value is then used as the title matched in the launcher query.
     */
    private String getAppLabel(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo info = packageManager.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
            if (info == null)
                return null;

            return info.applicationInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return "";
    }

    @Override
    protected PermissionResult queryBackgroundState(Context context) {
        int stateCode;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !Settings.canDrawOverlays(context)) {
            stateCode = 6;
        } else {
            // Background-activity state as stored by the vivo permission manager
            Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity");
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{"currentstate"}, "pkgname = ?", new String[]{context.getPackageName()}, null, null);
                // A stored non-zero state gives 12. Zero, no row, or any exception, including one
                // from a null cursor, gives 4.
                if (cursor.moveToFirst() && cursor.getInt(0) != 0) {
                    stateCode = 12;
                } else {
                    stateCode = 4;
                }
            } catch (Exception e) {
                Logger2.error("VivoAdapter", e);
                stateCode = 4;
            } finally {
                DbUtils.closeQuietly(cursor);
            }
        }

        // Of the possible codes only 6 contains bit 2, so the restricted branch applies only when
        // overlay is denied.
        return PermissionResult.create(PlatformInfo.isRestricted() && FlagUtils.hasFlag(stateCode, 2) ? 1 : 2, PermissionAdapter.buildDetail(context, stateCode), 16, stateCode);
    }

    @Override
    protected PermissionResult queryOverlayState(Context context) {
        // Returns 32 on unsupported platforms without consulting the base class.
        if (!PlatformInfo.isSupported())
            return PermissionResult.of(32);

        return super.queryOverlayState(context);
    }

    @Override
    protected PermissionResult queryShortcutState(Context context) {
        int stateCode = 2;
        Cursor cursor = null;
        try {
            // Shortcut permission as stored by the vivo launcher
            Uri uri = Uri.parse("content://com.bbk.launcher2.settings/favorites");
            cursor = context.getContentResolver().query(uri, null, "title = ?", new String[]{getAppLabel(context)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int shortcutPermission = cursor.getInt(cursor.getColumnIndexOrThrow("shortcutPermission"));
                // Stored values 1 and 17 map to 1, and 16 maps to 0. Any other value, no matching
                // row or a failure leaves the default 2.
                if (shortcutPermission == 1 || shortcutPermission == 17) {
                    stateCode = 1;
                } else if (shortcutPermission == 16) {
                    stateCode = 0;
                }
            }
        } catch (Exception e) {
            Logger2.error("VivoAdapter", e);
        } finally {
            DbUtils.closeQuietly(cursor);
        }

        // Only a granted state of 0 falls through to the base check.
        if (stateCode != 0) {
            return PermissionResult.createState(stateCode, PermissionAdapter.buildDetail(context, 16), 16);
        }

        return super.queryShortcutState(context);
    }
}
