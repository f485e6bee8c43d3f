/*
 * Decodes an image from a URI on a background thread at a size derived from the screen, applies
 * its orientation and delivers the result to a crop view. The constructor fixes the target size
 * and keeps the application context. doInBackground does the decode and turns any exception into
 * an error result. onPostExecute hands the result to the view only if the task was not cancelled
 * and the view still exists, and otherwise recycles the bitmap.
 */
package crop;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import app.storage2.ImageProcessor;

import com.prisario.photoeditor.view.crop.CropImageView;

import java.lang.ref.WeakReference;

public class CropLoadTask extends AsyncTask<Void, Void, CropLoadTask.CropLoadResult> {
    private final Application app;
    private final int height;
    private final Uri sourceUri;
    /**
     * Held weakly so a running task does not keep the view alive; onPostExecute checks it for null
     * before use.
     */
    private final WeakReference<CropImageView> viewRef;
    private final int width;

    /**
     * Either a decoded bitmap with a null error, or an error with a null bitmap and zero width and
     * height; the constructor used decides which.
     */
    public static final class CropLoadResult {
        public final Bitmap bitmap;
        public final Exception error;
        public final int height;
        public final Uri uri;
        public final int width;

        CropLoadResult(Uri uri, Bitmap bitmap, int width, int height) {
            this.uri = uri;
            this.bitmap = bitmap;
            this.width = width;
            this.height = height;
            this.error = null;
        }

        CropLoadResult(Uri uri, Exception error) {
            this.uri = uri;
            this.bitmap = null;
            this.width = 0;
            this.height = 0;
            this.error = error;
        }
    }

    public CropLoadTask(CropImageView cropImageView, Uri uri) {
        double d;
        this.sourceUri = uri;
        this.viewRef = new WeakReference<>(cropImageView);
        this.app = (Application) cropImageView.getContext().getApplicationContext();
        DisplayMetrics displayMetrics = cropImageView.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        float density = displayMetrics.density;
        // Target size is the screen size divided by density when density exceeds 1, e.g. 1080x1920
        // at density 3.0 gives 360x640, while density 0.75 keeps the full 1080x1920.
        if (density > 1.0f) {
            d = 1.0f / density;
        } else {
            d = 1.0d;
        }
        this.width = (int) (((double) screenWidth) * d);
        this.height = (int) (((double) screenHeight) * d);
    }

    @Override
    protected CropLoadResult doInBackground(Void... params) {
        try {
            // Cancellation is checked before and after the decode, so a cancelled task returns
            // null, which onPostExecute ignores.
            if (isCancelled()) {
                return null;
            }
            ImageProcessor.ProcessedImage loaded = ImageProcessor.decodeSampled(this.app, this.sourceUri, this.width, this.height);
            if (isCancelled()) {
                return null;
            }
            ImageProcessor.DecodedImage decoded = ImageProcessor.applyOrientation(loaded.bitmap, this.app, this.sourceUri);
            return new CropLoadResult(this.sourceUri, decoded.bitmap, loaded.sampleSize, decoded.rotation);
        } catch (Exception e) {
            return new CropLoadResult(this.sourceUri, e);
        }
    }

    public Uri getSourceUri() {
        return this.sourceUri;
    }

    @Override
    protected void onPostExecute(CropLoadResult result) {
        if (result != null) {
            if (!isCancelled()) {
                CropImageView cropImageView = this.viewRef.get();
                if (cropImageView != null) {
                    cropImageView.onLoadResult(result);
                    return;
                }
            }
            // No view will take this bitmap here, so it is recycled to free its memory.
            if (result.bitmap != null) {
                result.bitmap.recycle();
            }
        }
    }
}
