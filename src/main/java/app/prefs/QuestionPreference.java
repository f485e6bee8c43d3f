/*
 * Controls the security question row, which is enabled only while a password exists and is
 * re-evaluated on each PasswordChangedEvent. A click first verifies the password through
 * LockVerifyActivity with request code 1003 and the forget-option flag set to false. An OK result
 * then opens QuestionActivity.
 */
package app.prefs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.core.SettingsReset;
import app.model2.PasswordChangedEvent;

import net.calrorex.notes.activity.LockVerifyActivity;
import net.calrorex.notes.activity.QuestionActivity;
import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

public class QuestionPreference extends BasePref implements View.OnClickListener {
    private final View container;

    public QuestionPreference(BaseActivity activity, View rootView) {
        super(activity, rootView);
        container = rootView.findViewById(R.id.pref_set_question);
        container.setOnClickListener(this);
        refresh();
    }

    private void refresh() {
        setEnabledWithAlpha(container, SettingsReset.hasPassword());
    }

    @Override
    public void onEvent(Object any) {
        if (any instanceof PasswordChangedEvent) {
            refresh();
        }
    }

    /**
     * Consumes request code 1003 whatever the result, so other handlers do not act on it.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1003) {
            if (resultCode == Activity.RESULT_OK) {
                QuestionActivity.launch(activity, 1, 0);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored without a password, matching the disabled look set by refresh.
        if (SettingsReset.hasPassword()) {
            LockVerifyActivity.startWithForgetOption(activity, 1003, false);
        }
    }
}
