/*
 * Static helpers for the doodle brushes. They map a BrushType to a new brush, a colour and a
 * default size, and can cache one brush per type in a map the caller owns. drawStroke rebuilds a
 * recorded stroke by feeding its points through a brush's touch callbacks. The other helpers load
 * a resource bitmap (optionally as a mutable ARGB_8888 copy) and order a rectangle's corners.
 */
package app.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.HashMap;
import java.util.LinkedList;

public class BrushHelper {
    /** 创建画笔实例 */
    public static BaseBrush createBrush(Context context, BrushType type) {
        // Any type not matched here, ERASER included, falls through to the EraserBrush at the end.
        if (type == BrushType.LINE) {
            return new PathBrush(context);
        } else if (type == BrushType.LINE_LIGHT) {
            return new GlowBrush(context);
        } else if (type == BrushType.LINE_DASH) {
            return new DashedBrush(context);
        } else if (type == BrushType.PENCIL) {
            return new PencilBrush(context);
        } else if (type == BrushType.MARK) {
            return new SquareBrush(context);
        }
        return new EraserBrush(context);
    }

    public static void drawStroke(Canvas canvas, BaseBrush brush, LinkedList<PointF> points) {
        if (brush != null && points != null && !points.isEmpty()) {
            // A StampBrush gets the target canvas before replay, so its curve stamps land on that
            // canvas while the points are fed in, and its own drawStroke is not called. Any other
            // brush only records the points during replay and then draws once through drawStroke.
            // A null brush, null points or an empty list draws nothing.
            if (brush instanceof StampBrush) {
                StampBrush stampBrush = (StampBrush) brush;
                stampBrush.setCanvas(canvas);
                replayPoints(brush, points);
            } else {
                replayPoints(brush, points);
                brush.drawStroke(canvas);
            }
        }
    }

    private static void replayPoints(BaseBrush brush, LinkedList<PointF> points) {
        // Needs at least one point, which drawStroke guarantees. The first point is replayed as
        // the touch-down and the rest as moves with false as the last argument, and finish closes
        // the stroke.
        PointF p = points.get(0);
        brush.onTouchDown(p.x, p.y);
        for (int i = 1; i < points.size(); i++) {
            p = points.get(i);
            brush.onMove(p.x, p.y, false);
        }
        brush.finish();
    }

    public static BaseBrush getCachedBrush(Context context,
                                           HashMap<BrushType, BaseBrush> brushes,
                                           BrushType type) {
        // With a null map, every call builds a new brush and nothing is cached. Otherwise each
        // type is built once and reused from the map afterwards.
        if (brushes != null) {
            BaseBrush b = brushes.get(type);
            if (b == null) {
                b = createBrush(context, type);
                brushes.put(type, b);
            }
            return b;
        }
        return createBrush(context, type);
    }

    /** 获取画笔颜色 */
    public static int getColor(BrushType type) {
        if (type == BrushType.LINE) {
            return 0xffffe957;
        } else if (type == BrushType.PENCIL) {
            return 0xff090808;
        } else if (type == BrushType.MARK) {
            return 0xff5dccff;
        } else if (type == BrushType.LINE_DASH) {
            return 0xffff6a68;
        } else if (type == BrushType.LINE_LIGHT) {
            return 0xff6bff6b;
        }
        // Default colour, returned for ERASER and for any type not listed.
        return 0xffffef8a;
    }

    /** 获取画笔大小 */
    public static int getSize(BrushType type, float scale) {
        // Size is a fixed fraction of the way from min to max: 0.68 for ERASER, 0.2 for PENCIL and
        // 0.25 otherwise. Example with min 10, max 50 and scale 2: min becomes 20 and max becomes
        // 100, so the result is 20 + 80 * 0.25 = 40. Each int cast truncates.
        float ratio = type == BrushType.ERASER ? 0.68f : 0.25f;
        ratio = type == BrushType.PENCIL ? 0.2f : ratio;
        BrushDefaults.BrushSize size = BrushDefaults.getSize(type);
        int max = (int) (size.maxSize * scale);
        int min = (int) (size.minSize * scale);
        return (int) (min + (max - min) * ratio);
    }

    /**
     * 从指定资源加载位图
     *
     * @param mutable 是否允许修改
     */
    public static Bitmap loadBitmap(Context context, int resId, boolean mutable) {
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            if (mutable) {
                // 复制为可修改的位图
                Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                bitmap.recycle();
                bitmap = copy;
            }
        } catch (Exception e) {
            // Any exception during decoding or copying is replaced by a blank 128x128 ARGB_8888
            // bitmap.
            bitmap = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
        }
        return bitmap;
    }

    /**
     * 规范化矩形坐标
     * 将矩形转换为标准方向（左<右，上<下）
     */
    public static RectF normalizeRect(RectF rectF, float x0, float y0, float x1, float y1) {
        // Fills and returns the given rect, allocating one only when it is null. Example: x0=10,
        // y0=20, x1=4, y1=5 takes the second branch and gives (4, 5, 10, 20).
        if (rectF == null) {
            rectF = new RectF();
        }
        if (x1 >= x0 && y1 < y0) rectF.set(x0, y1, x1, y0);
        else if (x1 < x0 && y1 < y0) rectF.set(x1, y1, x0, y0);
        else if (x1 <= x0 && y1 >= y0) rectF.set(x1, y0, x0, y1);
        else if (x1 >= x0 && y1 >= y0) rectF.set(x0, y0, x1, y1);
        return rectF;
    }
}
