/*
 * Base Style in which every state flag (border, focus, light skin, pressed, checked) returns true
 * and every drawable is plain opaque white, so a subclass overrides only what differs. Each tint
 * getter passes one flag to a ColorTints picker. With these defaults getPrimaryTint gives
 * getActiveTint(true), 0x1A000000, and getHintTint gives getDisabledTint(true), 0xDE000000.
 */
package app.skin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public abstract class AbstractStyle implements Style {

    @Override
    public boolean isEnabledFor(Context context) {
        // Applies to every context unless overridden.
        return true;
    }

    @Override
    public Drawable getBackgroundDrawable() {
        // Each call builds a new opaque white ColorDrawable, as do the next three getters.
        return new ColorDrawable(0xFFFFFFFF);
    }

    @Override
    public Drawable getIconDrawable() {
        return new ColorDrawable(0xFFFFFFFF);
    }

    @Override
    public Drawable getPlaceholder() {
        return new ColorDrawable(0xFFFFFFFF);
    }

    @Override
    public Drawable getFallbackDrawable() {
        return new ColorDrawable(0xFFFFFFFF);
    }

    @Override
    public boolean isDarkSkin() {
        // Independent of isLightSkin; changing one flag does not change the other, and no getter
        // here reads isDarkSkin.
        return false;
    }

    /**
     * Colors read the overridable state methods at call time, so a subclass changing isFocused,
     * isLightSkin or isPressed changes these results as well.
     */
    @Override
    public int getRippleColor() {
        // With the defaults isFocused is true, giving the low-alpha black 0x0D000000; a false flag
        // gives the low-alpha white 0x0DFFFFFF.
        return isFocused() ? 0x0D000000 : 0x0DFFFFFF;
    }

    @Override
    public int getOutlineColor() {
        return isLightSkin()
                ? 0x0D000000
                : 0x0DFFFFFF;
    }

    @Override
    public int getActivatedTextColor() {
        return isPressed()
                ? 0x0D000000
                : 0x0DFFFFFF;
    }

    @Override
    public int getPrimaryTint() {
        return ColorTints.getActiveTint(isLightSkin());
    }

    @Override
    public int getSecondaryTint() {
        return ColorTints.getDisabledTint(isLightSkin());
    }

    @Override
    public int getAccentTint() {
        return ColorTints.getActiveTint(isFocused());
    }

    @Override
    public int getTitleTint() {
        return ColorTints.getDisabledTint(isFocused());
    }

    @Override
    public int getSubtitleTint() {
        return ColorTints.getHintTint(isFocused());
    }

    @Override
    public int getTextTint() {
        return ColorTints.getDisabledTint(isPressed());
    }

    @Override
    public int getBorderTint() {
        return ColorTints.getHintTint(isLightSkin());
    }

    @Override
    public int getDividerTint() {
        // Four getters reach getBorderTint: getDividerTint, getSecondaryTextTint, getCheckedTint
        // and getDisabledTextTint, each with its own flag.
        return ColorTints.getBorderTint(isLightSkin());
    }

    @Override
    public int getIconTint() {
        return ColorTints.getActiveTint(isChecked());
    }

    @Override
    public int getIconTintDark() {
        return ColorTints.getDisabledTint(isChecked());
    }

    @Override
    public int getDefaultColor() {
        // Fixed Color.BLUE, unaffected by any state flag.
        return Color.BLUE;
    }

    @Override
    public int getSecondaryTextTint() {
        return ColorTints.getBorderTint(isPressed());
    }

    @Override
    public int getCheckedTint() {
        return ColorTints.getBorderTint(isChecked());
    }

    @Override
    public int getHighlightTint() {
        return ColorTints.getHintTint(isPressed());
    }

    @Override
    public int getErrorTint() {
        return ColorTints.getActiveTint(isShowBorder());
    }

    @Override
    public int getHintTint() {
        return ColorTints.getDisabledTint(isShowBorder());
    }

    @Override
    public int getPressedTint() {
        return ColorTints.getActiveTint(isPressed());
    }

    @Override
    public int getDisabledTextTint() {
        return ColorTints.getBorderTint(isFocused());
    }

    @Override
    public boolean isShowBorder() {
        return true;
    }

    @Override
    public boolean isFocused() {
        return true;
    }

    @Override
    public boolean isLightSkin() {
        return true;
    }

    @Override
    public boolean isPressed() {
        return true;
    }

    @Override
    public boolean isChecked() {
        return true;
    }
}
