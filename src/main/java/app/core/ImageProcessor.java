/*
 * Image helpers for notes and widgets: they load a bitmap sized to the display, launch a crop
 * screen shaped like the device in portrait, blur bitmaps, and save an ImageView's picture as a
 * PNG with a chosen opacity. The asynchronous methods do their work on the shared IO executor and
 * hand the result back through MainHandler, so callbacks run on the main thread and receive null
 * on failure. blurBitmapScaled picks between the RenderScript blur in blurBitmap and a downscaled
 * fast blur, depending on the radius.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.widget.ImageView;

import androidx.core.util.Consumer;

import com.bumptech.glide.Glide;
import com.prisario.crop.UCrop;

import java.io.File;

import app.util.ImageUtils;
import app.event.StoragePaths;
import app.event.ViewImageExporter;
import app.thread2.ThreadPools;
import app.util2.Logger2;
import app.thread2.MainHandler;
import app.util2.ScreenUtils;
import imaging.BitmapUtils;

public class ImageProcessor {
    /**
     * Draws the source onto a new ARGB_8888 bitmap of the same size through a paint with the given
     * alpha, where 0 is transparent and 255 is opaque. The source is left untouched. With alpha 0
     * the result holds only the faint fill.
     */
    private static Bitmap applyAlpha(Bitmap bitmap, int i10) {
        Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAlpha(i10);
        paint.setAntiAlias(true);
        Canvas canvas = new Canvas(createBitmap);
        // For an alpha of 15 or less, fill with a faint translucent black first
        if (i10 <= 15) canvas.drawColor(0x08000000);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        return createBitmap;
    }

    /**
     * loadBitmapAsync
     *
     * @param context  context
     * @param uri      uri
     * @param callback callback
     */
    public static void loadBitmapAsync(Context context, Uri uri, Consumer<Bitmap> callback) {
        ThreadPools.getIoExecutor().execute(() -> {
            Bitmap bitmap = null;
            try {
                // Glide's single-value override applies this width to both dimensions. Any
                // failure, including one while waiting in get(), leaves bitmap null.
                int width = ScreenUtils.getDisplayWidth(context);
                bitmap = Glide.with(context)
                        .asBitmap()
                        .load(uri)
                        .override(width)
                        .submit()
                        .get();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Bitmap result = bitmap;
            MainHandler.getInstance().post(() -> callback.accept(result));
        });
    }

    /**
     * startImageCrop
     *
     * @param activity    activity
     * @param imgUri      imgUri
     * @param requestCode requestCode
     */
    public static void startImageCrop(Activity activity, Uri imgUri, int requestCode) {
        String imageSavePath = StoragePaths.getImagesDir() + (System.currentTimeMillis() + 1) + ".jpg";
        int screenWidth = ScreenUtils.getScreenWidth(activity);
        int screenHeight = ScreenUtils.getScreenHeight(activity);
        // This makes screenWidth the longer side. For example, a 1080x2340 screen ends with
        // screenWidth 2340 and screenHeight 1080, which gives an x:y ratio of 1:2.17 and a maximum
        // result of 1080 by 2340. The crop is therefore portrait whatever the current orientation.
        if (screenWidth <= screenHeight) {
            int temp = screenHeight;
            screenHeight = screenWidth;
            screenWidth = temp;
        }

        UCrop.Options uCrop = new UCrop.Options();
        uCrop.setStatusBarHeight(ScreenUtils.getStatusBarHeight(activity));
        UCrop.of(imgUri, Uri.fromFile(new File(imageSavePath)))
                .withAspectRatio(1f, 1f * screenWidth / screenHeight)
                .withMaxResultSize(screenHeight, screenWidth)
                .withOptions(uCrop)
                .start(activity, requestCode);
    }


    /**
     * blurBitmap
     *
     * @param context     context
     * @param originalBmp originalBmp
     * @param radius      radius
     * @return Bitmap
     */
    public static Bitmap blurBitmap(Context context, Bitmap originalBmp, int radius) {
        // A missing or recycled input returns null. Otherwise the blur works on a mutable copy, so
        // the caller's bitmap is not written to.
        if (originalBmp == null || originalBmp.isRecycled()) {
            return null;
        }
        Bitmap originalClone = originalBmp.copy(originalBmp.getConfig(), true);
        Bitmap outBmp = Bitmap.createBitmap(originalClone);

        RenderScript rs = null;
        try {
            rs = RenderScript.create(context);
            Allocation inAlloc = Allocation.createFromBitmap(rs, originalClone);
            Allocation outAlloc = Allocation.createTyped(rs, inAlloc.getType());

            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            // ScriptIntrinsicBlur accepts radii above 0 up to 25, so larger values are capped. A
            // radius of 0 or below makes setRadius throw, which lands in the catch and returns the
            // unblurred original.
            script.setRadius(Math.min(radius, 25));
            script.setInput(inAlloc);
            script.forEach(outAlloc);
            outAlloc.copyTo(outBmp);

            return outBmp;
        } catch (Exception e) {
            if (Logger2.DEBUG) {
                e.printStackTrace();
            }
            return originalBmp;
        } finally {
            if (rs != null) {
                rs.destroy();
            }
            if (!originalClone.isRecycled() && originalClone != originalBmp) {
                originalClone.recycle();
            }
        }
    }

    public static Bitmap blurBitmapScaled(Context context, Bitmap originalBmp, int radius) {
        if (originalBmp == null || originalBmp.isRecycled()) {
            return null;
        }
        Bitmap.Config config = originalBmp.getConfig();
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }

        // Radius 0 returns the input itself, radii under 25 go to the full-resolution RenderScript
        // blur, and larger ones are downscaled first. For example, radius 40 on a 1000x800 bitmap
        // gives scale 4, a 250x200 copy and a fast-blur radius of 10, so the result has the small
        // size.
        if (radius == 0) {
            return originalBmp;
        } else {
            if (radius < 25) {
                return blurBitmap(context, originalBmp, radius);
            } else {
                int width = originalBmp.getWidth();
                int height = originalBmp.getHeight();
                int scale = Math.max(1, radius / 10);
                Bitmap small = Bitmap.createScaledBitmap(originalBmp, width / scale, height / scale, true);
                return BitmapUtils.fastBlur(small, radius / scale, false, config);
            }
        }
    }

    /**
     * saveViewAsPng
     *
     * @param imageView imageView
     * @param alpha     alpha
     * @param callback  callback
     */
    public static void saveViewAsPng(ImageView imageView, int alpha, Consumer<String> callback) {
        ThreadPools.getIoExecutor().execute(() -> {
            try {
                Bitmap bitmap = null;
                Bitmap screenshot = null;
                Drawable drawable = imageView.getDrawable();
                if (drawable instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) drawable).getBitmap();
                }
                if (bitmap == null) {
                    bitmap = ViewImageExporter.captureView(imageView, Color.TRANSPARENT);
                    screenshot = bitmap;
                }
                // The alpha is clamped, so 300 becomes 255 and -5 becomes 0. Only a bitmap
                // captured from the view is recycled, because a bitmap taken from the drawable
                // still belongs to the ImageView.
                bitmap = applyAlpha(bitmap, Math.max(0, Math.min(alpha, 255)));
                ImageUtils.recycleSafely(screenshot);

                String imagePath = StoragePaths.getImagesDir() + System.currentTimeMillis() + ".png";

                // PNG is lossless, so the quality value 90 does not change the output.
                ImageUtils.compressToFile(
                        bitmap,
                        Bitmap.CompressFormat.PNG,
                        90,
                        imagePath
                );

                ImageUtils.recycleSafely(bitmap);

                MainHandler.getInstance().post(() -> callback.accept(imagePath));

            } catch (Exception e) {
                MainHandler.getInstance().post(() -> callback.accept(null));
            }
        });
    }

}
