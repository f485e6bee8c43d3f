/*
 * Shows the current app language in the row's subtitle and opens SelectLanguageActivity on click.
 * The subtitle is set once, in the constructor.
 */
package app.settings;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.prisario.note.activity.SelectLanguageActivity;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import app.core.NotePreferences;
import language.LanguageHelper;
import app.ui2.LocaleUtils;

public class LanguageItem extends PrefItemBase implements View.OnClickListener {
    public LanguageItem(BaseActivity activity, View view) {
        super(activity, view);
        View languageSelectionPage = view.findViewById(R.id.pref_language_selection_page);
        TextView textView = (TextView) languageSelectionPage.findViewById(R.id.subtitle);
        languageSelectionPage.setOnClickListener(this);
        // A language name appears only when a local language is saved and a current locale exists.
        // An empty saved value, for example, shows the system default string.
        if (!TextUtils.isEmpty(NotePreferences.getInstance().getLocalLanguage()) && LanguageHelper.getCurrentLocale() != null) {
            textView.setText(LocaleUtils.getLanguageName(LanguageHelper.getCurrentLocale()));
        } else {
            textView.setText(activity.getString(R.string.system_default));
        }
    }

    @Override
    public void onClick(View view) {
        SelectLanguageActivity.start(this.activity);
    }
}
