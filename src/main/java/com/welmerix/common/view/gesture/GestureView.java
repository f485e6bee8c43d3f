/*
 * A concrete View that sends each event its onTouchEvent receives to a GestureHelper, which uses
 * this view as its callback target. The helper reports down, up, taps, long press, fling, scroll,
 * drag and transform back through the methods below, for subclasses to override. Switches for
 * scale-rotate, double-click and long-click, and getLastPoint, only forward to the helper. All
 * callbacks are empty except onFling, which returns false.
 */
package com.welmerix.common.view.gesture;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import gesture.GestureHelper;
import gesture.GestureCallbacks;

public class GestureView extends View implements GestureCallbacks {

    /**
     * Assigned only in the three-argument constructor, reached from the two-argument one with
     * defStyleAttr 0.
     */
    private final GestureHelper detector;

    public GestureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        detector = new GestureHelper(context, this);
    }

    /**
     * 是否允许直接进行双指的缩放和旋转。
     */
    public void setScaleRotateEnabled(boolean enabled) {
        detector.setScaleRotateEnabled(enabled);
    }

    /**
     * 是否允许双击事件
     */
    public void setDoubleClickEnabled(boolean enabled) {
        detector.setDoubleClickEnabled(enabled);
    }

    /**
     * 是否支持长按事件
     */
    public void setLongClickEnabled(boolean enabled) {
        detector.setLongClickEnabled(enabled);
    }

    public PointF getLastPoint() {
        return detector.getLastPoint();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The helper alone decides whether the event is consumed; View's onTouchEvent is not
        // called, so its default click handling is skipped.
        return detector.onTouchEvent(event);
    }

    /**
     * 单指按下时
     */
    @Override
    public void onDown() {

    }


    /**
     * 单指抬起时
     */
    @Override
    public void onUp() {

    }

    /**
     * 手指单击该View时的回调
     */
    @Override
    public void onSingleTap() {
    }

    /**
     * 手指双击该View时的回调
     */
    @Override
    public void onDoubleTap() {
    }

    /**
     * 手指长按触摸该View时的回调
     */
    @Override
    public void onLongPress() {
    }

    /**
     * 第一个手指按下时并发生移动时的回调
     *
     * @param scrollX x
     * @param scrollY y
     */
    @Override
    public boolean onFling(boolean isMove, float scrollX, float scrollY) {
        return false;
    }

    @Override
    public void onDragStart() {

    }

    /**
     * 手指移动时的回调
     *
     * @param eventX  x
     * @param eventY  y
     * @param offsetX x
     * @param offsetY y
     */
    @Override
    public void onScroll(float eventX, float eventY, float offsetX, float offsetY) {

    }

    @Override
    public void onDragEnd() {

    }

    /**
     * 按住第一个手指进行缩放和旋转时，会一直回调该方法来改变相应的位移。
     *
     * @param offsetX  位移x
     * @param offsetY  位移y
     */
    @Override
    public void onTransform(float offsetX, float offsetY, float scaleX, float scaleY, float px, float py) {
    }
}
