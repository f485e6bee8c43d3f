/*
 * Arranges children as a LinearLayout whose window insets go through a TranslucentBarHelper. The
 * helper drops the sides its flags disallow and then paints status and navigation bar colours into
 * the padding left behind. Flags and colours are read from XML in the three-argument constructor
 * or set through the setters. On inset dispatch the helper first records the cutout.
 * fitSystemWindows or computeSystemWindowInsets then trims the insets before padding is set, and
 * dispatchDraw paints over the children.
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

import com.lb.library.configuration.ConfigurationLinearLayout;

import app.ui.insets.NavigationBarColorSetter;
import app.ui.insets.NavigationBarPaddingSetter;

public class TranslucentBarLinearLayout extends ConfigurationLinearLayout implements NavigationBarPaddingSetter, NavigationBarColorSetter {

    private final TranslucentBarHelper translucentBar = new TranslucentBarHelper();

    /**
     * Inflation constructor; uses defStyleAttr 0 and leaves attribute reading to the
     * three-argument constructor.
     */
    public TranslucentBarLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public WindowInsets computeSystemWindowInsets(WindowInsets in, Rect outLocalInsets) {
        // Super computes outLocalInsets first, and the helper then zeroes sides in place, e.g.
        // (96, 60, 0, 0) in LTR becomes (0, 60, 0, 0) once allowNavigationBarPaddingLeft is false.
        // The returned insets stay as super produced them.
        final WindowInsets result = super.computeSystemWindowInsets(in, outLocalInsets);
        translucentBar.interceptInsets(outLocalInsets, ViewUtils.isRtl(this));
        return result;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Painted after super so the bars lie above the children, at the current padding, e.g.
        // paddingTop 60 fills the top 60 rows with the status bar colour.
        super.dispatchDraw(canvas);
        translucentBar.drawBars(canvas, getWidth(), getHeight(), getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // The helper edits the Rect before super consumes it, so disallowed sides never become
        // padding.
        translucentBar.interceptInsets(insets, ViewUtils.isRtl(this));
        return super.fitSystemWindows(insets);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // Cutout insets must be stored before super, whose default path can call interceptInsets,
        // which reads them.
        translucentBar.applyInsets(insets);
        return super.onApplyWindowInsets(insets);
    }

    public void setAllowLandscapeDisplayCutout(boolean allowLandscapeDisplayCutout) {
        translucentBar.allowLandscapeDisplayCutout = allowLandscapeDisplayCutout;
    }

    /**
     * New flag values apply only at the next inset pass; no relayout is requested here.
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
        // Skips the redraw when the colour is unchanged; postInvalidate is usable from any thread.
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

    public TranslucentBarLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With null attrs the helper defaults remain. Missing attributes keep the current helper
        // value, and the array is recycled once read.
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, TranslucentStyleable.TranslucentBarLinearLayout, defStyleAttr, 0);
            translucentBar.allowStatusBarPadding = typedArray.getBoolean(TranslucentStyleable.TranslucentBarLinearLayout_allowStatusBarPadding, translucentBar.allowStatusBarPadding);
            translucentBar.allowNavigationBarPadding = typedArray.getBoolean(TranslucentStyleable.TranslucentBarLinearLayout_allowNavigationBarPadding, translucentBar.allowNavigationBarPadding);
            translucentBar.allowNavigationBarPaddingLeft = typedArray.getBoolean(TranslucentStyleable.TranslucentBarLinearLayout_allowNavigationBarPaddingLeft, translucentBar.allowNavigationBarPaddingLeft);
            translucentBar.allowNavigationBarPaddingRight = typedArray.getBoolean(TranslucentStyleable.TranslucentBarLinearLayout_allowNavigationBarPaddingRight, translucentBar.allowNavigationBarPaddingRight);
            translucentBar.allowNavigationBarPaddingBottom = typedArray.getBoolean(TranslucentStyleable.TranslucentBarLinearLayout_allowNavigationBarPaddingBottom, translucentBar.allowNavigationBarPaddingBottom);
            translucentBar.allowLandscapeDisplayCutout = typedArray.getBoolean(TranslucentStyleable.TranslucentBarLinearLayout_allowLandscapeDisplayCutout, translucentBar.allowLandscapeDisplayCutout);
            translucentBar.statusBarColor = typedArray.getColor(TranslucentStyleable.TranslucentBarLinearLayout_statusBarColor, translucentBar.statusBarColor);
            translucentBar.navigationBarColor = typedArray.getColor(TranslucentStyleable.TranslucentBarLinearLayout_navigationBarColor, translucentBar.navigationBarColor);
            typedArray.recycle();
        }
    }
}
