/*
 * Dialog fragment base that themes its views and background from the current skin. onCreate fixes
 * a title-less style. onViewCreated runs the skin manager over the view with this fragment as the
 * tag handler. The background comes from the skin or from a bundled shape, depending on
 * shouldApplyTheme. Titles and items use the title tint, messages the disabled text tint, buttons
 * the default colour, and pressed states the accent tint.
 */
package dialog3;

import app.common.ColorUtils2;
import app.util2.DrawableUtils;
import app.util2.EditTextTinter;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.DialogFragment;

import app.skin.SkinManager;
import app.skin.Style;
import app.skin.TagApplier;

import com.prisario.base.activity.BaseDialogFragment;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

/**
 * 给弹窗添加主题套油的能力
 */
public abstract class ThemedDialogFragment extends BaseDialogFragment<BaseActivity>
        implements TagApplier {


	@Override
	public boolean isNightMode() {
		// Night mode follows the hosting activity's setting.
		return activity.isNightModeEnabled();
	}

	/**
	 * Returning false turns off both the per-view theming and the skin background.
	 */
	protected boolean shouldApplyTheme() {
		return true;
	}

	@Override
	public boolean apply(Style style, Object tag, View view) {
		if ("dialogTitle".equals(tag)) {
			if (view instanceof TextView) {
				((TextView) view).setTextColor(style.getTitleTint());
			} else if (view instanceof ImageView) {
				ImageViewCompat.setImageTintList((ImageView) view,
						ColorStateList.valueOf(style.getTitleTint()));
				// Only clickable icons get an oval pressed selector.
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

		if ("dialogSelectBox".equals(tag)) {
			if (view instanceof ImageView) {
				// The tint follows the view's checked state and is built from the subtitle tint
				// and the default colour.
				ImageViewCompat.setImageTintList((ImageView) view,
						ColorUtils2.createCheckedColorList(style.getSubtitleTint(),
								style.getDefaultColor()));
			}
			return true;
		}

		if ("dialogDividerColor".equals(tag)) {
			// ListViews take the colour as their divider drawable; other views are painted with it
			// as a background.
			if (view instanceof ListView) {
				((ListView) view).setDivider(new ColorDrawable(
						style.getRippleColor()));
			} else {
				view.setBackgroundColor(style.getRippleColor());
			}
			return true;
		}

		if ("dialogEditText".equals(tag)) {
			// Unchecked cast: this tag must only be set on EditText views.
			EditTextTinter.tint((EditText) view,
					style.getTitleTint(), style.getDefaultColor());
			return true;
		}

		return false;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStyle must run before the fragment builds its dialog, which happens after onCreate,
		// so setting it here takes effect.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogTheme);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (shouldApplyTheme()) {
			TagApplier tagApplier = this;
			// Runs after the superclass's onViewCreated, so the themed colours are applied last.
			SkinManager.getInstance().applyWithHandler(
					view, tagApplier);
		}
	}

	@Override
	protected Drawable getBackgroundDrawable() {
		// Skin drawable when theming is on, otherwise a bundled dialog shape.
		if (shouldApplyTheme()) {
			return SkinManager.getInstance().getStyle().getIconDrawable();
		} else {
			return ResourcesCompat.getDrawable(
					getResources(), R.drawable.shape_dialog_bg_w, null);
		}
	}

}
