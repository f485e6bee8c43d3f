/*
 * Makes the feedback row of the settings view a link: a click starts the feedback screen through
 * ActivityFeedback with the hosting activity.
 */
package app.prefs;

import android.view.View;

import com.prisario.music.activity.ActivityFeedback;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

public class FeedbackPreference extends BasePref implements View.OnClickListener {

    public FeedbackPreference(BaseActivity activity, View rootView) {
        super(activity, rootView);
        rootView.findViewById(R.id.pref_feedback).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ActivityFeedback.startFeedback(activity);
    }
}
