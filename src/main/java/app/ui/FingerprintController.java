/*
 * Drives a fingerprint prompt and its icon. startAuth shows the icon and starts authentication
 * through a lazily created FingerprintHelper. Results are passed on to the caller's listener, and
 * a failure flashes the icon red before restoring the tint.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

import app.util.CountdownTicker;

import fingerprint.auth.FingerprintHelper;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

public class FingerprintController implements FingerprintHelper.FingerprintListener, View.OnClickListener {
    private final ImageView fingerprintIcon;
    private final FingerprintHelper.FingerprintListener listener;
    private int tintColor;
    private final BaseActivity activity;
    private boolean enabled = true;
    private FingerprintHelper fingerprintAuth;

    public FingerprintController(BaseActivity activity, View root, FingerprintHelper.FingerprintListener listener) {
        this.activity = activity;
        this.listener = listener;
        fingerprintIcon = root.findViewById(R.id.fingerprint_icon);
        fingerprintIcon.setOnClickListener(this);
        fingerprintIcon.setVisibility(View.INVISIBLE);
        tintColor = activity.getResources().getColor(R.color.color_theme);
        fingerprintIcon.setColorFilter(tintColor);
    }

    public void cancelAuth() {
        if (fingerprintAuth != null) {
            fingerprintAuth.cancel();
        }
    }

    /**
     * The enabled flag blocks only this one retry and is then reset to true, so setEnabled(false)
     * skips exactly the next retryAuth call.
     */
    public void retryAuth() {
        if (fingerprintIcon != null && enabled) {
            fingerprintIcon.post(this::startAuth);
        }
        enabled = true;
    }

    public void startAuth() {
        boolean fingerprintEnabled = FingerprintHelper.isFingerprintEnabled(activity);
        if (fingerprintEnabled) {
            fingerprintIcon.setVisibility(View.VISIBLE);
            // The icon is shown even while the countdown runs, but authentication starts only when
            // CountdownTicker reports zero seconds remaining.
            if (CountdownTicker.getInstance().getRemainingSeconds() == 0) {
                if (fingerprintAuth == null) {
                    fingerprintAuth = new FingerprintHelper();
                }
                fingerprintAuth.authenticate(activity, this);
            }
        } else {
            fingerprintIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Only updates the color restored after a failure flash; the icon's current filter is not
     * changed.
     */
    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * on fingerprint auth result
     */
    @Override
    public void onResult(boolean success) {
        if (listener != null) {
            listener.onResult(success);
        }
        // The listener is told first; on failure the icon then turns red, and the stored tint
        // returns 1800 ms later.
        if (!success) {
            fingerprintIcon.setColorFilter(0xFFFF0000);
            fingerprintIcon.postDelayed(() -> {
                fingerprintIcon.setColorFilter(tintColor);
            }, 1800);
        }
    }

    @Override
    public void onClick(View v) {
        startAuth();
    }
}
