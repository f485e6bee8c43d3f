/*
 * Scroll container that inflates the editor layout and adjusts two NestedScrollView behaviors.
 * After a size change or a child focus request, the next automatic scroll to bring a focused
 * rectangle on screen is skipped once. Outside read mode, a short, nearly still touch that reaches
 * this view is reported as an outside click through the listener. Scrolling itself is left to
 * NestedScrollView throughout.
 */
package com.prisario.richeditorlibrary.editor.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.widget.NestedScrollView;

import note.notepad.todo.notebook.R;

public class RichTextEditorLayout extends NestedScrollView {
    private int touchSlop;
    private long downTime;
    private float downX, downY;
    private OnOutSideClickListener outSideClickListener;
    private boolean readMode;
    private boolean sizeChanged;
    private boolean childFocused;

    public RichTextEditorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RichTextEditorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.layout_rich_text_editor, this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * One call clears both flags and returns a zero delta, so only the first focus scroll after a
     * resize or focus change is suppressed; later calls behave normally.
     */
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect focusedRect) {
        if (sizeChanged || childFocused) {
            sizeChanged = false;
            childFocused = false;
            return 0;
        }
        return super.computeScrollDeltaToGetChildRectOnScreen(focusedRect);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Set before calling super, because NestedScrollView's own size handling can ask for the
        // focus scroll delta.
        sizeChanged = true;
        try {
            // Exceptions from the superclass resize are printed and swallowed.
            super.onSizeChanged(w, h, oldw, oldh);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!readMode) {
            // Down position and time are the reference for deciding on ACTION_UP whether the
            // gesture was a tap.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
                downY = ev.getY();
                downTime = System.currentTimeMillis();
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                float xDifference = Math.abs(ev.getX() - downX);
                float yDifference = Math.abs(ev.getY() - downY);
                // A tap must stay within touchSlop on both axes and last under 230 ms: with slop
                // 24px, a 10px drift in 150 ms counts, a 30px drift or a 300 ms press does not.
                boolean isScroll = xDifference > touchSlop || yDifference > touchSlop;
                boolean isClick = !isScroll && System.currentTimeMillis() - downTime < 230;
                if (outSideClickListener != null && isClick) {
                    outSideClickListener.onOutSideClick(this, ev.getX(), ev.getY());
                }
            }
        }
        // The event always reaches the superclass, so tap detection never blocks scrolling.
        return super.onTouchEvent(ev);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // Flags the scroll NestedScrollView would make to bring the newly focused child into view
        // so it is skipped once.
        childFocused = true;
        super.requestChildFocus(child, focused);
    }

    public void setOnOutSideClickListener(OnOutSideClickListener outSideClickListener) {
        this.outSideClickListener = outSideClickListener;
    }

    /**
     * Read mode only turns off outside-click detection; scrolling and focus handling are
     * unchanged.
     */
    public void setReadMode(boolean readMode) {
        this.readMode = readMode;
    }

    public interface OnOutSideClickListener {
        void onOutSideClick(RichTextEditorLayout container, float x, float y);
    }

}
