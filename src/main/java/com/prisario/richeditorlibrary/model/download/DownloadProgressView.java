/*
 * Draws a ring-shaped download indicator. setState sets visibility, setProgress clamps the fill,
 * and onDraw draws a faint ring with a white arc over it while downloading. Both setters
 * invalidate, so each update redraws.
 */
package com.prisario.richeditorlibrary.model.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download state of a list item: 0 not downloaded and 3 downloaded draw nothing, 1 waiting draws
 * an empty ring, 2 downloading fills the ring by progress (0 to 1).
 */
public class DownloadProgressView extends View {
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int state;
    private float progress;

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 3 dp converted to px, for example 9 px at density 3.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(stroke);
        track.setColor(0x66FFFFFF);
        arc.setStyle(Paint.Style.STROKE);
        arc.setStrokeWidth(stroke);
        arc.setColor(0xFFFFFFFF);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        // States 0 and 3, and any value other than 1 or 2, set GONE, so the view takes no space.
        setVisibility(state == 1 || state == 2 ? VISIBLE : GONE);
        invalidate();
    }

    public void setProgress(float progress) {
        // Values outside 0..1 are clamped, so 1.5 draws a full circle and -0.2 draws nothing.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by one stroke width so the stroke is not clipped at the view's edges.
        float inset = track.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, track);
        if (state == 2) {
            // The arc starts at -90 degrees, the top, and sweeps clockwise; progress 0.25 gives a
            // 90 degree arc.
            canvas.drawArc(bounds, -90, 360 * progress, false, arc);
        }
    }
}
