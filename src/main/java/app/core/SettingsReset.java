package app.core;

import android.text.TextUtils;

public class SettingsReset {
    /**
     * Resets the password type to 0 and clears the password, question and answer together.
     */
    public static void resetSettings() {
        SafePasswordPreferences.getInstance().setSafePasswordType(0);
        SafePasswordPreferences.getInstance().setSafePassword(null);
        SafePasswordPreferences.getInstance().setSecurityQuestion(null);
        SafePasswordPreferences.getInstance().setSecurityAnswer(null);
    }

    public static boolean hasPrimaryName() {
        // TextUtils.isEmpty treats null and empty alike, so this reads false after resetSettings.
        return !TextUtils.isEmpty(SafePasswordPreferences.getInstance().getSafePassword());
    }

    public static boolean hasSecondaryName() {
        return !TextUtils.isEmpty(SafePasswordPreferences.getInstance().getSecurityAnswer());
    }
}
