/*
 * An abstract FrameLayout that hands each event its onTouchEvent receives to a
 * GestureDetectorHelper, built with this layout as the callback target. Subclasses receive taps,
 * drags, moves, scales, rotations and transforms by overriding the callback methods. The enable
 * switches and the last-touch getters only forward to that helper. Every callback here is empty
 * except onFlingStart and onPointerAction, which both return true.
 */
package com.welmerix.common.view.gesture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import gesture.GestureDetectorHelper;
import gesture.GestureDetectorCallbacks;

public abstract class GestureDetectorFrameLayout extends FrameLayout implements GestureDetectorCallbacks {

    /**
     * Assigned only in the three-argument constructor; the two-argument constructor chains to it
     * with defStyleAttr 0, so every instance has a helper before any touch event arrives.
     */
    private final GestureDetectorHelper detector;

    public GestureDetectorFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureDetectorFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        detector = new GestureDetectorHelper(context, this);
    }

    /**
     * 获取最后的触摸点位置的x值
     */
    public float getLastX() {
        return detector.getLastX();
    }

    /**
     * 获取最后的触摸点位置的y值
     */
    public float getLastY() {
        return detector.getLastY();
    }

    /**
     * 是否可以进行手势缩放
     */
    public void setScaleDetectorEnabled(boolean enabled) {
        detector.setScaleDetectorEnabled(enabled);
    }

    /**
     * 是否可以进行手势旋转
     */
    public void setRotateGestureEnabled(boolean enabled) {
        detector.setRotateGestureEnabled(enabled);
    }

    /**
     * 是否允许触摸拖动
     */
    public void setGestureDetectorEnabled(boolean enabled) {
        detector.setGestureDetectorEnabled(enabled);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The helper's result is returned directly and FrameLayout's own onTouchEvent is never
        // called, so the base class's default touch handling does not run for this layout.
        return detector.onTouchEvent(event);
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
     * 按住第一个手指进行缩放和旋转时，会一直回调该方法来改变相应的位移。
     *
     * @param offsetX  位移x
     * @param offsetY  位移y
     */
    @Override
    public void onTransform(float offsetX, float offsetY, float scaleX, float scaleY, float px, float py) {
    }

    /**
     * 第一个手指按下时并发生移动时的回调
     *
     * @param eventX x
     * @param eventY y
     */
    @Override
    public boolean onFlingStart(float eventX, float eventY) {
        return true;
    }

    @Override
    public void onDragStart(float eventX, float eventY) {

    }

    @Override
    public boolean onPointerAction(int action, boolean secondary, float eventX, float eventY) {
        return true;
    }

    /**
     * 手指移动时的回调
     *
     * @param eventX x
     * @param eventY y
     */
    @Override
    public void onMove(float eventX, float eventY) {
    }

    @Override
    public void onDragEnd() {

    }

    @Override
    public void onRotate(float px, float py, float degreeTransform) {
    }

    @Override
    public void onScale(float px, float py, float sx) {
    }
}
