/*
 * Path brush with square caps, so stroke ends and taps render as squares.
 */
package app.doodle;

import android.content.Context;
import android.graphics.Paint;

/**
 * 方形笔刷 - Stroke Cap SQUARE
 */
public class SquareBrush extends PathBrush {
    public SquareBrush(Context context) {
        super(context);
        paint.setStrokeCap(Paint.Cap.SQUARE);
    }
}
