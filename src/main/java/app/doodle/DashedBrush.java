/*
 * Path brush that draws a dashed line whose pattern scales with the stroke width.
 */
package app.doodle;

import android.content.Context;
import android.graphics.DashPathEffect;

/**
 * 虚线笔刷 - 使用 DashPathEffect
 */
public class DashedBrush extends PathBrush {
    public DashedBrush(Context context) {
        super(context);
    }

    @Override
    public void setWidth(int width) {
        // Dash length equals the width and the gap is twice it, so width 10 gives 10 on and 20
        // off; no dash is set until setWidth runs.
        super.setWidth(width);
        // 虚线：线段长 width，间隔 width * 2
        float[] intervals = new float[]{width, width * 2};
        paint.setPathEffect(new DashPathEffect(intervals, 0));
    }
}
