/*
 * Contract for a skin: drawables, fixed colors and tints, plus the boolean state flags from which
 * AbstractStyle derives its tints. SkinManager passes one Style to every TagApplier call.
 */
package app.skin;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface Style {

    boolean isEnabledFor(Context context);

    Drawable getBackgroundDrawable();

    Drawable getIconDrawable();

    Drawable getPlaceholder();

    Drawable getFallbackDrawable();

    boolean isDarkSkin();

    int getRippleColor();

    int getOutlineColor();

    int getActivatedTextColor();

    int getDefaultColor();

    int getPrimaryTint();

    int getSecondaryTint();

    int getAccentTint();

    int getTitleTint();

    int getSubtitleTint();

    int getPressedTint();

    int getTextTint();

    int getBorderTint();

    int getDividerTint();

    int getIconTint();

    int getIconTintDark();

    int getSecondaryTextTint();

    int getCheckedTint();

    int getHighlightTint();

    int getDisabledTextTint();

    int getErrorTint();

    int getHintTint();

    /**
     * The five flags from here on are the inputs to AbstractStyle's color choices.
     */
    boolean isShowBorder();

    boolean isFocused();

    boolean isLightSkin();

    boolean isPressed();

    boolean isChecked();
}
