package app.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import k3.d_2;

/**
 * 用于加载图片到 ImageView 并自动处理 Drawable 的 Target
 */
public class DrawableImageTarget extends d_2<ImageView, Drawable> {

    public DrawableImageTarget(ImageView view) {
        super(view);
    }

    @Override
    public void g(Drawable resource, l3.b_2<? super Drawable> glideAnimation) {
        // Only f and g write to the view; the empty m and n overrides keep whatever it already
        // shows.
        b.setImageDrawable(resource);
    }

    @Override
    protected void m(Drawable errorDrawable) {
        // 保留原始 ImageView 的状态
    }


    @Override
    protected void n(Drawable placeholder) {
        // 保留原始 ImageView 的状态
    }

    @Override
    public void f(Drawable placeholder) {
        b.setImageDrawable(placeholder);
    }
}
