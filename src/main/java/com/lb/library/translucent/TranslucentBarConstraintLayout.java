/*
 * Lays out children as a ConstraintLayout while passing window insets through a
 * TranslucentBarHelper, which zeroes the sides its flags disallow and paints status and navigation
 * bar colours over the padding that remains. Flags and colours come from XML attributes in the
 * three-argument constructor or from the setters. onApplyWindowInsets first records the cutout
 * insets in the helper. The default inset handling then trims insets in fitSystemWindows or
 * computeSystemWindowInsets, and dispatchDraw paints the bars after the children so they sit on
 * top.
 */
package com.lb.library.translucent;

import util.TranslucentStyleable;
import app.util2.ViewUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;

import com.lb.library.configuration.ConfigurationConstraintLayout;

import app.ui.insets.NavigationBarColorSetter;
import app.ui.insets.NavigationBarPaddingSetter;

public class TranslucentBarConstraintLayout extends ConfigurationConstraintLayout implements NavigationBarPaddingSetter, NavigationBarColorSetter {

    private final TranslucentBarHelper translucentBar = new TranslucentBarHelper();

    /**
     * Inflation constructor; passes defStyleAttr 0 to the three-argument constructor, where the
     * attributes are read.
     */
    public TranslucentBarConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public WindowInsets computeSystemWindowInsets(WindowInsets in, Rect outLocalInsets) {
        // Super fills outLocalInsets first, and the helper then trims it in place, e.g. (0, 60, 0,
        // 120) becomes (0, 0, 0, 120) while allowStatusBarPadding is false. The returned insets
        // are left as super gave them.
        final WindowInsets result = super.computeSystemWindowInsets(in, outLocalInsets);
        translucentBar.interceptInsets(outLocalInsets, ViewUtils.isRtl(this));
        return result;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Bars are drawn after the children so they cover them, and the current padding decides
        // where, e.g. paddingBottom 120 on a 2000-high view fills rows 1880 to 2000.
        super.dispatchDraw(canvas);
        translucentBar.drawBars(canvas, getWidth(), getHeight(), getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Trimming happens before super, so the padding applied from these insets already lacks
        // the disallowed sides.
        translucentBar.interceptInsets(insets, ViewUtils.isRtl(this));
        return super.fitSystemWindows(insets);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // Records the cutout before super runs, because super's default handling can reach
        // interceptInsets, which compares against it.
        translucentBar.applyInsets(insets);
        return super.onApplyWindowInsets(insets);
    }

    public void setAllowLandscapeDisplayCutout(boolean allowLandscapeDisplayCutout) {
        translucentBar.allowLandscapeDisplayCutout = allowLandscapeDisplayCutout;
    }

    /**
     * Flag changes are only read at the next inset interception; nothing here requests a new
     * layout.
     */
    public void setAllowNavigationBarPadding(boolean allowNavigationBarPadding) {
        translucentBar.allowNavigationBarPadding = allowNavigationBarPadding;
    }

    @Override
    public void setAllowNavigationBarPaddingBottom(boolean allowNavigationBarPaddingBottom) {
        translucentBar.allowNavigationBarPaddingBottom = allowNavigationBarPaddingBottom;
    }

    @Override
    public void setAllowNavigationBarPaddingLeft(boolean allowNavigationBarPaddingLeft) {
        translucentBar.allowNavigationBarPaddingLeft = allowNavigationBarPaddingLeft;
    }

    @Override
    public void setAllowNavigationBarPaddingRight(boolean allowNavigationBarPaddingRight) {
        translucentBar.allowNavigationBarPaddingRight = allowNavigationBarPaddingRight;
    }

    public void setAllowStatusBarPadding(boolean allowStatusBarPadding) {
        translucentBar.allowStatusBarPadding = allowStatusBarPadding;
    }

    @Override
    public void setNavigationBarColor(int navigationBarColor) {
        // Redraws only on a real change; postInvalidate also works off the UI thread.
        if (translucentBar.navigationBarColor != navigationBarColor) {
            translucentBar.navigationBarColor = navigationBarColor;
            postInvalidate();
        }
    }

    @Override
    public void setOnApplyWindowInsetsListener(View.OnApplyWindowInsetsListener listener) {
        // do nothing
    }

    public void setStatusBarColor(int statusBarColor) {
        if (translucentBar.statusBarColor != statusBarColor) {
            translucentBar.statusBarColor = statusBarColor;
            postInvalidate();
        }
    }

    public TranslucentBarConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without attrs the helper's defaults stay. Each attribute falls back to the current
        // helper value, and the array is recycled after reading.
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, TranslucentStyleable.TranslucentBarConstraintLayout, defStyleAttr, 0);
            translucentBar.allowStatusBarPadding = typedArray.getBoolean(TranslucentStyleable.TranslucentBarConstraintLayout_allowStatusBarPadding, translucentBar.allowStatusBarPadding);
            translucentBar.allowNavigationBarPadding = typedArray.getBoolean(TranslucentStyleable.TranslucentBarConstraintLayout_allowNavigationBarPadding, translucentBar.allowNavigationBarPadding);
            translucentBar.allowNavigationBarPaddingLeft = typedArray.getBoolean(TranslucentStyleable.TranslucentBarConstraintLayout_allowNavigationBarPaddingLeft, translucentBar.allowNavigationBarPaddingLeft);
            translucentBar.allowNavigationBarPaddingRight = typedArray.getBoolean(TranslucentStyleable.TranslucentBarConstraintLayout_allowNavigationBarPaddingRight, translucentBar.allowNavigationBarPaddingRight);
            translucentBar.allowNavigationBarPaddingBottom = typedArray.getBoolean(TranslucentStyleable.TranslucentBarConstraintLayout_allowNavigationBarPaddingBottom, translucentBar.allowNavigationBarPaddingBottom);
            translucentBar.allowLandscapeDisplayCutout = typedArray.getBoolean(TranslucentStyleable.TranslucentBarConstraintLayout_allowLandscapeDisplayCutout, translucentBar.allowLandscapeDisplayCutout);
            translucentBar.statusBarColor = typedArray.getColor(TranslucentStyleable.TranslucentBarConstraintLayout_statusBarColor, translucentBar.statusBarColor);
            translucentBar.navigationBarColor = typedArray.getColor(TranslucentStyleable.TranslucentBarConstraintLayout_navigationBarColor, translucentBar.navigationBarColor);
            typedArray.recycle();
        }
    }
}
