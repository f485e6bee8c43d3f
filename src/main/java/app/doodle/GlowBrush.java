/*
 * Path brush that draws each stroke twice: first a wider, blurred glow in the chosen color, then
 * the inherited white stroke on top of it.
 */
package app.doodle;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.util2.DensityUtils;

/**
 * 荧光笔刷 - 底层彩色模糊光晕 + 上层白色笔画
 * 光晕比白色笔画更宽
 */
public class GlowBrush extends PathBrush {
    private Paint glowPaint;
    private float glowWidth;

    public GlowBrush(Context context) {
        super(context);
        // 设置画笔颜色为白色
        paint.setColor(Color.WHITE);
        // 创建光晕画笔用于绘制着色颜色
        glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        glowPaint.setAntiAlias(true);
        glowPaint.setDither(true);
        glowPaint.setStrokeCap(Paint.Cap.ROUND);
        glowPaint.setStrokeJoin(Paint.Join.ROUND);
        glowPaint.setStyle(Paint.Style.STROKE);
        // 设置光晕额外宽度和模糊效果
        glowWidth = DensityUtils.dp2px(context, 12);

        // The 10 dp blur softens the glow's edges; glowWidth holds the 12 dp extra that setWidth
        // adds to the glow.
        glowPaint.setMaskFilter(new BlurMaskFilter(DensityUtils.dp2px(context, 10), BlurMaskFilter.Blur.NORMAL));
    }

    @Override
    public void drawStroke(Canvas canvas) {
        // 光晕 - 单点
        if (tapOnly) {
            // glowPaint has round caps, so a tap leaves a round glow under the white dot.
            canvas.drawPoint(startX, startY, glowPaint);
        } else {
            // 光晕 - 路径
            if (!path.isEmpty()) {
                canvas.drawPath(path, glowPaint);
            }
        }
        // 上层白色笔画
        super.drawStroke(canvas);
    }

    /**
     * Only the glow takes the color; the core stays white.
     */
    @Override
    public void setColor(int color) {
        // 设置光晕颜色
        glowPaint.setColor(color);
    }

    @Override
    public void setWidth(int width) {
        // The glow stroke is width + glowWidth, so it reaches glowWidth / 2 past the white core on
        // each side.
        super.setWidth(width);
        // 光晕宽度为笔画宽度加额外宽度
        glowPaint.setStrokeWidth(width + glowWidth);
    }
}
