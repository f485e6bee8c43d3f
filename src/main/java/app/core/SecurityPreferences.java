/*
 * Singleton store for the lock password, its type, the security question and answer, the bound
 * email, and the email verification-code state, all kept in the app's default SharedPreferences.
 * The error count and the cooldown time are stored per email by adding a suffix from suffixFor to
 * the key, while the code, its creation time, the last send time and the daily send data are
 * single global keys. setEmail ties these together: it clears the legacy no-email flag and, when
 * the address actually changes, resets the per-email state of both the old and the new address
 * along with the global code timers. reset() clears the whole email binding.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import prefs.PreferenceSource;
import prefs.PushPreferences;

/**
 * 安全 / 锁屏 / 邮箱验证相关的 SharedPreferences 单例。
 */
public class SecurityPreferences extends PushPreferences {

    /**
     * volatile so that a thread reading the field after creation sees the fully built instance in
     * the double-checked getInstance().
     */
    private static volatile SecurityPreferences instance;

    public SecurityPreferences() {
        // The source returns the app's default SharedPreferences, so these keys share storage with
        // any settings written through PreferenceManager.
        super(new PreferenceSource() {
            @Override
            public SharedPreferences getSharedPreferences(Context context) {
                return PreferenceManager.getDefaultSharedPreferences(context);
            }
        });
    }

    public static SecurityPreferences getInstance() {
        if (instance == null) {
            synchronized (SecurityPreferences.class) {
                if (instance == null) {
                    instance = new SecurityPreferences();
                }
            }
        }
        return instance;
    }

    public void setLastInstalledVersionCode(int versionCode) {
        putInt("key_last_installed_version_code", versionCode);
    }

    public int getLastInstalledVersionCode() {
        return getInt("key_last_installed_version_code", 0);
    }

    /** 旧版本（升级至邮箱强制机制之前）遗留的未绑定邮箱密码标记。 */
    public boolean isLegacyLockWithoutEmail() {
        return getBoolean("key_legacy_lock_without_email", false);
    }

    public void setLegacyLockWithoutEmail(boolean value) {
        putBoolean("key_legacy_lock_without_email", value);
    }

    /** 已执行过的"邮箱强制机制迁移"的最新版本号，避免重复迁移。 */
    public int getPrivacyLockMigrationDone() {
        return getInt("key_privacy_lock_migration_done", 0);
    }

    public void setPrivacyLockMigrationDone(int versionCode) {
        putInt("key_privacy_lock_migration_done", versionCode);
    }

    public void setSecurityAnswer(String answer) {
        putString("key_security_answer", answer);
    }

    public String getSecurityAnswer() {
        return getString("key_security_answer", null);
    }

    public void setSecurityQuestion(String question) {
        putString("key_security_question", question);
    }

    public String getSecurityQuestion() {
        return getString("key_security_question", null);
    }

    public void setSafePassword(String password) {
        putString("key_safe_password", password);
    }

    public String getSafePassword() {
        return getString("key_safe_password", null);
    }

    public void setSafePasswordType(int type) {
        putInt("key_safe_password_type", type);
    }

    public int getSafePasswordType() {
        return getInt("key_safe_password_type", 0);
    }

    public void setEmail(String email) {
        // The old address must be read before it is overwritten, because it is needed both for the
        // change check and for resetting that address's per-email state.
        String oldEmail = getEmail();
        putString("key_email", email);
        // 用户首次（或更换）成功绑定新邮箱后，自动解除旧版未绑定邮箱强制旧机制留下的解锁码标志
        if (!TextUtils.isEmpty(email)) {
            setLegacyLockWithoutEmail(false);
        }

        // 只有邮箱发生变化时，才重置所有验证和冷却相关数据
        if (!oldEmail.equals(email)) {
            resetVerifyState(oldEmail);
            resetVerifyState(email);
            setVerifyCodeCreateTime(0L);
            setLastSendTime(0L);
            setVerifyCode("");
        }
    }

    public String getEmail() {
        return getString("key_email", "");
    }

    public void setEmailSendDate(String date) {
        putString("key_email_send_date", date);
    }

    public String getEmailSendDate() {
        return getString("key_email_send_date", "");
    }

    public void setEmailSendCount(int count) {
        putInt("key_email_send_count", count);
    }

    public int getEmailSendCount() {
        return getInt("key_email_send_count", 0);
    }

    public void setDisableVerifyCodeTime(long time) {
        putLong("key_disable_verify_code_time", time);
    }

    public long getDisableVerifyCodeTime(String email) {
        // The key depends on the email, for example an empty email reads
        // "key_disable_verify_code_time_none".
        return getLong("key_disable_verify_code_time" + suffixFor(email), 0L);
    }

    public void setDisableVerifyCodeTimeFor(String email, long time) {
        putLong("key_disable_verify_code_time" + suffixFor(email), time);
    }

    public void setVerifyCode(String verifyCode) {
        putString("key_verify_code", verifyCode);
    }

    public String getVerifyCode() {
        return getString("key_verify_code", "");
    }

    public long getVerifyCodeCreateTime() {
        return getLong("key_verify_code_create_time", 0L);
    }

    public void setVerifyCodeCreateTime(long createTime) {
        putLong("key_verify_code_create_time", createTime);
    }

    public void setVerifyCodeErrorCount(int errorCount) {
        putInt("key_verify_code_error_count", errorCount);
    }

    public int getVerifyCodeErrorCount(String email) {
        return getInt("key_verify_code_error_count" + suffixFor(email), 0);
    }

    public void setVerifyCodeErrorCountFor(String email, int errorCount) {
        putInt("key_verify_code_error_count" + suffixFor(email), errorCount);
    }

    public void setLastSendTime(long time) {
        putLong("key_last_send_time", time);
    }

    public long getLastSendTime() {
        return getLong("key_last_send_time", 0L);
    }

    public void reset() {
        // Runs before setEmail("") so that it targets the address still stored; afterwards
        // getEmail() returns "".
        resetVerifyState(getEmail());  // 清除当前邮箱的验证状态
        setEmail("");
        setEmailSendDate("");
        setEmailSendCount(0);
        setDisableVerifyCodeTime(0L);
        setVerifyCodeCreateTime(0L);
        setLastSendTime(0L);
        setVerifyCode("");
        setVerifyCodeErrorCount(0);
    }

    /**
     * 清除指定邮箱的验证相关数据
     */
    public void resetVerifyState(String email) {
        setVerifyCodeErrorCountFor(email, 0);
        setDisableVerifyCodeTimeFor(email, 0L);
    }

    /**
     * Maps null or "" to "_none", and any other address to "_" plus its String.hashCode(), so the
     * keys stay bounded in length whatever the address.
     */
    private static String suffixFor(String email) {
        return TextUtils.isEmpty(email) ? "_none" : "_" + email.hashCode();
    }
}
