/*
 * Answers permission queries for one vendor's system by overriding checks of the base adapter.
 * Background state joins a background-launch check with the overlay permission into a bit-coded
 * state. A denied shortcut is reported directly. Opening settings builds an editor intent whose
 * target depends on the UI version read from a system property.
 */
package vendor.permission;

import util.FlagUtils;
import util.PlatformInfo;
import app.util2.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

public class MiuiPermissionAdapter extends PermissionAdapter {
    private int getMiuiVersion() {
        int version = -1;

        String versionName = SystemHelper.getProperty("ro.miui.ui.version.name");
        // Drops the first character and parses the rest, so a value like V8 gives 8. A missing
        // value, a one-character value or one that fails to parse leaves -1.
        if (versionName != null && versionName.length() > 1)
            version = StringUtils.parseInt(versionName.substring(1), -1);

        return version;
    }

    @Override
    protected PermissionResult queryBackgroundState(Context context) {
        int stateCode;
        if (!PermissionChecker.isBackgroundAllowed(context))
            stateCode = 12;
        else
            stateCode = 4;
        // On API 29 and above a denied overlay adds bit 2. Neither 12 nor 4 contains that bit, so
        // the restricted check below holds only when overlay is denied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Settings.canDrawOverlays(context)) {
            stateCode |= 2;
        }

        return PermissionResult.create(PlatformInfo.isRestricted() && FlagUtils.hasFlag(stateCode, 2) ? 1 : 2, PermissionAdapter.buildDetail(context, stateCode), 4, stateCode);
    }

    @Override
    protected PermissionResult queryShortcutState(Context context) {
        int stateCode = PermissionChecker.isShortcutGranted(context) ? 0 : 1;

        if (stateCode != 0) {
            return PermissionResult.createState(stateCode, PermissionAdapter.buildDetail(context, 16), 16);
        }

        return super.queryShortcutState(context);
    }

    @Override
    public boolean openPermissionSettings(Context context) {
        return startPermissionEditor(context);
    }

    public boolean startPermissionEditor(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", context.getPackageName());

        int miuiVersion = getMiuiVersion();
        // For versions outside 6 to 9, including -1, no class is set and the intent resolves by
        // its action alone.
        if (miuiVersion == 6 || miuiVersion == 7)
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        else if (miuiVersion == 8 || miuiVersion == 9)
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");

        return SystemHelper.startIntent(context, intent);
    }
}
