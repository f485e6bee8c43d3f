package app.misc;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import app.image.ImageLoader;

/**
 * Loads a remote or local image into a view through Glide, showing errorRes while it loads and
 * when it fails. Nothing is loaded for a destroyed activity.
 */
public class ImageLoadHelper {

    public static void load(Context context, String url, ImageView imageView, int errorRes) {
        if (ImageLoader.isActivityDestroyed(context)) {
            return;
        }
        Glide.with(context).load(url).placeholder(errorRes).error(errorRes).into(imageView);
    }

    public static void clear(Context context, ImageView imageView) {
        if (ImageLoader.isActivityDestroyed(context)) {
            return;
        }
        Glide.with(context).clear(imageView);
    }
}
