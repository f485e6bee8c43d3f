/*
 * Drives a live preview of a home-screen widget inside an activity. applySkin copies a WidgetSkin
 * onto the preview: background and title background drawables, the title color, and a tint for the
 * five note-creation icons. setAlpha fades only the two background layers, so the title and icons
 * stay fully opaque.
 */
package app.widget2;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import app.util2.ColorUtil;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.WidgetSkin;

import note.notepad.todo.notebook.R;

public class WidgetTemplateHolder {

    private final ImageView bgView;
    private final ImageView titleBgView;
    private final TextView titleView;
    private final ImageView settingIcon;
    private final ImageView normalNoteIcon;
    private final ImageView listNoteIcon;
    private final ImageView attachmentNoteIcon;
    private final ImageView recordNoteIcon;
    private final ImageView doodleNoteIcon;
    private final BaseActivity activity;

    public WidgetTemplateHolder(BaseActivity activity, View rootView) {
        this.activity = activity;

        View widgetView = rootView.findViewById(R.id.layout_widget_template);

        bgView = widgetView.findViewById(R.id.widget_bg);
        titleBgView = widgetView.findViewById(R.id.widget_title_bg);
        titleView = widgetView.findViewById(R.id.widget_title);
        settingIcon = widgetView.findViewById(R.id.widget_setting);

        normalNoteIcon = widgetView.findViewById(R.id.create_normal_note_icon);
        listNoteIcon = widgetView.findViewById(R.id.create_list_note_icon);
        attachmentNoteIcon = widgetView.findViewById(R.id.create_attachment_note_icon);
        recordNoteIcon = widgetView.findViewById(R.id.create_record_note_icon);
        doodleNoteIcon = widgetView.findViewById(R.id.create_doodle_note_icon);
    }

    public void setAlpha(float alpha) {
        bgView.setAlpha(alpha);
        titleBgView.setAlpha(alpha);
    }

    public void applySkin(WidgetSkin skin) {
        ColorUtil.isNearWhite(skin.getTitleColor());
        // A missing background or a resource id of 0 clears the background instead of keeping the
        // previous skin's one.
        if (skin.getBackground() != null && skin.getBackground().getResId() != 0) {
            bgView.setBackgroundResource(skin.getBackground().getResId());
        } else {
            bgView.setBackground(null);
        }

        if (skin.getTitleBg() != null && skin.getTitleBg().getResId() != 0) {
            titleBgView.setBackgroundResource(skin.getTitleBg().getResId());
        } else {
            titleBgView.setBackground(null);
        }

        titleView.setTextColor(skin.getTitleColor());
        // The settings icon uses the same drawable for every skin and is not tinted.
        settingIcon.setImageResource(R.drawable.widget_setting);

        // All five create icons share the skin's text color; ImageViewCompat applies the tint on
        // older API levels too.
        ImageViewCompat.setImageTintList(normalNoteIcon, ColorStateList.valueOf(skin.getTextColor()));
        ImageViewCompat.setImageTintList(listNoteIcon, ColorStateList.valueOf(skin.getTextColor()));
        ImageViewCompat.setImageTintList(attachmentNoteIcon, ColorStateList.valueOf(skin.getTextColor()));
        ImageViewCompat.setImageTintList(recordNoteIcon, ColorStateList.valueOf(skin.getTextColor()));
        ImageViewCompat.setImageTintList(doodleNoteIcon, ColorStateList.valueOf(skin.getTextColor()));
    }
}
