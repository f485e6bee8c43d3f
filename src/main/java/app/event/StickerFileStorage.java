/*
 * Saves and loads a DoodleEditableStickers object as a small binary file. The file holds a 12-byte
 * "STICKER_DATA" header, one version byte, a 4-byte big-endian length and then the object's
 * marshalled Parcel bytes. writeStickers produces exactly the layout that readStickers checks, so
 * the two must change together. Failures come back as false or null and are not thrown.
 */
package app.event;

import android.os.Parcel;

import com.prisario.richeditorlibrary.view.sticker.DoodleEditableStickers;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import app.util2.Logger2;

public class StickerFileStorage {

  /**
   * 写入 DoodleEditableStickers 数据到指定文件
   *
   * @param stickers 要写入的对象，不能为空
   * @param filePath 目标文件路径，不能为空，自动创建父目录
   * @return true 写入成功，false 失败
   */
  public static boolean writeStickers(DoodleEditableStickers stickers, String filePath) {
    if (stickers == null || filePath == null) return false;

    File file = new File(filePath);
    FileOutputStream fos = null;
    BufferedOutputStream bos = null;
    try {
      File parent = file.getParentFile();
      // If mkdirs fails, the stream constructor below throws and the method returns false.
      if (parent != null && !parent.exists()) parent.mkdirs();

      fos = new FileOutputStream(file);
      bos = new BufferedOutputStream(fos);

      Parcel parcel = Parcel.obtain();
      try {
        stickers.writeToParcel(parcel, 0);

        String header = "STICKER_DATA";
        int version = 1;

        bos.write(header.getBytes());
        // write(int) keeps only the low 8 bits, so the version takes exactly one byte.
        bos.write(version);

        byte[] data = parcel.marshall();
        int dataLength = data.length;
        // The length is written high byte first, so 300 bytes (0x0000012C) becomes 00 00 01 2C.
        bos.write((dataLength >> 24) & 0xFF);
        bos.write((dataLength >> 16) & 0xFF);
        bos.write((dataLength >> 8) & 0xFF);
        bos.write(dataLength & 0xFF);
        bos.write(data);

        bos.flush();
        return true;
      } finally {
        parcel.recycle();
      }
    } catch (Exception e) {
      return false;
    } finally {
      try {
        if (bos != null) bos.close();
        if (fos != null) fos.close();
      } catch (IOException e) {
        Logger2.error("Error closing streams", e);
      }
    }
  }

  /**
   * 从指定文件读取 DoodleEditableStickers 数据
   *
   * @param filePath 文件路径，不能为空
   * @return 解析成功返回对象，失败或文件不存在返回 null
   */
  public static DoodleEditableStickers readStickers(String filePath) {
    if (filePath == null) return null;

    File file = new File(filePath);
    if (!file.exists()) return null;

    FileInputStream fis = null;
    BufferedInputStream bis = null;
    try {
      fis = new FileInputStream(file);
      bis = new BufferedInputStream(fis);

      byte[] headerBuffer = new byte[12];
      int read = bis.read(headerBuffer);
      // A file shorter than the header, or one with any other leading text, is rejected.
      if (read != 12 || !"STICKER_DATA".equals(new String(headerBuffer))) {
        Logger2.info("Invalid file header");
        return null;
      }

      int version = bis.read();
      // A different version is only logged, and parsing goes on with the same layout.
      if (version != 1) {
        Logger2.warn("StickerFileStorage", "File version mismatch: expected 1, got " + version);
      }

      // Reassembles the big-endian length. If the file ends here, each read returns -1, which
      // masks to 0xFF, giving -1 overall, and the check below rejects that.
      int dataLength = ((bis.read() & 0xFF) << 24) |
          ((bis.read() & 0xFF) << 16) |
          ((bis.read() & 0xFF) << 8) |
          (bis.read() & 0xFF);

      if (dataLength <= 0) {
        Logger2.error("StickerFileStorage", "Invalid data length: " + dataLength);
        return null;
      }

      byte[] data = new byte[dataLength];
      int totalRead = 0;
      // read may return fewer bytes than asked, so the loop continues until the length is filled
      // or the stream ends.
      while (totalRead < dataLength) {
        int bytesRead = bis.read(data, totalRead, dataLength - totalRead);
        if (bytesRead == -1) break;
        totalRead += bytesRead;
      }

      if (totalRead != dataLength) {
        Logger2.error("StickerFileStorage", "Incomplete data read: expected " + dataLength + ", got " + totalRead);
        return null;
      }

      Parcel parcel = Parcel.obtain();
      try {
        parcel.unmarshall(data, 0, dataLength);
        // unmarshall leaves the position at the end of the data, so it is reset to 0 before the
        // constructor reads from the Parcel.
        parcel.setDataPosition(0);
        return new DoodleEditableStickers(parcel);
      } finally {
        parcel.recycle();
      }
    } catch (Exception e) {
      return null;
    } finally {
      try {
        if (bis != null) bis.close();
        if (fis != null) fis.close();
      } catch (IOException e) {
        Logger2.error("Error closing streams", e);
      }
    }
  }
}
