/*
 * Runs one fingerprint authentication at a time through FingerprintManagerCompat and reports the
 * result to a FingerprintListener. It also saves the user's on/off choice in NotePreferences.
 * authenticate first cancels any pending attempt, then creates the manager and a new cancellation
 * signal when needed, and builds a callback tied to that call's activity and listener. cancel
 * stops the attempt and clears both the signal and the manager, so the next authenticate creates
 * them again. Fingerprint counts as enabled only when a fingerprint is enrolled and the saved
 * preference is on.
 */
package fingerprint.auth;

import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import app.util2.ToastUtils;
import app.core.NotePreferences;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

public class FingerprintHelper {
    private CancellationSignal cancellationSignal;
    private FingerprintManagerCompat.AuthenticationCallback callback;
    private FingerprintManagerCompat fingerprintManager;

    public interface FingerprintListener {
        void onResult(boolean z);
    }

    public static boolean isHardwareDetected(Context context) {
        return FingerprintManagerCompat.from(context).e();
    }

    public static boolean hasEnrolledFingerprints(Context context) {
        return FingerprintManagerCompat.from(context).d();
    }

    public static boolean isFingerprintEnabled(Context context) {
        // The enrolment check runs first, so the preference is read only when that check passes.
        return hasEnrolledFingerprints(context) && NotePreferences.getInstance().isFingerprintEnabled();
    }

    public static void setFingerprintEnabled(boolean fingerprintEnabled) {
        NotePreferences.getInstance().setFingerprintEnabled(fingerprintEnabled);
    }

    public void authenticate(final BaseActivity activity, final FingerprintListener listener) {
        // Stops any attempt still running before a new one starts, so two callbacks never report
        // to listeners at the same time.
        cancel();
        if (this.fingerprintManager == null) {
            this.fingerprintManager = FingerprintManagerCompat.from(activity);
        }
        if (this.cancellationSignal == null || this.cancellationSignal.c()) {
            this.cancellationSignal = new CancellationSignal();
        }
        // The callback is built again on every call, so it reports to the activity and listener
        // of the latest call.
        this.callback = new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void a(int errorCode, CharSequence charSequence) {
                super.a(errorCode, charSequence);
                // only the lockout errors are shown to the user
                if (errorCode == 7 || errorCode == 9) {
                    ToastUtils.showText(activity, charSequence);
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // The listener is optional, but a failed match always shows the failure toast,
                // with or without a listener.
                if (listener != null) {
                    listener.onResult(false);
                }
                ToastUtils.showMessage(activity, R.string.fingerprint_fail);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                if (listener != null) {
                    listener.onResult(true);
                }
            }
        };
        // No crypto object, flags of 0 and no handler are passed; the result arrives only through
        // the callback built above.
        this.fingerprintManager.authenticate(null, 0, this.cancellationSignal, this.callback, null);
    }

    public void cancel() {
        // Does nothing when there is no signal. Otherwise, depending on the c() check, it cancels
        // the attempt and clears both fields.
        if (this.cancellationSignal != null && !this.cancellationSignal.c()) {
            this.cancellationSignal.a();
            this.cancellationSignal = null;
            // Clearing the manager as well makes the next authenticate fetch a new one from the
            // activity it is given.
            this.fingerprintManager = null;
        }
    }
}
