/*
 * Loads bitmaps for URLs through three layers: the soft-reference memory cache, a decoded file at
 * the path derived from the URL, and a network download to that path. load works synchronously
 * without the network. display and preload hand the slower work to the disk and network loaders.
 */
package app.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import wallres.WallDrawables;
import wallutils.DebugConfig;
import wallutils.GiftStatusUtils;

import app.util2.FileUtils;

public class BitmapLoader {

	/**
	 * Runs on the calling thread: a cache hit is returned at once, otherwise the file is decoded
	 * and cached if that works. A file that is missing or cannot be decoded gives null.
	 */
	public static Bitmap load(String url) {
		Bitmap bitmap = BitmapCache.get(url);
		if (bitmap != null) {
			return bitmap;
		}
		String path = GiftStatusUtils.getImagePath(url);
		bitmap = DiskBitmapLoader.decodeFile(url, path);
		if (bitmap != null) {
			BitmapCache.put(url, bitmap);
		}
		return bitmap;
	}

	public static void display(ImageView view, String url) {
		displayWithPlaceholder(view, url,
				g.a_2.b(view.getContext(), WallDrawables.image_placeholder));
	}

	public static void displayWithPlaceholder(ImageView view, String url,
			Drawable icon) {
		BitmapCallback callback = new ImageViewCallback(view, icon);
		// onStart tags the view before the null check, so a null URL still replaces the view's tag
		// before onFailed runs.
		callback.onStart(url);
		if (url == null) {
			callback.onFailed(url);
			return;
		}

		Bitmap bitmap = BitmapCache.get(url);
		if (bitmap != null) {
			callback.onLoaded(url, bitmap);
		} else {
			callback.onLoading(url);
			String path = GiftStatusUtils.getImagePath(url);
			// a cached file is decoded from disk, otherwise it is downloaded first
			if (FileUtils.exists(path)) {
				DiskBitmapLoader.load(callback, url, path);
			} else {
				NetworkBitmapLoader.load(callback, url, path);
			}
		}
	}

	/**
	 * Only downloads when the file is missing, passing a null callback, so nothing is notified and
	 * no decode happens.
	 */
	public static void preload(String url) {
		if (DebugConfig.isDebug()) {
			Log.v("AppWallBitmapLoader", "url:" + url);
		}
		String path = GiftStatusUtils.getImagePath(url);
		if (FileUtils.exists(path)) {
			return;
		}
		NetworkBitmapLoader.load(null, url, path);
	}

}
