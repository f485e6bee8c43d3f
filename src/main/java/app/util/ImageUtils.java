/*
 * Bitmap helpers: decoding from files with optional downsampling, testing whether all pixels are
 * at or below a threshold, and moving raw pixel bytes or compressed images between bitmaps and
 * files. The decode helpers return null instead of throwing. The raw-byte helpers log exceptions
 * and return, while compressToFile lets FileNotFoundException escape.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.util2.FileUtils;
import app.io.IoUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

public class ImageUtils {

    /**
     * 计算图片缩放比例
     *
     * @param options 图片的信息
     * @param reqWidth 请求的宽度
     * @param reqHeight 请求的高度
     * @return 缩放比例
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Takes the larger rounded ratio so the result fits both bounds. E.g. a 4000x3000 image
        // with a 1000x1000 request gives ratios 4 and 3, so 4; a ratio of 2.6 rounds to 3; an
        // image already within both bounds gives 1.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            int widthRatio = Math.round((float) width / (float) reqWidth);
            int heightRatio = Math.round((float) height / (float) reqHeight);
            inSampleSize = Math.max(widthRatio, heightRatio);
        }
        return inSampleSize;
    }

    /**
     * 加载图片但不缩放
     *
     * @param path 图片路径
     * @return 图片的Bitmap
     */
    public static Bitmap loadBitmap(String path) {
        try {
            return BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap loadScaledBitmap(String path, int width, int height) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass decodes only the bounds into options, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // Null is returned for non-positive bounds, as when the file is missing or can't be
            // decoded, and for a non-positive target. The target check also keeps
            // calculateInSampleSize from dividing by zero.
            if (options.outWidth <= 0 || options.outHeight <= 0 || width <= 0 || height <= 0) {
                return null;
            }
            int reqScale = calculateInSampleSize(options, width, height);
            // No reduction is needed, so the image is decoded at full size.
            if (reqScale == 1) {
                return BitmapFactory.decodeFile(path);
            }
            // The second pass must turn bounds-only mode off, or no bitmap would be returned.
            options.inJustDecodeBounds = false;
            options.inSampleSize = reqScale;
            return BitmapFactory.decodeFile(path, options);
        } catch (Exception err) {
            err.printStackTrace();
        }
        return null;
    }

    public static boolean isBlank(final Bitmap bitmap) {
        // Threshold 0 means every raw pixel int must be 0, with all its bytes zero. Null, recycled
        // or zero-sized bitmaps also count as blank.
        return isPixelsAtMost(bitmap, 0);
    }

    public static boolean isPixelsAtMost(final Bitmap bitmap, final int threshold) {
        if (bitmap == null || bitmap.isRecycled()) {
            return true;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w == 0 || h == 0) {
            return true;
        }
        int size = w * h;
        // One int per pixel, so the buffer holds w*h ints.
        IntBuffer buffer = IntBuffer.allocate(size);
        buffer.position(0);
        bitmap.copyPixelsToBuffer(buffer);
        buffer.position(0);
        // Raw pixel ints are compared as unsigned values. Any pixel above the threshold ends the
        // scan with false.
        for (int i = 0; i < size; i++) {
            // E.g. with threshold 0x00FFFFFF, a raw value of 0x01000000 returns false while
            // 0x00FFFFFF passes. A negative threshold makes every pixel, even 0, exceed it.
            int clr = buffer.get(i);
            if ((clr & 0xFFFFFFFFL) > threshold) {
                return false;
            }
        }
        return true;
    }

    /**
     * Fills target from a file of raw pixel bytes, such as writeBufferToFile writes. The buffer is
     * sized to target's byte count, so a larger file overflows it; that exception is only logged
     * and target is left unchanged.
     */
    public static void loadPixelsFromFile(Bitmap target, String path) {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(path);
            ByteBuffer byteBuffer = ByteBuffer.allocate(target.getByteCount());
            byte[] buffer = new byte[1024 * 4];
            int numBytesRead;
            // read returns -1 at end of file, which ends the loop.
            while ((numBytesRead = inputStream.read(buffer)) > 0) {
                byteBuffer.put(buffer, 0, numBytesRead);
            }
            // Rewinds so copyPixelsFromBuffer starts at the first byte.
            byteBuffer.position(0);
            target.copyPixelsFromBuffer(byteBuffer);
        } catch (Exception err) {
            err.printStackTrace();
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
    }

    public static void recycleSafely(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Compress and save the bitmap to a file with the specified quality.
     *
     * @param bitmap The Bitmap to compress.
     * @param compressFormat The output file format.
     * @param quality The quality of the compression.
     * @param path The output path.
     */
    public static void compressToFile(Bitmap bitmap, Bitmap.CompressFormat compressFormat, int quality, String path) throws FileNotFoundException {
        FileOutputStream out = null;
        try {
            // Parent directories are created first so the stream can open in a folder that doesn't
            // exist yet.
            FileUtils.createParentDirs(path, true);
            out = new FileOutputStream(path);
            bitmap.compress(compressFormat, quality, out);
        } finally {
            // The stream is closed even when compress throws. A failure to open it propagates as
            // FileNotFoundException.
            IoUtils.closeQuietly(out);
        }
    }

    public static void writeBufferToFile(ByteBuffer buffer, String path) {
        FileOutputStream out = null;
        try {
            FileUtils.createParentDirs(path, true);
            out = new FileOutputStream(path);
            // Writes the whole backing array, whatever the buffer's position or limit. A buffer
            // with no accessible array throws, and that is only logged.
            out.write(buffer.array());
            out.flush();
        } catch (Exception err) {
            err.printStackTrace();
        } finally {
            IoUtils.closeQuietly(out);
        }
    }
}
