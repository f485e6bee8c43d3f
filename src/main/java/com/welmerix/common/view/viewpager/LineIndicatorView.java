/*
 * Draws count rounded bars in a row centred in the view; the bar at currentPosition is longer and
 * in selectColor, the others shorter and in defaultColor. In right-to-left locales the row is laid
 * out from its right edge leftwards. Each bar's edge is placed from the previous bar's edge plus
 * space, so bars of different lengths chain without gaps or overlap. Nothing is drawn when count
 * is below 2, and only setCurrentPosition triggers a redraw.
 */
package com.welmerix.common.view.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.util3.LocaleUtils;

import app.util2.DensityUtils;

public class LineIndicatorView extends View {
    //绘制线条的画笔
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    //保存绘制线条区域
    private RectF lineRect = new RectF();
    
    //默认线条长度
    private int defaultLineLength;

    //选中线条长度
    private int selectLineLength;

    //线条高度
    private int lineHeight;

    //相邻之间间距
    private int space;

    //默认背景色
    private int defaultColor;

    //选中背景色
    private int selectColor;

    //线条个数
    private int count;

    //当前所在位置
    private int currentPosition;

    public LineIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint.setStyle(Paint.Style.FILL);
        defaultColor = 0xFFD8D8D8;
        selectColor = 0xFFB1B1B1;
        defaultLineLength = DensityUtils.dp2px(context,10);
        selectLineLength = DensityUtils.dp2px(context,30);
        lineHeight = DensityUtils.dp2px(context,5);
        space = DensityUtils.dp2px(context,5);
    }

    /**
     * 获得所有线条绘制内容的总宽度
     */
    public int getDrawWidth(){
        // Counts one selected bar plus count-1 default bars, each followed by a gap: select 60,
        // default 20, space 10 and count 3 give 60 + 2*30 = 120.
        return selectLineLength+(count -1)*(defaultLineLength+space);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int startX;
        if(count>1) {
            if (LocaleUtils.isRightToLeft()) {
                // The right edge of the block: width 300 and draw width 120 give 210.
                startX = (getWidth() + getDrawWidth()) / 2;
                int cy = getHeight() / 2;
                // These carry the previous bar's edges into the next loop pass.
                int right=0;
                int left=0;
                for (int i = 0; i < count; i++) {
                    paint.setColor(i == currentPosition ? selectColor : defaultColor);
                    if(i==0){
                        right = startX;
                    }else{
                        //下一条线的右边界位于上一条线左边界再减去间距处
                        right = left-space;
                    }
                    // Bar length depends on selection, so with currentPosition 1 the bars span
                    // 190–210, 120–180 and 90–110.
                    left = right-(i == currentPosition ?selectLineLength:defaultLineLength);
                    // The bar is lineHeight tall around the vertical centre; a corner radius of
                    // half that height gives round ends.
                    lineRect.set(left,cy-lineHeight/2f,right,cy+lineHeight/2f);
                    canvas.drawRoundRect(lineRect,lineHeight/2f,lineHeight/2f,paint);
                }
            } else {
                // The left edge of the block: (300 - 120) / 2 = 90.
                startX = (getWidth() - getDrawWidth()) / 2;
                int cy = getHeight() / 2;
                int left=0;
                int right=0;
                for (int i = 0; i < count; i++) {
                    paint.setColor(i == currentPosition ? selectColor : defaultColor);
                    if(i==0){
                        left = startX;
                    }else{
                        //下一条线的左边界位于上一条线右边界再加上间距处
                        left = right+space;
                    }
                    // With currentPosition 1 the bars span 90–110, 120–180 and 190–210, ending at
                    // 90 + 120.
                    right = left+(i == currentPosition ?selectLineLength:defaultLineLength);
                    lineRect.set(left,cy-lineHeight/2f,right,cy+lineHeight/2f);
                    canvas.drawRoundRect(lineRect,lineHeight/2f,lineHeight/2f,paint);
                }
            }
        }
    }

    /**
     * Does not redraw; getDrawWidth and onDraw use the new count on the next draw.
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * A position outside 0 to count-1 draws every bar short and in defaultColor.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        invalidate();
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    public void setDefaultLineLength(int defaultLineLength) {
        this.defaultLineLength = defaultLineLength;
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }

    public void setSelectLineLength(int selectLineLength) {
        this.selectLineLength = selectLineLength;
    }

    public void setSpace(int space) {
        this.space = space;
    }
}
