/*
 * Run at startup to mark users whose lock password has no bound email, then record
 * TARGET_VERSION_CODE as the installed version.
 */
package app.core;

import android.text.TextUtils;

/**
 * 设置项迁移：根据版本变化标记老用户。
 */
public final class SettingsMigrator {

    private static final int TARGET_VERSION_CODE = 385;
    private static final int EMAIL_REQUIRED_VERSION = 320;

    public static void migrate() {
        SecurityPreferences prefs = SecurityPreferences.getInstance();
        int lastInstalled = prefs.getLastInstalledVersionCode();

        // Runs only once, because it stores 320 at the end. Example: last installed 300, password
        // set, email empty: the flag is set. Last installed 350: the flag is not set.
        if (prefs.getPrivacyLockMigrationDone() < EMAIL_REQUIRED_VERSION) {
            boolean hasPassword = !TextUtils.isEmpty(prefs.getSafePassword());
            boolean emailMissing = hasPassword && TextUtils.isEmpty(prefs.getEmail());
            boolean isUpgradeFromLegacy = lastInstalled > 0 && lastInstalled < EMAIL_REQUIRED_VERSION;
            boolean isFreshInstallWithLock = lastInstalled == 0 && emailMissing;
            if (emailMissing && (isUpgradeFromLegacy || isFreshInstallWithLock)) {
                prefs.setLegacyLockWithoutEmail(true);
            }
            prefs.setPrivacyLockMigrationDone(EMAIL_REQUIRED_VERSION);
        }

        prefs.setLastInstalledVersionCode(TARGET_VERSION_CODE);
    }
}
