/*
 * Binds the pref_feedback row so that a click opens the feedback screen through
 * ActivityFeedback.openFeedback, passing the host activity along.
 */
package app.settings;

import android.view.View;

import com.prisario.music.activity.ActivityFeedback;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

public class FeedbackItem extends PrefItemBase implements View.OnClickListener {
    public FeedbackItem(BaseActivity activity, View view) {
        super(activity, view);
        view.findViewById(R.id.pref_feedback).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        ActivityFeedback.openFeedback(this.activity);
    }
}
