/*
 * Draws a rounded download button whose look depends on state and progress. setState and
 * setProgress store their values and request a redraw. In state 1, onDraw paints a grey pill with
 * a blue part as wide as the progress and a percentage label. In the other states it paints a
 * solid blue pill with the download or downloaded text. The label is white at 14 sp.
 */
package com.prisario.photoeditor.model.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import note.notepad.todo.notebook.R;

/**
 * Download button of a list row. State 0 offers the download, 1 shows the progress (0 to 100)
 * once setProgress reports some, 2 means the item is downloaded. setProgress(0) resets the
 * button to state 0.
 */
public class ButtonProgressView extends View {
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int state;
    private float progress;

    public ButtonProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text.setColor(0xFFFFFFFF);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public void setProgress(float progress) {
        // Any positive progress gives state 1, and zero or negative gives state 0. The value is
        // clamped, so 150 is drawn as 100%.
        this.state = progress > 0 ? 1 : 0;
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of half the height turns both ends into semicircles.
        float radius = getHeight() / 2f;
        bounds.set(0, 0, getWidth(), getHeight());
        fill.setColor(state == 1 ? 0xFF9E9E9E : 0xFF2196F3);
        canvas.drawRoundRect(bounds, radius, radius, fill);
        String label;
        if (state == 1) {
            // The same rectangle is reused: with a width of 200 and progress 40, right becomes 80,
            // which covers the left 40% in blue.
            bounds.right = getWidth() * progress / 100f;
            fill.setColor(0xFF2196F3);
            canvas.drawRoundRect(bounds, radius, radius, fill);
            label = Math.round(progress) + "%";
        } else {
            label = getContext().getString(state == 2 ? R.string.p_downloaded : R.string.p_download);
        }
        // Ascent is negative, so this moves the baseline to centre the text: with ascent -13 and
        // descent 3, the baseline sits 5 px below the middle.
        float y = getHeight() / 2f - (text.descent() + text.ascent()) / 2f;
        canvas.drawText(label, getWidth() / 2f, y, text);
    }
}
