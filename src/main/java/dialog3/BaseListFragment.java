/*
 * Base popup list that styles each row from the current Style and is positioned using its
 * background's padding. The constructor copies the background drawable's padding into a shared
 * Rect that subclasses subtract when placing the popup. Rows show an icon only when their icon
 * resource is non-zero. Titles are 15sp, or 14sp for secondary items. Text colour comes from the
 * style's hint tint, or from a fixed colour when borders are shown. Check indicators and subtitles
 * are turned off.
 */
package dialog3;

import app.util2.DensityUtils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import app.skin.Style;

import com.prisario.base.activity.BActivity;

import app.image.AppConfig;

import popup.ListPopup;
import app.popup.PopupItem;

public abstract class BaseListFragment<T extends BActivity> extends ListPopup<T> {

	/**
	 * Filled by the constructor and left all zero when there is no background drawable.
	 */
	protected final Rect padding = new Rect();

	public BaseListFragment(T activity, boolean hasIcons) {
		super(activity, hasIcons);

		// Called from this constructor, so a subclass override runs before that subclass's own
		// fields are initialised.
		Drawable backgroundDrawable = getBackgroundDrawable();
		if (backgroundDrawable != null) {
			backgroundDrawable.getPadding(padding); // 获取背景的内边距
		}
	}

	@Override
	protected void bindImage(ImageView imageView, PopupItem item, Style style) {
		// An icon resource of 0 means no icon; GONE rather than INVISIBLE, so the row keeps no
		// space for it.
		if (item.getIconRes() != 0) {
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(item.getIconRes());
			applyIconAnimation(imageView, item, style);
		} else {
			imageView.setVisibility(View.GONE);
		}
	}

	@Override
	protected int getItemHeight(Context context) {
		return DensityUtils.dp2px(context, 43);
	}
	@Override
	protected void bindTitle(TextView titleView, PopupItem item, Style style) {
		titleView.setText(item.getTitle(activity));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				item.isSecondary() ? 14 : 15);
		applyTextColor(titleView, item, style);
	}

	protected String getLabel(int id) {
		return activity.getString(id);
	}

	protected void applyIconAnimation(ImageView imageView,
			PopupItem item, Style style) {
		AppConfig.applyStateTint(imageView,
				style.isShowBorder());
		imageView.setScaleX(1.0417f);
		imageView.setScaleY(1.0417f);

	}

	protected void applyTextColor(TextView titleView,
			PopupItem item, Style style) {
		// Secondary items keep the tint's RGB with alpha set to 153 of 255, about 60% opacity;
		// primary items use it unchanged.
		int hintTint = style.isShowBorder()
				? 0xFF021B2F
				: style.getHintTint();
		if (item.isSecondary()) {
			titleView.setTextColor(
					ColorUtils.setAlphaComponent(hintTint, 153));
		} else {
			titleView.setTextColor(hintTint);
		}
	}

	@Override
	protected boolean hasCheckIndicator() {
		return false;
	}

	@Override
	protected boolean hasSubtitle() {
		return false;
	}
}
