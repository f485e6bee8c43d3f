/*
 * Controls the fingerprint-login switch. updateState hides the row when no fingerprints are
 * enrolled. Otherwise it shows the row and either disables it while the session is invalid or
 * mirrors the saved login flag. The state is rebuilt on SettingsChangedEvent and after the
 * fingerprint settings request returns. A click either opens those settings or flips the switch
 * and saves it.
 */
package app.settings;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import app.core.AccountState;
import app.fingerprint.FingerprintAuthHelper;
import app.fingerprint.FingerprintSettings;
import events.SettingsChangedEvent;

public class FingerprintItem extends PrefItemBase implements View.OnClickListener {

    private final View fingerprintView;

    private final SwitchCompat fingerprintSwitch;

    public FingerprintItem(BaseActivity activity, View view) {
        super(activity, view);
        this.fingerprintView = view.findViewById(R.id.pref_fingerprint);
        this.fingerprintView.setOnClickListener(this);
        this.fingerprintSwitch = (SwitchCompat) this.fingerprintView.findViewById(R.id.pref_fingerprint_switch);
        updateState();
    }

    private void updateState() {
        if (FingerprintAuthHelper.hasEnrolledFingerprints(this.activity)) {
            this.fingerprintView.setVisibility(View.VISIBLE);
            // An invalid session forces the switch off and disables the row, whatever flag is
            // stored.
            if (!AccountState.isSessionValid()) {
                this.fingerprintSwitch.setChecked(false);
                setEnabledWithAlpha(this.fingerprintView, false);
                return;
            }
            this.fingerprintSwitch.setChecked(FingerprintAuthHelper.isFingerprintLoginEnabled(this.activity));
            setEnabledWithAlpha(this.fingerprintView, true);
            return;
        }
        this.fingerprintView.setVisibility(View.GONE);
    }

    @Override
    public void onEvent(Object obj) {
        if (obj instanceof SettingsChangedEvent) {
            updateState();
        }
    }

    // 1005 is the request code used when opening the fingerprint settings
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Returning false tells the caller this item did not handle the result.
        if (requestCode != 1005) {
            return false;
        }
        // Login is enabled only if hardware is now detected; otherwise nothing changes, but the
        // result still counts as handled.
        if (FingerprintAuthHelper.isHardwareDetected(this.activity)) {
            FingerprintAuthHelper.setFingerprintLoginEnabled(true);
            updateState();
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        if (!FingerprintAuthHelper.isHardwareDetected(this.activity)) {
            FingerprintSettings.showSettingsDialog(this.activity, 1005);
        } else {
            // The switch flips first and its new state is then saved, so the view and the stored
            // flag agree.
            this.fingerprintSwitch.setChecked(!this.fingerprintSwitch.isChecked());
            FingerprintAuthHelper.setFingerprintLoginEnabled(this.fingerprintSwitch.isChecked());
        }
    }
}
