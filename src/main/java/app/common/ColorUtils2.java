/*
 * Builds colour state lists and state drawables for views. Most methods are alternative names that
 * forward the same arguments to ColorUtils.stateColors or ColorUtils.stateDrawable, so they give
 * identical results. Only the checked and enabled lists are built here directly. The pressed
 * variant forwards to DrawableUtils and returns a Drawable rather than a ColorStateList.
 */
package app.common;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import app.util.ColorUtils;
import app.util2.DrawableUtils;

public class ColorUtils2 {

    /**
     * Same result as the two-colour createColorStateList; each alias in this group forwards to the
     * same call.
     */
    public static ColorStateList blend(int normalColor, int activeColor) {
        return ColorUtils.stateColors(normalColor, activeColor);
    }

    public static ColorStateList blendColors(int normalColor, int activeColor) {
        return ColorUtils.stateColors(normalColor, activeColor);
    }

    public static ColorStateList createColorStateList(int normalColor, int activeColor) {
        return ColorUtils.stateColors(normalColor, activeColor);
    }

    /**
     * Three-colour form: the extra argument supplies the colour used for the disabled state.
     */
    public static ColorStateList createColorStateList(int normalColor, int activeColor, int disabledColor) {
        return ColorUtils.stateColors(normalColor, activeColor, disabledColor);
    }

    public static ColorStateList createSelectedColorList(int normalColor, int activeColor) {
        return ColorUtils.stateColors(normalColor, activeColor);
    }

    public static ColorStateList createSelectedColors(int normalColor, int activeColor) {
        return ColorUtils.stateColors(normalColor, activeColor);
    }

    public static ColorStateList createSelectorColor(int normalColor, int activeColor) {
        return ColorUtils.stateColors(normalColor, activeColor);
    }

    public static ColorStateList createCheckedColorList(int normalColor, int checkedColor) {
        // ColorStateList uses the first state set that matches, and the empty set matches every
        // view, so the checked entry must come first. A checked view gets checkedColor and every
        // other view normalColor; reversing the order would always give normalColor.
        return new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}}, new int[]{checkedColor, normalColor});
    }

    public static ColorStateList createCheckedColorStateList(int normalColor, int checkedColor) {
        return createCheckedColorList(normalColor, checkedColor);
    }

    /**
     * A background in the pressed colour while pressed or selected, else the normal colour.
     */
    public static Drawable createPressedColorStateList(int normalColor, int pressedColor) {
        // Despite its name, this returns a Drawable built by DrawableUtils, not a ColorStateList.
        return DrawableUtils.createPressedDrawable(normalColor, pressedColor);
    }

    public static ColorStateList createFocusedColorList(int normalColor, int focusedColor) {
        return ColorUtils.createFocusedColors(normalColor, focusedColor);
    }

    /**
     * The first colour while enabled, the second while disabled.
     */
    public static ColorStateList createEnabledColorList(int enabledColor, int disabledColor) {
        // A negative attribute id matches when that state is absent. A disabled view therefore
        // hits the first entry and gets disabledColor, and an enabled one falls through to the
        // empty set and gets enabledColor.
        return new ColorStateList(new int[][]{{-android.R.attr.state_enabled}, {}}, new int[]{disabledColor, enabledColor});
    }

    public static Drawable createSelectedDrawable(Drawable normal, Drawable active, Drawable selected) {
        return ColorUtils.stateDrawable(normal, active, selected);
    }

    /**
     * The three drawable methods forward identically to ColorUtils.stateDrawable, in the order
     * normal, active, selected.
     */
    public static Drawable createSelectorDrawable(Drawable normal, Drawable active, Drawable selected) {
        return ColorUtils.stateDrawable(normal, active, selected);
    }

    public static Drawable createStateDrawable(Drawable normal, Drawable active, Drawable selected) {
        return ColorUtils.stateDrawable(normal, active, selected);
    }
}
