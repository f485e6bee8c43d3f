/*
 * Bottom-sheet fragment base that paints its views, background and status bar from the current
 * skin, using a colour mapping of its own. Titles and items use the text tint, messages and hints
 * the secondary text tint, buttons the default colour, pressed states the pressed tint, and
 * dividers the activated text colour. onViewCreated runs the skin manager over the view after the
 * superclass has set it up. shouldApplyTheme switches off both that pass and the skin background.
 */
package dialog3;

import app.common.ColorUtils2;
import app.util2.DrawableUtils;
import app.util2.Logger2;
import app.util2.ViewUtils;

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

import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;

import app.skin.SkinManager;
import app.skin.Style;
import app.skin.TagApplier;

import dialog.BaseBottomSheetFragment;

import net.calrorex.notes.activity.base.BaseActivity;

public abstract class ThemedFragment extends BaseBottomSheetFragment<BaseActivity>
        implements TagApplier {

    @Override
    public boolean isStatusBarLight() {
        // With theming off the status bar is treated as light; otherwise the style's isPressed
        // flag decides.
        return shouldApplyTheme()
                ? SkinManager.getInstance().getStyle().isPressed()
                : true;
    }

    @Override
    public final boolean isImmersiveStatusBar() {
        return true;
    }

    /**
     * Returns true for any recognised tag, even when the view's type matched no branch; returns
     * false for other tags.
     */
    @Override
    public boolean apply(Style style,
                                      Object tag,
                                      View view) {
        if ("dialogTitle".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(style.getTextTint());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view,
                        ColorStateList.valueOf(style.getTextTint()));
                // Only clickable icons get an oval pressed selector.
                if (view.hasOnClickListeners()) {
                    ViewUtils.setBackground(view,
                            DrawableUtils.createOvalSelector(
                                    Color.TRANSPARENT,
                                    style.getPressedTint()));
                }
            }
            return true;
        }

        if ("dialogMessage".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(
                        style.getSecondaryTextTint());
            } else if (view instanceof ImageView) {
                if (Logger2.DEBUG) {
                    Log.e("BaseBottomDialog", "interpretTag:"
                            + style.getSecondaryTextTint());
                }
                ImageViewCompat.setImageTintList((ImageView) view,
                        ColorStateList.valueOf(style.getSecondaryTextTint()));
                if (view.hasOnClickListeners()) {
                    ViewUtils.setBackground(view,
                            DrawableUtils.createOvalSelector(
                                    Color.TRANSPARENT,
                                    style.getPressedTint()));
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
                                style.getPressedTint()));
            }
            return true;
        }

        if ("dialogItemBackground".equals(tag)) {
            ViewUtils.setBackground(view, DrawableUtils.createRectSelector(
                    Color.TRANSPARENT, style.getPressedTint()));
            return true;
        }

        // This tag and dialogDivider below are handled the same way: ListViews get a divider
        // drawable and other views a background colour.
        if ("dialogDividerColor".equals(tag)) {
            if (view instanceof ListView) {
                ((ListView) view).setDivider(new ColorDrawable(
                        style.getActivatedTextColor()));
            } else {
                view.setBackgroundColor(style.getActivatedTextColor());
            }
            return true;
        }

        if ("dialogItem".equals(tag)) {
            // Text items here also get a rectangular pressed background, unlike in the dialog
            // classes.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(style.getTextTint());
                ViewUtils.setBackground(view,
                        DrawableUtils.createRectSelector(Color.TRANSPARENT,
                                style.getPressedTint()));
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view,
                        ColorStateList.valueOf(style.getTextTint()));
            }
            return true;
        }

        if ("dialogSelectBox".equals(tag)) {
            if (view instanceof ImageView) {
                // The tint follows the checked state and is built from the highlight tint and the
                // default colour.
                ImageViewCompat.setImageTintList((ImageView) view,
                        ColorUtils2.createCheckedColorList(style.getHighlightTint(),
                                style.getDefaultColor()));
            }
            return true;
        }

        if ("dialogDivider".equals(tag)) {
            if (view instanceof ListView) {
                ((ListView) view).setDivider(new ColorDrawable(
                        style.getActivatedTextColor()));
            } else {
                view.setBackgroundColor(style.getActivatedTextColor());
            }
            return true;
        }

        if ("dialogEditText".equals(tag)) {
            // Checked with instanceof, so a tag on a non-EditText view changes nothing but still
            // returns true.
            if (view instanceof EditText) {
                EditText editText = (EditText) view;
                editText.setTextColor(style.getTextTint());
                editText.setHintTextColor(style.getSecondaryTextTint());
                // Alpha 0x4D is 77 of 255, about 30% opacity, for the text-selection highlight.
                editText.setHighlightColor(ColorUtils.setAlphaComponent(style.getDefaultColor(), 0x4D));
                Drawable drawable =
                        editText.getBackground();
                if (drawable != null) {
                    drawable = DrawableCompat.wrap(drawable);
                    // The background tint follows focus state and is built from the highlight tint
                    // and the default colour.
                    DrawableCompat.setTintList(drawable, ColorUtils2.createFocusedColorList(
                            style.getHighlightTint(), style.getDefaultColor()));
                }
            }
            return true;
        }

        return false;
    }

    protected boolean shouldApplyTheme() {
        return true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (shouldApplyTheme()) {
            // Runs after the superclass's onViewCreated, so the skin colours are applied last.
            SkinManager.getInstance().applyWithHandler(view, this);
        }
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        if (shouldApplyTheme()) {
            return SkinManager.getInstance().getStyle().getFallbackDrawable();
        } else {
            // -1 as an ARGB int is opaque white, used when theming is off.
            return new ColorDrawable(-1);
        }
    }

}
