/*
 * Colour checks, plus builders for state-dependent colours and drawables. ColorStateList and
 * StateListDrawable pick the first entry whose states match. So the order of entries decides which
 * colour wins when states overlap, and the EMPTY set comes last as the fallback. The many create,
 * blend and mix methods are aliases of stateColors or stateDrawable with the same arguments.
 */
package app.util;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class ColorUtils {

	/**
	 * 将颜色整数转换为以 # 开头的十六进制字符串
	 *
	 * @param color 颜色
	 * @return # 加十六进制颜色值
	 */
	public static String toHexString(int color) {
		// Integer.toHexString drops leading zeros. So opaque red 0xFFFF0000 gives "#ffff0000",
		// while 0x00FF0000, with alpha 0, gives "#ff0000" with no alpha digits.
		return "#" + Integer.toHexString(color);
	}

	// 检查颜色值是否接近黑色
	public static boolean isDarkColor(int color) {
		// Alpha is ignored, and red, green and blue must each be 17 or less, so 0xFF111111 counts
		// and 0xFF121212 does not.
		return Color.red(color) <= 17 && Color.green(color) <= 17 && Color.blue(color) <= 17;
	}

	// 检查颜色值是否为浅色（接近白色）
	public static boolean isLightColor(int color) {
		// Red, green and blue must each be at least 253, so 0xFFFDFDFD counts and 0xFFFCFFFF does
		// not.
		return isColorAtLeast(color, 253);
	}

	public static boolean isColorAtLeast(int color, int intensity) {
		return Color.red(color) >= intensity && Color.green(color) >= intensity && Color.blue(color) >= intensity;
	}

	private static final int[] PRESSED = {android.R.attr.state_pressed};
	private static final int[] SELECTED = {android.R.attr.state_selected};
	private static final int[] CHECKED = {android.R.attr.state_checked};
	/**
	 * A negative attribute matches when that state is off, so this set matches a view that is not
	 * enabled.
	 */
	private static final int[] DISABLED = {-android.R.attr.state_enabled};
	private static final int[] EMPTY = {};

	public static boolean isLight(int color) {
		return isLightColor(color);
	}

	public static int setAlphaComponent(int color, int alpha) {
		return androidx.core.graphics.ColorUtils.setAlphaComponent(color, alpha);
	}

	/**
	 * The active colour while pressed, selected or checked, else the normal one.
	 */
	public static ColorStateList stateColors(int normalColor, int activeColor) {
		// EMPTY matches every state, so it must stay last; any entry after it would never be
		// reached.
		return new ColorStateList(new int[][]{PRESSED, SELECTED, CHECKED, EMPTY},
				new int[]{activeColor, activeColor, activeColor, normalColor});
	}

	/**
	 * As stateColors(normal, active), and the disabled colour while disabled.
	 */
	public static ColorStateList stateColors(int normalColor, int activeColor, int disabledColor) {
		// DISABLED comes first, so a disabled view that is also pressed or checked shows the
		// disabled colour.
		return new ColorStateList(new int[][]{DISABLED, PRESSED, SELECTED, CHECKED, EMPTY},
				new int[]{disabledColor, activeColor, activeColor, activeColor, normalColor});
	}

	public static ColorStateList createFocusedColors(int normalColor, int focusedColor) {
		return new ColorStateList(new int[][]{{android.R.attr.state_focused}, EMPTY}, new int[]{focusedColor, normalColor});
	}

	/**
	 * The active drawable while pressed, selected or checked, else the normal one; with a third
	 * drawable, that one shows while selected and the active one while pressed.
	 */
	public static Drawable stateDrawable(Drawable normal, Drawable active, Drawable selected) {
		// With a selected drawable, only pressed maps to active, and checked gets no entry of its
		// own so it falls through to normal. With neither active nor selected, only normal is
		// added. A null normal leaves no fallback entry.
		StateListDrawable drawable = new StateListDrawable();
		if (selected != null) {
			drawable.addState(SELECTED, selected);
			drawable.addState(PRESSED, active);
		} else if (active != null) {
			drawable.addState(PRESSED, active);
			drawable.addState(SELECTED, active);
			drawable.addState(CHECKED, active);
		}
		if (normal != null) drawable.addState(EMPTY, normal);
		return drawable;
	}

	public static ColorStateList blend(int normalColor, int activeColor) {
		return stateColors(normalColor, activeColor);
	}

	public static ColorStateList blendColors(int normalColor, int activeColor) {
		return stateColors(normalColor, activeColor);
	}

	public static ColorStateList mixColor(int normalColor, int activeColor) {
		return stateColors(normalColor, activeColor);
	}

	public static ColorStateList createColorStateList(int normalColor, int activeColor) {
		return stateColors(normalColor, activeColor);
	}

	public static ColorStateList createSelectedColorList(int normalColor, int activeColor) {
		return stateColors(normalColor, activeColor);
	}

	public static ColorStateList createSelectedColors(int normalColor, int activeColor) {
		return stateColors(normalColor, activeColor);
	}

	public static ColorStateList createSelectedStateList(int normalColor, int activeColor) {
		return stateColors(normalColor, activeColor);
	}

	public static ColorStateList createThemeTint(int normalColor, int activeColor) {
		return stateColors(normalColor, activeColor);
	}

	public static ColorStateList createThemeTintStates(int normalColor, int activeColor) {
		return stateColors(normalColor, activeColor);
	}

	public static ColorStateList createTintList(int normalColor, int activeColor) {
		return stateColors(normalColor, activeColor);
	}

	public static ColorStateList createColorStateList(int normalColor, int activeColor, int disabledColor) {
		return stateColors(normalColor, activeColor, disabledColor);
	}

	public static ColorStateList createStateList(int normalColor, int activeColor, int disabledColor) {
		return stateColors(normalColor, activeColor, disabledColor);
	}

	public static ColorStateList createTintList(int normalColor, int activeColor, int disabledColor) {
		return stateColors(normalColor, activeColor, disabledColor);
	}

	public static Drawable createSelectedDrawable(Drawable normal, Drawable active, Drawable selected) {
		return stateDrawable(normal, active, selected);
	}

	public static Drawable createSelector(Drawable normal, Drawable active, Drawable selected) {
		return stateDrawable(normal, active, selected);
	}

	public static Drawable createStateDrawable(Drawable normal, Drawable active, Drawable selected) {
		return stateDrawable(normal, active, selected);
	}

	public static Drawable createStateListDrawable(Drawable normal, Drawable active, Drawable selected) {
		return stateDrawable(normal, active, selected);
	}
}
