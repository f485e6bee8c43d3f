package app.transform;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/** Thumbnail transformations for the note list and the PDF export. */
public class CornerTransformFactory {

    /** Rounds the corners of a bitmap by radius pixels. */
    public static Transformation<Bitmap> create(int radius) {
        return new RoundedCorners(radius);
    }
}
