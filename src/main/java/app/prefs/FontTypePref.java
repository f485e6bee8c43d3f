/*
 * Settings row that previews the chosen font: the subtitle always reads "Notes" and only its
 * typeface changes. The typeface is loaded asynchronously from TextStyleManager's font path once
 * at construction and again on each FontTypeChangedEvent. A tap opens FontTypeDialog under
 * ClickThrottle.
 */
package app.prefs;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.dialog.FontTypeDialog;
import app.model2.FontTypeChangedEvent;
import app.util.ClickThrottle;
import app.util.FontManager;
import app.util.TextStyleManager;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

public class FontTypePref extends BasePref implements View.OnClickListener {

    private final TextView subtitleView;

    public FontTypePref(BaseActivity activity, View root) {
        super(activity, root);
        View itemView = root.findViewById(R.id.pref_default_font_type);
        itemView.setOnClickListener(this);
        subtitleView = itemView.findViewById(R.id.subtitle);
        subtitleView.setText("Notes");
        loadTypeface();
    }

    private void loadTypeface() {
        String fontPath = TextStyleManager.getInstance().getFontPath();
        // A null or empty path is replaced by the name "system" before loading.
        String safePath = TextUtils.isEmpty(fontPath) ? "system" : fontPath;

        // The callback applies the typeface whenever loading completes, so until then the subtitle
        // keeps its current face.
        FontManager.getInstance().loadTypefaceAsync(activity, safePath, new FontManager.TypefaceListener() {
            @Override
            public void onTypefaceLoaded(Typeface typeface) {
                subtitleView.setTypeface(typeface);
            }
        });
    }

    @Override
    public void onEvent(Object event) {
        if (event instanceof FontTypeChangedEvent) {
            loadTypeface();
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.allowClick()) {
            FontTypeDialog dialog = FontTypeDialog.newInstance();
            dialog.show(activity.getSupportFragmentManager(), null);
        }
    }
}
