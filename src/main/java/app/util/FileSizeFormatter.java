package app.util;

import android.content.Context;

/**
 * 文件大小格式化工具
 * 
 * 将字节数转换为人类可读的大小字符串（B/KB/MB/GB/TB/PB/EB）。
 * 保留最多2位小数，自动选择合适的单位。
 * 
 * 【使用示例】
 * <pre>
 * FileSizeFormatter.formatBytes(1024);      // "1 KB"
 * FileSizeFormatter.formatBytes(1536);      // "1.50 KB"
 * FileSizeFormatter.formatBytes(1048576);   // "1 MB"
 * </pre>
 */
public class FileSizeFormatter {

	/**
	 * 调用formatBytes，失败时使用系统格式化
	 *
	 * @param context 上下文（系统格式化时使用）
	 * @param size 字节数
	 * @return 格式化的大小字符串
	 */
	public static String formatFileSize(Context context, long size) {
		// Any exception from the custom formatter falls back to the platform formatter, which is
		// why the context is needed.
		try {
			return formatBytes(size);
		} catch (Exception e) {
			return android.text.format.Formatter.formatFileSize(context, size);
		}
	}

	/**
	 * 格式化字节数为可读形式
	 * 自动选择合适的单位（B/KB/MB/GB/TB/PB/EB）
	 * 
	 * @param sizes 字节数
	 * @return 格式化后的字符串
	 */
	public static String formatBytes(long sizes) {
		// Negative sizes are shown as "0 B".
		if (sizes < 0) {
			sizes = 0;
		}
		// Each bound is the next power of 1024 (for example 1048576 = 1024²), so a value is shown
		// in the largest unit it reaches.
		if (sizes < 1024) {
			return sizes + " B";
		} else if (sizes < 1048576) {
			return formatUnit(sizes, 1024, " KB");
		} else if (sizes < 1073741824) {
			return formatUnit(sizes, 1048576, " MB");
		} else if (sizes < 1099511627776L) {
			return formatUnit(sizes, 1073741824, " GB");
		} else if (sizes < 1125899906842624L) {
			return formatUnit(sizes, 1099511627776L, " TB");
		} else if (sizes < 1152921504606846976L) {
			return formatUnit(sizes, 1125899906842624L, " PB");
		} else {
			return formatUnit(sizes, 1152921504606846976L, " EB");
		}
	}

	/**
	 * 格式化指定单位的大小
	 * 
	 * @param size 总字节数
	 * @param unit 单位基数（如1024）
	 * @param unitName 单位名称（如" KB"）
	 * @return 格式化后的字符串
	 */
	private static String formatUnit(long size, long unit, String unitName) {
		// Decimals are truncated, not rounded: 1535 B gives 511/1024 = 0.499, shown as "1.49 KB".
		// Exact multiples skip decimals, so 2048 gives "2 KB".
		long integerPart = size / unit;
		long fractionPart = size % unit;
		if (fractionPart > 0) {
			float fraction = (float) fractionPart / unit;
			float decimal = (float) ((long) (100 * fraction)) / 100;
			// String.format uses the default locale, so the decimal separator may be a comma.
			return String.format("%.2f", (float) integerPart + decimal) + unitName;
		} else {
			return String.valueOf(integerPart) + unitName;
		}
	}

}
