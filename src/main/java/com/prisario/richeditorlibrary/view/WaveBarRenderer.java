/*
 * Lays out and paints a row of rounded waveform bars for a view. computeBarLayout runs first and
 * fills a WaveBarSpec with how many bars fit the padded width and the gap between them. drawBars
 * then reads that spec, turns each level from 1 to 5 into a bar height, and picks between two
 * paints using a horizontal threshold.
 */
package com.prisario.richeditorlibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import app.util2.DensityUtils;

final class WaveBarRenderer {

    /**
     * Written by computeBarLayout and read by drawBars. A count of 0 means nothing is drawn.
     */
    static final class WaveBarSpec {
        int count;
        float spacing;
    }

    static void drawBars(Canvas canvas, View view, float barWidth, int[] levels,
                          WaveBarSpec spec, Paint basePaint, Paint playedPaint,
                          float playedThreshold, RectF rectF) {
        if (spec.count <= 0 || levels.length == 0) {
            return;
        }
        int contentHeight = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        int maxBarHeight = getMaxBarHeight(view.getContext());
        int drawableHeight = Math.min(maxBarHeight, contentHeight);
        if (drawableHeight <= 0) {
            return;
        }
        int activeBarHeightMax = drawableHeight >> 1;
        int centerY = view.getPaddingTop() + contentHeight / 2;
        for (int i = 0; i < spec.count; i++) {
            // Levels repeat when there are fewer of them than bars. They are clamped to 1..5 and
            // shifted to 0..4, so ratio is 0, 0.25, 0.5, 0.75 or 1. Example: a drawableHeight of
            // 60 gives a 30 px maximum; level 3 gives 15, a 30 px tall bar, and level 1 falls back
            // to the 2 px minimum.
            int levelIndex = Math.max(1, Math.min(5, levels[i % levels.length])) - 1;
            float ratio = levelIndex / 4f;
            float top = Math.max(2f, activeBarHeightMax * ratio);
            float left = view.getPaddingStart() + (spec.spacing + barWidth) * i;
            rectF.set(left, centerY - top, left + barWidth, centerY + top);
            // The radius is capped by the half-height so that short bars stay valid rounded
            // rectangles.
            float radius = Math.min(barWidth / 2f, top);
            // Bars whose centre lies right of the threshold use playedPaint. A NaN threshold turns
            // the split off.
            boolean played = !Float.isNaN(playedThreshold) && (left + barWidth / 2f) > playedThreshold;
            canvas.drawRoundRect(rectF, radius, radius, played ? playedPaint : basePaint);
        }
    }

    static void drawBarsSingleColor(Canvas canvas, View view, float barWidth, int[] levels,
                                      WaveBarSpec spec, Paint paint, RectF rectF) {
        drawBars(canvas, view, barWidth, levels, spec, paint, paint, Float.NaN, rectF);
    }

    static int getMaxBarHeight(Context context) {
        return DensityUtils.dpToPx(context, 30.0F);
    }

    static void computeBarLayout(Context context, View view, float barWidth, WaveBarSpec spec) {
        int availableWidth = view.getWidth() - view.getPaddingStart() - view.getPaddingEnd();
        if (availableWidth <= 0) {
            spec.count = 0;
            return;
        }
        // Minimum step between bars: 60 bars spread over 300dp
        float minStep = (DensityUtils.dpToPx(context, 300.0F) - barWidth) / 59.0F;
        if (minStep <= 0f) {
            spec.count = 1;
            spec.spacing = 0f;
            return;
        }
        // Example: 300 dp as 600 px with a barWidth of 6 gives a minimum step near 10.07. An
        // available width of 400 then fits 40 bars, and spacing becomes (400 - 240) / 39, about
        // 4.1 px.
        int maxDesiredBars = Math.max(1, (int) ((availableWidth - barWidth) / minStep + 1));

        spec.count = maxDesiredBars;
        if (maxDesiredBars == 1) {
            spec.spacing = 0f;
        } else {
            spec.spacing = (availableWidth - barWidth * maxDesiredBars) / (float) (maxDesiredBars - 1);
        }
    }
}
