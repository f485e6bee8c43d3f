/*
 * Measures the soft keyboard with a transparent, zero-width, full-height popup that the input
 * method resizes, subtracting the popup's height and the root layout's insets from the root
 * layout's height. Each layout of the popup measures again, and changes are passed to the
 * registered listeners. Listeners get onKeyboardShown on first appearance and onKeyboardChanged
 * with each settled height and orientation, where a height of 0 means hidden.
 */
package com.prisario.richeditorlibrary.editor;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.view.EditTranslucentBarLinearLayout;

import note.notepad.todo.notebook.R;

import app.event.AppUtils;
import app.util2.DensityUtils;

public class SoftKeyboardPopup extends PopupWindow {
    private final List<KeyboardListener> listeners = new ArrayList<>();
    private Activity activity;
    private View contentView;
    private boolean keyboardVisible;
    private Handler handler = new Handler();
    private Runnable pendingUpdate;
    /**
     * Starts at -1 so that the first measurement, even a height of 0, counts as a change and is
     * reported.
     */
    private int lastKeyboardHeight = -1;
    private int lastOrientation = Configuration.ORIENTATION_UNDEFINED;
    private EditTranslucentBarLinearLayout rootLayout;
    /**
     * The smallest gap that counts as a keyboard when the root layout has no bottom inset.
     */
    private int minKeyboardHeight;

    public SoftKeyboardPopup(Activity context) {
        super(context);
        activity = context;
        final int currentNavBarHeight = AppUtils.getNavigationBarHeight(activity, Configuration.ORIENTATION_UNDEFINED);
        if (currentNavBarHeight > 0) {
            minKeyboardHeight = currentNavBarHeight;
        } else {
            minKeyboardHeight = DensityUtils.dp2px(activity, 100);
        }
        rootLayout = activity.findViewById(R.id.root_layout);
        // Every layout pass of this view, including the ones caused by the input method resizing
        // the popup, triggers a fresh measurement.
        contentView = new FrameLayout(activity) {
            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                super.onLayout(changed, l, t, r, b);
                updateKeyboardState();
            }
        };
        setContentView(contentView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(INPUT_METHOD_NEEDED);
        // Zero width keeps the popup from covering content, while full height lets the resize mode
        // shrink it to the space above the keyboard.
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    private int computeKeyboardHeight(int orientation) {
        int contentHeight = rootLayout.getHeight();
        int contentWidth = rootLayout.getWidth();
        // In landscape the shorter side of the root layout is used as its height.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            contentHeight = Math.min(contentHeight, contentWidth);
        }
        int insetTop = rootLayout.getTopInset();
        int insetBottom = rootLayout.getBottomInset();
        // For example, a root height of 2000, a top inset of 80, a popup height of 1100 and no
        // bottom inset give 820.
        int keyboardSize = contentHeight - insetTop - contentView.getHeight() - insetBottom;
        // With a bottom inset, the gap must exceed that inset to count, so an inset of 126 and a
        // gap of 100 report 0.
        if (insetBottom > 0) {
            return (keyboardSize > insetBottom) ? keyboardSize : 0;
        }
        return (keyboardSize > minKeyboardHeight) ? keyboardSize : 0;
    }

    private int getOrientation() {
        return activity.getResources().getConfiguration().orientation;
    }

    private void updateKeyboardState() {
        final int orientation = getOrientation();
        final int keyboardHeight = computeKeyboardHeight(orientation);
        if (keyboardHeight != lastKeyboardHeight || orientation != lastOrientation) {
            // Cancelling the queued check means only the last change in a burst of layouts can be
            // confirmed.
            if (pendingUpdate != null) {
                handler.removeCallbacks(pendingUpdate);
            }

            // A keyboard that was visible and is now gone is reported at once; other changes are debounced
            boolean keyboardHidden = keyboardVisible && keyboardHeight == 0;
            if (keyboardHidden) {
                keyboardVisible = false;
                lastKeyboardHeight = 0;
                lastOrientation = orientation;
                for (KeyboardListener listener : listeners) {
                    listener.onKeyboardChanged(0, orientation);
                }
            } else {
                // onKeyboardShown fires at once on the first positive height, before that height
                // has been confirmed.
                if (keyboardHeight > 0 && !keyboardVisible) {
                    keyboardVisible = true;
                    for (KeyboardListener listener : listeners) {
                        listener.onKeyboardShown();
                    }
                }
                pendingUpdate = () -> {
                    final int currentHeight = computeKeyboardHeight(orientation);
                    final int currentOrientation = getOrientation();
                    // If the height or orientation moved again during the 200 ms, nothing is
                    // reported and the stored values stay old, so the next layout pass still sees
                    // a change.
                    if (currentHeight == keyboardHeight && currentOrientation == orientation) {
                        keyboardVisible = currentHeight > 0;
                        lastKeyboardHeight = currentHeight;
                        lastOrientation = currentOrientation;
                        for (KeyboardListener listener : listeners) {
                            listener.onKeyboardChanged(currentHeight, currentOrientation);
                        }
                    }
                };
                handler.postDelayed(pendingUpdate, 200);
            }
        }
    }


    public void addListener(KeyboardListener l) {
        // Adding the same listener twice has no effect.
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public boolean isKeyboardVisible() {
        return keyboardVisible;
    }

    public void show() {
        // Does nothing while the popup is already showing or before the root layout is attached to
        // a window.
        if (!isShowing() && rootLayout.getWindowToken() != null) {
            showAtLocation(rootLayout, Gravity.NO_GRAVITY, 0, 0);
        }
    }


    public void removeListener(KeyboardListener l) {
        listeners.remove(l);
    }

    public interface KeyboardListener {
        void onKeyboardShown();

        void onKeyboardChanged(int keyboardHeight, int orientation);
    }
}
