/*
 * Settings row that shows the default text size as a plain number from TextStyleManager. A tap
 * opens FontSizeDialog, throttled by ClickThrottle. The row does not read the dialog's result
 * itself; it re-reads the size only when a FontSizeChangedEvent reaches onEvent.
 */
package app.prefs;

import android.view.View;
import android.widget.TextView;

import app.dialog.FontSizeDialog;
import events.FontSizeChangedEvent;
import app.util.ClickThrottle;
import app.util.TextStyleManager;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

public class FontSizePref extends BasePref implements View.OnClickListener {

    private final TextView subtitleView;

    public FontSizePref(BaseActivity activity, View root) {
        super(activity, root);
        View itemView = root.findViewById(R.id.pref_default_font_size);
        itemView.setOnClickListener(this);
        subtitleView = itemView.findViewById(R.id.subtitle);
        refreshSubtitle();
    }

    private void refreshSubtitle() {
        int textSize = TextStyleManager.getInstance().getTextSize();
        subtitleView.setText(String.valueOf(textSize));
    }

    @Override
    public void onEvent(Object event) {
        if (event instanceof FontSizeChangedEvent) {
            refreshSubtitle();
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.allowClick()) {
            FontSizeDialog dialog = FontSizeDialog.newInstance();
            // Shown through the activity's support fragment manager with no tag.
            dialog.show(activity.getSupportFragmentManager(), null);
        }
    }
}
