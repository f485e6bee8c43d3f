/*
 * Turns a byte count into a short human-readable size string with 1024-based units, picking the
 * largest unit the value reaches and showing up to two decimals; formatFileSize wraps this and
 * falls back to the platform formatter if it throws.
 */
package app.event;

import android.content.Context;
import android.text.format.Formatter;

/**
 * 文件大小格式化工具类
 * <p>
 * 功能：
 * - 将字节数格式化为易读的大小字符串（B/KB/MB/GB/TB/PB/EB）
 * </p>
 */
public class FileSizeFormatter {
  /**
   * 格式化文件大小字符串
   */
  public static String formatSize(long fileByteSize) {
    // Negative counts are clamped so they print as "0 B".
    if (fileByteSize < 0) {
      fileByteSize = 0;
    }
    long K = 1024;
    long M = K * K;
    long G = M * K;
    long T = G * K;
    long P = T * K;
    long E = P * K;
    if (fileByteSize < K) {
      return fileByteSize + " B";
    } else if (fileByteSize < M) {
      return formatUnit(fileByteSize, K, " KB");
    } else if (fileByteSize < G) {
      return formatUnit(fileByteSize, M, " MB");
    } else if (fileByteSize < T) {
      return formatUnit(fileByteSize, G, " GB");
    } else if (fileByteSize < P) {
      return formatUnit(fileByteSize, T, " TB");
    } else if (fileByteSize < E) {
      return formatUnit(fileByteSize, P, " PB");
    } else {
      return formatUnit(fileByteSize, E, " EB");
    }
  }

  /**
   * 按指定单位格式化数值，保留两位小数
   */
  private static String formatUnit(long value, long base, String unit) {
    // Whole units and remainder are split so exact multiples print without decimals: 2048 bytes
    // with base 1024 gives "2 KB", while 1536 leaves remainder 512, whose fraction is truncated
    // (not rounded) to 0.50 and printed as "1.50 KB" with the default locale's decimal separator.
    long l = value / base;
    long r = value % base;
    if (r > 0) {
      float f = l + (long) (r * 1.0f / base * 100) / 100f;
      return String.format("%.2f", f) + unit;
    }
    return l + unit;
  }

  /**
   * 格式化文件大小，优先使用自定义格式化，失败时回退到系统格式化
   */
  public static String formatFileSize(Context context, long size) {
    try {
      return formatSize(size);
    } catch (Exception e) {
      return Formatter.formatFileSize(context, size);
    }
  }
}
