/*
 * Shows a loaded bitmap or a placeholder in an ImageView held through a weak reference, so a
 * pending load does not keep the view alive. The URL stored as a tag on the view lets results for
 * an old URL be ignored once the view has been bound to a new one.
 */
package app.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import wallres.WallIds;

import app.util2.StringUtils;

public class ImageViewCallback
    implements BitmapCallback
{
	private WeakReference<ImageView> viewRef;
	private Drawable placeholder;

	public ImageViewCallback(ImageView view, Drawable placeholder) {
		this.viewRef = new WeakReference<ImageView>(view);
		this.placeholder = placeholder;
	}

	@Override
	public void onStart(String url) {
		ImageView view = this.viewRef.get();
		if (view != null)
			view.setTag(WallIds.image_url_tag, url);
	}

	@Override
	public void onFailed(String url) {
		ImageView view = this.viewRef.get();
		// Applies only if the view still carries this URL; clearing the tag afterwards makes a
		// late result for the same URL be ignored too.
		if ((view != null) && (StringUtils.isEqual(url, view.getTag(WallIds.image_url_tag)))) {
			view.setImageDrawable(this.placeholder);
			view.setTag(WallIds.image_url_tag, null);
		}
	}

	@Override
	public void onLoading(String url) {
		ImageView view = this.viewRef.get();
		// Shows the placeholder without checking the tag.
		if (view != null)
			view.setImageDrawable(this.placeholder);
	}

	@Override
	public void onLoaded(String url, Bitmap bitmap) {
		ImageView view = this.viewRef.get();
		// A result whose URL differs from the view's current tag is dropped, which keeps a reused
		// view from showing the wrong image.
		if ((view != null) && (StringUtils.isEqual(url, view.getTag(WallIds.image_url_tag))))
			view.setImageBitmap(bitmap);
	}
}
