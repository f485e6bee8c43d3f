package app.util;

import app.util2.FileUtils;
import app.io.IoUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 流操作工具类
 * 
 * 提供输入输出流的复制、文件复制等操作。
 * 使用缓冲区批量读写，提高复制效率。
 * 
 * 【功能列表】
 * - 流到流的复制（copy）
 * - 文件到流的复制（copyFileTo）
 * - 文件到文件的复制（copyFile）
 * 
 * 【使用示例】
 * <pre>
 * // 流复制
 * long bytes = StreamUtils.copy(inputStream, outputStream);
 * 
 * // 文件复制
 * boolean success = StreamUtils.copyFile("/src/path", "/dest/path");
 * 
 * // 文件到流
 * StreamUtils.copyFileTo("/path/to/file", outputStream);
 * </pre>
 */
public class StreamUtils {

    /**
     * 从输入流复制数据到输出流
     * 
     * @param from 输入流
     * @param to 输出流
     * @return 复制的字节数
     * @throws IOException 读写错误
     */
    public static long copy(InputStream from, OutputStream to) throws IOException {
        // Reads 4 KB chunks until read returns -1 at end of stream. Neither stream is closed here;
        // the caller owns both.
        byte[] buf = new byte[4096];
        long total = 0;
        while (true) {
            int r = from.read(buf);
            if (r > 0) {
                to.write(buf, 0, r);
                total += r;
            } else {
                break;
            }
        }
        // Makes buffered output reach the underlying stream before the byte count is returned.
        to.flush();
        return total;
    }

    /**
     * 复制文件内容到输出流
     * 
     * @param fileName 源文件路径
     * @param output 目标输出流
     * @throws IOException 读写错误
     */
    public static void copyFileTo(String fileName, OutputStream output) throws IOException {
        // Only the input opened here is closed; the output stays open for the caller.
        InputStream input = null;
        try {
            input = new FileInputStream(fileName);
            copy(input, output);
        } finally {
            IoUtils.closeQuietly(input);
        }
    }

    /**
     * 复制文件
     * 
     * 复制前先通过 FileUtils 准备目标文件。
     * 
     * @param src 源文件路径
     * @param dest 目标文件路径
     * @return true表示复制成功
     */
    public static boolean copyFile(String src, String dest) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            // The target is prepared before the source is opened. Any exception, including a
            // missing source, returns false instead of throwing, and both streams are closed in
            // finally.
            FileUtils.createFile(dest, true);
            fis = new FileInputStream(src);
            fos = new FileOutputStream(dest);
            copy(fis, fos);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            IoUtils.closeQuietly(fis);
            IoUtils.closeQuietly(fos);
        }
    }
}
