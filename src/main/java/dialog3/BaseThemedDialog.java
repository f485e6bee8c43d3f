/*
 * Dialog base that builds its content in a fixed order and themes both the views and the window
 * from the current skin. onCreate asks the subclass for a content view and, if one is returned,
 * sets it and runs the skin's tag pass over it. onStart sizes and positions the window through
 * overridable getters, then sets its background and system bars. show registers the dialog with
 * the owning activity, and onDismiss unregisters it before forwarding to the listener kept by
 * setOnDismissListener. Overriding isBottomSheet changes gravity, width and animations together.
 */
package dialog3;

import app.util.ColorUtils;
import app.util2.DrawableUtils;
import app.util2.EditTextTinter;
import app.util2.Logger2;
import app.common.NavigationBarHelper;
import app.common.ColorUtils2;
import app.util2.ScreenUtils;
import app.util2.ViewUtils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.ImageViewCompat;

import app.skin.SkinManager;
import app.skin.Style;
import app.skin.TagApplier;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

public abstract class BaseThemedDialog extends Dialog
        implements TagApplier,
        DialogInterface.OnDismissListener {

    protected View contentView;
    protected BaseActivity activity;
    /**
     * Caller's listener; the platform's listener slot holds this dialog instead, so onDismiss can
     * do its bookkeeping first.
     */
    private OnDismissListener dismissListener;

    public BaseThemedDialog(BaseActivity activity) {
        this(activity, R.style.DialogThemeOriginal);
    }

    public BaseThemedDialog(BaseActivity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
        // Goes through super because the overridden setOnDismissListener only stores the caller's
        // listener; without this call the platform would not invoke onDismiss.
        super.setOnDismissListener(this);
    }

    /**
     * Read in onStart: the skin's drawable when theming is on, otherwise a bundled dialog
     * background shape.
     */
    protected Drawable createBackgroundDrawable() {
        if (shouldUseThemeBackground()) {
            return SkinManager.getInstance().getStyle().getIconDrawable();
        } else {
            return ResourcesCompat.getDrawable(
                    activity.getResources(),
                    R.drawable.shape_dialog_bg_w, null);
        }
    }

    protected float getDimAmount() {
        return 0.35f;
    }

    /**
     * Bottom sheets attach to the bottom edge and other dialogs sit centred.
     */
    protected int getGravity() {
        return isBottomSheet() ? Gravity.BOTTOM : Gravity.CENTER;
    }

    /**
     * WRAP_CONTENT by default, so the window grows with its content; subclasses can derive a fixed
     * height from the configuration.
     */
    protected int getWindowHeight(Configuration configuration) {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * As an ARGB int, 0 is fully transparent. configureWindow passes this colour to the system bar
     * setup only when isCustomWindowStyle is true.
     */
    public int getNavigationBarColor() {
        return 0;
    }

    @Override
    public boolean apply(Style style, Object tag, View view) {
        if ("dialogTitle".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(style.getTitleTint());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view,
                        ColorStateList.valueOf(style.getTitleTint()));
                // Only clickable icons get an oval pressed selector, so decorative icons keep
                // their background.
                if (view.hasOnClickListeners()) {
                    ViewUtils.setBackground(view,
                            DrawableUtils.createOvalSelector(
                                    Color.TRANSPARENT,
                                    style.getAccentTint()));
                }
            }
            return true;
        }

        if ("dialogMessage".equals(tag)) {

            if (view instanceof TextView) {
                ((TextView) view).setTextColor(
                        style.getDisabledTextTint());
            } else if (view instanceof ImageView) {
                if (Logger2.DEBUG) {
                    Log.e("BaseBottomDialog", "interpretTag:"
                            + style.getDisabledTextTint());
                }
                ImageViewCompat.setImageTintList((ImageView) view,
                        ColorStateList.valueOf(style.getDisabledTextTint()));
                if (view.hasOnClickListeners()) {
                    ViewUtils.setBackground(view,
                            DrawableUtils.createOvalSelector(
                                    Color.TRANSPARENT,
                                    style.getAccentTint()));
                }
            }
            return true;
        }

        if ("dialogButton".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(
                        style.getDefaultColor());
                ViewUtils.setBackground(view,
                        DrawableUtils.createRectSelector(
                                Color.TRANSPARENT,
                                style.getAccentTint()));
            }
            return true;
        }

        // Applied to any view type, unlike the tags around it, which check the view's class first.
        if ("dialogItemBackground".equals(tag)) {
            ViewUtils.setBackground(view, DrawableUtils.createRectSelector(
                    Color.TRANSPARENT, style.getAccentTint()));
            return true;
        }

        if ("dialogItem".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(style.getTitleTint());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view,
                        ColorStateList.valueOf(style.getTitleTint()));
            }
            return true;
        }

        // The tint changes with the view's checked state and is built from the subtitle tint and
        // the default colour.
        if ("dialogSelectBox".equals(tag)) {
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view,
                        ColorUtils2.createCheckedColorList(style.getSubtitleTint(),
                                style.getDefaultColor()));
            }
            return true;
        }

        // ListViews take the colour as their divider drawable; any other view is painted with it
        // as a background.
        if ("dialogDividerColor".equals(tag)) {
            if (view instanceof ListView) {
                ((ListView) view).setDivider(new ColorDrawable(
                        style.getRippleColor()));
            } else {
                view.setBackgroundColor(style.getRippleColor());
            }
            return true;
        }

        if ("dialogEditText".equals(tag)) {
            // Casts without a type check, so this tag must only be set on EditText views, or a
            // ClassCastException is thrown.
            EditTextTinter.tint((EditText) view,
                    style.getTitleTint(), style.getDefaultColor());
            return true;
        }

        return false;
    }

    /**
     * -1 means "keep the window's current mode"; configureLayoutParams only writes other values.
     */
    protected int getSoftInputMode() {
        return -1;
    }

    protected int getStatusBarColor() {
        return 0;
    }

    /**
     * Bottom sheets span the full width; centred dialogs take a 0.9 width ratio computed for the
     * given configuration.
     */
    protected int getWindowWidth(Configuration configuration) {
        if (isBottomSheet()) {
            return WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            return ScreenUtils.getWidthByRatio(activity,
                    configuration, 0.9f);
        }
    }

    protected int getWindowAnimations() {
        return isBottomSheet()
                ? R.style.BottomDialogAnim
                : R.style.DialogAnim;
    }

    protected boolean isBottomSheet() {
        return false;
    }

    protected boolean isCancelableOnTouchOutside() {
        return true;
    }

    /**
     * Both light-bar checks derive from the colour getters, so overriding a colour also changes
     * its light flag.
     */
    public boolean hasLightNavigationBar() {
        return ColorUtils.isLightColor(getNavigationBarColor());
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        contentView = createContentView(
                activity.getLayoutInflater(), savedInstanceState);
        if (contentView != null) {
            setContentView(contentView);
            applyThemeToView(contentView, savedInstanceState);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Undoes the addSelectedItem in show() before the caller's listener is notified.
        if (activity != null) {
            activity.removeSelectedItem(this);
        }
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onStart() {
        // Runs on each start, so size, gravity, background and bars are recomputed from the
        // current configuration and skin every time the dialog appears.
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams =
                    window.getAttributes();
            if (layoutParams != null) {
                // The attributes only reach the window once setAttributes writes them back.
                configureLayoutParams(layoutParams);
                window.setAttributes(layoutParams);
            }

            window.setBackgroundDrawable(createBackgroundDrawable());

            configureWindow(window);
        }
        setCanceledOnTouchOutside(isCancelableOnTouchOutside());
    }

    /**
     * Controls both the immersive flags set in configureWindow and the focus flag cleared in show.
     */
    public boolean isFullScreen() {
        return false;
    }

    public boolean isTranslucentNavigation() {
        return false;
    }

    protected boolean shouldUseThemeBackground() {
        return true;
    }

    protected boolean hasLightStatusBar() {
        return ColorUtils.isLightColor(getStatusBarColor());
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        // Stores the listener instead of installing it; onDismiss calls it after removing the
        // dialog from the activity.
        this.dismissListener = listener;
    }

    @Override
    public void show() {
        if (activity != null) {
            // Registered before super.show, so the activity tracks the dialog before it appears;
            // onDismiss removes it again.
            activity.addSelectedItem(this);
        }
        super.show();
        // configureWindow made the window not focusable while it was added; it takes focus from here.
        if (isFullScreen()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    protected boolean isCustomWindowStyle() {
        return false;
    }

    /**
     * The default returns null, which leaves onCreate with nothing to set or theme.
     */
    public View createContentView(LayoutInflater inflater,
                                  @Nullable Bundle savedInstanceState) {
        return null;
    }

    public void applyThemeToView(View view,
                                 @Nullable Bundle savedInstanceState) {
        // View theming is tied to the same switch as the skin background in
        // createBackgroundDrawable.
        if (shouldUseThemeBackground()) {
            SkinManager.getInstance().applyWithHandler(
                    view, this);
        }
    }

    protected void configureLayoutParams(WindowManager.LayoutParams params) {
        // Width and height are computed from the activity's current configuration, so orientation
        // changes affect the size on the next start.
        params.gravity = getGravity();
        Configuration configuration = activity.getResources().getConfiguration();
        params.width = getWindowWidth(configuration);
        params.height = getWindowHeight(configuration);
        params.horizontalMargin = 0;
        params.dimAmount = getDimAmount();

        int softInputMode = getSoftInputMode();
        if (softInputMode != -1) {
            params.softInputMode = softInputMode;
        }

        params.windowAnimations = getWindowAnimations();
    }

    protected void configureWindow(Window window) {
        // System bar colours and light flags are only touched when the subclass asks for a custom
        // window style.
        if (isCustomWindowStyle()) {
            NavigationBarHelper.setupSystemBars(window,
                    hasLightStatusBar(),
                    getStatusBarColor(),
                    isTranslucentNavigation(),
                    hasLightNavigationBar(),
                    getNavigationBarColor());
        }

        if (isFullScreen()) {
            // Full-screen dialogs hide the navigation bar in sticky immersive mode and make the
            // window not focusable until show() has added it.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }
}
