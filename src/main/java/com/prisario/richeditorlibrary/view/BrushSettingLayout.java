/*
 * Overlay container that turns touches outside its visible content into a click. On a down it
 * takes the topmost visible child and builds a touch area below that child, the full width on
 * phones or the middle half on tablets. The down goes to FrameLayout only when it lands in that
 * area or on the child. An up or cancel calls the listener stored by setOnClickListener.
 */
package com.prisario.richeditorlibrary.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.util2.ScreenUtils;

public class BrushSettingLayout extends FrameLayout {
    /**
     * Kept here instead of being passed to View, so View's own click handling never calls it.
     */
    private OnClickListener clickListener;

    /**
     * Both rects are reused across downs; if no child is visible they keep their values from the
     * previous down, empty at first.
     */
    private final Rect childHitRect = new Rect();
    private final Rect touchArea = new Rect();

    private long touchDownTime;

    public BrushSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrushSettingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 触摸事件分发
     *
     * @param event MotionEvent对象，包含触摸事件的信息
     * @return 按下位置在点击区域内时返回父类的处理结果，否则返回false
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 根据触摸事件的不同动作分别处理
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 当触摸开始时，记录当前时间
                touchDownTime = System.currentTimeMillis();

                // 获取当前触摸的x, y坐标
                int x = (int) event.getX();
                int y = (int) event.getY();

                // 从最上层开始，找到第一个可见的子视图
                for (int i = getChildCount() - 1; i >= 0; i--) {
                    View child = getChildAt(i);
                    // 如果子视图当前不可见，则跳过
                    if (child.getVisibility() != View.VISIBLE) {
                        continue;
                    }
                    // 获取子视图的命中区域
                    child.getHitRect(childHitRect);
                    // 根据设备类型（平板或手机）设置不同的点击区域
                    if (ScreenUtils.isTablet(getContext())) {
                        // 平板设备，点击区域为视图宽度中间的一半
                        int width = getWidth();
                        // Example: width 1200 gives a quarter of 300, so the area runs from x 300
                        // to 900, from the child's bottom edge to this layout's bottom.
                        int signWidth = width / 4;
                        touchArea.set(signWidth, childHitRect.bottom, width - signWidth, getHeight());
                    } else {
                        // 手机等设备，点击区域为整个视图宽度
                        touchArea.set(0, childHitRect.bottom, getWidth(), getHeight());
                    }
                    // Only the topmost visible child is considered; the down is passed to
                    // FrameLayout when it falls inside that child's hit rect or the area below it,
                    // and otherwise the method returns false.
                    break;
                }
                // 检查当前触摸位置是否在任何点击区域内
                if (touchArea.contains(x, y) || childHitRect.contains(x, y)) {
                    // 如果在点击区域内，则调用父类方法处理触摸事件
                    return super.onTouchEvent(event);
                }
                // 如果不在有效点击区域内，则忽略该事件
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 当触摸结束或取消时，触发点击回调
                if (clickListener != null) {
                    // Cancel fires the listener just as an up does.
                    clickListener.onClick(BrushSettingLayout.this);
                }
                break;
        }
        // 其余情况返回false
        return false;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Overrides View's setter, so this listener is not registered with View's own click
        // handling.
        clickListener = l;
    }
}
