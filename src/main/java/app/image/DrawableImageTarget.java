package app.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 用于加载图片到 ImageView 并自动处理 Drawable 的 Target
 */
public class DrawableImageTarget extends CustomViewTarget<ImageView, Drawable> {

    public DrawableImageTarget(ImageView view) {
        super(view);
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
        // Only the ready, loading and cleared callbacks write to the view; the empty failed
        // override keeps whatever it already shows.
        view.setImageDrawable(resource);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        // 保留原始 ImageView 的状态
    }


    @Override
    protected void onResourceCleared(Drawable placeholder) {
        // 资源已释放，改为显示占位图
        view.setImageDrawable(placeholder);
    }

    @Override
    protected void onResourceLoading(Drawable placeholder) {
        view.setImageDrawable(placeholder);
    }
}
