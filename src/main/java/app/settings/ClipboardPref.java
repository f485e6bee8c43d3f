/*
 * Keeps a switch in step with the clipboard-detection flag in NotePreferences. The switch is set
 * from the stored value at construction, and each tap flips it and writes the flipped value back.
 */
package app.settings;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import app.core.NotePreferences;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

/**
 * 识别剪贴板组件
 */
public class ClipboardPref extends PrefItemBase implements View.OnClickListener {

    private final SwitchCompat clipboardSwitch;

    public ClipboardPref(BaseActivity activity, View rootView) {
        super(activity, rootView);
        View container = rootView.findViewById(R.id.pref_clipboard_detection);
        container.setOnClickListener(this);
        clipboardSwitch = container.findViewById(R.id.pref_clipboard_detection_switch);
        clipboardSwitch.setChecked(NotePreferences.getInstance().isClipboardDetection());
    }

    @Override
    public void onClick(View v) {
        // The switch is flipped first and then read back, so the stored value always equals the
        // state now shown.
        clipboardSwitch.setChecked(!clipboardSwitch.isChecked());
        NotePreferences.getInstance().setClipboardDetection(clipboardSwitch.isChecked());
    }
}
