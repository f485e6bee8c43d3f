/*
 * Keeps decoded bitmaps in a static map of soft references keyed by URL, so the system can reclaim
 * them under memory pressure.
 */
package app.imageloader;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class BitmapCache {

	private static final Map<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * Returns null when there is no entry, and also when the referent was cleared or the bitmap
	 * recycled; such stale entries are removed as they are found.
	 */
	public static Bitmap get(String url) {
		SoftReference<Bitmap> reference = cache.get(url);
		if (reference != null) {
			Bitmap bitmap = reference.get();
			if (bitmap != null && !bitmap.isRecycled()) {
				return bitmap;
			} else {
				cache.remove(url);
			}
		}
		return null;
	}

	/**
	 * A later put for the same URL replaces the earlier reference.
	 */
	public static void put(String url, Bitmap bitmap) {
		synchronized (BitmapCache.class) {
			SoftReference<Bitmap> reference = new SoftReference<Bitmap>(bitmap);
			cache.put(url, reference);
		}
	}

}
