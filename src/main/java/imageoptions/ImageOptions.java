package imageoptions;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide request options for note backgrounds: a user's cover photo fills its view; a bundled
 * style image fits inside it and is cached only in memory.
 */
public class ImageOptions {
    public static final RequestOptions COVER_IMAGE = new RequestOptions().centerCrop();
    public static final RequestOptions STYLE_IMAGE = new RequestOptions().fitCenter().diskCacheStrategy(DiskCacheStrategy.NONE);
}
