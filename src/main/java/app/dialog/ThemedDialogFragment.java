package app.dialog;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.ImageViewCompat;

import com.prisario.base.activity.BaseDialogFragment;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import app.theme.Theme;
import app.theme.ThemeAware;
import app.theme.ThemeManager;

import app.util2.DrawableUtils;
import app.util.ColorUtils;
import app.util2.EditTextTinter;
import app.util2.Logger2;
import app.util2.ViewUtils;

/**
 * 带有主题框架的 Dialog
 *
 */
public abstract class ThemedDialogFragment extends BaseDialogFragment<BaseActivity> implements ThemeAware {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is built, so the no-title window and
        // DialogTheme take effect.
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme);
    }

    @Override
    public boolean isNightMode() {
        // Night mode follows the host activity, so activity must already be set when this is
        // asked.
        return activity.isNightModeEnabled();
    }

    /**
     * Return false to skip theme attachment. The background then comes from shape_dialog_bg_w.
     */
    protected boolean isThemeEnabled() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isThemeEnabled()) {
            ThemeManager.getInstance().attach(view, this);
        }
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        if (isThemeEnabled()) {
            return ThemeManager.getInstance().getCurrentTheme().getDialogBackground();
        }
        return ResourcesCompat.getDrawable(getResources(), R.drawable.shape_dialog_bg_w, null);
    }

    /**
     * Handles the same tags as ThemedFragment, but with dialog colours. There is no
     * "dialogDivider" or "TabLayout" here, so those return false, and "dialogItem" text gets no
     * pressed background.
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
        if ("dialogTitleSearch".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.isSearchBarLight() ? Color.BLACK : Color.WHITE);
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
            EditText mEtInput = (EditText) view;
            EditTextTinter.tint(mEtInput, theme.getDialogTextColor(), theme.getAccentColor());
            return true;
        }
        return false;
    }
}
