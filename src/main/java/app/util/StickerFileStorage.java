/*
 * Saves a DoodleEditableStickers object to a file as Parcel bytes behind a small header and loads
 * it back. The layout is the 12-byte tag STICKER_DATA, one version byte, a 4-byte big-endian
 * length, and then the marshalled data. readStickers checks these fields in the same order that
 * writeStickers emits them, so the two methods must change together. Errors are caught in both:
 * writeStickers returns false and readStickers returns null, while failures on close are only
 * logged.
 */
package app.util;

import app.util2.Logger2;

import android.os.Parcel;

import com.prisario.richeditorlibrary.view.sticker.DoodleEditableStickers;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class StickerFileStorage {
    /**
     * These 12 ASCII bytes must match the 12-byte buffer and the literal that readStickers
     * compares against.
     */
    private static final byte[] FILE_HEADER = "STICKER_DATA".getBytes();
    /**
     * Written as a single byte, so only values from 0 to 255 round-trip.
     */
    private static final int FILE_VERSION = 1;

    public static boolean writeStickers(DoodleEditableStickers content, String path) {
        if (content == null || path == null) {
            return false;
        }

        File file = new File(path);
        BufferedOutputStream bufferedOutput = null;
        FileOutputStream fileOutput = null;

        try {
            // 确保父目录存在
            File parentDir = file.getParentFile();
            if (parentDir!= null &&!parentDir.exists()) {
                // If the directories cannot be created, the FileOutputStream below throws and the
                // method returns false.
                parentDir.mkdirs();
            }

            // Opening the stream truncates any existing file at this path.
            fileOutput = new FileOutputStream(file);
            bufferedOutput = new BufferedOutputStream(fileOutput);

            Parcel parcel = Parcel.obtain();
            try {
                content.writeToParcel(parcel, 0);

                // 写入文件头和版本
                bufferedOutput.write(FILE_HEADER);
                // write(int) keeps only the low 8 bits of FILE_VERSION.
                bufferedOutput.write(FILE_VERSION);

                // 写入数据长度
                byte[] data = parcel.marshall();
                int length = data.length;
                // The length is stored big-endian, highest byte first; for example, 300 bytes
                // gives 0x00 0x00 0x01 0x2C.
                bufferedOutput.write((length >> 24) & 0xFF);
                bufferedOutput.write((length >> 16) & 0xFF);
                bufferedOutput.write((length >> 8) & 0xFF);
                bufferedOutput.write(length & 0xFF);

                // 写入数据
                bufferedOutput.write(data);
                bufferedOutput.flush();

                // Returning here still runs the inner finally, which recycles the parcel, and then
                // the outer one, which closes both streams.
                return true;
            } finally {
                parcel.recycle();
            }
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (bufferedOutput!= null) {
                    // Closing the buffered stream also closes fileOutput, so the second close does
                    // nothing more.
                    bufferedOutput.close();
                }
                if (fileOutput!= null) {
                    fileOutput.close();
                }
            } catch (IOException e) {
                Logger2.logException("Error closing streams", e);
            }
        }
    }

    public static DoodleEditableStickers readStickers(String path) {
        if (path == null) {
            return null;
        }

        File file = new File(path);
        if (!file.exists()) {
            return null;
        }

        FileInputStream fileInput = null;
        BufferedInputStream bufferedInput = null;

        try {
            fileInput = new FileInputStream(file);
            bufferedInput = new BufferedInputStream(fileInput);

            // 读取并验证文件头
            byte[] header = new byte[12];
            // The file is rejected on a short read or a different tag.
            if (bufferedInput.read(header)!= 12 ||!"STICKER_DATA".equals(new String(header))) {
                Logger2.info("Invalid file header");
                return null;
            }

            // 读取并验证版本
            int version = bufferedInput.read();
            // A version mismatch is only logged; parsing then continues with the same layout.
            if (version!= FILE_VERSION) {
                Logger2.warn("StickerFileStorage", "File version mismatch: expected " + FILE_VERSION + ", got " + version);
            }

            // 读取数据长度
            int length = ((bufferedInput.read() & 0xFF) << 24) |
                    ((bufferedInput.read() & 0xFF) << 16) |
                    ((bufferedInput.read() & 0xFF) << 8) |
                    (bufferedInput.read() & 0xFF);

            // Rejects zero and any value whose top bit is set, which reads as a negative int; a
            // first length byte of 0x80, for example, gives a negative length.
            if (length <= 0) {
                Logger2.error("StickerFileStorage", "Invalid data length: " + length);
                return null;
            }

            // 读取数据
            byte[] data = new byte[length];
            int bytesRead = 0;
            // read may return fewer bytes than asked for, so it loops until all length bytes
            // arrive or the stream ends.
            while (bytesRead < length) {
                int read = bufferedInput.read(data, bytesRead, length - bytesRead);
                if (read == -1) break;
                bytesRead += read;
            }

            // A file shorter than its declared length is rejected rather than half-parsed.
            if (bytesRead!= length) {
                Logger2.error("StickerFileStorage", "Incomplete data read: expected " + length + ", got " + bytesRead);
                return null;
            }

            Parcel parcel = Parcel.obtain();
            try {
                parcel.unmarshall(data, 0, length);
                // unmarshall leaves the position at the end of the data; rewinding to 0 lets the
                // constructor read from the first field.
                parcel.setDataPosition(0);
                return new DoodleEditableStickers(parcel);
            } finally {
                parcel.recycle();
            }

        } catch (Exception e) {
            // I/O and parsing exceptions give null, the same result as a missing file.
            return null;
        } finally {
            try {
                if (bufferedInput!= null) {
                    bufferedInput.close();
                }
                if (fileInput!= null) {
                    fileInput.close();
                }
            } catch (IOException e) {
                Logger2.logException("Error closing streams", e);
            }
        }
    }
}
