/*
 * Keeps a typed reference to the host activity and lays out the dialog window from overridable
 * hooks. onAttach stores the host, which isFullScreen then reads, and onCreateDialog sets the
 * title feature and outside-touch cancelling once per dialog. onStart applies background, flags,
 * size, gravity and dim each time the fragment starts, then lets setupWindowParams adjust the
 * attributes before they are written back. onConfigurationChanged recomputes only width and height
 * from the new configuration. A listener given to setDismissListener is called after the
 * framework's own dismiss handling.
 */
package com.prisario.base.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import app.util2.DensityUtils;
import app.util2.ScreenUtils;

/**
 * Dialog fragment bound to its host activity. Every start sizes and places the window from the
 * hooks below (width, height, dim, gravity, background), then hands the attributes to
 * setupWindowParams for the last changes.
 */
public abstract class BaseDialogFragment<T extends BActivity> extends DialogFragment {
    /**
     * Null until onAttach. T erases to BActivity, so a host that is not a BActivity makes the cast
     * in onAttach throw.
     */
    protected T activity;
    private DialogInterface.OnDismissListener dismissListener;

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The fragment's own dismiss handling runs first; the caller's listener is optional and
        // may be null.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (T) context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Requested while the dialog is being created, because a window feature can only be
        // requested before content is added.
        if (!isTitleBarVisible()) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        dialog.setCanceledOnTouchOutside(isOutsideCancelable());
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        // With no dialog or no window there is nothing to size, so the hooks are not called.
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(getBackgroundDrawable());
        if (isFullScreen()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The window's current attributes are changed in place and written back with
        // setAttributes, so fields not set here keep their values.
        WindowManager.LayoutParams params = window.getAttributes();
        Configuration configuration = getResources().getConfiguration();
        params.width = getDialogWidth(configuration);
        params.height = getDialogHeight(configuration);
        params.gravity = getGravity();
        params.dimAmount = getDimAmount();
        // dimAmount only darkens what is behind the dialog while FLAG_DIM_BEHIND is set, so the
        // flag is always added.
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // Called after the defaults so a subclass can override any of them; its changes apply
        // through the setAttributes call that follows.
        setupWindowParams(params);
        window.setAttributes(params);
    }

    /**
     * Night mode of the host, used by the default background.
     */
    public boolean isNightMode() {
        return false;
    }

    protected Drawable getBackgroundDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DensityUtils.dpToPx(requireContext(), 10f));
        // Dark grey when the host reports night mode, white otherwise; the corners are rounded by
        // 10 dp.
        drawable.setColor(isNightMode() ? 0xff202225 : 0xffffffff);
        return drawable;
    }

    /**
     * Keeps the host's full-screen state for the dialog window.
     */
    protected boolean isFullScreen() {
        // Reads the host window's flags, so this is false before onAttach has set the activity.
        return activity != null && (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    protected boolean isTitleBarVisible() {
        return true;
    }

    protected boolean isOutsideCancelable() {
        return true;
    }

    protected float getWidthRatio() {
        return 0.9f;
    }

    protected int getDialogWidth(Configuration configuration) {
        // Width is the ratio from getWidthRatio (0.9 by default) applied through ScreenUtils, so
        // subclasses can change the share without touching the calculation.
        return ScreenUtils.getWidthByRatio(requireContext(), configuration, getWidthRatio());
    }

    protected int getDialogHeight(Configuration configuration) {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    protected float getDimAmount() {
        return 0.35f;
    }

    protected void setupWindowParams(WindowManager.LayoutParams params) {
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Dialog dialog = getDialog();
        // Gravity, dim and background keep the values set in onStart; only the size follows the
        // new configuration.
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = getDialogWidth(newConfig);
            params.height = getDialogHeight(newConfig);
            window.setAttributes(params);
        }
    }
}
