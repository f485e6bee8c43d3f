/*
 * Maps string tags on views to styling actions for a Style: applyThemeToView compares the tag
 * against each known name in turn, and the first match type-checks or casts the view and sets its
 * colours, tints or backgrounds from the style's getters. Unknown tags, and a null tag, fall
 * through every branch and leave the view untouched, because each comparison puts the literal
 * first. apply is the TagApplier entry point and reports the view as handled even when no branch
 * matched. applyTabLayoutTheme is split out for tab bars and can be called on its own.
 */
package app.theme;

import app.common.ColorUtils2;
import app.util2.DrawableUtils;
import app.util2.ViewUtils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;

import com.google.android.material.tabs.TabLayout;

import app.skin.Style;
import app.skin.TagApplier;

import app.util.ToolbarTheme;

public class ThemeViewStyler implements TagApplier {

    /**
     * Apply theme to view
     *
     * @param view  apply view
     * @param style theme data
     * @param tag   tag
     */
    public static void applyThemeToView(View view, Style style, Object tag) {
        if ("activityBackgroundColor".equals(tag)) {
            // set base activity background
            Drawable background = style.getBackgroundDrawable();
            // For ThemeColors the drawable is a new ColorDrawable of the title background colour.
            ViewUtils.setBackground(view, background);
        } else if ("titleBackgroundColor".equals(tag)) {
            // set title background
            ThemeColors theme = (ThemeColors) style;
            // The cast above throws ClassCastException for any Style that is not a ThemeColors, so
            // this tag needs that palette.
            view.setBackgroundColor(theme.getTitleBackgroundColor());
        } else if ("toolbar".equals(tag)) {
            // The cast requires the tagged view to be an androidx Toolbar; any other view type
            // throws ClassCastException.
            Toolbar toolbar = (Toolbar) view;
            ToolbarTheme.applyTheme(toolbar, style);
        } else if ("tabLayout".equals(tag)) {
            applyTabLayoutTheme((TabLayout) view, style);
        } else if ("themeColor".equals(tag)) {
            // Text gets the accent as its colour and images get it as a colour filter; other view
            // types are left alone.
            int color = style.getDefaultColor();
            // color text
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(color);
            } else
                // color icon
                if (view instanceof ImageView) {
                    ((ImageView) view).setColorFilter(color);
                }
        } else if ("titleColor".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(style.getIconTintDark());
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(style.getIconTintDark());
                // A ripple background is added only to icons with a click listener, so plain
                // images keep their existing background.
                if (view.hasOnClickListeners()) {
                    Drawable drawable = DrawableUtils.createRippleDrawable(Color.TRANSPARENT, style.getPrimaryTint());
                    ViewUtils.setBackground(view, drawable);
                }
            } else {
                view.setBackgroundColor(style.getIconTintDark());
            }
        } else if ("itemTextColor".equals(tag)) {
            // Same handling as titleColor but with the secondary tint, which for ThemeColors is
            // black on light and white on dark.
            int color = style.getSecondaryTint();
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(color);
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(color);
                if (view.hasOnClickListeners()) {
                    Drawable drawable = DrawableUtils.createRippleDrawable(Color.TRANSPARENT, style.getPrimaryTint());
                    ViewUtils.setBackground(view, drawable);
                }
            } else {
                view.setBackgroundColor(color);
            }
        } else if ("itemTextExtraColor".equals(tag)) {
            // Uses the divider tint for extra text; for ThemeColors that is 0xff6e6e6e on light
            // and translucent white on dark.
            int color = style.getDividerTint();
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(color);
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(color);
                if (view.hasOnClickListeners()) {
                    Drawable drawable = DrawableUtils.createRippleDrawable(Color.TRANSPARENT, style.getPrimaryTint());
                    ViewUtils.setBackground(view, drawable);
                }
            } else {
                view.setBackgroundColor(color);
            }
        } else if ("itemTextDisableColor".equals(tag)) {
            // Unlike the branches above, clickable icons here get no ripple background.
            int color = style.getBorderTint();
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(color);
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(color);
            } else {
                view.setBackgroundColor(color);
            }
        } else if ("dividerColor".equals(tag)) {
            view.setBackgroundColor(style.getOutlineColor());
        } else if ("itemBackground".equals(tag)) {
            Drawable drawable = DrawableUtils.createSelectorDrawable(Color.TRANSPARENT, style.getPrimaryTint());
            ViewUtils.setBackground(view, drawable);
        } else if ("searchEditText".equals(tag)) {
            if (view instanceof EditText) {
                int color = style.getSecondaryTint();
                EditText editText = (EditText) view;
                editText.setTextColor(color);
                // The hint is the text colour at alpha 127 of 255, about half opacity; for white
                // text that gives 0x7fffffff.
                editText.setHintTextColor(ColorUtils.setAlphaComponent(color, 127));
            }
        } else if ("selectBox".equals(tag)) {
            if (view instanceof ImageView) {
                boolean light = style.isLightSkin();
                // The unchecked colour depends only on isLightSkin; the checked colour is the
                // accent.
                int primaryTint = (light ? Color.BLACK : Color.WHITE);
                int secondaryTint = style.getDefaultColor();
                ColorStateList colorStateList = ColorUtils2.createCheckedColorStateList(primaryTint, secondaryTint);
                ImageViewCompat.setImageTintList((ImageView) view, colorStateList);
            }
        } else if ("emptyImage".equals(tag)) {
            if (view instanceof ImageView) {
                // The selected state follows isDarkSkin, the inverse of isLightSkin.
                view.setSelected(!style.isLightSkin());
            }
        } else if ("divider".equals(tag)) {
            // divider
            int dividerColor = 0x1affffff;
            // Both values have alpha 0x1a, about 10%: black over light backgrounds, white over
            // dark ones.
            if (style.isLightSkin()) {
                dividerColor = 0x1a000000;
            }
            view.setBackgroundColor(dividerColor);
        }

        //----------------------------------------
        //////////////////// Pref- ////////////////
        //----------------------------------------
        // Pref item icon
        else if ("prefItemIcon".equals(tag)) {
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(0xff73757c);
            }
        } else if ("prefItemTitle".equals(tag)) {
            // Keyed on isDarkSkin; for ThemeColors that is the inverse of isLightSkin, so this
            // gives the same colour as getSecondaryTint.
            int color = (style.isDarkSkin() ? 0xffffffff : 0xff000000);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(color);
            }
        } else if ("prefItemSubtitle".equals(tag)) {
            int color = (style.isDarkSkin() ? 0x8affffff : 0x8a000000);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(color);
            } else if (view instanceof ImageView) {
                // In the light palette icons get a lower alpha, 0x77, than subtitle text, 0x8a; in
                // dark both use 0x8a.
                ColorStateList colorStateList = ColorStateList.valueOf(style.isDarkSkin() ? 0x8affffff : 0x77000000);
                ImageViewCompat.setImageTintList((ImageView) view, colorStateList);
            }
        } else if ("prefSelectBox".equals(tag)) {
            // Views of any other type are ignored, so tagging a plain Switch has no effect.
            if (view instanceof SwitchCompat) {
                int primaryTint = style.getDefaultColor();
                int secondaryTint = style.isLightSkin() ? 0x40000000 : 0x80ffffff;

                Drawable switchTrack = ((SwitchCompat) view).getTrackDrawable();
                if (switchTrack != null) {
                    // The checked track is the accent at alpha 128; with the ThemeColors accent
                    // 0xff029dff that gives 0x80029dff.
                    int color1 = ColorUtils.setAlphaComponent(primaryTint, 128);
                    int color2 = secondaryTint;
                    // The empty state set matches every state, so it must come after state_checked
                    // or it would also win for checked switches.
                    int[][] states = {new int[]{android.R.attr.state_checked}, new int[0]};
                    int[] colors = new int[]{color1, color2};
                    ColorStateList colorStateList = new ColorStateList(states, colors);
                    DrawableCompat.setTintList(switchTrack, colorStateList);
                }
                Drawable switchThumb = ((SwitchCompat) view).getThumbDrawable();
                if (switchThumb != null) {
                    // secondaryTint is reused for the thumb's unchecked colour: near-white
                    // 0xfff5f5f5 on light, white on dark.
                    secondaryTint = style.isLightSkin() ? 0xfff5f5f5 : 0xffffffff;
                    int color1 = primaryTint;
                    int color2 = secondaryTint;
                    int[][] states = {new int[]{android.R.attr.state_checked}, new int[0]};
                    int[] colors = new int[]{color1, color2};
                    ColorStateList colorStateList = new ColorStateList(states, colors);
                    DrawableCompat.setTintList(switchThumb, colorStateList);
                }
            }
        }

        //----------------------------------------
        //////////////////// Item- ////////////////
        //----------------------------------------
        else if ("ItemAd".equals(tag)) {
            if (view instanceof ImageView) {
                int color = style.isDarkSkin() ? Color.WHITE : Color.BLACK;
                ColorStateList colorStateList = ColorStateList.valueOf(color);
                ImageViewCompat.setImageTintList((ImageView) view, colorStateList);
            }
        }
    }

    /**
     * Apply TabLayout theme
     */
    public static void applyTabLayoutTheme(TabLayout tabLayout, Style style) {
        int primaryColor = style.getDefaultColor();
        // Unselected tab text takes getIconTintDark, while the selected tab text and the indicator
        // take the accent.
        tabLayout.setTabTextColors(style.getIconTintDark(), primaryColor);
        tabLayout.setSelectedTabIndicatorColor(primaryColor);
        // Set tab item background to selector
        View child = tabLayout.getChildAt(0);
        if (child != null) {
            if (child instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) child;
                int size = viewGroup.getChildCount();
                for (int i = 0; i < size; i++) {
                    View item = viewGroup.getChildAt(i);
                    // Each tab view gets its own background built from transparent and the style's
                    // primary tint.
                    ViewUtils.setBackground(item,
                            ColorUtils2.createPressedColorStateList(Color.TRANSPARENT, style.getPrimaryTint()));
                }
            }
        }
    }


    /**
     * ThemeManager.applyTag calls this as the fallback once a listener declines a view.
     */
    @Override
    public boolean apply(Style style, Object tag, View view) {
        // Apply style to view by it's tag
        ThemeViewStyler.applyThemeToView(view, style, tag);
        // Handled
        return true;
    }
}
