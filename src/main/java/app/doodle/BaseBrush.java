/*
 * Base class for doodle brushes that holds the shared paint, the touch coordinates and the
 * selected shape, and drives a stroke through onTouchDown, onMove and draw. onTouchDown records
 * the start point and marks the touch as a tap. Each onMove routes the point to the hit method for
 * the current shape, and only an accepted point moves lastX/lastY and ends the tap state. draw
 * paints the stroke and then any overlay. finish ends drawing and drops the overlay paints, which
 * subclasses rebuild through initPaints.
 */
package app.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public abstract class BaseBrush {
    protected Paint paint;
    protected Context context;
    protected boolean drawing = false;
    protected float startX, startY;
    /**
     * Overlay size; PathBrush.setWidth sets it equal to the stroke width.
     */
    protected float radius = 20;
    protected float currentX, currentY;
    ;
    protected float lastX, lastY;
    /**
     * True from touch-down until the first accepted move; drawStroke uses it to draw a single dot.
     */
    protected boolean tapOnly;
    protected Paint fillPaint, strokePaint;

    private ShapeType shape = ShapeType.OVAL;

    public BaseBrush(Context context) {
        // Stores the application context instead of the one passed in.
        this.context = context.getApplicationContext();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    /**
     * Paints for the overlay: a white fill and a 2 px light gray outline. finish nulls them, so
     * code that uses them checks for null first.
     */
    protected void initPaints() {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.LTGRAY);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2);
    }

    private void resetPaints() {
        fillPaint = null;
        strokePaint = null;
    }

    public abstract void setColor(int color);

    public abstract void setWidth(int width);

    public abstract void drawStroke(Canvas canvas);

    public void setBitmap(Bitmap bitmap) {
    }

    public void setShape(ShapeType shape) {
        this.shape = shape;
    }

    public ShapeType getShape() {
        // A null shape falls back to CURVE; the field starts as OVAL.
        return shape != null ? shape : ShapeType.CURVE;
    }

    /**
     * Any shape not listed returns false, so onMove ignores the point.
     */
    private boolean dispatchHit(float x, float y, float dx, float dy, boolean drawStamp) {
        ShapeType s = getShape();
        if (s == ShapeType.CURVE) {
            return hitCurve(x, y, dx, dy, drawStamp);
        } else if (s == ShapeType.LINE) {
            return hitLine(x, y);
        } else if (s == ShapeType.RECT) {
            return hitRect(x, y);
        } else if (s == ShapeType.OVAL) {
            return hitOval(x, y);
        } else if (s == ShapeType.ARROW) {
            return hitArrow(x, y);
        }
        return false;
    }

    private void setDrawing(boolean drawing) {
        this.drawing = drawing;
    }


    public void finish() {
        setDrawing(false);
        resetPaints();
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    // 更新交互绘制形状时的坐标
    public void setCurrentPoint(float x, float y) {
        this.currentX = x;
        this.currentY = y;
    }

    public boolean onTouchDown(float x, float y) {
        // 初始化绘制坐标
        lastX = startX = x;
        lastY = startY = y;

        tapOnly = true;
        setCurrentPoint(x, y);
        setDrawing(true);
        return false;
    }

    public final boolean onMove(float x, float y, boolean drawStamp) {
        // The delta is measured from the last accepted point, so small rejected moves add up until
        // one passes.
        float dx = x - this.lastX;
        float dy = y - this.lastY;
        if (dispatchHit(x, y, dx, dy, drawStamp)) {
            lastX = x;
            lastY = y;
            tapOnly = false;
            setCurrentPoint(x, y);
            return true;
        }
        return false;
    }

    // curve
    protected abstract boolean hitCurve(float x, float y, float dx, float dy, boolean drawStamp);

    // shape line
    protected abstract boolean hitLine(float x, float y);

    // rect
    protected abstract boolean hitRect(float x, float y);

    // oval
    protected abstract boolean hitOval(float x, float y);

    // arrows
    protected abstract boolean hitArrow(float x, float y);

    /**
     * 绘制交互过程中的附加图形
     */
    protected void drawOverlay(Canvas canvas) {
    }

    public void draw(Canvas canvas) {
        drawStroke(canvas);
        drawOverlay(canvas);
    }

}
