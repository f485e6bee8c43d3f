/*
 * Square frame layout whose GradientDrawable background gets a corner radius that grows with the
 * view's width, recomputed on every size change. Backgrounds of any other type are left unchanged.
 */
package com.prisario.richeditorlibrary.editor.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.welmerix.common.view.square.SquareFrameLayout;

import app.util2.DensityUtils;
import app.util2.Logger2;
import app.image.ImageLoader;

public final class MyFrameLayout extends SquareFrameLayout {
    public MyFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setCornerRadii(int width) {
        Drawable drawable = getBackground();
        if (drawable instanceof GradientDrawable) {
            final Context context = getContext();
            if (context == null) {
                return;
            }
            final int imageWidth = ImageLoader.getHalfScreenSize(context);
            if (imageWidth > 0) {
                // Radius is 6dp scaled by width relative to the half-screen size, plus 2dp: at
                // width equal to that size it is 8dp, at half of it 5dp.
                float radio = width * 1.0f * DensityUtils.dp2px(context, 6) / imageWidth + DensityUtils.dp2px(context, 2);
                ((GradientDrawable) drawable).setCornerRadius(radio);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Any failure while updating the radius is logged and dropped so the size change itself
        // still completes.
        try {
            setCornerRadii(w);
        } catch (Exception e) {
            Logger2.error("myout", e.toString());
        }
    }
}
