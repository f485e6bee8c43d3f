/*
 * LinearLayout that routes window insets to an InsetsPaddingListener created from three XML flags,
 * and paints system bar areas through InsetsDecorator after the children are drawn. Colors come
 * from setSystemBarColor, falling back to the Context when it implements InsetColors; without
 * either, nothing extra is painted. The padding getters and setters all go through that one
 * listener.
 */
package com.welmerix.common.view.translucent;

import view.insets.InsetColors;
import view.insets.InsetsDecorator;
import view.insets.InsetsPaddingListener;
import view.insets.TranslucentBarHost;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import app.resid.StyleableResIds;

public class TranslucentBarLinearLayout extends LinearLayout implements TranslucentBarHost {
    /**
     * Remains null until setSystemBarColor, leaving the Context as the color source.
     */
    private InsetColors systemBarColor;
    private final InsetsPaddingListener insetsHandler;
    private final Paint barPaint;

    public TranslucentBarLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TranslucentBarLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Kept when attrs is null: padding for both bars, insets left unconsumed.
        boolean allowStatusBarPadding = true;
        boolean allowNavigationBarPadding = true;
        boolean consumeSystemWindowInsets = false;

        if(attrs!=null){
            // defStyle is the default style attribute; 0 means no default style resource.
            final TypedArray a = context.obtainStyledAttributes(
                    attrs, StyleableResIds.TranslucentBarLinearLayout, defStyle, 0);

            allowStatusBarPadding = a.getBoolean(
                    StyleableResIds.TranslucentBarLinearLayout_allowStatusBarPadding, true);
            allowNavigationBarPadding = a.getBoolean(
                    StyleableResIds.TranslucentBarLinearLayout_allowNavigationBarPadding, true);
            consumeSystemWindowInsets = a.getBoolean(
                    StyleableResIds.TranslucentBarLinearLayout_consumeSystemWindowInsets, false);

            a.recycle();
        }

        insetsHandler = new InsetsPaddingListener(allowStatusBarPadding, allowNavigationBarPadding, consumeSystemWindowInsets);
        // Becomes this view's single insets listener, replacing any set earlier.
        ViewCompat.setOnApplyWindowInsetsListener(this, insetsHandler);

        // One reusable Paint, so dispatchDraw allocates nothing per frame.
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean isStatusBarPadding() {
        return insetsHandler.isTopEnabled();
    }

    @Override
    public boolean isNavigationBarPadding() {
        return insetsHandler.isBottomEnabled();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the bar colors overlay them.
        super.dispatchDraw(canvas);
        // The explicitly set color is preferred over one from the Context.
        if(systemBarColor!=null){
            InsetsDecorator.draw(systemBarColor, this, this, canvas, barPaint);
        }else if(getContext() instanceof InsetColors){
            InsetsDecorator.draw((InsetColors) getContext(), this, this, canvas, barPaint);
        }
    }

    public void setAllowNavigationBarPadding(boolean enabled) {
        insetsHandler.setBottomEnabled(enabled);
    }

    public void setAllowStatusBarPadding(boolean enabled) {
        insetsHandler.setTopEnabled(enabled);
    }

    public void setConsumeSystemWindowInsets(boolean enabled) {
        insetsHandler.setConsumeInsets(enabled);
    }

    /**
     * Not followed by invalidate; the color is used on the next draw.
     */
    public void setSystemBarColor(InsetColors systemBarColor) {
        this.systemBarColor = systemBarColor;
    }
}
