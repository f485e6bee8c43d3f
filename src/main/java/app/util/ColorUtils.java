package app.util;

import android.graphics.Color;

public class ColorUtils {

	/**
	 * 将颜色整数转换为以 # 开头的十六进制字符串
	 *
	 * @param color 颜色
	 * @return # 加十六进制颜色值
	 */
	public static String toHexString(int color) {
		// Alpha is included and there is no zero padding. For example, 0xFF00FF00 gives
		// "#ff00ff00" and 0x000000FF gives "#ff".
		return "#" + Integer.toHexString(color);
	}

	// 检查颜色值是否接近黑色
	public static boolean isDarkColor(int color) {
		return Color.red(color) <= 17 && Color.green(color) <= 17 && Color.blue(color) <= 17;
	}

	// 检查颜色值是否为浅色（接近白色）
	public static boolean isLightColor(int color) {
		// Every RGB channel must be at least 253.
		return isColorAtLeast(color, 253);
	}

	public static boolean isColorAtLeast(int color, int intensity) {
		return Color.red(color) >= intensity && Color.green(color) >= intensity && Color.blue(color) >= intensity;
	}
}
