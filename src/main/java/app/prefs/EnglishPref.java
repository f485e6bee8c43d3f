/*
 * Switch row for the force-English option, with its state read from
 * NotePreferences.isEnglishEnabled when the row is created.
 */
package app.prefs;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import app.core.NotePreferences;

import locale.LocaleManager;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

public class EnglishPref extends BasePref implements View.OnClickListener {

    private final SwitchCompat switchCompat;

    public EnglishPref(BaseActivity activity, View root) {
        super(activity, root);

        View itemView = root.findViewById(R.id.pref_use_english);
        itemView.setOnClickListener(this);
        switchCompat = itemView.findViewById(R.id.pref_use_english_switch);
        switchCompat.setChecked(NotePreferences.getInstance().isEnglishEnabled());
    }

    @Override
    public void onClick(View v) {
        // The switch is flipped and its new state saved first, and only then is
        // LocaleManager.applyLocale called on the activity, so the call comes after the stored
        // value has changed.
        switchCompat.setChecked(!switchCompat.isChecked());
        NotePreferences.getInstance().setEnglishEnabled(switchCompat.isChecked());
        LocaleManager.applyLocale(activity);
    }
}
