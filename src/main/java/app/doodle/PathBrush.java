/*
 * Stroke brush that builds an android Path from touch input. It draws a smoothed freehand curve,
 * or a line, rectangle, oval or arrow rebuilt from the start point on each move. BaseBrush.onMove
 * calls the hit method for the current shape, and drawStroke paints the path, or a single dot when
 * the touch never moved.
 */
package app.doodle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.ViewConfiguration;

public class PathBrush extends BaseBrush {

    protected Path path;
    private final float touchSlop;
    private RectF tempRect;

    public PathBrush(Context context) {
        super(context);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);

        path = new Path();
        // Minimum movement along either axis before a freehand point is accepted.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        tempRect = new RectF();
    }

    @Override
    public void drawStroke(Canvas canvas) {
        // A tap draws one point at the start, rendered with the paint's cap.
        if (tapOnly) {
            canvas.drawPoint(startX, startY, paint);
            return;
        }
        if (!path.isEmpty()) {
            if (getShape() == ShapeType.ARROW) {
                // 箭头使用尖角连接绘制，绘制后恢复原样式
                Paint.Cap strokeCap = paint.getStrokeCap();
                Paint.Join strokeJoin = paint.getStrokeJoin();
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.MITER);
                canvas.drawPath(path, paint);
                paint.setStrokeCap(strokeCap);
                paint.setStrokeJoin(strokeJoin);
                return;
            }
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public boolean onTouchDown(float x, float y) {
        super.onTouchDown(x, y);
        // Clears the previous stroke; unlike BaseBrush, this returns true.
        path.reset();
        path.moveTo(x, y);
        return true;
    }

    @Override
    public void setColor(int color) {
        // 笔刷设置颜色
        paint.setColor(color);
    }


    @Override
    public void setWidth(int width) {
        // 同步更新笔画宽度与预览半径
        paint.setStrokeWidth(width);
        // radius follows the width so overlay previews match the stroke.
        setRadius(width);
    }

    @Override
    protected boolean hitCurve(float x, float y, float dx, float dy, boolean drawStamp) {
        // 移动距离未超过触摸阈值时不更新路径
        if (!(Math.abs(dx) >= touchSlop) && !(Math.abs(dy) >= touchSlop)) {
            return false;
        }
        // 以上一点为控制点，连到两点中点
        float cx = (x + lastX) / 2;
        float cy = (y + lastY) / 2;
        path.quadTo(lastX, lastY, cx, cy);
        return true;
    }


    @Override
    protected boolean hitLine(float x, float y) {
        // 重置路径并从起点画直线
        path.reset();
        path.moveTo(startX, startY);
        path.lineTo(x, y);
        return true;
    }

    @Override
    protected boolean hitOval(float x, float y) {
        // 重置路径并按起点与当前点构成的矩形画椭圆
        path.reset();
        tempRect = BrushHelper.normalizeRect(tempRect, startX, startY, x, y);
        path.addOval(tempRect, Path.Direction.CW);
        return true;
    }

    @Override
    protected boolean hitRect(float x, float y) {
        // 重置路径并按起点与当前点画矩形
        path.reset();
        tempRect = BrushHelper.normalizeRect(tempRect, startX, startY, x, y);
        path.addRect(tempRect, Path.Direction.CW);
        return true;
    }

    @Override
    protected boolean hitArrow(float x, float y) {
        // 箭头：从起点画到当前点
        path.reset();
        float dx = x - startX;
        float dy = y - startY;
        float length = (float) Math.sqrt(dx * dx + dy * dy);

        // A zero length would divide by zero below; returning false leaves the point unaccepted.
        if (length == 0) return false;

        // 箭头尺寸为笔画宽度的一半
        float arrowLength = paint.getStrokeWidth() * 1.0f * 0.5f;
        float wingLength = arrowLength;
        float prevX = startX;
        float prevY = startY;

        // 方向单位向量
        float normX = dx / length;
        float normY = dy / length;

        // 箭头底部中心及两翼偏移
        float baseX = x - normX * arrowLength;
        float baseY = y - normY * arrowLength;
        float wingX = -normY * wingLength;
        float wingY = normX * wingLength;

        // 先画箭杆，再画箭头三角形
        path.moveTo(prevX, prevY);
        path.lineTo(baseX, baseY);
        // The shaft and head are separate subpaths; close joins the head's last wing back to its
        // first.
        path.moveTo(baseX + wingX, baseY + wingY);
        path.lineTo(x, y);
        path.lineTo(baseX - wingX, baseY - wingY);
        path.close();
        return true;
    }
}
