/*
 * Skin tag handler for the permission dialog views. For four known tags it sets text colour, image
 * tint or background from the current Style and returns true to mark the tag as handled. Any other
 * tag returns false and the view is left untouched.
 */
package app.permission;

import app.common.ColorUtils2;
import app.util2.DrawableUtils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import app.skin.Style;
import app.skin.TagApplier;

public class DialogThemeAttrs implements TagApplier {
    @Override
    public boolean apply(Style style, Object tag, View view) {
        if ("dialogTitle".equals(tag)) {
            if(view instanceof TextView) {
                ((TextView) view).setTextColor(style.getTextTint());
            } else if(view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(style.getTextTint()));
            }
            return true;
        } else if ("dialogConfirm".equals(tag)) {
            ((TextView) view).setTextColor(Color.WHITE);
            view.setBackground(DrawableUtils.createRoundRect(style.getDefaultColor(), 0x33FFFFFF, 1000));
            return true;
        }else if ("dialogCancel".equals(tag)) {
            // Cancel text colours depend on style.isPressed(): translucent black (alpha 0x80,
            // about 50%, active 0x4D, about 30%) when it is true, and translucent white (0x99,
            // about 60%, active 0x66, about 40%) otherwise. The pair is then passed to
            // ColorUtils2.blend.
            int normalColor = style.isPressed() ? 0x80000000 : 0x99FFFFFF;
            int activeColor = style.isPressed() ? 0x4D000000 : 0x66FFFFFF;
            ((TextView) view).setTextColor(ColorUtils2.blend(normalColor, activeColor));
            return true;
        }else if ("themeOval".equals(tag)) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.OVAL);
            gradientDrawable.setColor(style.getDefaultColor());
            view.setBackground(gradientDrawable);
            return true;
        }

        return false;
    }
}
