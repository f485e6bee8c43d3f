/*
 * Shows the default note background as a thumbnail in this settings row and opens the background
 * picker dialog on a throttled click. The thumbnail is picked from the stored style each time
 * loadBackground runs: once at construction and again on every BackgroundChangedEvent.
 */
package app.prefs;

import android.view.View;
import android.widget.ImageView;

import app.util.ClickThrottle;
import app.util.NoteBackground;
import app.util.TextStyleManager;
import app.image.ImageLoader;
import events.BackgroundChangedEvent;

import app.util2.FileUtils;

import dialog.NoteBgDialog;

import doodle.ThemeCategories;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

public class BackgroundPreference extends BasePref implements View.OnClickListener {
    private final ImageView backgroundImage;

    public BackgroundPreference(BaseActivity activity, View rootView) {
        super(activity, rootView);
        View bgView = rootView.findViewById(R.id.pref_default_note_background);
        bgView.setOnClickListener(this);
        backgroundImage = bgView.findViewById(R.id.note_bg);
        loadBackground();
    }

    /**
     * Falls back to the default style's thumbnail when the background has no thumbnail resource,
     * so a zero id is never passed to setImageResource.
     */
    private void applyBackground(NoteBackground background) {
        if (background.getThumbRes() != 0) {
            backgroundImage.setImageResource(background.getThumbRes());
        } else {
            backgroundImage.setImageResource(ThemeCategories.defaultStyle.getThumbRes());
        }
    }

    /**
     * Resolution order: a built-in background matching the stored cover id comes first; failing
     * that, an existing file at the cover path is loaded as a custom image; otherwise the default
     * style is shown. A custom file deleted from disk, for example, leads to the default
     * thumbnail.
     */
    private void loadBackground() {
        TextStyleManager.StyleConfig styleConfig = TextStyleManager.getInstance().getStyle();
        NoteBackground background = NoteBackground.findById(styleConfig.getCoverId());

        if (background != null) {
            applyBackground(background);
        } else if (FileUtils.exists(styleConfig.getCoverPath())) {
            // A custom image background
            ImageLoader.loadScreenSizedImage(backgroundImage, styleConfig.getCoverPath());
        } else {
            applyBackground(ThemeCategories.defaultStyle);
        }
    }

    @Override
    public void onEvent(Object any) {
        if (any instanceof BackgroundChangedEvent) {
            loadBackground();
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.allowClick()) {
            NoteBgDialog.setNoteBgType(0);
            NoteBgDialog.newInstance().show(activity.getSupportFragmentManager(), null);
        }
    }
}
