/*
 * Bitmap helpers: loading an image off the main thread through Glide, launching a screen-shaped
 * crop, blurring, and saving a faded copy of an ImageView's picture. Background work runs on
 * ThreadPool's executor and results are posted back through MainThreadHandler, so consumers run on
 * the main thread. blurBitmapWithRadius chooses between the RenderScript path in blurBitmap for
 * small radii and a downscale-then-BlurUtil path for large ones. saveFadedViewImage uses
 * applyAlphaFade to draw the picture at the requested opacity into a new ARGB_8888 bitmap before
 * writing it as a PNG file.
 */
package app.core;

import app.util2.Logger2;
import app.common.MainThreadHandler;
import app.util2.ScreenUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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

import app.util.DoodleFileUtil;
import app.util.ImageUtils;
import app.util.StoragePaths;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.prisario.crop.Crop;

import app.thread.ThreadPool;

import app.blur.BlurUtil;

import java.io.File;

public class ImageBlurUtil {

    /**
     * Returns a new bitmap of the same size; the source is only read, not recycled here.
     */
    private static Bitmap applyAlphaFade(Bitmap sourceBitmap, int alpha) {
        Bitmap resultBitmap = Bitmap.createBitmap(
                sourceBitmap.getWidth(),
                sourceBitmap.getHeight(),
                Bitmap.Config.ARGB_8888
        );
        Paint paint = new Paint();
        paint.setAlpha(alpha);
        paint.setAntiAlias(true);
        Canvas canvas = new Canvas(resultBitmap);
        // At alpha 15 or below, the canvas is first filled with a fixed ARGB color and the faded
        // bitmap is drawn over that fill.
        if (alpha <= 15) {
            canvas.drawColor(0x08000000);
        }

        canvas.drawBitmap(sourceBitmap, 0, 0, paint);

        return resultBitmap;
    }



    public static void loadBitmapAsync(Context context, Uri imageUri, Consumer<Bitmap> imageConsumer) {
        ThreadPool.getExecutor().execute(() -> {
            Bitmap bitmap = null;
            try {
                int maxSize = ScreenUtils.getImageSize(context);
                // override caps the decoded size at the screen-based value from
                // ScreenUtils.getImageSize; submit().get() blocks this worker thread until Glide
                // finishes.
                RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap().load(imageUri).override(maxSize);
                bitmap = requestBuilder.submit().get();
            } catch (Exception e) {
                // On any failure bitmap stays null, so the consumer receives null.
                e.printStackTrace();
            }
            final Bitmap finalBitmap = bitmap;
            MainThreadHandler.getInstance().post(() -> imageConsumer.accept(finalBitmap));
        });
    }

    public static void startCrop(Activity context, Uri uri, int requestCode) {
        String fileHomeDir = StoragePaths.getImagesDir();
        // The output goes to the images directory under a millisecond-timestamp name. The
        // directory string is joined without a separator, so it must already end with one.
        String fileName = (System.currentTimeMillis() + 1) + ".jpg";
        String filePath = fileHomeDir + fileName;
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int screenHeight = ScreenUtils.getScreenHeight(context);
        // Swapping makes width the shorter side. For example, 2340 x 1080 becomes 1080 x 2340, so
        // the aspect ratio passed below is 1 : 2.1667 and the crop is always taller than wide or
        // square.
        if (screenWidth > screenHeight) {
            int temp = screenHeight;
            screenHeight = screenWidth;
            screenWidth = temp;
        }
        Crop.Options options = new Crop.Options();
        options.setToolbarHeight(ScreenUtils.getToolbarHeight(context));
        Crop.of(uri, Uri.fromFile(new File(filePath)))
                .withAspectRatio(1.0f, (screenHeight * 1.0f) / screenWidth).withMaxSize(screenWidth, screenHeight).withOptions(options).start(context, requestCode);
    }

    public static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) {
        if (bitmap == null || bitmap.isRecycled()) return null;

        // Works on a mutable copy so the caller's bitmap is not written; the copy is recycled in
        // the finally block.
        Bitmap source = bitmap.copy(bitmap.getConfig(), true);
        Bitmap bitmapOutput = Bitmap.createBitmap(source);

        RenderScript rs = null;

        try {
            rs = RenderScript.create(context);

            Allocation input = Allocation.createFromBitmap(rs, source);
            Allocation output = Allocation.createTyped(rs, input.getType());

            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

            // RenderScript blur supports a radius of at most 25
            if (radius > 25) {
                radius = 25;
            }
            blur.setRadius(radius);
            blur.setInput(input);
            blur.forEach(output);

            output.copyTo(bitmapOutput);
            return bitmapOutput;
        } catch (Exception e) {
            if (Logger2.debug) {
                e.printStackTrace();
            }
            // Any exception returns the caller's original bitmap, unblurred, instead of null.
            return bitmap;
        } finally {
            if (rs != null) {
                rs.destroy();
            }

            if (source != bitmap && !source.isRecycled()) {
                source.recycle();
            }
        }
    }

    public static void saveFadedViewImage(ImageView imageView, int alpha, Consumer<String> consumer) {
        ThreadPool.getExecutor().execute(() -> {
            try {
                // 1. Get the source Bitmap from the ImageView
                Bitmap sourceBitmap = null;

                Drawable newBackground = imageView.getDrawable();
                // A BitmapDrawable's own bitmap is borrowed and not recycled. Only a bitmap
                // captured from the view is recycled, once the faded copy exists.
                if (newBackground instanceof BitmapDrawable) {
                    sourceBitmap = ((BitmapDrawable) newBackground).getBitmap();
                }

                Bitmap needRecycle = null;
                if (sourceBitmap == null) {
                    Bitmap captureBitmap = DoodleFileUtil.captureView(imageView, 0);
                    sourceBitmap = captureBitmap;
                    needRecycle = captureBitmap;
                }

                // 2. Apply the alpha fade
                Bitmap resultBitmap = applyAlphaFade(sourceBitmap, Math.max(0, Math.min(alpha, 255)));

                ImageUtils.recycleSafely(needRecycle);

                // 3. Save the result to a file
                String filePath = StoragePaths.getImagesDir() + System.currentTimeMillis() + ".png";
                ImageUtils.compressToFile(resultBitmap, Bitmap.CompressFormat.PNG, 90, filePath);

                // The faded bitmap is recycled after writing. The consumer gets the file path, or
                // null if any step threw.
                ImageUtils.recycleSafely(resultBitmap);
                MainThreadHandler.getInstance().post(() -> consumer.accept(filePath));
            } catch (Exception e) {
                MainThreadHandler.getInstance().post(() -> consumer.accept(null));
            }
        });

    }

    public static Bitmap blurBitmapWithRadius(Context context, Bitmap sentBitmap, int radius) {
        if (sentBitmap == null || sentBitmap.isRecycled()) {
            return null;
        }
        Bitmap.Config optimalConfig = sentBitmap.getConfig();
        // Falls back to ARGB_8888 when the source reports no config.
        if (optimalConfig == null) {
            optimalConfig = Bitmap.Config.ARGB_8888;
        }

        // Radius 0 returns the input object itself, not a copy.
        if (radius == 0) {
            return sentBitmap;
        }

        // Radii below 25, including negative ones, go to the RenderScript path.
        if (radius < 25) {
            return blurBitmap(context, sentBitmap, radius);
        }

        int width = sentBitmap.getWidth();
        int height = sentBitmap.getHeight();

        // Large radii are handled by shrinking first. Radius 40 gives samples 4, so a 1000 x 800
        // bitmap is scaled to 250 x 200 and blurred with radius 10. Radius 25 gives samples 2 and
        // a radius of 12.
        int samples = Math.max(1, radius / 10);

        int compressWidth = width / samples;
        int compressHeight = height / samples;
        sentBitmap = Bitmap.createScaledBitmap(sentBitmap, compressWidth, compressHeight, true);

        int compressRadius = radius / samples;

        Bitmap bitmap = BlurUtil.blur(sentBitmap, compressRadius, false, optimalConfig);
        return bitmap;
    }
}
