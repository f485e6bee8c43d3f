/*
 * Shows the default text size as the row subtitle and opens FontSizeDialog on a throttled tap. The
 * subtitle is re-read from FontConfig only when a FontSizeChangedEvent reaches onEvent.
 */
package app.settings;

import android.view.View;
import android.widget.TextView;

import events.FontSizeChangedEvent;

import app.event.ClickThrottle;
import app.event.FontConfig;

import dialog.FontSizeDialog;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

/**
 * 默认字体大小组件
 */
public class FontSizePref extends PrefItemBase implements View.OnClickListener {

    private final TextView subtitleView;

    public FontSizePref(BaseActivity activity, View rootView) {
        super(activity, rootView);
        View container = rootView.findViewById(R.id.pref_default_font_size);
        container.setOnClickListener(this);
        subtitleView = container.findViewById(R.id.subtitle);
        refresh();
    }

    private void refresh() {
        // The value is shown as String.valueOf renders it, with no unit added.
        subtitleView.setText(String.valueOf(FontConfig.getInstance().getTextSize()));
    }

    @Override
    public void onEvent(Object event) {
        if (event instanceof FontSizeChangedEvent) {
            refresh();
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.allowClick()) {
            FontSizeDialog.newInstance().show(activity.getSupportFragmentManager(), null);
        }
    }
}
