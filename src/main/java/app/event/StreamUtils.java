/*
 * Copies bytes between streams and files with one buffered loop in copyStream, which the file
 * helpers reuse. I/O errors escape as unchecked exceptions from copyStream and copyFileToStream.
 * copyFile swallows them and returns false.
 */
package app.event;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.util2.FileUtils;
import app.io.IoUtils;

/**
 * 东西传输工具类
 *
 * <p>提供流复制、文件流复制、文件复制等功能</p>
 */
public class StreamUtils {

  /**
   * 将输入流复制到输出流
   *
   * @param is 输入流
   * @param os 输出流
   * @return 复制的字节总数
   */
  public static long copyStream(InputStream is, OutputStream os) {
    try {
      byte[] buffer = new byte[4096];
      int c;
      long count = 0L;
      // Reads up to 4096 bytes at a time until the end of the stream, so a 10000-byte source is
      // copied as 4096, 4096 and 1808 and returns 10000. Neither stream is closed here.
      while ((c = is.read(buffer)) > 0) {
        os.write(buffer, 0, c);
        count += c;
      }
      os.flush();
      return count;
    } catch (IOException e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * 将文件内容复制到输出流
   *
   * @param path 源文件路径
   * @param out  目标输出流
   */
  public static void copyFileToStream(String path, OutputStream out) {
    FileInputStream is = null;
    try {
      is = new FileInputStream(path);
      copyStream(is, out);
    } catch (IOException e) {
      throw sneakyThrow(e);
    } finally {
      // Only the input opened here is closed; the caller keeps ownership of out.
      IoUtils.closeQuietly(is);
    }
  }

  /**
   * 将文件内容复制到目标文件
   *
   * @param sourceFile 源文件路径
   * @param targetFile 目标文件路径
   * @return 是否复制成功
   */
  public static boolean copyFile(String sourceFile, String targetFile) {
    FileInputStream is = null;
    FileOutputStream fos = null;

    try {
      FileUtils.createFile(targetFile, true);
      is = new FileInputStream(sourceFile);
      fos = new FileOutputStream(targetFile);
      copyStream(is, fos);
      return true;
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      IoUtils.closeQuietly(is);
      IoUtils.closeQuietly(fos);
    }
    return false;
  }

  /** 不声明地抛出受检异常 */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The unchecked cast lets a checked exception leave a method that declares none, and callers
    // write throw sneakyThrow(e) so the compiler sees the branch end.
    throw (T) thrown;
  }
}
