/*
 * LinearLayout that caps its height at a maxHeight attribute and turns the excess height into a
 * bottom margin, limited by bottomMarginLimit. On tablets it measures at two thirds of the offered
 * width. Making it visible resets its height to MATCH_PARENT and its margin to 0, so the next
 * measure starts from the parent's full height.
 */
package com.prisario.richeditorlibrary.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.util2.ScreenUtils;

import app.styleable.StyleableAttrs;

public class BrushSettingChildLayout extends LinearLayout {
    /**
     * 0, the default, means no cap; then the margin stays at bottomMarginLimit.
     */
    private int maxHeight;
    private int bottomMarginLimit;

    public BrushSettingChildLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public BrushSettingChildLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.BrushSettingChildLayout);
        // Dimensions are read in pixels and truncated to int; index 0 is the cap and index 1 the
        // margin limit.
        this.maxHeight = (int) typedArray.getDimension(0, 0);
        this.bottomMarginLimit = (int) typedArray.getDimension(1, 0);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int finalBottomMargin = bottomMarginLimit;
        int finalHeightSpec = heightMeasureSpec;
        if (maxHeight > 0) {
            int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
            if (measuredHeight > maxHeight) {
                // Example: offered 900 with cap 600 and limit 200 gives an excess of 300, clamped
                // to 200, and an exact height of 600; a limit of 400 would leave the margin at
                // 300.
                finalBottomMargin = measuredHeight - maxHeight;
                finalBottomMargin = Math.max(0, Math.min(bottomMarginLimit, finalBottomMargin));
                finalHeightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
            } else {
                // Fitting under the cap clears the margin.
                finalBottomMargin = 0;
            }
        }
        // 在底部补充 margin，拉开内容底边距离。
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // A positive margin is always written. A zero is written only when a max height is set,
        // so a shrinking spec clears the earlier margin.
        if ((finalBottomMargin > 0 || maxHeight > 0) && layoutParams instanceof MarginLayoutParams) {
            ((MarginLayoutParams) layoutParams).bottomMargin = finalBottomMargin;
        }
        // 平板上把整组控件的宽度压缩到 2/3。
        if (ScreenUtils.isTablet(getContext())) {
            // Example: a 1200 px width becomes 800 px, keeping the original measure mode.
            int measuredWidth = MeasureSpec.getSize(widthMeasureSpec) * 2 / 3;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.getMode(widthMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, finalHeightSpec);
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == VISIBLE) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams instanceof MarginLayoutParams) {
                // MATCH_PARENT with no margin lets the next measure see the parent's full height,
                // so onMeasure works out the cap and margin again; setLayoutParams triggers that
                // layout.
                layoutParams.height = LayoutParams.MATCH_PARENT;
                ((MarginLayoutParams) layoutParams).bottomMargin = 0;
                setLayoutParams(layoutParams);
            }
        }
        super.setVisibility(visibility);
    }
}
