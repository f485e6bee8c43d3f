/*
 * Themes a widget whose background has three stacked image views, main, frame and material, from
 * the ThemeStyle found by this widget's type number and the NoteWidget's skin id. Each layer falls
 * back to a transparent drawable when its resource is zero, and all three share one alpha. Text
 * colours and the select and setting icons follow the theme's primary and secondary colours.
 */
package net.calrorex.notes.widget;

import app.util.ColorUtils;
import app.util2.DensityUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import app.core.ThemeRegistry;
import app.core.ThemeStyle;
import app.notes.preview.PreviewUtils;

import net.calrorex.notes.entity.NoteWidget;

import note.notepad.todo.notebook.R;

/**
 * 3 x 2
 */
public class NoteWidgetProvider3x2_03 extends BaseNoteWidgetProvider {
    @Override
    protected int getWidgetType() {
        // This value is passed to ThemeRegistry together with the skin id, so it picks the theme
        // set used here.
        return 13;
    }

    protected int getLayoutId() {
        return R.layout.widget_skin_2;
    }

    protected void applySkin(Context context, RemoteViews widget, NoteWidget noteWidget) {
        ThemeStyle themeStyle = ThemeRegistry.getThemeByTypeAndId(getWidgetType(), noteWidget.getWidgetSkin());
        // The alpha is scaled by 255 and truncated, so 0.5 gives 127; the same value is applied to
        // all three layers below.
        int alpha = (int) (noteWidget.getWidgetAlpha() * 255);
        if (themeStyle.getMainRes() != 0) {
            if (themeStyle.getType() == 2) {
                // Only the main layer of a type-2 theme is rounded, with a 12dp radius; a null
                // bitmap falls back to the raw resource.
                Bitmap bitmap = PreviewUtils.loadCircleBitmap(context, themeStyle.getMainRes(), DensityUtils.dpToPx(context, 12.0F));
                if (bitmap != null) {
                    widget.setImageViewBitmap(R.id.widget_main_bg, bitmap);
                } else {
                    widget.setImageViewResource(R.id.widget_main_bg, themeStyle.getMainRes());
                }
            } else {
                widget.setImageViewResource(R.id.widget_main_bg, themeStyle.getMainRes());
            }
        }else {
            widget.setImageViewResource(R.id.widget_main_bg, R.drawable.ws_transparent);
        }

        // Frame and material get no rounding, just the resource or a transparent drawable when the
        // resource id is zero.
        if (themeStyle.getFrameRes() != 0) {
            widget.setImageViewResource(R.id.widget_frame_bg, themeStyle.getFrameRes());
        }else {
            widget.setImageViewResource(R.id.widget_frame_bg, R.drawable.ws_transparent);
        }

        if (themeStyle.getMaterialRes() != 0) {
            widget.setImageViewResource(R.id.widget_material_bg, themeStyle.getMaterialRes());
        }else {
            widget.setImageViewResource(R.id.widget_material_bg, R.drawable.ws_transparent);
        }

        // The alpha is set on each layer separately, so all three fade together.
        widget.setInt(R.id.widget_main_bg, "setAlpha", alpha);
        widget.setInt(R.id.widget_frame_bg, "setAlpha", alpha);
        widget.setInt(R.id.widget_material_bg, "setAlpha", alpha);
        widget.setTextColor(R.id.widget_title, themeStyle.getPrimaryColor());
        widget.setTextColor(R.id.widget_add_message, themeStyle.getSecondaryColor());
        // A light primary colour switches both icons to their _w drawables.
        boolean isLightColor = ColorUtils.isLight(themeStyle.getPrimaryColor());
        widget.setImageViewResource(R.id.widget_select, isLightColor ? R.drawable.widget_select_w : R.drawable.widget_select);
        widget.setImageViewResource(R.id.widget_setting, isLightColor ? R.drawable.widget_setting_w : R.drawable.widget_setting);
    }
}
