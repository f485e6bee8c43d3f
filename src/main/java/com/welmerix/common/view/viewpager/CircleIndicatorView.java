/*
 * Draws a horizontal row of count filled dots centred in the view, the dot at currentPosition in
 * selectColor and the rest in defaultColor, laid out from the right when the locale is right to
 * left. Sizes and colors have dp-based defaults and setters; only setCurrentPosition redraws, so
 * other changes show on a later draw. Nothing is drawn when count is 0 or 1.
 */
package com.welmerix.common.view.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.util3.LocaleUtils;

import app.util2.DensityUtils;

/**
 * 适用于显示viewpager中滑动的位置标志
 */
public class CircleIndicatorView extends View {
    //绘制圆点的画笔
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    //半径
    private int radius;

    //相邻之间间距
    private int space;

    //默认背景色
    private int defaultColor;

    //选中背景色
    private int selectColor;

    //圆点个数
    private int count;

    //当前所在位置
    private int currentPosition;

    public CircleIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint.setStyle(Paint.Style.FILL);
        defaultColor = Color.GRAY;
        selectColor = Color.WHITE;
        radius = DensityUtils.dp2px(context,3);
        space = DensityUtils.dp2px(context,5);
    }

    /**
     * 获得所有圆点绘制内容的总宽度
     */
    public int getDrawWidth(){
        // For example, radius 6, space 10 and count 4 give 6*2*4 + 3*10 = 78 px; a count of 0
        // gives -space, but onDraw skips that case.
        return radius *2* count +(count -1)*space;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int startX;
        if(count>1) {
            if (LocaleUtils.isRightToLeft()) {
                // In right-to-left order the right edge of the block comes first: width 200 and
                // draw width 78 give 139, so the first dot's centre is 133.
                startX = (getWidth() + getDrawWidth()) / 2;
                int cy = getHeight() / 2;
                for (int i = 0; i < count; i++) {
                    paint.setColor(i == currentPosition ? selectColor : defaultColor);
                    // Each later dot moves left by one diameter plus space, 22 px in the example,
                    // giving centres 133, 111, 89 and 67.
                    canvas.drawCircle(startX - ((radius * 2 + space) * i) - radius, cy, radius, paint);
                }
            } else {
                // The left edge of the block: (200 - 78) / 2 = 61, so centres fall at 67, 89, 111
                // and 133, mirroring the right-to-left case.
                startX = (getWidth() - getDrawWidth()) / 2;
                int cy = getHeight() / 2;
                for (int i = 0; i < count; i++) {
                    paint.setColor(i == currentPosition ? selectColor : defaultColor);
                    canvas.drawCircle(startX + (radius * 2 + space) * i + radius, cy, radius, paint);
                }
            }
        }
    }

    /**
     * Does not redraw; getDrawWidth and the next onDraw use the new count.
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * A position outside 0 to count-1 leaves every dot in defaultColor.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        invalidate();
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }

    public void setSpace(int space) {
        this.space = space;
    }
}
