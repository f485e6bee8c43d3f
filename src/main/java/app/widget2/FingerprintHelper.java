/*
 * Drives a fingerprint icon on a lock screen: it starts authentication through
 * FingerprintAuthHelper, forwards each result to the supplied listener, and flashes the icon red
 * on failure. Authentication starts only when fingerprint login is enabled and TickTimer has no
 * time remaining; otherwise the icon is shown without starting, or hidden. The
 * FingerprintAuthHelper is created lazily and reused, and cancelAuth stops it. The autoReset flag
 * lets a caller suppress a single automatic restart in resetIcon.
 */
package app.widget2;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import app.event.TickTimer;

import app.fingerprint.FingerprintAuthHelper;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

public class FingerprintHelper implements FingerprintAuthHelper.AuthResultListener, View.OnClickListener {

    private final ImageView iconView;
    private final BaseActivity activity;
    private final FingerprintAuthHelper.AuthResultListener listener;
    private FingerprintAuthHelper fingerprintAuth;
    private int normalColor;
    /**
     * Consumed by resetIcon: when false, that one call skips restarting authentication and then
     * sets it back to true.
     */
    private boolean autoReset = true;

    public FingerprintHelper(BaseActivity activity, View rootView, FingerprintAuthHelper.AuthResultListener listener) {
        this.activity = activity;
        this.listener = listener;

        iconView = rootView.findViewById(R.id.fingerprint_icon);
        iconView.setOnClickListener(this);
        // Stays invisible until startAuth decides between VISIBLE and GONE.
        iconView.setVisibility(View.INVISIBLE);
        normalColor = activity.getResources().getColor(R.color.color_theme);
        iconView.setColorFilter(normalColor);
    }

    public void cancelAuth() {
        if (fingerprintAuth != null) {
            fingerprintAuth.cancelAuthentication();
        }
    }

    public void resetIcon() {
        if (iconView != null && autoReset) {
            // Posting defers startAuth until after the current UI work on the icon's thread.
            iconView.post(this::startAuth);
        }
        autoReset = true;
    }

    public void startAuth() {
        if (FingerprintAuthHelper.isFingerprintLoginEnabled(activity)) {
            iconView.setVisibility(View.VISIBLE);

            // The icon is already visible here, but authentication is only started when TickTimer
            // reports zero remaining.
            if (TickTimer.getInstance().getRemaining() == 0) {
                if (fingerprintAuth == null) {
                    fingerprintAuth = new FingerprintAuthHelper();
                }
                fingerprintAuth.authenticate(activity, this);
            }
        } else {
            iconView.setVisibility(View.GONE);
        }
    }

    /**
     * Does not recolor the icon now; the new color is used when the red failure tint is cleared.
     */
    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setAutoReset(boolean autoReset) {
        this.autoReset = autoReset;
    }

    @Override
    public void onClick(View v) {
        startAuth();
    }

    @Override
    public void onAuthResult(boolean success) {
        if (listener != null) {
            listener.onAuthResult(success);
        }

        if (!success) {
            iconView.setColorFilter(Color.RED);
            // After 1800 ms the tint returns to normalColor as read at that moment, so a
            // setNormalColor call during the delay takes effect.
            iconView.postDelayed(() -> iconView.setColorFilter(normalColor), 1800);
        }
    }
}
