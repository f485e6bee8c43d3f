/*
 * Wraps FingerprintManagerCompat for fingerprint sign-in. Static helpers report hardware and
 * enrollment state and read or write the on/off setting in NotePreferences, while an instance runs
 * one authentication at a time. authenticate() cancels any running attempt, reuses or creates the
 * manager and a fresh CancellationSignal, and routes results to an AuthResultListener.
 * cancelAuthentication() cancels the signal and drops both fields, so the next call starts fresh.
 * Matches and non-matching fingers reach the listener; lockout errors only show a toast, and other
 * errors are ignored.
 */
package app.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import app.core.NotePreferences;
import app.util2.ToastUtils;

/**
 * 指纹验证辅助类
 */
public class FingerprintAuthHelper {
    /**
     * Cancelled and set to null by cancelAuthentication; a cancelled signal cannot be reused, so a
     * new one is made for the next attempt.
     */
    private CancellationSignal cancellationSignal;
    private FingerprintManagerCompat.AuthenticationCallback callback;
    private FingerprintManagerCompat fingerprintManager;

    /**
     * 是否录入了指纹
     */
    public static boolean hasEnrolledFingerprints(Context context) {
        return FingerprintManagerCompat.from(context).hasEnrolledFingerprints();
    }

    /**
     * 硬件是否支持指纹验证
     */
    public static boolean isHardwareDetected(Context context) {
        return FingerprintManagerCompat.from(context).isHardwareDetected();
    }

    /**
     * 是否开启指纹登录
     */
    public static boolean isFingerprintLoginEnabled(Context context) {
        // 硬件不支持直接返回false
        if (!isHardwareDetected(context)) return false;
        // Only the stored switch and hardware presence count; enrolled fingerprints are not
        // checked here.
        return NotePreferences.getInstance().isFingerprintEnabled();
    }

    /**
     * 开启指纹登录
     */
    public static void setFingerprintLoginEnabled(boolean fingerprintLogin) {
        NotePreferences.getInstance().setFingerprintEnabled(fingerprintLogin);
    }

    /**
     * 指纹验证
     */
    public void authenticate(BaseActivity activity, AuthResultListener listener) {
        // Stops any attempt still running, so only one attempt at a time reports through this
        // helper.
        cancelAuthentication();

        if (fingerprintManager == null) {
            fingerprintManager = FingerprintManagerCompat.from(activity);
        }
        // After cancelAuthentication the signal is either null or was cancelled elsewhere, so
        // every attempt in practice gets a new signal.
        if (cancellationSignal == null || cancellationSignal.isCanceled()) {
            cancellationSignal = new CancellationSignal();
        }
        // Created on every call, so it keeps only the activity and listener passed on this call.
        callback = new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                switch (errorCode) {
                    // 该错误码是由于不正确的输入次数达到上限而导致身份验证失败。如果发生这种情况，验证将会停止
                    case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT:
                    case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT:
                        ToastUtils.show(activity, errString);
                        break;
                }
            }

            // 当验证没有发生错误时，就会调用这个方法，例如识别出用户的指纹不匹配时，但尚未达到错误尝试的次数
            @Override
            public void onAuthenticationFailed() {
                // Called once per non-matching finger while the attempt keeps listening, so the
                // listener can receive several false results before a true.
                if (listener != null) listener.onAuthResult(false);
                ToastUtils.show(activity, R.string.fingerprint_fail);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                if (listener != null) listener.onAuthResult(true);
            }
        };
        // No crypto object, flags 0 and no handler are passed; the attempt stays active until
        // success, an error or the signal is cancelled.
        fingerprintManager.authenticate(null, 0, cancellationSignal, callback, null);
    }

    /**
     * 取消指纹验证
     */
    public void cancelAuthentication() {
        // Does nothing when there is no live signal; otherwise it clears the manager too, and
        // authenticate creates both again.
        if (cancellationSignal != null && !cancellationSignal.isCanceled()) {
            cancellationSignal.cancel();
            cancellationSignal = null;
            fingerprintManager = null;
        }
    }

    public interface AuthResultListener {
        void onAuthResult(boolean success);
    }
}
