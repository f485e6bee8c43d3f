/*
 * Shows the current line spacing as the percentage text from LineSpacingDialog and opens that
 * dialog on a throttled tap.
 */
package app.settings;

import android.view.View;
import android.widget.TextView;

import app.event.ClickThrottle;

import dialog.LineSpacingDialog;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

/**
 * 文本高度组件
 */
public class TextHeightPref extends PrefItemBase implements View.OnClickListener {

    private final TextView subtitleView;

    public TextHeightPref(BaseActivity activity, View rootView) {
        super(activity, rootView);
        View container = rootView.findViewById(R.id.pref_text_height);
        container.setOnClickListener(this);
        subtitleView = container.findViewById(R.id.subtitle);
        subtitleView.setText(LineSpacingDialog.currentPercentText());
    }

    /**
     * Nothing in this class calls refresh after the dialog closes, so the owner must call it for
     * the subtitle to follow a change.
     */
    public void refresh() {
        subtitleView.setText(LineSpacingDialog.currentPercentText());
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.allowClick()) {
            new LineSpacingDialog().show(activity.getSupportFragmentManager(), null);
        }
    }
}
