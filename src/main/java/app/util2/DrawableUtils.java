/*
 * Turns colours and a corner radius into GradientDrawable shapes, then wraps them as state lists,
 * ripples, stroked outlines, a two-colour gradient or a progress layer. Every builder but the
 * gradient goes through shape, which sets the corner radius only on rectangles with a positive
 * radius. The public methods are names for a few private builders with a fixed shape or radius.
 * Changing a private builder therefore changes each public method that calls it.
 */
package app.util2;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;

/**
 * Builds shape, selector and ripple backgrounds from colours. Selectors show the pressed colour
 * while pressed, selected or checked.
 */
public class DrawableUtils {

    /**
     * One-attribute state specs for addState; a view matches a spec when it is in that state.
     */
    private static final int[] PRESSED = {android.R.attr.state_pressed};
    private static final int[] SELECTED = {android.R.attr.state_selected};
    private static final int[] CHECKED = {android.R.attr.state_checked};

    /**
     * Each call builds a new drawable, so no two states or callers share one mutable shape. An
     * oval ignores radius, and a radius of zero or less keeps square corners.
     */
    private static GradientDrawable shape(int color, float radius, int shape) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setColor(color);
        if (shape == GradientDrawable.RECTANGLE && radius > 0) drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * StateListDrawable uses the first entry whose spec matches the view's states. The three
     * pressed-colour entries must therefore come before the empty spec, which matches any state
     * and would otherwise hide them. Each entry gets its own shape instance.
     */
    private static Drawable selector(int normalColor, int pressedColor, float radius, int shape) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(PRESSED, shape(pressedColor, radius, shape));
        drawable.addState(SELECTED, shape(pressedColor, radius, shape));
        drawable.addState(CHECKED, shape(pressedColor, radius, shape));
        drawable.addState(new int[0], shape(normalColor, radius, shape));
        return drawable;
    }

    /**
     * The first shape is what shows at rest. The opaque white shape serves only as the mask that
     * confines the ripple to the same outline, so its colour never appears. ColorStateList.valueOf
     * gives rippleColor for every state.
     */
    private static Drawable ripple(int normalColor, int rippleColor, float radius) {
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), shape(normalColor, radius, GradientDrawable.RECTANGLE),
                shape(0xFFFFFFFF, radius, GradientDrawable.RECTANGLE));
    }

    /**
     * The stroke width is one dp taken from the system display metrics, rounded and never under 1
     * px: density 2.625 rounds to 3 px, and density 0.75 rounds to 1.
     */
    private static Drawable stroked(int fillColor, int strokeColor, float radius) {
        GradientDrawable drawable = shape(fillColor, radius, GradientDrawable.RECTANGLE);
        drawable.setStroke(Math.max(1, Math.round(Resources.getSystem().getDisplayMetrics().density)), strokeColor);
        return drawable;
    }

    public static Drawable createGradientDrawable(int startColor, int endColor, float radius) {
        // The gradient runs from startColor on the left to endColor on the right. Unlike in shape,
        // the radius is applied even when it is zero.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor});
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static Drawable createOutlineDrawable(float radius, int strokeWidth, int strokeColor, int fillColor) {
        // strokeWidth is used as given, in pixels, where stroked derives its width from density.
        GradientDrawable drawable = shape(fillColor, radius, GradientDrawable.RECTANGLE);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /**
     * A progress-bar drawable: a rounded track in backgroundColor under a clipped rounded bar in
     * progressColor.
     */
    public static Drawable createProgressDrawable(int backgroundColor, int progressColor, float radius) {
        // ClipDrawable shows only the part of the bar set by its level, from 0 to 10000, growing
        // from the start edge. A low level shows a short bar and 10000 shows the whole bar.
        Drawable progress = new ClipDrawable(shape(progressColor, radius, GradientDrawable.RECTANGLE), Gravity.START, ClipDrawable.HORIZONTAL);
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{shape(backgroundColor, radius, GradientDrawable.RECTANGLE), progress});
        // A ProgressBar looks layers up by these ids to find the track and the bar to which it
        // applies its progress level.
        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.progress);
        return drawable;
    }

    /**
     * A square-cornered rectangle selector. The methods down to createTintedDrawable build exactly
     * this same drawable.
     */
    public static Drawable createBackground(int normalColor, int pressedColor) {
        return selector(normalColor, pressedColor, 0, GradientDrawable.RECTANGLE);
    }

    public static Drawable createBackgroundDrawable(int normalColor, int pressedColor) {
        return selector(normalColor, pressedColor, 0, GradientDrawable.RECTANGLE);
    }

    public static Drawable createColorDrawable(int normalColor, int pressedColor) {
        return selector(normalColor, pressedColor, 0, GradientDrawable.RECTANGLE);
    }

    public static Drawable createDrawable(int normalColor, int pressedColor) {
        return selector(normalColor, pressedColor, 0, GradientDrawable.RECTANGLE);
    }

    public static Drawable getBackgroundDrawable(int normalColor, int pressedColor) {
        return selector(normalColor, pressedColor, 0, GradientDrawable.RECTANGLE);
    }

    public static Drawable createItemSelector(int normalColor, int pressedColor) {
        return selector(normalColor, pressedColor, 0, GradientDrawable.RECTANGLE);
    }

    public static Drawable createPressedDrawable(int normalColor, int pressedColor) {
        return selector(normalColor, pressedColor, 0, GradientDrawable.RECTANGLE);
    }

    public static Drawable createRectSelector(int normalColor, int pressedColor) {
        return selector(normalColor, pressedColor, 0, GradientDrawable.RECTANGLE);
    }

    public static Drawable createSelector(int normalColor, int pressedColor) {
        return selector(normalColor, pressedColor, 0, GradientDrawable.RECTANGLE);
    }

    public static Drawable createSelectorDrawable(int normalColor, int pressedColor) {
        return selector(normalColor, pressedColor, 0, GradientDrawable.RECTANGLE);
    }

    public static Drawable createShape(int normalColor, int pressedColor) {
        return selector(normalColor, pressedColor, 0, GradientDrawable.RECTANGLE);
    }

    public static Drawable createSolidDrawable(int normalColor, int pressedColor) {
        return selector(normalColor, pressedColor, 0, GradientDrawable.RECTANGLE);
    }

    public static Drawable createStateDrawable(int normalColor, int pressedColor) {
        return selector(normalColor, pressedColor, 0, GradientDrawable.RECTANGLE);
    }

    public static Drawable createTintedDrawable(int normalColor, int pressedColor) {
        return selector(normalColor, pressedColor, 0, GradientDrawable.RECTANGLE);
    }

    /**
     * Oval variants of the same selector. shape ignores the radius for ovals.
     */
    public static Drawable createIconSelector(int normalColor, int pressedColor) {
        return selector(normalColor, pressedColor, 0, GradientDrawable.OVAL);
    }

    public static Drawable createOvalSelector(int normalColor, int pressedColor) {
        return selector(normalColor, pressedColor, 0, GradientDrawable.OVAL);
    }

    /**
     * A ripple over a square-cornered rectangle; both names build the same drawable.
     */
    public static Drawable createRipple(int normalColor, int pressedColor) {
        return ripple(normalColor, pressedColor, 0);
    }

    public static Drawable createRippleDrawable(int normalColor, int pressedColor) {
        return ripple(normalColor, pressedColor, 0);
    }

    /**
     * Selectors with corners rounded by radius. The methods through createStateDrawable differ
     * only in name.
     */
    public static Drawable createRectDrawable(int normalColor, int pressedColor, float radius) {
        return selector(normalColor, pressedColor, radius, GradientDrawable.RECTANGLE);
    }

    public static Drawable createRoundDrawable(int normalColor, int pressedColor, float radius) {
        return selector(normalColor, pressedColor, radius, GradientDrawable.RECTANGLE);
    }

    public static Drawable createRoundSelector(int normalColor, int pressedColor, float radius) {
        return selector(normalColor, pressedColor, radius, GradientDrawable.RECTANGLE);
    }

    public static Drawable createRoundedBackground(int normalColor, int pressedColor, float radius) {
        return selector(normalColor, pressedColor, radius, GradientDrawable.RECTANGLE);
    }

    public static Drawable createRoundedDrawable(int normalColor, int pressedColor, float radius) {
        return selector(normalColor, pressedColor, radius, GradientDrawable.RECTANGLE);
    }

    public static Drawable createSelector(int normalColor, int pressedColor, float radius) {
        return selector(normalColor, pressedColor, radius, GradientDrawable.RECTANGLE);
    }

    public static Drawable createSelectorDrawable(int normalColor, int pressedColor, float radius) {
        return selector(normalColor, pressedColor, radius, GradientDrawable.RECTANGLE);
    }

    public static Drawable createStateDrawable(int normalColor, int pressedColor, float radius) {
        return selector(normalColor, pressedColor, radius, GradientDrawable.RECTANGLE);
    }

    /**
     * Rounded ripples. The radius also shapes the mask, so the ripple stays inside the corners.
     */
    public static Drawable createRipple(int normalColor, int pressedColor, float radius) {
        return ripple(normalColor, pressedColor, radius);
    }

    public static Drawable createRippleBackground(int normalColor, int pressedColor, float radius) {
        return ripple(normalColor, pressedColor, radius);
    }

    public static Drawable createRippleDrawable(int normalColor, int pressedColor, float radius) {
        return ripple(normalColor, pressedColor, radius);
    }

    /**
     * Rounded rectangles filled with fillColor and outlined in strokeColor with the one-dp stroke
     * that stroked builds.
     */
    public static Drawable createRoundRect(int fillColor, int strokeColor, float radius) {
        return stroked(fillColor, strokeColor, radius);
    }

    public static Drawable createRoundRectDrawable(int fillColor, int strokeColor, float radius) {
        return stroked(fillColor, strokeColor, radius);
    }

    public static Drawable createRoundedShape(int fillColor, int strokeColor, float radius) {
        return stroked(fillColor, strokeColor, radius);
    }

    public static Drawable roundRect(int fillColor, int strokeColor, float radius) {
        return stroked(fillColor, strokeColor, radius);
    }

    /**
     * Plain rounded rectangles with no state. Here the radius comes first, before the colour, the
     * reverse of the selector methods' order.
     */
    public static Drawable createRoundDrawable(float radius, int color) {
        return shape(color, radius, GradientDrawable.RECTANGLE);
    }

    public static Drawable createRoundRect(float radius, int color) {
        return shape(color, radius, GradientDrawable.RECTANGLE);
    }

    public static Drawable createRoundRectDrawable(float radius, int color) {
        return shape(color, radius, GradientDrawable.RECTANGLE);
    }

    public static Drawable createRoundedBackground(float radius, int color) {
        return shape(color, radius, GradientDrawable.RECTANGLE);
    }

    public static Drawable createRoundedDrawable(float radius, int color) {
        return shape(color, radius, GradientDrawable.RECTANGLE);
    }

    public static Drawable roundRect(float radius, int color) {
        return shape(color, radius, GradientDrawable.RECTANGLE);
    }
}
