/*
 * Shows a fixed sample word in the row subtitle, drawn in the configured font, and opens
 * FontTypeDialog on a throttled tap. The typeface is loaded asynchronously through FontManager at
 * construction and again on each FontChangedEvent. The callback then applies the loaded typeface
 * to the subtitle.
 */
package app.settings;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import events.FontChangedEvent;

import app.event.ClickThrottle;
import app.event.FontConfig;
import app.event.FontManager;

import dialog.FontTypeDialog;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

/**
 * 默认字体类型组件
 */
public class FontTypePref extends PrefItemBase implements View.OnClickListener {

    private final TextView subtitleView;

    public FontTypePref(BaseActivity activity, View rootView) {
        super(activity, rootView);
        View container = rootView.findViewById(R.id.pref_default_font_type);
        container.setOnClickListener(this);
        subtitleView = container.findViewById(R.id.subtitle);
        subtitleView.setText("Notes");
        applyTypeface();
    }

    private void applyTypeface() {
        String fontName = FontConfig.getInstance().getFontName();
        // A null or empty font name falls back to "system", so the loader always receives a name.
        if (TextUtils.isEmpty(fontName)) fontName = "system";
        FontManager.getInstance().loadTypefaceAsync(activity, fontName, new FontManager.LoadCallback() {
            @Override
            public void onLoaded(Typeface typeface) {
                // The subtitle keeps its previous typeface until this callback runs.
                subtitleView.setTypeface(typeface);
            }
        });
    }

    @Override
    public void onEvent(Object event) {
        if (event instanceof FontChangedEvent) {
            applyTypeface();
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.allowClick()) {
            FontTypeDialog.newInstance().show(activity.getSupportFragmentManager(), null);
        }
    }
}
