/*
 * Shows a DialogFragment as a material bottom sheet and sizes it from overridable hooks.
 * onCreateView records the orientation and takes the content from onCreateContentView. onStart and
 * each configuration change call applyWindow, which sets the window's width, dim and status bar,
 * then the sheet's background, height, cap and drag behaviour. startLoad runs loadData on a shared
 * thread pool and hands the result back on the main thread, where a version counter drops results
 * that are stale or that arrive after the view is gone.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.prisario.base.activity.BActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util2.ScreenUtils;

/**
 * Dialog fragment shown as a bottom sheet of its host activity. The content comes from
 * onCreateContentView; every start sizes the sheet from the hooks below. Data is loaded with
 * startLoad: loadData runs on a worker thread and onDataLoaded gets the result on the main
 * thread while the view exists.
 */
public abstract class BaseBottomSheetFragment<T extends BActivity> extends DialogFragment {
    /**
     * Shared by all sheets; the cached pool adds threads on demand, so loads from several sheets
     * can run together.
     */
    private static final ExecutorService LOADER = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Set in onAttach from the host context.
     */
    protected T activity;
    protected View rootView;
    protected boolean landscape;
    /**
     * Counts load requests; a result is delivered only if no newer request and no view teardown
     * has raised this number since.
     */
    private int loadVersion;
    private DialogInterface.OnDismissListener dismissListener;

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The base class handles its own dismiss first, and then the optional listener is told.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host context must be a T, or this cast throws ClassCastException.
        activity = (T) context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = new BottomSheetDialog(requireContext(), getTheme());
        dialog.setCanceledOnTouchOutside(isOutsideCancelable());
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Recorded so onConfigurationChanged can tell whether the orientation really flipped.
        landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        rootView = onCreateContentView(inflater, container, savedInstanceState);
        return rootView;
    }

    /**
     * Returns null by default, which leaves the sheet without content; subclasses override it.
     */
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, after the base class has shown the dialog.
        applyWindow(getResources().getConfiguration());
    }

    private void applyWindow(Configuration configuration) {
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        // With no dialog or window there is nothing to size.
        if (window == null) {
            return;
        }
        // A clear window makes the sheet's own background, set below, the only one seen.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (isFullScreen()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The light status bar flag needs API 23 (M), so older systems skip this.
        if (isImmersiveStatusBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = window.getDecorView().getSystemUiVisibility();
            // Only the light-status-bar bit is set or cleared; the other UI flags are kept.
            window.getDecorView().setSystemUiVisibility(isStatusBarLight()
                    ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = isFullWidth() ? ViewGroup.LayoutParams.MATCH_PARENT : getContentWidth(configuration);
        params.dimAmount = getDimAmount();
        // The dim flag is needed for dimAmount to take effect.
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // Called after the defaults, so a subclass can override any of them.
        setupWindowParams(params);
        window.setAttributes(params);

        // The frame that the material dialog puts the content in; its layout params and behaviour
        // control the sheet.
        View sheet = window.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (sheet == null) {
            return;
        }
        sheet.setBackground(getBackgroundDrawable());
        int height = isMatchParentHeight() ? ViewGroup.LayoutParams.MATCH_PARENT : getDialogHeight(configuration);
        int maxHeight = getMaxHeight(configuration);
        // Caps the height: with a 2000 px screen the cap is 1800, so a fixed 2000 becomes 1800 and
        // MATCH_PARENT also becomes 1800. WRAP_CONTENT is negative and stays, and a cap of 0
        // leaves MATCH_PARENT.
        if (height > maxHeight || (height == ViewGroup.LayoutParams.MATCH_PARENT && maxHeight > 0)) {
            height = maxHeight;
        }
        ViewGroup.LayoutParams lp = sheet.getLayoutParams();
        lp.height = height;
        sheet.setLayoutParams(lp);
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(sheet);
        behavior.setDraggable(isDraggable());
        if (isExpanded()) {
            // Skipping the collapsed state means a downward drag closes the sheet rather than
            // stopping it half open.
            behavior.setSkipCollapsed(true);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean land = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // The hook runs only when the orientation actually changes, not on other configuration
        // changes.
        if (land != landscape) {
            landscape = land;
            onOrientationChanged(land);
        }
        // Sizes are applied again on every configuration change, since the width and the caps
        // depend on it.
        applyWindow(newConfig);
    }

    protected void onOrientationChanged(boolean landscape) {
    }

    /**
     * Whether the page behind has light colours, so the status bar icons are drawn dark.
     */
    public boolean isStatusBarLight() {
        return true;
    }

    public boolean isImmersiveStatusBar() {
        return false;
    }

    protected Drawable getBackgroundDrawable() {
        return new ColorDrawable(Color.WHITE);
    }

    /**
     * Keeps the host's full-screen state for the sheet's window.
     */
    protected boolean isFullScreen() {
        // True only while the host window has FLAG_FULLSCREEN set.
        return activity != null && (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    protected boolean isOutsideCancelable() {
        return true;
    }

    protected boolean isFullWidth() {
        return false;
    }

    /**
     * Full width in portrait; in landscape the width ratio of the screen's shorter side.
     */
    protected int getContentWidth(Configuration configuration) {
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the width comes from ScreenUtils with the ratio hook, which is 1 by
            // default.
            return ScreenUtils.getWidthByRatio(requireContext(), configuration, getWidthRatio());
        }
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected float getWidthRatio() {
        return 1f;
    }

    protected int getDialogHeight(Configuration configuration) {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getMaxHeight(Configuration configuration) {
        // 90% of the screen height, e.g. 1800 for a 2000 px screen.
        return (int) (ScreenUtils.getScreenHeight(requireContext()) * 0.9f);
    }

    protected boolean isMatchParentHeight() {
        return false;
    }

    protected boolean isDraggable() {
        return true;
    }

    protected boolean isExpanded() {
        return true;
    }

    protected float getDimAmount() {
        return 0.5f;
    }

    protected void setupWindowParams(WindowManager.LayoutParams params) {
    }

    /**
     * A newer request supersedes an older one: only the last result reaches onDataLoaded.
     */
    protected void startLoad(final Object param) {
        // The check below runs on the main thread and compares against the latest number there.
        final int version = ++loadVersion;
        LOADER.execute(() -> {
            // Runs on a pool thread, so loadData must not touch views.
            final Object result = loadData(param);
            MAIN.post(() -> {
                // The result is dropped if a newer load has started, the fragment was removed, or
                // its view is gone.
                if (version == loadVersion && isAdded() && getView() != null) {
                    onDataLoaded(param, result);
                }
            });
        });
    }

    protected void startLoad() {
        startLoad(null);
    }

    /**
     * Same as startLoad(): a fresh load with no parameter that supersedes any pending one.
     */
    protected void reload() {
        startLoad(null);
    }

    protected Object loadData(Object param) {
        return null;
    }

    protected void onDataLoaded(Object param, Object result) {
    }

    @Override
    public void onDestroyView() {
        // Raising the number drops any result still on its way, even if a new view is made later.
        loadVersion++;
        super.onDestroyView();
    }
}
