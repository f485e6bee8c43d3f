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

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;

import com.google.android.material.tabs.TabLayout;

import net.calrorex.notes.activity.base.BaseActivity;

import dialog.BaseBottomSheetFragment;

import app.theme.Theme;
import app.theme.ThemeAware;
import app.theme.ThemeManager;

import app.util2.DrawableUtils;
import app.util.ColorUtils;
import app.util2.Logger2;
import app.util2.ViewUtils;

/**
 * 基础框架
 *
 */
public abstract class ThemedFragment extends BaseBottomSheetFragment<BaseActivity> implements ThemeAware {

    /**
     * With theming off, the page background is plain white, so a light status bar is reported.
     */
    @Override
    public boolean isStatusBarLight() {
        if (isThemeEnabled()) {
            return ThemeManager.getInstance().getCurrentTheme().isLightTheme();
        }
        return true;
    }

    /**
     * Final, so no subclass can opt out of the immersive status bar.
     */
    @Override
    public final boolean isImmersiveStatusBar() {
        return true;
    }

    /**
     * Return false to skip theme attachment. The background then falls back to white and the
     * status bar to light.
     */
    protected boolean isThemeEnabled() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Attaching happens after super.onViewCreated, so the complete view is handed to
        // ThemeManager.
        super.onViewCreated(view, savedInstanceState);
        if (isThemeEnabled()) {
            ThemeManager.getInstance().attach(view, this);
        }
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        if (isThemeEnabled()) {
            return ThemeManager.getInstance().getCurrentTheme().getPageBackground();
        }
        return new ColorDrawable(Color.WHITE);
    }

    /**
     * This uses the page colours (getTextColor, getPressedColor), while the dialog classes use the
     * dialog variants. A recognised tag returns true even when the view type doesn't match, so
     * that tag counts as handled. Unknown tags return false.
     */
    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        if ("dialogTitle".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getTextColor());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getTextColor()));
                // Only clickable icons get a pressed-state background, so decorative icons show no
                // touch feedback.
                if (view.hasOnClickListeners()) {
                    ViewUtils.setBackground(view, DrawableUtils.createIconSelector(Color.TRANSPARENT, theme.getPressedColor()));
                }
            }
            return true;
        }
        // The colour follows the search bar's lightness rather than the theme text colour, so the
        // title stays readable on that bar.
        if ("dialogTitleSearch".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.isSearchBarLight() ? Color.BLACK : Color.WHITE);
            }
            return true;
        }
        if ("dialogMessage".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getSecondaryTextColor());
            } else if (view instanceof ImageView) {
                if (Logger2.debug) {
                    Log.e("BaseBottomDialog", "interpretTag:" + theme.getSecondaryTextColor());
                }
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getSecondaryTextColor()));
                if (view.hasOnClickListeners()) {
                    ViewUtils.setBackground(view, DrawableUtils.createIconSelector(Color.TRANSPARENT, theme.getPressedColor()));
                }
            }
            return true;
        }
        if ("dialogButton".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getAccentColor());
                ViewUtils.setBackground(view, DrawableUtils.createItemSelector(Color.TRANSPARENT, theme.getPressedColor()));
            }
            return true;
        }
        if ("dialogItemBackground".equals(tag)) {
            ViewUtils.setBackground(view, DrawableUtils.createItemSelector(Color.TRANSPARENT, theme.getPressedColor()));
            return true;
        }
        // "dialogDividerColor" and "dialogDivider" are treated the same way: a ListView gets a
        // divider drawable, and any other view gets a background colour.
        if ("dialogDividerColor".equals(tag)) {
            if (view instanceof ListView) {
                ((ListView) view).setDivider(new ColorDrawable(theme.getDividerColor()));
            } else {
                view.setBackgroundColor(theme.getDividerColor());
            }
            return true;
        }
        if ("dialogItem".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getTextColor());
                ViewUtils.setBackground(view, DrawableUtils.createItemSelector(Color.TRANSPARENT, theme.getPressedColor()));
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getTextColor()));
            }
            return true;
        }
        if ("dialogSelectBox".equals(tag)) {
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtils.createSelectedColors(theme.getUncheckedColor(), theme.getAccentColor()));
            }
            return true;
        }
        if ("dialogDivider".equals(tag)) {
            if (view instanceof ListView) {
                ((ListView) view).setDivider(new ColorDrawable(theme.getDividerColor()));
            } else {
                view.setBackgroundColor(theme.getDividerColor());
            }
            return true;
        }
        if ("dialogEditText".equals(tag)) {
            if (view instanceof EditText) {
                EditText mEtInput = (EditText) view;
                mEtInput.setTextColor(theme.getTextColor());
                mEtInput.setHintTextColor(theme.getSecondaryTextColor());
                mEtInput.setHighlightColor(androidx.core.graphics.ColorUtils.setAlphaComponent(theme.getAccentColor(), 77));
                Drawable drawable = mEtInput.getBackground();
                // An EditText without a background is left untinted.
                if (drawable != null) {
                    DrawableCompat.setTintList(DrawableCompat.wrap(drawable), ColorUtils.createFocusedColors(theme.getUncheckedColor(), theme.getAccentColor()));
                }
            }
            return true;
        }

        // Only this page fragment handles the "TabLayout" tag. The dialog classes return false for
        // it.
        if ("TabLayout".equals(tag)) {
            if (view instanceof TabLayout) {
                TabLayout tabLayout = (TabLayout) view;
                tabLayout.setSelectedTabIndicatorColor(theme.getAccentColor());
                // Unselected tab text is black or white at alpha 0x66 (102/255, about 40%),
                // depending on the theme, and selected text uses the accent colour. The ripple
                // uses alpha 0x0a (10/255, about 4%).
                tabLayout.setTabTextColors(theme.isLightTheme() ? 0x66000000 : 0x66ffffff, theme.getAccentColor());
                tabLayout.setTabRippleColor(ColorStateList.valueOf(theme.isLightTheme() ? 0x0a000000 : 0x0affffff));
            }
            return true;
        }
        return false;
    }
}
