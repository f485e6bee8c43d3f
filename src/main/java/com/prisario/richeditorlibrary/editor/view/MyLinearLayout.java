/*
 * Linear layout whose GradientDrawable background keeps square top corners and rounds the bottom
 * ones by a radius proportional to its width, recomputed on every size change. The radius array is
 * kept in a field and reused, and failures are logged rather than thrown.
 */
package com.prisario.richeditorlibrary.editor.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.util2.DensityUtils;
import app.util2.Logger2;
import app.image.ImageLoader;

public final class MyLinearLayout extends LinearLayout {
    /**
     * Eight radius values as x/y pairs for top-left, top-right, bottom-right and bottom-left;
     * allocated on first use and refilled each time.
     */
    private float[] cornerRadii;

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setCornerRadii(int width) {
        Drawable drawable = getBackground();
        if (drawable instanceof GradientDrawable) {
            final Context context = getContext();
            if (context == null) {
                return;
            }
            // A non-positive half-screen size would make the division meaningless, so the
            // background keeps its previous corners.
            final int imageWidth = ImageLoader.getHalfScreenSize(context);
            if (imageWidth > 0) {
                // 6dp scaled by width over half-screen size, with no fixed extra: width equal to
                // that size gives 6dp, half of it 3dp.
                float radio = width * 1.0f * DensityUtils.dp2px(context, 6) / imageWidth;
                if (cornerRadii == null) {
                    cornerRadii = new float[8];
                }
                // Zeroes in the first four slots keep both top corners square; the last four round
                // the bottom corners.
                cornerRadii[0] = 0;
                cornerRadii[1] = 0;
                cornerRadii[2] = 0;
                cornerRadii[3] = 0;
                cornerRadii[4] = radio;
                cornerRadii[5] = radio;
                cornerRadii[6] = radio;
                cornerRadii[7] = radio;
                ((GradientDrawable) drawable).setCornerRadii(cornerRadii);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        try {
            setCornerRadii(w);
        } catch (Exception e) {
            Logger2.error("myout", e.toString());
        }
    }
}
