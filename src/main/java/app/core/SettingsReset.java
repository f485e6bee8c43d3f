/*
 * Clears the stored password type (set to 0), password, security question and answer in
 * SecurityPreferences. The two checks treat a null stored value and an empty string alike, both as
 * absent.
 */
package app.core;

import android.text.TextUtils;

public class SettingsReset {
    public static void resetSettings() {
        SecurityPreferences.getInstance().setSafePasswordType(0);
        SecurityPreferences.getInstance().setSafePassword(null);
        SecurityPreferences.getInstance().setSecurityQuestion(null);
        SecurityPreferences.getInstance().setSecurityAnswer(null);
    }

    public static boolean hasPassword() {
        return !TextUtils.isEmpty(SecurityPreferences.getInstance().getSafePassword());
    }

    public static boolean hasSecurityAnswer() {
        return !TextUtils.isEmpty(SecurityPreferences.getInstance().getSecurityAnswer());
    }
}
