/*
 * Controls the fingerprint unlock row. The row is hidden when no fingerprint hardware is detected,
 * and it is greyed out with the switch off while no password is set. refreshState recomputes this
 * at construction, on PasswordChangedEvent and after the enrollment flow returns. A click either
 * toggles and stores the setting or, when no fingerprints are enrolled, opens the enrollment
 * dialog, whose result comes back through onActivityResult.
 */
package app.prefs;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import app.core.SettingsReset;
import app.model2.PasswordChangedEvent;
import fingerprint.auth.FingerprintHelper;
import fingerprint.auth.SettingsLauncher;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

public class FingerprintPreference extends BasePref implements View.OnClickListener {
    private final View container;
    private final SwitchCompat switchView;
    /**
     * Passed to the enrollment dialog and matched in onActivityResult; both places must use the
     * same value.
     */
    private final int REQUEST_CODE_FINGERPRINT = 1005;

    public FingerprintPreference(BaseActivity activity, View rootView) {
        super(activity, rootView);
        container = rootView.findViewById(R.id.pref_fingerprint);
        container.setOnClickListener(this);
        switchView = container.findViewById(R.id.pref_fingerprint_switch);
        refreshState();
    }

    private void refreshState() {
        if (FingerprintHelper.isHardwareDetected(activity)) {
            container.setVisibility(View.VISIBLE);
            // Without a password the fingerprint option stays off and disabled
            if (!SettingsReset.hasPassword()) {
                switchView.setChecked(false);
                setEnabledWithAlpha(container, false);
            } else {
                switchView.setChecked(FingerprintHelper.isFingerprintEnabled(activity));
                setEnabledWithAlpha(container, true);
            }
        } else {
            container.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEvent(Object any) {
        if (any instanceof PasswordChangedEvent) {
            refreshState();
        }
    }

    /**
     * Returns true when the result belongs to this row, so the caller can stop dispatching it. The
     * setting is turned on only if fingerprints were enrolled in the meantime, whatever the result
     * code.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_FINGERPRINT) {
            if (FingerprintHelper.hasEnrolledFingerprints(activity)) {
                FingerprintHelper.setFingerprintEnabled(true);
                refreshState();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (!FingerprintHelper.hasEnrolledFingerprints(activity)) {
            SettingsLauncher.showFingerprintDialog(activity, REQUEST_CODE_FINGERPRINT);
        } else {
            switchView.setChecked(!switchView.isChecked());
            FingerprintHelper.setFingerprintEnabled(switchView.isChecked());
        }
    }
}
