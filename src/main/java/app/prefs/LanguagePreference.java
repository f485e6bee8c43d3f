/*
 * Shows the chosen app language as the row subtitle and opens the language selection screen on
 * click. The subtitle is set once in the constructor, and no event handler here updates it
 * afterwards.
 */
package app.prefs;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.core.NotePreferences;
import app.language.LanguageManager;
import app.ui2.LocaleUtils;

import com.prisario.note.activity.SelectLanguageActivity;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

public class LanguagePreference extends BasePref implements View.OnClickListener {

    public LanguagePreference(BaseActivity activity, View rootView) {
        super(activity, rootView);
        View itemView = rootView.findViewById(R.id.pref_language_selection_page);
        TextView languageText = itemView.findViewById(R.id.subtitle);
        itemView.setOnClickListener(this);

        // Either an empty stored language or no selected locale counts as following the system
        // language.
        if (TextUtils.isEmpty(NotePreferences.getInstance().getLocalLanguage()) || LanguageManager.getSelectedLocale() == null) {
            languageText.setText(activity.getString(R.string.system_default));
        } else {
            languageText.setText(LocaleUtils.getLanguageName(LanguageManager.getSelectedLocale()));
        }
    }

    @Override
    public void onClick(View v) {
        SelectLanguageActivity.start(activity);
    }
}
