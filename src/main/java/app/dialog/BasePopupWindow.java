package app.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.base.activity.BActivity;

import app.image.AppConfig;

import app.util2.DensityUtils;

import app.popup.BaseListPopup;
import app.popup.PopupItem;

import app.theme.Theme;

/**
 * Popup without dimming and not touch-modal. It keeps the background's padding so subclasses can
 * offset their position.
 */
public abstract class BasePopupWindow<T extends BActivity> extends BaseListPopup<T> {
  protected final Rect padding = new Rect();

  public BasePopupWindow(T activity, boolean list) {
    super(activity, list);
    // getPopupBackground runs during construction, before subclass fields are set, so overrides
    // must not rely on them. With no background, padding stays all zero.
    Drawable drawable = getPopupBackground();
    if (drawable != null) {
      drawable.getPadding(padding);
    }
  }

  @Override
  protected boolean isDimBehind() {
    return false;
  }

  @Override
  public boolean isTouchModal() {
    return false;
  }

  @Override
  protected int getItemHeight(Context context) {
    return DensityUtils.dp2px(context, 43.0F);
  }

  protected String getString(int id) {
    return activity.getString(id);
  }

  @Override
  protected void bindIcon(ImageView iconView, PopupItem item, Theme theme) {
    // An icon resource of 0 means no icon. The view is set to GONE so the text takes its space.
    if (item.getIconRes() != 0) {
      iconView.setVisibility(View.VISIBLE);
      iconView.setImageResource(item.getIconRes());
      styleIcon(iconView, item, theme);
    } else {
      iconView.setVisibility(View.GONE);
    }
  }

  protected void styleIcon(ImageView iconView, PopupItem item, Theme theme) {
    AppConfig.applyStateTint(iconView, theme.isPopupLight());
    // 1.0417 is about 25/24, so a 24 dp icon draws at roughly 25 dp.
    iconView.setScaleX(1.0417f);
    iconView.setScaleY(1.0417f);
  }

  @Override
  protected void bindText(TextView textView, PopupItem item, Theme theme) {
    textView.setText(item.getText(activity));
    // Secondary items use 14 sp and primary items 15 sp.
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.isSecondary() ? 14 : 15);
    styleText(textView, item, theme);
  }

  protected void styleText(TextView textView, PopupItem item, Theme theme) {
    int color;
    // Light popups use a fixed dark colour instead of the theme's popup text colour.
    if (theme.isPopupLight()) {
      color = 0xff021b2f;
    } else {
      color = theme.getPopupTextColor();
    }
    if (item.isSecondary()) {
      textView.setTextColor(androidx.core.graphics.ColorUtils.setAlphaComponent(color, 153));
    } else {
      textView.setTextColor(color);
    }
  }
}
