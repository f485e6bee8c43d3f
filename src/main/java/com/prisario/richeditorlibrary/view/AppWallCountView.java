/*
 * Badge text view that shows the AppWallManager count while attached, refreshing on attach and on
 * each data change it is notified of. A count of zero or less hides it, and it draws its text
 * itself, centered in its bounds.
 */
package com.prisario.richeditorlibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.appwall.AppWallManager;

import app.observer.ObserverHost;

import app.util2.DensityUtils;

public class AppWallCountView extends AppCompatTextView implements ObserverHost.DataListener {

    public AppWallCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Refreshing before registering shows the current count at once instead of waiting for the
        // next change.
        onDataChanged();
        AppWallManager.getInstance().addListener(this);
    }

    @Override
    public void onDataChanged() {
        int count = AppWallManager.getInstance().getCount();
        if (count > 0) {
            setText(String.valueOf(count));
            setVisibility(VISIBLE);
        } else {
            // INVISIBLE keeps the badge's layout space; the old text stays but is not seen.
            setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AppWallManager.getInstance().removeListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // TextView's own onDraw is skipped, so only this text is drawn, centered at half the width
        // with a baseline from DensityUtils.centerTextBaseline around half the height; the shared
        // paint's alignment and color are changed to do it.
        Paint paint = getPaint();
        CharSequence text = getText();
        if (text != null) {
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(getCurrentTextColor());
            canvas.drawText(text, 0, text.length(), getWidth() / 2.0f, DensityUtils.centerTextBaseline(paint, getHeight() / 2.0f), paint);
        }
    }
}
