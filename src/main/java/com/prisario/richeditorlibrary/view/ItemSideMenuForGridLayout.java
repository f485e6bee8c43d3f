/*
 * Gives a grid cell a different swipe effect from the base row. Instead of scrolling the whole
 * view, it scrolls only the menu child and turns the content child around its vertical axis in
 * step with how far the menu is revealed. getScrollPosition reads the menu child, so the base
 * class's drag, fling and settle logic moves and measures that child.
 */
package com.prisario.richeditorlibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import note.notepad.todo.notebook.R;

public class ItemSideMenuForGridLayout extends ItemSideMenuLayout {

    private View slideContent;
    private View slideMenuLayout;

    public ItemSideMenuForGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemSideMenuForGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The base angle depends on the smallest screen width in dp. Up to 360 gives 120, above 600
     * gives 110, and anything else, including 0 or unset, gives 90.
     */
    private float getFlipBaseDegree() {
        int r = getResources().getConfiguration().smallestScreenWidthDp;
        if (0 < r && r <= 360) {
            return 120;
        } else if (r > 600) {
            return 110;
        }
        return 90;
    }

    // Scrolls the menu and rotates the content around the Y axis in proportion to the scroll.
    @Override
    protected void scrollContent(int scrollX) {
        int width = getWidth();
        // Nothing moves before inflation finds both children or before layout gives a width, which
        // also avoids dividing by zero.
        if (slideMenuLayout != null && slideContent != null && width > 0) {
            slideMenuLayout.scrollTo(scrollX, 0);
            // Example: with width 400, scrollX 200 and a 400dp screen (base 90), f is 0.5 and the
            // rotation is 45 degrees. In RTL scrollX is negative, so the angle is too.
            float f = scrollX * 1.0f / width;
            float rotationY = getFlipBaseDegree() * f;
            // The pivot sits on the content's leading edge (right in RTL, left otherwise), halfway
            // down.
            slideContent.setPivotX(rtl ? slideContent.getWidth() : 0);
            slideContent.setPivotY(slideContent.getHeight() >> 1);
            slideContent.setRotationY(rotationY);
        }
    }

    @Override
    protected int getScrollPosition() {
        return slideMenuLayout != null ? slideMenuLayout.getScrollX() : 0;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        slideContent = findViewById(R.id.slide_content);
        slideMenuLayout = findViewById(R.id.slide_menu_layout);
    }
}
