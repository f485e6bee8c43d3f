package app.core;

import android.text.TextUtils;

/**
 * The lock account kept in SecurityPreferences: the note password, and the ways to recover it (a
 * recovery email and a security question).
 */
public class AccountState {

    /** A lock password is set. */
    public static boolean isSessionValid() {
        return !TextUtils.isEmpty(SecurityPreferences.getInstance().getSafePassword());
    }

    public static boolean hasEmailAccount() {
        return !TextUtils.isEmpty(SecurityPreferences.getInstance().getEmail());
    }

    /** A security question with its answer is set. */
    public static boolean hasToken() {
        SecurityPreferences prefs = SecurityPreferences.getInstance();
        return !TextUtils.isEmpty(prefs.getSecurityQuestion()) && !TextUtils.isEmpty(prefs.getSecurityAnswer());
    }

    public static boolean hasAnyLogin() {
        return hasEmailAccount() || hasToken();
    }

    /** Drops a password whose setup was left before any recovery way was set. */
    public static void clearStaleLogin() {
        if (!hasAnyLogin()) {
            SecurityPreferences prefs = SecurityPreferences.getInstance();
            prefs.setSafePassword(null);
            prefs.setSafePasswordType(0);
        }
    }

    /** Clears the password, the security question and the recovery email. */
    public static void clearAccount() {
        SecurityPreferences prefs = SecurityPreferences.getInstance();
        prefs.setSafePassword(null);
        prefs.setSafePasswordType(0);
        prefs.setSecurityQuestion(null);
        prefs.setSecurityAnswer(null);
        prefs.reset();
    }
}
