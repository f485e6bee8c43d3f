/*
 * Renders a View into an ARGB bitmap over a solid background and compresses it to a stream or a
 * file. It also manages the doodle screenshot folder: it builds numbered file paths in it, clears
 * it in the background and recognises doodle file names by their suffix. saveViewToFile owns and
 * closes its file stream, while compressView only writes to the stream it is given and recycles
 * the bitmap.
 */
package app.event;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.thread2.ThreadPools;
import app.util.ImageUtils;
import app.util2.FileUtils;
import app.io.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * View 截图导出工具类
 *
 * <p>提供View截图、图片压缩、保存到文件等功能</p>
 */
public class ViewImageExporter {

  /**
   * 创建View的Bitmap快照
   *
   * @param view       要截图的View
   * @param drawColor  绘制背景颜色（如Color.WHITE），避免透明背景
   */
  public static Bitmap captureView(View view, int drawColor) {
    // The bitmap takes the view's current size, so the view must already be laid out; a zero width
    // or height makes createBitmap throw.
    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    // Filling first means transparent parts of the view come out in drawColor, not transparent.
    canvas.drawColor(drawColor);
    view.draw(canvas);
    return bitmap;
  }

  /**
   * 将View压缩后写入输出流
   *
   * @param view        要截图的View
   * @param drawColor   绘制背景颜色
   * @param format      压缩格式（JPEG/PNG等）
   * @param quality     压缩质量 0-100
   * @param outputStream 输出流
   */
  public static void compressView(View view, int drawColor, Bitmap.CompressFormat format,
                                  int quality, OutputStream outputStream) {
    Bitmap bitmap = null;
    try {
      bitmap = captureView(view, drawColor);
      bitmap.compress(format, quality, outputStream);
    } finally {
      // The bitmap is recycled even if compression throws.
      ImageUtils.recycleSafely(bitmap);
    }
  }

  /**
   * 将View保存到指定文件
   *
   * @param view      要截图的View
   * @param drawColor 绘制背景颜色
   * @param format    压缩格式
   * @param quality   压缩质量 0-100
   * @param filePath  目标文件路径
   */
  public static void saveViewToFile(View view, int drawColor, Bitmap.CompressFormat format,
                                    int quality, String filePath) {
    FileOutputStream fos = null;
    try {
      FileUtils.createFile(filePath, true);
      fos = new FileOutputStream(filePath);
      compressView(view, drawColor, format, quality, fos);
    } catch (IOException e) {
      throw sneakyThrow(e);
    } finally {
      IoUtils.closeQuietly(fos);
    }
  }

  /**
   * 构建手绘截图文件路径：手绘目录 + 前缀 + "-" + 三位序号
   */
  @SuppressLint("DefaultLocale")
  public static String buildDoodleFileName(String prefix, int index) {
    StringBuilder fileName = new StringBuilder();
    String doodleDir = StoragePaths.getDoodleDir();
    fileName.append(doodleDir).append(prefix).append("-");
    String indexStr;
    try {
      // Pads the index to three digits, so prefix "page" and index 7 give the doodle directory
      // followed by "page-007", while index 1234 stays "1234". No file extension is added.
      indexStr = String.format("%03d", index);
    } catch (Exception e) {
      indexStr = index + "";
    }
    fileName.append(indexStr);
    return fileName.toString();
  }

  /**
   * 异步清除手绘截图缓存
   */
  public static void clearDoodleCacheAsync() {
    ThreadPools.getIoExecutor().execute(() -> {
      try {
        // The whole doodle directory is removed, and the next getDoodleDir call creates it again.
        FileUtils.deleteRecursively(new File(StoragePaths.getDoodleDir()));
      } catch (Exception e) {
        e.printStackTrace();
      }
    });
  }

  /** 判断文件名是否为手绘截图 */
  public static boolean isDoodleFileName(String path) {
    // Matches by suffix only, with or without the .jpg extension.
    return path != null
        && (path.endsWith("_draw.jpg")
               || path.endsWith("_draw"));
  }

  /** 不声明地抛出受检异常 */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
