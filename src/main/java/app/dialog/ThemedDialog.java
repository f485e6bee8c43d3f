package app.dialog;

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

import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.ImageViewCompat;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import app.theme.Theme;
import app.theme.ThemeAware;
import app.theme.ThemeManager;

import app.util2.ColorUtil;
import app.util.ColorUtils;
import app.util2.DrawableUtils;
import app.util2.EditTextTinter;
import app.util2.Logger2;
import app.util2.ScreenUtils;
import app.util2.StatusBarUtil;
import app.util2.ViewUtils;

/**
 * Themed dialog that registers itself with the activity while shown, sizes its window on every
 * start, and forwards dismissal to a separately stored listener.
 */
public abstract class ThemedDialog extends Dialog implements ThemeAware, DialogInterface.OnDismissListener {
    protected BaseActivity activity;
    protected View contentView;
    private OnDismissListener dismissListener;

    public ThemedDialog(BaseActivity activity) {
        this(activity, R.style.DialogThemeOriginal);
    }

    public ThemedDialog(BaseActivity activity, int themResId) {
        super(activity, themResId);
        this.activity = activity;
        // The real dismiss listener is always this dialog. The setOnDismissListener override below
        // only stores the caller's listener, so both the activity removal and the caller's
        // callback run.
        super.setOnDismissListener(this);
    }

    /**
     * Bar colours are only applied when isSystemBarsEnabled returns true.
     */
    public int getNavigationBarColor() {
        return 0;
    }

    protected boolean isThemeEnabled() {
        return true;
    }

    protected Drawable getWindowBackground() {
        if (isThemeEnabled()) {
            return ThemeManager.getInstance().getCurrentTheme().getDialogBackground();
        }
        return ResourcesCompat.getDrawable(activity.getResources(), R.drawable.shape_dialog_bg_w, null);
    }

    public boolean hasLightNavigationBar() {
        return ColorUtil.isLightColor(getNavigationBarColor());
    }

    protected int getStatusBarColor() {
        return 0;
    }

    protected boolean hasLightStatusBar() {
        return ColorUtil.isLightColor(getStatusBarColor());
    }

    public boolean isImmersive() {
        return false;
    }

    // 是否是底部弹出框
    protected boolean isBottomDialog() {
        return false;
    }

    protected boolean isCancelableOnTouchOutside() {
        return true;
    }

    /**
     * When false, the status and navigation bar colours and lightness are never applied.
     */
    protected boolean isSystemBarsEnabled() {
        return false;
    }

    public boolean isTranslucentNavigation() {
        return false;
    }

    /**
     * Uses dialog colours and has no "dialogTitleSearch" tag, so that tag returns false here.
     */
    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        if ("dialogTitle".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getDialogTextColor());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getDialogTextColor()));
                if (view.hasOnClickListeners()) {
                    ViewUtils.setBackground(view, DrawableUtils.createIconSelector(Color.TRANSPARENT, theme.getDialogPressedColor()));
                }
            }
            return true;
        }
        if ("dialogMessage".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getDialogSecondaryTextColor());
            } else if (view instanceof ImageView) {
                if (Logger2.debug) {
                    Log.e("BaseBottomDialog", "interpretTag:" + theme.getDialogSecondaryTextColor());
                }
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getDialogSecondaryTextColor()));
                if (view.hasOnClickListeners()) {
                    ViewUtils.setBackground(view, DrawableUtils.createIconSelector(Color.TRANSPARENT, theme.getDialogPressedColor()));
                }
            }
            return true;
        }
        if ("dialogButton".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getAccentColor());
                ViewUtils.setBackground(view, DrawableUtils.createItemSelector(Color.TRANSPARENT, theme.getDialogPressedColor()));
            }
            return true;
        }
        if ("dialogItemBackground".equals(tag)) {
            ViewUtils.setBackground(view, DrawableUtils.createItemSelector(Color.TRANSPARENT, theme.getDialogPressedColor()));
            return true;
        }
        if ("dialogItem".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getDialogTextColor());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getDialogTextColor()));
            }
            return true;
        }
        if ("dialogSelectBox".equals(tag)) {
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtils.createSelectedColors(theme.getDialogUncheckedColor(), theme.getAccentColor()));
            }
            return true;
        }

        if ("dialogDividerColor".equals(tag)) {
            if (view instanceof ListView) {
                ((ListView) view).setDivider(new ColorDrawable(theme.getDialogDividerColor()));
            } else {
                view.setBackgroundColor(theme.getDialogDividerColor());
            }
            return true;
        }

        // The view is cast without a type check, so this tag must only be set on an EditText.
        if ("dialogEditText".equals(tag)) {
            EditTextTinter.tint((EditText) view, theme.getDialogTextColor(), theme.getAccentColor());
            return true;
        }
        return false;
    }

    protected float getDimAmount() {
        return 0.35f;
    }

    /**
     * -1 means the window keeps its existing soft input mode.
     */
    protected int getSoftInputMode() {
        return -1;
    }

    protected int getGravity() {
        return isBottomDialog() ? Gravity.BOTTOM : Gravity.CENTER;
    }

    /**
     * -1 is MATCH_PARENT, so bottom dialogs span the full width. Other dialogs use
     * ScreenUtils.getWidthByRatio with 0.9.
     */
    protected int getWindowWidth(Configuration configuration) {
        return isBottomDialog() ? -1 : ScreenUtils.getWidthByRatio(activity, configuration, 0.9f);
    }

    /**
     * -2 is WRAP_CONTENT, so the height follows the content.
     */
    protected int getWindowHeight(Configuration configuration) {
        return -2;
    }

    protected int getWindowAnimations() {
        return isBottomDialog() ? R.style.BottomDialogAnim: R.style.DialogAnim;
    }

    /**
     * Subclasses return their layout. Returning null leaves the dialog without content.
     */
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        return null;
    }

    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        if (isThemeEnabled()) {
            ThemeManager.getInstance().attach(view, this);
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // If createContentView returns null, onCreate returns here, so neither setContentView nor
        // onContentViewCreated runs.
        validate:
        {
            contentView = createContentView(activity.getLayoutInflater(), savedInstanceState);
            if (contentView != null) {
                break validate;
            }
            return;
        }
        // The content is set before the theme is attached, so the view is already inside the
        // window.
        setContentView(contentView);
        onContentViewCreated(contentView, savedInstanceState);
    }

    /**
     * Runs on every onStart, so size and gravity are recomputed from the current configuration.
     */
    protected void setupAttributes(WindowManager.LayoutParams attr) {
        attr.gravity = getGravity();
        Configuration configuration = activity.getResources().getConfiguration();
        attr.width = getWindowWidth(configuration);
        attr.height = getWindowHeight(configuration);
        attr.horizontalMargin = 0.0F;
        attr.dimAmount = getDimAmount();
        int softInputMode = getSoftInputMode();
        // The -1 sentinel leaves softInputMode untouched.
        if (softInputMode != -1) {
            attr.softInputMode = softInputMode;
        }
        attr.windowAnimations = getWindowAnimations();
    }

    protected void setupWindow(Window windows) {
        if (isSystemBarsEnabled()) {
            StatusBarUtil.setupSystemBars(windows, hasLightStatusBar(), getStatusBarColor(), isTranslucentNavigation(), hasLightNavigationBar(), getNavigationBarColor());
        }
        // Sticky immersive mode hides the navigation bar while the dialog is shown.
        if (isImmersive()) {
            windows.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            windows.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // If the window or its attributes are null, the sizing and background steps are skipped.
        Window windows = getWindow();
        if (windows != null) {
            WindowManager.LayoutParams attr = windows.getAttributes();
            if (attr != null) {
                setupAttributes(attr);
                windows.setAttributes(attr);
            }
            windows.setBackgroundDrawable(getWindowBackground());
            setupWindow(windows);
        }
        // Applied on every start, so a previous setCanceledOnTouchOutside call is overwritten by
        // isCancelableOnTouchOutside.
        setCanceledOnTouchOutside(isCancelableOnTouchOutside());
    }

    @Override
    public void show() {
        // Registered before showing. onDismiss removes the entry again.
        if (activity != null) {
            activity.addSelectedItem(this);
        }
        super.show();
        // setupWindow made the window not focusable while it was added; it takes focus from here.
        if (isImmersive()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (activity != null) {
            activity.removeSelectedItem(this);
        }
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    /**
     * Only one caller listener is kept, and a later call replaces it. It runs after the activity
     * removal in onDismiss.
     */
    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }
}
