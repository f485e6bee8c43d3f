/*
 * Abstract brush that draws by repeatedly drawing a tinted bitmap (a stamp) at points spaced step
 * apart. Curves are stamped live into drawCanvas as moves arrive, and drawStroke only blits
 * curveBitmap. Lines, rectangles, ovals and arrows are rebuilt by the hit methods as a list of
 * vertices, which drawStroke then stamps segment by segment. Subclasses supply the stamp bitmap
 * through createBitmap and may override stamp, setWidth and canDraw.
 */
package app.doodle;

import app.util2.DensityUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

//印章式笔刷基类，支持绘制曲线、箭头、直线、矩形和椭圆等形状。
public abstract class StampBrush extends BaseBrush {
    protected float scaleX = 1.0f;
    protected float scaleY = 1.0f;
    protected float step, offset=0;  //offset总为画笔（默认）大小的一半
    /**
     * Given in dp and converted to pixels in the constructor. It sets the gap between sampled
     * points on an oval outline.
     */
    private int spacing = 5;
    /**
     * Reused buffer for the positions returned by PathMeasure.getPosTan.
     */
    private float[] posTan = new float[2];
    protected Bitmap bitmap;
    private Bitmap curveBitmap;
    /**
     * Count of stamps in the current stroke, reset on touch-down and used by subclasses such as
     * PencilBrush.
     */
    protected int index = 0;
    /**
     * Target for live curve stamping, set by setCanvas or created by setBitmap.
     */
    protected Canvas drawCanvas;
    private final Canvas bitmapCanvas;
    private final Paint tintPaint;

    private final List<PointF> points;
    private final Path path;
    private RectF bounds;
    private PathMeasure pathMeasure;
    private final float minDistance;

    public StampBrush(Context context) {
        super(context);

        // createBitmap runs inside this constructor, before the subclass's own fields are
        // initialised, so it must not rely on them. It must also return a mutable bitmap, because
        // the bitmap is wrapped in bitmapCanvas and tinted in place.
        bitmap = createBitmap(context);
        bitmapCanvas = new Canvas(bitmap);
        tintPaint = new Paint();
        // SRC_IN keeps the stamp bitmap's alpha and replaces only its colour, so setColor tints
        // the shape without filling its transparent area.
        tintPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        points = new ArrayList<>();
        path = new Path();
        bounds = new RectF();
        pathMeasure = new PathMeasure();

        spacing = DensityUtils.dp(context, spacing);
        minDistance = DensityUtils.dp(context, 1.0f);
    }

    public void setCanvas(Canvas canvas) {
        this.drawCanvas = canvas;
    }

    @Override
    public void drawStroke(Canvas canvas) {
        if (getShape() == ShapeType.CURVE) {
            // Curve stamps were already drawn into curveBitmap during the moves, so it only needs
            // compositing at the origin.
            if (curveBitmap != null && !curveBitmap.isRecycled()) {
                canvas.drawBitmap(curveBitmap, 0, 0, null);
            }
        } else {
            boolean draw = false;
            if (!tapOnly && !points.isEmpty()) {
                if (getShape() == ShapeType.ARROW) {
                    // The paint's cap and join are saved here and restored after the loop, so the
                    // paint is unchanged once the arrow is drawn.
                    Paint.Cap cap = paint.getStrokeCap();
                    Paint.Join join = paint.getStrokeJoin();
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    paint.setStrokeJoin(Paint.Join.MITER);

                    PointF pp = points.get(0);
                    float lx = pp.x, ly = pp.y;

                    for (int i = 1; i < points.size(); i++) {
                        pp = points.get(i);
                        // The previous point advances only when stampAlong drew, which means the
                        // segment had nonzero length. A zero-length segment is skipped, and the
                        // next one is measured from the last point that was drawn.
                        if (stampAlong(canvas, pp.x, pp.y, pp.x - lx, pp.y - ly)) {
                            draw = true;
                            lx = pp.x;
                            ly = pp.y;
                        }
                    }

                    paint.setStrokeCap(cap);
                    paint.setStrokeJoin(join);
                } else {
                    PointF pp = points.get(0);
                    float lx = pp.x, ly = pp.y;

                    for (int i = 1; i < points.size(); i++) {
                        pp = points.get(i);
                        if (stampAlong(canvas, pp.x, pp.y, pp.x - lx, pp.y - ly)) {
                            draw = true;
                            lx = pp.x;
                            ly = pp.y;
                        }
                    }
                }
            }

            // If nothing was stamped (a tap, tapOnly, or only zero-length segments), one stamp is
            // placed at the start point so the stroke still leaves a mark.
            if (!draw && canDraw()) {
                stamp(canvas, startX, startY);
            }
        }
    }

    @Override
    public boolean onTouchDown(float x, float y) {
        super.onTouchDown(x, y);
        // Clears the per-stroke state: the shape vertices, the path and the stamp counter used for
        // angle cycling.
        points.clear();
        path.reset();
        path.moveTo(x, y);
        index = 0;

        if (canDraw()) {
            // A curve stamps its first point at once, but only when a target canvas has been set.
            if (drawCanvas != null && getShape() == ShapeType.CURVE) {
                stamp(drawCanvas, x, y);
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean hitArrow(float x, float y) {
        points.clear();

        float sx = startX, sy = startY;
        float dx = x - sx, dy = y - sy;
        float dis = (float) Math.sqrt(dx * dx + dy * dy);
        // Returns false when the end point equals the start, because there is no direction to
        // build the head from.
        if (dis == 0) return false;

        dx /= dis;
        dy /= dis;

        //1.0f是箭头的大小参数
        float off = offset * 2 * 1f * 0.5f;
        float ox = dx * off, oy = dy * off;
        float cx = x - ox, cy = y - oy;
        float ex = cx - oy, ey = cy + ox;
        float rx = cx + oy, ry = cy - ox;
        points.add(new PointF(sx, sy));
        points.add(new PointF(cx, cy));
        points.add(new PointF(ex, ey));
        points.add(new PointF(x, y));
        points.add(new PointF(rx, ry));
        points.add(new PointF(ex, ey));
        return true;
    }

    @Override
    protected boolean hitCurve(float x, float y, float dx, float dy, boolean drawStamp) {
        if (drawStamp) {
            // Live moves shorter than minDistance on both axes are ignored. Replayed moves
            // (drawStamp false) always stamp. Nothing is drawn without a drawCanvas.
            if (Math.abs(dx) < minDistance && Math.abs(dy) < minDistance) return false;
            if (drawCanvas != null) return stampAlong(drawCanvas, x, y, dx, dy);
        } else if (drawCanvas != null) return stampAlong(drawCanvas, x, y, dx, dy);
        return false;
    }

    @Override
    protected boolean hitLine(float x, float y) {
        points.clear();
        points.add(new PointF(startX, startY));
        points.add(new PointF(x, y));
        return true;
    }

    @Override
    protected boolean hitOval(float x, float y) {
        path.reset();
        // The oval is sampled every spacing pixels from position 0, and the first point is
        // repeated at the end to close it. For example, length 100 with spacing 10 gives points at
        // 0, 10 and so on up to 90, plus the closing point: 11 in all.
        bounds = BrushHelper.normalizeRect(bounds, startX, startY, x, y);
        path.addOval(bounds, Path.Direction.CW);
        pathMeasure.setPath(path, false);

        points.clear();
        pathMeasure.getPosTan(0, posTan, null);
        PointF p = new PointF(posTan[0], posTan[1]);
        points.add(p);

        float len = pathMeasure.getLength();
        for (float dis = spacing; dis < len; dis += spacing) {
            pathMeasure.getPosTan(dis, posTan, null);
            points.add(new PointF(posTan[0], posTan[1]));
        }

        points.add(p);
        return true;
    }

    @Override
    protected boolean hitRect(float x, float y) {
        points.clear();
        // The rectangle's corners are listed in order and return to the start, so the outline
        // closes.
        points.add(new PointF(startX, startY));
        points.add(new PointF(startX, y));
        points.add(new PointF(x, y));
        points.add(new PointF(x, startY));
        points.add(new PointF(startX, startY));
        return true;
    }

    @Override
    public void setColor(int color) {
        // Tints the stamp bitmap itself. The new colour stays in the bitmap and applies to every
        // later stamp.
        tintPaint.setColor(color);
        bitmapCanvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), tintPaint);
    }

    @Override
    public void setWidth(int width) {
        // Halves the width, rounding down: 15 gives 7. The stamp scale is left as it is.
        offset = (float) (width >> 1);
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        // Clears the given bitmap and makes it the curve layer. An existing drawCanvas, including
        // one from setCanvas, is pointed at this bitmap.
        bitmap.eraseColor(Color.TRANSPARENT);
        curveBitmap = bitmap;
        if (drawCanvas == null) drawCanvas = new Canvas();
        drawCanvas.setBitmap(bitmap);
    }

    protected abstract Bitmap createBitmap(Context context);

    protected boolean stampAlong(Canvas canvas, float x, float y, float deltaX, float deltaY) {
        boolean flag = false;
        // Walks from the previous point (x - deltaX, y - deltaY) towards (x, y) in steps of length
        // step, stamping at each step. The bound is checked before each advance, so the last stamp
        // can pass the end by up to one step. Example: delta (10,0) with step 3 stamps at +3, +6,
        // +9 and +12. step must be positive, or the loop never ends.
        float dis = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);

        if (dis > 0) {
            float rightX = x - deltaX;
            float rightY = y - deltaY;
            float ratioX = deltaX / dis;
            float ratioY = deltaY / dis;
            float dx = 0;
            float dy = 0;

            while (true) {
                if (Math.abs(dx) <= Math.abs(deltaX) && Math.abs(dy) <= Math.abs(deltaY)) {
                    dx += ratioX * step;
                    dy += ratioY * step;
                    stamp(canvas, rightX + dx, rightY + dy);
                    flag = true;
                } else {
                    break;
                }
            }
        }
        return flag;
    }

    protected void stamp(Canvas canvas, float x, float y) {
        // The stamp's top-left sits offset up and left of the point. Scaling about that corner
        // keeps the corner fixed, so the stamp is centred on the point only when its scaled size
        // is twice offset.
        float left = x - offset;
        float top = y - offset;
        canvas.save();
        canvas.scale(scaleX, scaleY, left, top);
        canvas.drawBitmap(bitmap, left, top, paint);
        canvas.restore();
    }

    /**
     * Hook that subclasses can override to block drawing. Here it always allows it.
     */
    protected boolean canDraw() {
        return true;
    }
}
