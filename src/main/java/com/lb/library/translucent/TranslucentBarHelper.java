/*
 * Holds one view's bar flags and colours and does the inset work for the translucent layouts.
 * applyInsets stores the display cutout insets and forwards copies of the insets to listeners.
 * interceptInsets later reads that stored cutout while zeroing the disallowed sides of a padding
 * Rect, and drawBars paints the colours into whatever padding remains. Flags and colours are
 * package fields set directly by the owning layout.
 */
package com.lb.library.translucent;

import app.util2.Logger2;

import android.graphics.Canvas;
import android.graphics.Insets;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.WindowInsets;

import java.util.ArrayList;
import java.util.List;

import app.ui.insets.WindowInsetsListener;

public class TranslucentBarHelper {

    /**
     * Defaults: status bar padding off, navigation bar padding on for all three sides, landscape
     * cutout off; a colour of 0 means that bar is not painted.
     */
    boolean allowStatusBarPadding = false;

    boolean allowNavigationBarPadding = true;

    boolean allowNavigationBarPaddingLeft = true;

    boolean allowNavigationBarPaddingRight = true;

    boolean allowNavigationBarPaddingBottom = true;

    boolean allowLandscapeDisplayCutout = false;

    int navigationBarColor = 0;

    int statusBarColor = 0;

    /**
     * Written only by applyInsets on API 30 and above; otherwise it stays all zero.
     */
    private final Rect displayCutoutInsets = new Rect();

    private Paint paint;

    final List<WindowInsetsListener> insetsListeners = new ArrayList<>();


    public void drawBars(Canvas canvas, int width, int height, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        // Only one navigation bar side is painted, picked by which padding is positive: bottom
        // first, then right, then left. The Paint is created lazily and shared with the status
        // bar.
        if (navigationBarColor != 0) {
            if (paint == null) {
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            }
            paint.setColor(navigationBarColor);
            if (paddingBottom > 0) {
                canvas.drawRect(0, height - paddingBottom, width, height, paint);
            } else if (paddingRight > 0) {
                canvas.drawRect(width - paddingRight, 0, width, height, paint);
            } else if (paddingLeft > 0) {
                canvas.drawRect(0, 0, paddingLeft, height, paint);
            }
        }
        // Drawn last and full width, so it overlaps a side navigation bar at the top corner, e.g.
        // width 1080 and paddingTop 60 fill (0, 0, 1080, 60).
        if (statusBarColor != 0 && paddingTop > 0) {
            if (paint == null) {
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            }
            paint.setColor(statusBarColor);
            canvas.drawRect(0, 0, width, paddingTop, paint);
        }
    }


    void interceptInsets(Rect insets, boolean isRtl) {
        if (!allowStatusBarPadding) {
            insets.top = 0;
        }
        // Left and right flags mean start and end sides. In RTL with status padding allowed,
        // disallowing left clears insets.right, e.g. (0, 60, 96, 0) becomes (0, 60, 0, 0).
        if (!allowNavigationBarPadding || !allowNavigationBarPaddingLeft) {
            if (isRtl) {
                insets.right = 0;
            } else {
                insets.left = 0;
            }
        }
        if (!allowNavigationBarPadding || !allowNavigationBarPaddingRight) {
            if (isRtl) {
                insets.left = 0;
            } else {
                insets.right = 0;
            }
        }
        // allowNavigationBarPadding false overrides the per-side flags, clearing left, right and
        // bottom.
        if (!allowNavigationBarPadding || !allowNavigationBarPaddingBottom) {
            insets.bottom = 0;
        }
        // Clears at most one side, the first whose inset equals a non-zero recorded cutout inset.
        // Left is checked before right.
        if (!allowLandscapeDisplayCutout) {
            if (Logger2.debug) {
                Log.e("WindowInsetsHelper", "interceptInsets mDisplayCutoutInsets:" + displayCutoutInsets + " insets:" + insets);
            }
            if (displayCutoutInsets.left != 0 && displayCutoutInsets.left == insets.left) {
                insets.left = 0;
            } else if (displayCutoutInsets.right == insets.right) {
                insets.right = 0;
            }
        }
    }


    public void applyInsets(WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Insets newInset = insets.getInsets(WindowInsets.Type.displayCutout());
            displayCutoutInsets.set(newInset.left, newInset.top, newInset.right, newInset.bottom);
        }
        for (WindowInsetsListener insetsListener : insetsListeners) {
            // Each listener gets its own copy of the insets.
            insetsListener.applyWindowInsets(new WindowInsets(insets));
        }
    }
}
