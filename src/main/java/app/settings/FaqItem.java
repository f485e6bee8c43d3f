/*
 * Binds the pref_faq row so that a click opens the FAQ screen through ActivityFaq.openFaq, with
 * the host activity as the context.
 */
package app.settings;

import android.view.View;

import com.prisario.music.activity.ActivityFaq;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

public class FaqItem extends PrefItemBase implements View.OnClickListener {
    public FaqItem(BaseActivity activity, View view) {
        super(activity, view);
        view.findViewById(R.id.pref_faq).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        ActivityFaq.openFaq(this.activity);
    }
}
