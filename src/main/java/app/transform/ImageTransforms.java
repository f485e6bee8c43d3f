package app.transform;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;

/**
 * Bitmap transformations for note backgrounds: a cover fills its view, a wallpaper layer fits
 * inside it.
 */
public class ImageTransforms {
    public static final Transformation<Bitmap> COVER = new CenterCrop();
    public static final Transformation<Bitmap> LAYER = new FitCenter();
}
