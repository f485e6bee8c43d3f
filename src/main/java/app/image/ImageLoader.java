/*
 * Wraps Glide for the app's image views. Each view loader first returns early when its context is
 * a destroyed BaseActivity. Most loaders then clear any request already on the view before
 * starting one whose options depend on the image kind. Paths ending in ".gif" go through asGif and
 * others through asBitmap. Editor images are limited to half the screen's shorter side and get 6
 * dp rounded corners. Other entry points accept a caller's CustomViewTarget, RequestOptions or
 * Transformation. loadBitmap decodes synchronously.
 */
package app.image;

import app.util2.ScreenUtils;
import app.util2.DensityUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lb.library.AppContextHolder;
import com.bumptech.glide.Priority;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.entity.ImageEntity;

import app.util.FontManager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Cover;

import note.notepad.todo.notebook.R;

import com.bumptech.glide.load.Transformation;

import app.transform.CornerTransformFactory;

/**
 * 图片加载工具类
 */
public class ImageLoader {


    /**
     * Starts Glide and its caches ahead of the first image; for the start's worker thread.
     */
    public static void init() {
        // Uses the application context, so the Glide instance it sets up is not tied to any
        // activity.
        Glide.get(AppContextHolder.getInstance().getApplication());
    }

    /**
     * 获取屏幕最小边的一半
     */
    public static int getHalfScreenSize(Context context) {
        DisplayMetrics displayMetrics = ScreenUtils.getDisplayMetrics(context);
        // Taking the smaller side makes the result independent of orientation.
        int minSize = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        // Example: 1080×2340 or 2340×1080 both give 1080 / 2 = 540.
        return minSize / 2;
    }

    /**
     * Decodes an image file synchronously, scaled to fit half the screen; for worker threads.
     */
    public static Bitmap loadBitmap(Context context, String path) throws Exception {
        int size = getHalfScreenSize(context);
        // get() blocks until the decode finishes, so this must not run on the main thread. Load
        // failures surface as the thrown exception. Example: a 540 px half-screen caps the bitmap
        // to fit within 540×540.
        return Glide.with(context.getApplicationContext()).asBitmap().load(path).submit(size, size).get();
    }

    /**
     * 检查 Activity 是否已被销毁
     */
    public static boolean isActivityDestroyed(Context context) {
        // Only BaseActivity is checked. Any other context, such as the application context, a
        // plain Activity or a wrapper, is treated as alive.
        if (context instanceof BaseActivity) {
            return ((BaseActivity) context).isDestroyed();
        }
        return false;
    }

    /**
     * 加载封面图片
     */
    public static void loadCoverImage(Activity activity, ImageView imageView, Cover cover) {
        if (isActivityDestroyed(activity)) {
            return;
        }
        // Clearing first cancels an earlier request on a reused view, so a late result cannot
        // replace this one.
        Glide.with(activity).clear(imageView);
        // Covers skip the disk cache and are decoded at 80×80 px.
        Glide.with(activity)
                .load(cover.getPath())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(80, 80)
                .into(imageView);
    }

    /**
     * 加载字体缩略图
     */
    public static void loadFontThumbnail(ImageView imageView, FontManager.FontData fontData) {
        // The view's context may be a wrapper rather than a BaseActivity; in that case the
        // destroyed check passes through.
        Context context = imageView.getContext();
        if (isActivityDestroyed(context)) {
            return;
        }
        Glide.with(context).clear(imageView);
        // The same default thumbnail serves as both the loading image and the error image.
        Glide.with(context).asBitmap()
                .placeholder(R.drawable.font_thumb_default)
                .error(R.drawable.font_thumb_default)
                .load(fontData.getThumb())
                .into(imageView);
    }

    /**
     * 加载媒体实体图片
     */
    public static void loadMediaEntity(Activity activity, ImageView imageView, DataEntity item) {
        if (isActivityDestroyed(activity)) {
            return;
        }
        Glide.with(activity).clear(imageView);
        String mediaPath = item.getMediaPath();
        int imageSize = getHalfScreenSize(activity);

        // The extension check is case-sensitive and a null path skips it. "photo.GIF" or a null
        // path therefore takes the bitmap branch.
        if (mediaPath != null && mediaPath.endsWith(".gif")) {
            // The timestamp is part of the cache key, so changed media at the same path loads
            // fresh rather than from cache.
            Glide.with(activity)
                    .asGif()
                    .load(mediaPath)
                    .signature(new ObjectKey(item.getMediaTimestamp()))
                    .placeholder(R.drawable.note_editor_image_bg)
                    .error(R.drawable.note_editor_image_bg)
                    .transform(CornerTransformFactory.create(DensityUtils.dp2px(activity, 6.0f)))
                    .override(imageSize)
                    .into(imageView);
        } else {
            // Same options as the GIF branch, with dontAnimate added so the bitmap appears without
            // a fade.
            Glide.with(activity)
                    .asBitmap()
                    .load(mediaPath)
                    .signature(new ObjectKey(item.getMediaTimestamp()))
                    .placeholder(R.drawable.note_editor_image_bg)
                    .error(R.drawable.note_editor_image_bg)
                    .transform(CornerTransformFactory.create(DensityUtils.dp2px(activity, 6.0f)))
                    .override(imageSize)
                    .dontAnimate()
                    .into(imageView);
        }
    }

    /**
     * 加载图片实体图片
     */
    public static void loadImageEntity(Activity activity, ImageView imageView, ImageEntity imageEntity) {
        if (isActivityDestroyed(activity)) {
            return;
        }
        Glide.with(activity).clear(imageView);

        // No override here: the image is fitted to the view's own size by fitCenter, not to half
        // the screen.
        if (imageEntity.path != null && imageEntity.path.endsWith(".gif")) {
            Glide.with(activity)
                    .asGif()
                    .load(imageEntity.path)
                    .signature(new ObjectKey(imageEntity.timestamp))
                    .fitCenter()
                    .into(imageView);
        } else {
            Glide.with(activity)
                    .asBitmap()
                    .load(imageEntity.path)
                    .signature(new ObjectKey(imageEntity.timestamp))
                    .fitCenter()
                    .dontAnimate()
                    .into(imageView);
        }
    }

    /**
     * 加载媒体图片
     */
    public static void loadMediaImage(Activity activity, ImageView imageView, DataEntity item) {
        if (isActivityDestroyed(activity)) {
            return;
        }
        Glide.with(activity).clear(imageView);
        int imageSize = getHalfScreenSize(activity);

        // Always decoded as a bitmap and without a timestamp signature. A file replaced at the
        // same path may therefore be served from cache.
        Glide.with(activity)
                .asBitmap()
                .load(item.getMediaPath())
                .placeholder(R.drawable.note_editor_image_bg)
                .error(R.drawable.note_editor_image_bg)
                .transform(CornerTransformFactory.create(DensityUtils.dp2px(activity, 6.0f)))
                .override(imageSize)
                .into(imageView);
    }

    /**
     * 加载 URL 图片到 ImageView
     */
    public static void loadUrlImage(ImageView imageView, String url) {
        Context context = imageView.getContext();
        if (isActivityDestroyed(context)) {
            return;
        }
        Glide.with(context).clear(imageView);
        // No placeholder or error image: until the load succeeds, the view shows whatever clear
        // left.
        Glide.with(context).asBitmap()
                .load(url)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * Cancels the view's request and frees what it showed.
     */
    public static void clear(ImageView imageView) {
        // Returns early when the activity is destroyed, so clear is skipped in that case.
        Context context = imageView.getContext();
        if (isActivityDestroyed(context)) {
            return;
        }
        Glide.with(context).clear(imageView);
    }

    /**
     * 加载图片并设置加载中和错误占位图
     */
    public static void loadWithPlaceholder(ImageView imageView, String url, int placeholderRes, int errorRes) {
        Context context = imageView.getContext();
        if (isActivityDestroyed(context)) {
            return;
        }
        Glide.with(context).clear(imageView);

        // A null url takes the bitmap branch with the same placeholder and error images.
        if (url != null && url.endsWith(".gif")) {
            Glide.with(context)
                    .asGif()
                    .placeholder(placeholderRes)
                    .error(errorRes)
                    .load(url)
                    .into(imageView);
        } else {
            Glide.with(context)
                    .asBitmap()
                    .placeholder(placeholderRes)
                    .error(errorRes)
                    .load(url)
                    .into(imageView);
        }
    }

    /**
     * 加载图片并设置指定的缩放类型
     *
     * @param imageView 目标 ImageView
     * @param url       图片 URL
     * @param scaleType 图片缩放类型
     */
    public static void loadImageWithScaleType(ImageView imageView, String url, ImageView.ScaleType scaleType) {
        // Only this loader guards against a null view or scale type; both simply return.
        if (imageView == null || scaleType == null) {
            return;
        }
        Context context = imageView.getContext();
        if (isActivityDestroyed(context)) {
            return;
        }
        Glide.with(context).clear(imageView);

        // A custom target is used so the scale type is reapplied on loading, failure and success.
        // The placeholder and loaded bitmap then show with the requested scaling.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .dontAnimate()
                .into(new CustomViewTarget<ImageView, Bitmap>(imageView) {
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // On failure only the scale type is set; the view keeps the image it
                        // showed before.
                        getView().setScaleType(scaleType);
                    }

                    @Override
                    protected void onResourceCleared(Drawable placeholder) {
                        // When cleared, the placeholder is shown and the scale type is left as is.
                        getView().setImageDrawable(placeholder);
                    }

                    @Override
                    protected void onResourceLoading(Drawable placeholderDrawable) {
                        getView().setScaleType(scaleType);
                        getView().setImageDrawable(placeholderDrawable);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        getView().setScaleType(scaleType);
                        getView().setImageBitmap(resource);
                    }
                });
    }

    /**
     * 以 IMMEDIATE 优先级加载图片（使用 DrawableImageTarget）
     */
    public static void loadImageImmediate(ImageView imageView, String url) {
        Context context = imageView.getContext();
        if (isActivityDestroyed(context)) {
            return;
        }
        // There is no clear first. DrawableImageTarget writes the loading placeholder and the
        // result to the view, and leaves the view unchanged on failure.
        Glide.with(context)
                .load(url)
                .priority(Priority.IMMEDIATE)
                .into(new DrawableImageTarget(imageView));
    }

    /**
     * 加载图片并调整到屏幕尺寸
     */
    public static void loadScreenSizedImage(ImageView imageView, String url) {
        Context context = imageView.getContext();
        if (isActivityDestroyed(context)) {
            return;
        }

        final int screenWidth = ScreenUtils.getScreenWidth(context);
        final int screenHeight = ScreenUtils.getScreenHeight(context);
        // Ordering the sides makes the box portrait whatever the current orientation.
        final int longerSide = Math.max(screenWidth, screenHeight);
        final int shorterSide = Math.min(screenWidth, screenHeight);

        // Example: 1080×2340 in either orientation gives override(1080, 2340). centerInside
        // shrinks larger images to fit that box and leaves smaller ones at their size.
        Glide.with(context)
                .load(url)
                .priority(Priority.IMMEDIATE)
                .centerInside()
                .override(shorterSide, longerSide)
                .into(new DrawableImageTarget(imageView));
    }

    /**
     * 加载图片并应用自定义变换
     */
    public static void loadImageWithTransform(
            Context context,
            String url,
            CustomViewTarget<ImageView, Bitmap> target,
            Transformation<Bitmap> transform) {
        if (isActivityDestroyed(context)) {
            return;
        }
        // DATA keeps the unmodified source on disk, so the caller's transform is reapplied from it
        // rather than cached in transformed form. The memory cache stays on.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .skipMemoryCache(false)
                .transform(transform)
                .dontAnimate()
                .into(target);
    }

    /**
     * Loads the image into the target with the given request options.
     */
    public static void displayImage(Context context, String url, CustomViewTarget<ImageView, Bitmap> target, RequestOptions options) {
        if (isActivityDestroyed(context)) {
            return;
        }
        // options are applied first and dontAnimate afterwards, so any animation setting in
        // options does not take effect.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(options)
                .dontAnimate()
                .into(target);
    }

    /**
     * 加载图片到自定义 Target（用于处理图片加载完成后的回调）
     */
    public static void loadImageInto(Context context, String url, CustomViewTarget<ImageView, Bitmap> target) {
        if (isActivityDestroyed(context)) {
            return;
        }
        // Same caching as loadImageWithTransform, but without a transformation.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .skipMemoryCache(false)
                .dontAnimate()
                .into(target);
    }
}
