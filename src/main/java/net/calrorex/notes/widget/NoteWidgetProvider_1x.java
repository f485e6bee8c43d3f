/*
 * Themes a widget whose card is split into a main background and a title background, using the
 * ThemeStyle found by this widget's type number and the NoteWidget's skin id. The two images can
 * be rounded on opposite edges, bottom and top, and either one falls back to its plain resource
 * when no bitmap is made, or to a transparent drawable when its resource id is zero. Both share
 * one alpha, and text and icon colours follow the theme's primary and secondary colours.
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
import app.widget2.WidgetConfig;

import net.calrorex.notes.entity.NoteWidget;

import note.notepad.todo.notebook.R;

public class NoteWidgetProvider_1x extends BaseNoteWidgetProvider {
    @Override
    protected int getWidgetType() {
        // This number keys the ThemeRegistry lookup below along with the skin id.
        return 2;
    }

    protected int getLayoutId() {
        return R.layout.widget_skin_3;
    }

    protected void applySkin(Context context, RemoteViews widget, NoteWidget noteWidget) {
        ThemeStyle themeStyle = ThemeRegistry.getThemeByTypeAndId(getWidgetType(), noteWidget.getWidgetSkin());
        // The stored alpha is scaled by 255 and truncated, so 0.5 gives 127.
        int alpha = (int) (noteWidget.getWidgetAlpha() * 255);
        if (themeStyle.getMainRes() != 0) {
            // For type-2 themes the main background is rounded at the bottom and the title background
            // at the top, both at 12dp, so together they form one rounded card.
            if (themeStyle.getType() == 2) {
                // If loadBottomCornersBitmap returns null, the unrounded resource is used, so the
                // view still gets an image.
                Bitmap bitmap = PreviewUtils.loadBottomCornersBitmap(context, themeStyle.getMainRes(), DensityUtils.dpToPx(context, 12.0F));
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
        // A zero title resource leaves a transparent drawable in the title view rather than no
        // image.
        if (themeStyle.getTitleBgRes() != 0) {
            // The top rounding applies only when WidgetConfig asks for it. Otherwise the
            // resource is drawn as is.
            if (WidgetConfig.isSpecialImage(themeStyle)) {
                // The title is rounded at the top with the same 12dp radius; a null result falls
                // back to the plain resource.
                Bitmap bitmap = PreviewUtils.loadTopCornersBitmap(context, themeStyle.getTitleBgRes(), DensityUtils.dpToPx(context, 12.0F));
                if (bitmap != null) {
                    widget.setImageViewBitmap(R.id.widget_title_bg, bitmap);
                } else {
                    widget.setImageViewResource(R.id.widget_title_bg, themeStyle.getTitleBgRes());
                }
            } else {
                widget.setImageViewResource(R.id.widget_title_bg, themeStyle.getTitleBgRes());
            }
        }else {
            widget.setImageViewResource(R.id.widget_title_bg, R.drawable.ws_transparent);
        }
        // Both background views get the same alpha, so the title and main parts stay at one
        // opacity.
        widget.setInt(R.id.widget_main_bg, "setAlpha", alpha);
        widget.setInt(R.id.widget_title_bg, "setAlpha", alpha);
        widget.setTextColor(R.id.widget_title, themeStyle.getPrimaryColor());
        widget.setTextColor(R.id.widget_add_message, themeStyle.getSecondaryColor());
        // A light primary colour picks the _w icon drawables, otherwise the plain ones.
        boolean isLightColor = ColorUtils.isLight(themeStyle.getPrimaryColor());
        widget.setImageViewResource(R.id.widget_select, isLightColor ? R.drawable.widget_select_w : R.drawable.widget_select);
        widget.setImageViewResource(R.id.widget_setting, isLightColor ? R.drawable.widget_setting_w : R.drawable.widget_setting);
    }
}
