package app.settings;

import android.view.View;
import android.widget.ImageView;

import app.event.ClickThrottle;
import app.util.NoteBackground;
import app.event.FontConfig;
import doodle.ThemeCategories;
import app.util2.FileUtils;
import events.BackgroundChangedEvent;
import app.image.ImageLoader;
import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import dialog.NoteBgDialog;

/**
 * Settings row previewing the default note background. It refreshes on every
 * BackgroundChangedEvent.
 */
public class NoteBackgroundItem extends PrefItemBase implements View.OnClickListener {

    private final ImageView backgroundView;

    public NoteBackgroundItem(BaseActivity activity, View view) {
        super(activity, view);
        View backgroundRow = view.findViewById(R.id.pref_default_note_background);
        backgroundRow.setOnClickListener(this);
        this.backgroundView = (ImageView) backgroundRow.findViewById(R.id.note_bg);
        updateBackground();
    }

    private void showCoverStyle(NoteBackground coverStyle) {
        // A preview resource of 0 means the style has no preview, so
        // ThemeCategories.defaultStyle's preview is shown.
        if (coverStyle.getThumbRes() != 0) {
            this.backgroundView.setImageResource(coverStyle.getThumbRes());
        } else {
            this.backgroundView.setImageResource(ThemeCategories.defaultStyle.getThumbRes());
        }
    }

    private void updateBackground() {
        FontConfig.FontSetting fontSetting = FontConfig.getInstance().getSettings();
        // The lookup order is: a built-in cover style matched by the setting's cover id, then an
        // image at its cover path, then the default background.
        NoteBackground coverStyle = NoteBackground.findById(fontSetting.getCoverId());
        if (coverStyle != null) {
            showCoverStyle(coverStyle);
        } else if (FileUtils.isValidPath(fontSetting.getCoverPath())) {
            // A custom image chosen by the user
            ImageLoader.loadUrlImage(this.backgroundView, fontSetting.getCoverPath());
        } else {
            showCoverStyle(ThemeCategories.defaultStyle);
        }
    }

    @Override
    public void onEvent(Object obj) {
        if (obj instanceof BackgroundChangedEvent) {
            updateBackground();
        }
    }

    @Override
    public void onClick(View view) {
        if (ClickThrottle.allowClick()) {
            // The picker always opens on tab 0.
            NoteBgDialog.setNoteBgType(0);
            NoteBgDialog.newInstance().show(this.activity.getSupportFragmentManager(), null);
        }
    }
}
