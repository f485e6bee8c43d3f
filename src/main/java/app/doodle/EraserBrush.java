/*
 * Path brush that erases. It paints its path or tap point in CLEAR mode into the bitmap given by
 * setBitmap, not onto the canvas passed to draw, and shows a round preview at the finger while
 * drawing.
 */
package app.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class EraserBrush extends PathBrush {
    private Bitmap bitmap;

    public EraserBrush(Context context) {
        super(context);
        // 使用 CLEAR 模式擦除
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    public void drawStroke(Canvas canvas) {
        // 在 Bitmap 上绘制擦除效果
        if (tapOnly) {
            // Nothing is erased when no bitmap is set or the bitmap has been recycled.
            if (bitmap != null && !bitmap.isRecycled()) {
                Canvas bmpCanvas = new Canvas(bitmap);
                bmpCanvas.drawPoint(startX, startY, paint);
            }
        } else {
            if (!path.isEmpty()) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    Canvas bmpCanvas = new Canvas(bitmap);
                    bmpCanvas.drawPath(path, paint);
                }
            }
        }
    }

    @Override
    public void setColor(int color) {
        // 橡皮擦不设置颜色
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    protected void drawOverlay(Canvas canvas) {
        super.drawOverlay(canvas);
        if (this.drawing) {
            if (fillPaint == null || strokePaint == null) {
                // finish nulls the overlay paints, so they are rebuilt on the next pass while
                // drawing.
                initPaints();
            }
            float cx = currentX;
            float cy = currentY;

            // 交互时绘制擦除区域填充预览
            canvas.drawCircle(cx, cy, radius / 2, fillPaint);
            // 交互时绘制擦除区域边界
            canvas.drawCircle(cx, cy, radius / 2, strokePaint);
        }
    }

    /**
     * Always CURVE, so setShape has no effect on the eraser.
     */
    @Override
    public ShapeType getShape() {
        // 橡皮擦强制使用曲线形状
        return ShapeType.CURVE;
    }
}
