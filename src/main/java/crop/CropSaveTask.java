/*
 * Crops an image on a background thread, either from an in-memory bitmap or by decoding a URI,
 * then resizes it and flattens it onto white. It then either returns the bitmap or writes it to an
 * output URI. The bitmap constructor leaves sourceUri null and the URI constructor leaves
 * sourceBitmap null, and doInBackground picks the crop path by checking sourceUri. The outcome
 * becomes a CropSaveResult, which onPostExecute passes to the view when the view is still alive
 * and the task was not cancelled.
 */
package crop;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;

import app.storage2.ImageProcessor;

import com.prisario.photoeditor.view.crop.CropImageView;

import java.lang.ref.WeakReference;

public class CropSaveTask extends AsyncTask<Void, Void, CropSaveTask.CropSaveResult> {
    private final Application app;
    private final int aspectX;
    private final int aspectY;
    private final Bitmap.CompressFormat compressFormat;
    private final float[] cropPoints;
    private final boolean flipHorizontal;
    private final boolean flipVertical;
    private final boolean scaleDown;
    private final int maxWidth;
    private final int maxHeight;
    private final CropImageView.ResizeOptions options;
    private final Uri outputUri;
    private final int quality;
    private final int rotation;
    private final Bitmap sourceBitmap;
    private final int sampleWidth;
    private final int sampleHeight;
    private final Uri sourceUri;
    private final WeakReference<CropImageView> viewRef;

    /**
     * Takes one of three shapes: an in-memory bitmap with saved false, a written URI with saved
     * true, or an error whose status is always 1 and whose saved flag tells whether an output URI
     * was set.
     */
    public static final class CropSaveResult {
        public final Bitmap bitmap;
        public final Exception error;
        public final boolean saved;
        public final int status;
        public final Uri uri;

        CropSaveResult(Bitmap bitmap, int status) {
            this.bitmap = bitmap;
            this.uri = null;
            this.error = null;
            this.saved = false;
            this.status = status;
        }

        CropSaveResult(Uri uri, int status) {
            this.bitmap = null;
            this.uri = uri;
            this.error = null;
            this.saved = true;
            this.status = status;
        }

        CropSaveResult(Exception error, boolean saved) {
            this.bitmap = null;
            this.uri = null;
            this.error = error;
            this.saved = saved;
            this.status = 1;
        }
    }

    /**
     * Bitmap source; sample width and height are zero since nothing is decoded, and the aspect
     * values reach only the resize step.
     */
    public CropSaveTask(CropImageView cropImageView, Bitmap bitmap, float[] cropPoints, int rotation, boolean scaleDown, int maxWidth, int maxHeight, int aspectX, int aspectY, boolean flipHorizontal, boolean flipVertical, CropImageView.ResizeOptions options, Uri outputUri, Bitmap.CompressFormat compressFormat, int quality) {
        this.viewRef = new WeakReference<>(cropImageView);
        this.app = (Application) cropImageView.getContext().getApplicationContext();
        this.sourceBitmap = bitmap;
        this.cropPoints = cropPoints;
        this.sourceUri = null;
        this.rotation = rotation;
        this.scaleDown = scaleDown;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
        this.options = options;
        this.outputUri = outputUri;
        this.compressFormat = compressFormat;
        this.quality = quality;
        this.sampleWidth = 0;
        this.sampleHeight = 0;
    }

    /**
     * URI source; sampleWidth and sampleHeight are passed on to cropFromUri along with the crop
     * points.
     */
    public CropSaveTask(CropImageView cropImageView, Uri uri, float[] cropPoints, int rotation, int sampleWidth, int sampleHeight, boolean scaleDown, int maxWidth, int maxHeight, int aspectX, int aspectY, boolean flipHorizontal, boolean flipVertical, CropImageView.ResizeOptions options, Uri outputUri, Bitmap.CompressFormat compressFormat, int quality) {
        this.viewRef = new WeakReference<>(cropImageView);
        this.app = (Application) cropImageView.getContext().getApplicationContext();
        this.sourceUri = uri;
        this.cropPoints = cropPoints;
        this.rotation = rotation;
        this.scaleDown = scaleDown;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
        this.options = options;
        this.outputUri = outputUri;
        this.compressFormat = compressFormat;
        this.quality = quality;
        this.sampleWidth = sampleWidth;
        this.sampleHeight = sampleHeight;
        this.sourceBitmap = null;
    }

    /**
     * Draws the source over a white-filled ARGB_8888 bitmap of the same size so transparent pixels
     * come out white. A null or recycled source is returned unchanged, and the caller compares
     * identity to know whether a new bitmap was made.
     */
    private Bitmap flattenOnWhite(Bitmap source) {
        if (source == null || source.isRecycled()) return source;
        Bitmap flattened = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(flattened);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(source, 0.0f, 0.0f, null);
        // Detaches the canvas from the new bitmap once drawing is done.
        canvas.setBitmap(null);
        return flattened;
    }

    @Override
    protected CropSaveResult doInBackground(Void... params) {
        Bitmap bitmap;
        try {
            if (isCancelled()) {
                return null;
            }
            ImageProcessor.ProcessedImage cropped;
            if (this.sourceUri != null) {
                cropped = ImageProcessor.cropFromUri(this.app, this.sourceUri, this.cropPoints, this.rotation, this.sampleWidth, this.sampleHeight, this.scaleDown, this.maxWidth, this.maxHeight, this.aspectX, this.aspectY, this.flipHorizontal, this.flipVertical);
            } else {
                // A bitmap-source task with no bitmap ends as an unsaved result with a null bitmap
                // and status 1, not as an error.
                if (this.sourceBitmap == null) {
                    return new CropSaveResult((Bitmap) null, 1);
                }
                cropped = ImageProcessor.cropFromBitmap(this.sourceBitmap, this.cropPoints, this.rotation, this.scaleDown, this.maxWidth, this.maxHeight, this.flipHorizontal, this.flipVertical);
            }
            // Aspect ratio and resize options apply after cropping on both paths.
            bitmap = ImageProcessor.resize(cropped.bitmap, this.aspectX, this.aspectY, this.options);
            // Flatten transparency onto a white background
            Bitmap flattened = flattenOnWhite(bitmap);
            // Only a distinct input is recycled, since recycling the flattened bitmap would destroy
            // the result.
            if (flattened != bitmap) {
                bitmap.recycle();
                bitmap = flattened;
            }
            // With no output URI, the bitmap is returned in memory and the status carries the
            // crop's sample size.
            if (this.outputUri == null) {
                return new CropSaveResult(bitmap, cropped.sampleSize);
            }
            // After writing, the bitmap is recycled here because the result carries only the URI.
            ImageProcessor.writeBitmap(this.app, bitmap, this.outputUri, this.compressFormat, this.quality);
            if (bitmap != null) {
                bitmap.recycle();
            }
            return new CropSaveResult(this.outputUri, cropped.sampleSize);
        } catch (Exception e) {
            // saved is true when an output URI was requested, letting the view tell a failed save
            // from a failed in-memory crop.
            return new CropSaveResult(e, this.outputUri != null);
        }
    }

    @Override
    protected void onPostExecute(CropSaveResult result) {
        if (result != null) {
            if (!isCancelled()) {
                CropImageView cropImageView = this.viewRef.get();
                if (cropImageView != null) {
                    cropImageView.onCropResult(result);
                    return;
                }
            }
            // An undelivered in-memory bitmap is recycled since nothing else holds it; URI results
            // carry no bitmap.
            if (result.bitmap != null) {
                result.bitmap.recycle();
            }
        }
    }
}
