package com.prisario.richeditorlibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A LinearLayout that shows every touch passing through it to a listener before its children get
 * it.
 */
public class TouchLinearLayout extends LinearLayout {
    private OnDispatchTouchListener listener;

    public TouchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDispatchTouchListener(OnDispatchTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (listener != null) listener.onDispatchTouch(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    public interface OnDispatchTouchListener {
        void onDispatchTouch(android.view.View view, MotionEvent event);
    }
}
