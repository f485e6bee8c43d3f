/*
 * Settings row for text line height. Its subtitle shows FontDividerDialog's current percentage
 * text, and a tap opens a new FontDividerDialog under ClickThrottle.
 */
package app.prefs;

import android.view.View;
import android.widget.TextView;

import app.dialog.FontDividerDialog;
import app.util.ClickThrottle;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

public class TextHeightPref extends BasePref implements View.OnClickListener {

    private final TextView subtitleView;

    public TextHeightPref(BaseActivity activity, View root) {
        super(activity, root);
        View itemView = root.findViewById(R.id.pref_text_height);
        itemView.setOnClickListener(this);
        subtitleView = itemView.findViewById(R.id.subtitle);
        refreshSubtitle();
    }

    /**
     * Nothing in this class calls this after the dialog changes the value; because it is public,
     * code outside the class can refresh the subtitle.
     */
    public void refreshSubtitle() {
        subtitleView.setText(FontDividerDialog.currentPercentText());
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.allowClick()) {
            FontDividerDialog dialog = new FontDividerDialog();
            dialog.show(activity.getSupportFragmentManager(), null);
        }
    }
}
