/*
 * Measures the soft keyboard's height with an invisible popup window and reports each settled
 * change to listeners. The popup is zero-width, full-height and resizes for the input method, so
 * an open keyboard shrinks its content frame. Every layout of that frame triggers
 * scheduleHeightCheck. That method derives the keyboard height from root_layout's size and insets
 * minus the frame's height. The result is rechecked after 200 ms before listeners are called.
 * showPopup must succeed once root_layout is attached to a window, or no measurements happen.
 * lastKeyboardHeight, lastOrientation and keyboardVisible record the last reported state.
 */
package com.prisario.richeditorlibrary.editor;

import app.util2.DensityUtils;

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

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.view.EditTranslucentBarLinearLayout;

import note.notepad.todo.notebook.R;

public class KeyboardHeightPopup extends PopupWindow {
    private Activity activity;
    private View contentFrame;
    private EditTranslucentBarLinearLayout rootLayout;
    private int minKeyboardHeight;
    private final List<OnKeyboardHeightListener> listeners = new ArrayList<>();
    private boolean keyboardVisible;
    private Handler handler = new Handler();
    private Runnable pendingUpdate;
    private int lastKeyboardHeight = -1;
    private int lastOrientation = Configuration.ORIENTATION_UNDEFINED;

    public interface OnKeyboardHeightListener {
        void onKeyboardHeightChanged(int height, int orientation);
    }

    public KeyboardHeightPopup(Activity activity) {
        super(activity);
        this.activity = activity;
        // Sets the threshold used when the root has no bottom inset. It is the navigation bar
        // height when one is reported, otherwise 100 dp.
        int navigationBarHeight = AppUtils.getNavigationBarHeight(activity, 0);
        if (navigationBarHeight > 0) {
            minKeyboardHeight = navigationBarHeight;
        } else {
            minKeyboardHeight = DensityUtils.dp2px(activity, 100.0F);
        }
        rootLayout = activity.findViewById(R.id.root_layout);
        // The input method resizes the popup's window, and this onLayout override is where each
        // resize is noticed.
        contentFrame = new FrameLayout(activity) {
            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                super.onLayout(changed, left, top, right, bottom);
                scheduleHeightCheck();
            }
        };
        setContentView(contentFrame);
        // ADJUST_RESIZE makes the popup's window shrink above the keyboard, and
        // INPUT_METHOD_NEEDED lets it interact with the input method.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(INPUT_METHOD_NEEDED);
        // Zero width and a transparent background keep the popup from covering any visible
        // content.
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    private int computeKeyboardHeight(int orientation) {
        int rootHeight = rootLayout.getHeight();
        int rootWidth = rootLayout.getWidth();
        // In landscape the smaller of the root's two dimensions is taken as its height.
        int effectiveRootHeight = Configuration.ORIENTATION_LANDSCAPE == orientation ? Math.min(rootHeight, rootWidth) : rootHeight;
        int topInset = rootLayout.getTopInset();
        int bottomInset = rootLayout.getBottomInset();
        int contentHeight = contentFrame.getHeight();
        // Example: root 2000, top inset 80, frame 1200 and bottom inset 0 gives 720. That exceeds
        // the threshold, so 720 is returned.
        int keyboardHeight = effectiveRootHeight - topInset - contentHeight - bottomInset;
        // With a bottom inset, a gap no larger than that inset is reported as 0, so the inset
        // alone never counts as a keyboard.
        if (bottomInset > 0) {
            return keyboardHeight > bottomInset ? keyboardHeight : 0;
        }
        return keyboardHeight > minKeyboardHeight ? keyboardHeight : 0;
    }

    private int getOrientation() {
        Configuration configuration = activity.getResources().getConfiguration();
        return configuration.orientation;
    }

    // Notifies listeners only when the measured height is still the same after 200 ms.
    private void scheduleHeightCheck() {
        int orientation = getOrientation();
        int height = computeKeyboardHeight(orientation);
        // lastKeyboardHeight starts at -1, so the first check always schedules a notification.
        if (height == lastKeyboardHeight && orientation == lastOrientation) {
            return;
        }
        // Cancels the earlier pending check, so only the measurement taken after the latest layout
        // can report.
        if (pendingUpdate != null) {
            handler.removeCallbacks(pendingUpdate);
        }
        pendingUpdate = () -> {
            int h = computeKeyboardHeight(orientation);
            int currentOrientation = getOrientation();
            // Remeasures after the delay and drops the update if the height or orientation moved
            // in the meantime.
            if (h != height || currentOrientation != orientation) {
                return;
            }
            // State is updated only here, so keyboardVisible reflects the last height that held
            // steady for 200 ms.
            keyboardVisible = h > 0;
            lastKeyboardHeight = h;
            lastOrientation = currentOrientation;
            for (OnKeyboardHeightListener listener : listeners) {
                listener.onKeyboardHeightChanged(h, orientation);
            }
        };
        handler.postDelayed(pendingUpdate, 200);
    }

    /**
     * Duplicate registrations are ignored, and listeners are called in the order they were added.
     */
    public void addListener(OnKeyboardHeightListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean isKeyboardVisible() {
        return keyboardVisible;
    }

    public void showPopup() {
        // Does nothing while root_layout has no window token, so the caller must call it again
        // after the root is attached.
        if (!isShowing() && rootLayout.getWindowToken() != null) {
            showAtLocation(rootLayout, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    public void removeListener(OnKeyboardHeightListener listener) {
        listeners.remove(listener);
    }
}
