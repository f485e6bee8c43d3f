/*
 * Manages the security-question row, which is enabled only while AccountState has a valid session
 * and is re-checked on each SettingsChangedEvent. A tap verifies the user through
 * LockVerifyActivity with request code 1003 and the forget option set to false. A RESULT_OK for
 * that code then opens QuestionActivity.
 */
package app.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.core.AccountState;

import events.SettingsChangedEvent;

import net.calrorex.notes.activity.LockVerifyActivity;
import net.calrorex.notes.activity.QuestionActivity;
import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

/**
 * 安全问题
 */
public class QuestionPref extends PrefItemBase implements View.OnClickListener {

    private final View container;

    public QuestionPref(BaseActivity activity, View rootView) {
        super(activity, rootView);
        container = rootView.findViewById(R.id.pref_set_question);
        container.setOnClickListener(this);
        refresh();
    }

    private void refresh() {
        setEnabledWithAlpha(container, AccountState.isSessionValid());
    }

    @Override
    public void onEvent(Object event) {
        if (event instanceof SettingsChangedEvent) refresh();
    }

    public boolean handleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1003) {
            if (resultCode == Activity.RESULT_OK) {
                QuestionActivity.start(activity, 1, 0);
            }
            // Code 1003 is consumed whatever the result; on cancel no page opens.
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The session check repeats the enabled state, so a tap with no session starts nothing.
        if (AccountState.isSessionValid()) {
            LockVerifyActivity.startWithForgetOption(activity, 1003, false);
        }
    }
}
