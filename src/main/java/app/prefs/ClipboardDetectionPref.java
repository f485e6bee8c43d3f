/*
 * Switch row for clipboard detection, initialised from NotePreferences.isClipboardDetection when
 * the row is built.
 */
package app.prefs;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import app.core.NotePreferences;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

public class ClipboardDetectionPref extends BasePref implements View.OnClickListener {

    private final SwitchCompat switchCompat;

    public ClipboardDetectionPref(BaseActivity activity, View root) {
        super(activity, root);

        View itemView = root.findViewById(R.id.pref_clipboard_detection);
        itemView.setOnClickListener(this);
        switchCompat = itemView.findViewById(R.id.pref_clipboard_detection_switch);
        switchCompat.setChecked(NotePreferences.getInstance().isClipboardDetection());
    }

    @Override
    public void onClick(View v) {
        // The switch is toggled before saving, and the preference takes the switch's new state, so
        // the UI and the stored flag stay equal after each tap.
        switchCompat.setChecked(!switchCompat.isChecked());
        NotePreferences.getInstance().setClipboardDetection(switchCompat.isChecked());
    }
}
