/*
 * A ViewPager whose touch paging can be switched off. The starting state comes from a styled
 * attribute. When paging is off, the pager neither intercepts nor handles touches, so swipes reach
 * its children and never change the page.
 */
package com.prisario.richeditorlibrary.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import app.styleable.StyleableAttrs;

public class CustomViewPager extends ViewPager {

    private boolean allowScroll;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray b = context.obtainStyledAttributes(attrs, StyleableAttrs.customViewPager);
        // Index 0 of StyleableAttrs.customViewPager is read and defaults to true when the
        // attribute is not set.
        this.allowScroll = b.getBoolean(0, true);
        b.recycle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return allowScroll ? super.onInterceptTouchEvent(ev) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return allowScroll ? super.onTouchEvent(ev) : false;
    }

    public void setAllowScroll(boolean allowScroll) {
        // This takes effect from the next touch event, and the current page stays as it is.
        this.allowScroll = allowScroll;
    }
}
