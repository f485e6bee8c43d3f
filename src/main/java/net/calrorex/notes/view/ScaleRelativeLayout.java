/*
 * Lays children out at a fixed design size from ScreenUtils, chosen by orientation, then scales
 * the drawing to fit the height the parent gives. onMeasure records the offered size in
 * measuredWidth and measuredHeight and measures children against exactly the design size.
 * dispatchDraw uses those fields to scale around the center. By default every touch is
 * intercepted, so children receive none until setInterceptTouchEvent(false).
 */
package net.calrorex.notes.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import app.util2.ScreenUtils;

public class ScaleRelativeLayout extends RelativeLayout {
    private int lastDesignHeight;
    private int lastDesignWidth;
    boolean interceptTouch;
    float designHeight;
    float designWidth;
    float measuredHeight;
    float measuredWidth;

    public ScaleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        interceptTouch = true;

        boolean landscape = ScreenUtils.isLandscape(context);
        int [] designSize = ScreenUtils.getDesignSize(getContext(), false, landscape);
        designWidth = (float) designSize[0];
        designHeight = (float) designSize[1];
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        // With an offered height of 1000, no padding and a design height of 800, the scale is
        // 1.25. The vertical shift is 100 in scaled units.
        float scale = (measuredHeight - getPaddingTop() - getPaddingBottom()) / designHeight;
        canvas.scale(scale, scale, measuredWidth / 2, measuredHeight / 2);
        canvas.translate(0, (measuredHeight - designHeight) / 2);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean landscape = ScreenUtils.isLandscape(newConfig);
        int [] designSize = ScreenUtils.getDesignSize(getContext(), false, landscape);
        designWidth = (float) designSize[0];
        // The new design size is compared with lastDesignWidth and lastDesignHeight at the next
        // measure.
        designHeight = (float) designSize[1];
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.interceptTouch) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent-offered size is read before super.onMeasure applies the design specs.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        boolean designChanged = true;


        // On the first pass the last values are 0, so this counts as a design change.
        if (this.lastDesignWidth == ((int) this.designWidth) && this.lastDesignHeight == ((int) this.designHeight)) {
            designChanged = false;
        }

        this.lastDesignWidth = (int) this.designWidth;
        this.lastDesignHeight = (int) this.designHeight;
        boolean measuredSizeChanged = false;
        if (((float) getMeasuredHeight()) != this.measuredHeight || ((float) getMeasuredWidth()) != this.measuredWidth) {
            measuredSizeChanged = true;
        }
        this.measuredHeight = (float) getMeasuredHeight();
        this.measuredWidth = (float) getMeasuredWidth();
        super.onMeasure(MeasureSpec.makeMeasureSpec((int) this.designWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) this.designHeight, MeasureSpec.EXACTLY));
        // A redraw is posted when only the offered size changed, because the drawing scale depends
        // on it.
        if (!designChanged && measuredSizeChanged) {
            postInvalidate();
        }
    }

    public void setInterceptTouchEvent(boolean intercept) {
        this.interceptTouch = intercept;
    }
}
