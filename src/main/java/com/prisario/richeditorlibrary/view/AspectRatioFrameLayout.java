/*
 * FrameLayout that, when followImageSize is set, sizes itself after an AppCompatImageView: the one
 * with targetImageViewId anywhere in the root view, or else its first AppCompatImageView child.
 * onMeasure scales the image's drawable to fit the incoming size limits. onLayout and a global
 * layout listener copy the image view's laid-out size into this view's LayoutParams. The listener
 * is registered on attach, or when following is switched on while attached, and removed on detach.
 */
package com.prisario.richeditorlibrary.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import app.styleable.StyleableAttrs;

/**
 * 自动适配 ImageView 尺寸的 FrameLayout
 */
public class AspectRatioFrameLayout extends FrameLayout {

    private boolean followImageSize;
    /**
     * -1 means no id was given, so the first AppCompatImageView child is used instead.
     */
    private int targetImageViewId = -1; // 指定要适配的 ImageView ID
    /**
     * Kept so the same listener object can be removed on detach or replaced on re-registration.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    /**
     * Removing the previous listener first keeps repeated calls from stacking several listeners on
     * the tree observer.
     */
    private void registerLayoutListener() {
        if (layoutListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        // 注册布局监听，图片加载后自动更新
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs after every global layout pass in the window, which lets a size change in
                // the image view reach this layout.
                updateSizeToImage();
            }
        };
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * 查找目标 ImageView
     */
    private AppCompatImageView findTargetImageView() {
        // 指定了ID时通过ID查找
        if (targetImageViewId != -1) {
            // Searched from the root view, so the target need not be a child of this layout.
            View view = getRootView().findViewById(targetImageViewId);
            if (view instanceof AppCompatImageView) {
                return (AppCompatImageView) view;
            }
            // An id that resolves to nothing or to a view other than an AppCompatImageView yields
            // null; children are not searched as a fallback.
            if (view instanceof ImageView) {
                return null;
            }
        } else {
            // 遍历子view
            for (int i = 0; i < getChildCount(); i++) {
                // The first matching child in child order wins.
                View child = getChildAt(i);
                if (child instanceof AppCompatImageView) {
                    return (AppCompatImageView) child;
                }
            }
        }
        return null;
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttrs.AspectRatioFrameLayout);
            // Attribute index 0 is the follow flag, default false, and index 1 the target id,
            // default -1.
            followImageSize = a.getBoolean(0, false);
            targetImageViewId = a.getResourceId(1, -1);
            a.recycle();
        }
    }

    /**
     * 根据 ImageView 的实际尺寸更新自身大小
     */
    private void updateSizeToImage() {
        if (!followImageSize) {
            return;
        }

        AppCompatImageView imageView = findTargetImageView();
        // A zero-size image view, such as one not yet laid out, leaves this layout's params
        // unchanged; a later layout pass retries.
        if (imageView == null || imageView.getWidth() <= 0 || imageView.getHeight() <= 0) {
            return;
        }

        int width = imageView.getWidth();
        int height = imageView.getHeight();
        // 更新 LayoutParams
        if (getLayoutParams().width != width || getLayoutParams().height != height) {
            // The params are written and a layout requested only when they differ, so the layout
            // pass this triggers finds equal sizes and the listener-layout cycle stops.
            // getLayoutParams must be non-null here.
            getLayoutParams().width = width;
            getLayoutParams().height = height;
            requestLayout();
        }
    }

    // ========== Getters & Setters ==========
    public int getTargetImageViewId() {
        return targetImageViewId;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (followImageSize) {
            registerLayoutListener();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (layoutListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 布局时再次同步
        if (followImageSize) {
            // Runs after the children are placed, so the image view's new size can be copied in
            // the same pass.
            updateSizeToImage();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (followImageSize) {
            ImageView imageView = findTargetImageView();
            if (imageView != null && imageView.getDrawable() != null) {
                Drawable drawable = imageView.getDrawable();
                // Drawables without an intrinsic size report -1, which fails the check below and
                // falls back to normal measuring.
                int drawableWidth = drawable.getIntrinsicWidth();
                int drawableHeight = drawable.getIntrinsicHeight();

                if (drawableWidth > 0 && drawableHeight > 0) {
                    // 获取父容器传递的最大尺寸约束
                    int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
                    int maxHeight = MeasureSpec.getSize(heightMeasureSpec);

                    // 按比例缩放
                    float widthScale = maxWidth / (float) drawableWidth;
                    // The smaller scale fits both sides: a 400x200 drawable in a 1080x1920 limit
                    // gives scales 2.7 and 9.6, so 2.7, and the layout becomes 1080x540. Only the
                    // spec sizes are used, so a size of 0 gives scale 0 and a 0x0 layout.
                    float heightScale = maxHeight / (float) drawableHeight;
                    float scale = Math.min(widthScale, heightScale); // 保证不超过父容器

                    int scaledWidth = (int) (drawableWidth * scale);
                    int scaledHeight = (int) (drawableHeight * scale);

                    // Guards against float rounding pushing a side past its limit.
                    scaledWidth = Math.min(scaledWidth, maxWidth);
                    scaledHeight = Math.min(scaledHeight, maxHeight);

                    // 强制使用计算后的尺寸
                    super.onMeasure(
                            MeasureSpec.makeMeasureSpec(scaledWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(scaledHeight, MeasureSpec.EXACTLY)
                    );
                    return;
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setFollowImageSize(boolean follow) {
        this.followImageSize = follow;
        // Enabling while detached waits for onAttachedToWindow to register; disabling leaves the
        // listener attached, but updateSizeToImage then returns early.
        if (follow && isAttachedToWindow()) {
            registerLayoutListener();
        }
    }

    public void setTargetImageViewId(int viewId) {
        // Takes effect on the next measure or layout pass; nothing is requested here.
        this.targetImageViewId = viewId;
    }
}
