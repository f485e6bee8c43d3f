/*
 * Toggles the English-language preference. The switch starts from NotePreferences, and each tap
 * flips it, stores the new value and calls LanguageHelper.applyLanguage on the host activity.
 */
package app.settings;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import app.core.NotePreferences;

import language.LanguageHelper;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

/**
 * 英语语言组件
 */
public class EnglishPref extends PrefItemBase implements View.OnClickListener {

    private final SwitchCompat englishSwitch;

    public EnglishPref(BaseActivity activity, View rootView) {
        super(activity, rootView);
        View container = rootView.findViewById(R.id.pref_use_english);
        container.setOnClickListener(this);
        englishSwitch = container.findViewById(R.id.pref_use_english_switch);
        englishSwitch.setChecked(NotePreferences.getInstance().isEnglishSwitch());
    }

    @Override
    public void onClick(View v) {
        // Flip first, then read back, so the stored value is always the state now shown, and the
        // language is applied only after it is stored.
        englishSwitch.setChecked(!englishSwitch.isChecked());
        NotePreferences.getInstance().setEnglishSwitch(englishSwitch.isChecked());
        LanguageHelper.applyLanguage(activity);
    }
}
