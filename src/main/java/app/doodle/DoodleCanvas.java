/*
 * Keeps an offscreen bitmap that touch-driven brush strokes are drawn into, with bitmap snapshots
 * that back undo and redo. onTouchEvent routes one finger through startStroke, moveStroke and
 * commitStroke, and routes two fingers into pinch scaling that is reported to StrokeListener. Each
 * stroke start snapshots the bitmap through createCacheKey: the copy goes into an LRU cache and
 * its pixels are written to a file in the background. A commit pushes a FileAction pairing the
 * before and after snapshots, and restoreFromKey draws a snapshot back from the cache or its file.
 * resizeBitmaps must run first, since the stroke methods return early until mainBitmap and
 * tempBitmap exist.
 */
package app.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.util.DoodleFileUtil;
import app.util.ImageUtils;
import app.util3.TouchMath;
import com.prisario.richeditorlibrary.view.sticker.Sticker;
import com.prisario.richeditorlibrary.view.sticker.StickerView;
import app.thread.ThreadPool;
import app.thread2.MainHandler;
import androidx.collection.LruCache;
import sticker.FileAction;
import sticker.HistoryManager;
import sticker.StickerSnapshot;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public final class DoodleCanvas {
    public int stickerOffsetX = 0;
    public int stickerOffsetY = 0;
    public GestureDetector gestureDetector;
    /**
     * Brushes are looked up here by draw mode through BrushHelper.getCachedBrush, one entry per
     * BrushType.
     */
    private final HashMap<BrushType, BaseBrush> strokesByMode = new HashMap<>();
    private final List<Sticker> stickers = new ArrayList<>();
    /**
     * Holds up to the last three pinch readings, which scaleStroke averages to smooth the zoom
     * factor.
     */
    private final List<Float> distanceHistory = new ArrayList<>();
    /**
     * Bound to mainBitmap in resizeBitmaps, so committed strokes, placed images and restored
     * snapshots all land in mainBitmap.
     */
    private final Canvas canvas;
    private final ReentrantLock lock;
    /**
     * Holds snapshots keyed by Label2 and measured in bytes; any bitmap that is evicted, removed
     * or replaced is recycled by entryRemoved.
     */
    private final LruCache<Label2, Bitmap> bitmapCache;
    /**
     * Numbers the snapshot files within one session so their names never repeat.
     */
    private final AtomicInteger keyCounter;
    private Context context;
    private Bitmap mainBitmap;
    private Bitmap tempBitmap;
    private Bitmap imageBitmap;
    private BrushType drawMode = BrushType.LINE;
    private int color = 0xFF000000;
    private int strokeWidth = 16;
    private ShapeType shapeType = ShapeType.CURVE;
    private boolean multiTouch = false;
    private boolean drawEnabled = true;
    /**
     * Set on touch down and cleared by the first move the brush accepts; commitStroke uses it with
     * multiTouch to discard a stroke that never moved.
     */
    private boolean strokeActive = false;
    private PointF startPoint = new PointF();
    private PointF lastPoint1 = new PointF();
    private PointF scratchPoint = new PointF();
    private PointF lastPoint2 = new PointF();
    private PointF midPoint = new PointF();
    /**
     * strokeKey is the snapshot taken before the current stroke. pinnedKey is the key last
     * restored, and createCacheKey returns it in place of a new snapshot until the next stroke
     * start or clear.
     */
    private Label2 strokeKey;
    private Label2 pinnedKey;
    private BaseBrush currentStroke;
    private WeakReference<StickerView> viewRef;
    private StrokeListener editListener;
    private TouchListener touchListener;
    private String sessionId;
    private boolean locked = false;
    private boolean paused = false;
    private boolean imageDrawn = false;
    private int pointerCount;
    /**
     * True once the brush accepted the touch down or a move; commitStroke records history only
     * when it is set.
     */
    private boolean strokeStarted;
    /**
     * Current zoom factor, kept within 0.8 to 4 by scaleStroke.
     */
    private float scale = 1;

    public DoodleCanvas(Context context) {
        this.context = context;
        mainBitmap = null;
        tempBitmap = null;
        canvas = new Canvas();
        // The filter clears no flags and sets ANTI_ALIAS_FLAG, so every paint drawn through this
        // canvas is anti-aliased.
        canvas.setDrawFilter(new android.graphics.PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG));
        lock = new ReentrantLock();
        // The budget is half the maximum heap in bytes, clamped to int, which matches sizeOf. For
        // example, a 256 MiB heap gives 134,217,728 bytes, which holds 32 snapshots of 1024x1024
        // ARGB_8888 (4,194,304 bytes each).
        int cacheSize = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 2);
        bitmapCache = new LruCache<Label2, Bitmap>(cacheSize) {
            @Override
            protected void entryRemoved(boolean evicted, Label2 key, Bitmap oldValue, Bitmap newValue) {
                ImageUtils.recycleSafely(oldValue);
            }

            @Override
            protected int sizeOf(Label2 key, Bitmap value) {
                return value.getByteCount();
            }
        };
        keyCounter = new AtomicInteger(0);
    }

    /**
     * Applies the current color, width and shape each time, so the setters take effect from the
     * next stroke onward.
     */
    private BaseBrush createStroke(Context context) {
        BaseBrush stroke = BrushHelper.getCachedBrush(context, strokesByMode, drawMode);
        stroke.setColor(color);
        stroke.setWidth(strokeWidth);
        stroke.setShape(shapeType);
        return stroke;
    }

    private void invalidateView() {
        if (viewRef != null) {
            View view = viewRef.get();
            if (view != null) view.invalidate();
        }
    }

    /**
     * Runs when a second finger lands and when the gesture ends. On the normal path the stroke is
     * finished and drawn into mainBitmap, then history is recorded from the before snapshot to a
     * fresh after snapshot.
     */
    private void commitStroke() {
        if (currentStroke == null) return;
        if (mainBitmap == null || mainBitmap.isRecycled()) return;
        // A stroke still in progress when a second finger lands is discarded
        if (!(multiTouch && strokeActive)) {
            currentStroke.finish();
            currentStroke.draw(canvas);
            currentStroke = null;
            invalidateView();

            if (strokeKey != null) {
                if (strokeStarted) {
                    // The after snapshot is taken once the stroke is in mainBitmap, so undo can
                    // move between strokeKey and the result.
                    HistoryManager.getInstance().push(new FileAction(strokeKey.getText(), createCacheKey().text));
                } else {
                    // Nothing was drawn, so no history entry is made, and dropping the before
                    // snapshot also recycles it.
                    bitmapCache.remove(strokeKey);
                }
            }
        } else {
            if (strokeKey != null) bitmapCache.remove(strokeKey);
            currentStroke = null;
        }
    }

    /**
     * An accepted move clears strokeActive, so a second finger landing later commits the stroke
     * instead of discarding it.
     */
    private void moveStroke(float x, float y) {
        if (!drawEnabled) return;
        if (mainBitmap == null || mainBitmap.isRecycled()) return;
        if (tempBitmap == null || tempBitmap.isRecycled()) return;
        if (currentStroke != null && currentStroke.onMove(x, y, true)) {
            strokeStarted = true;
            strokeActive = false;
            invalidateView();
        }
    }

    private void startStroke(Context context, float x, float y) {
        if (!drawEnabled) return;
        // An eraser with no image and nothing to erase (history empty, or holding only redo
        // entries while unlocked) creates no stroke.
        if (drawMode == BrushType.ERASER && imageBitmap == null
                && (HistoryManager.getInstance().hasRedoOnly() && !locked || HistoryManager.getInstance().isEmpty())) {
            currentStroke = null;
            return;
        }

        if (mainBitmap == null || mainBitmap.isRecycled()) return;
        if (tempBitmap == null || tempBitmap.isRecycled()) return;

        pinnedKey = null;
        strokeKey = createCacheKey();
        currentStroke = createStroke(context);
        // viewRef is dereferenced without a null check, so setView must be called before the first
        // touch down.
        View view = viewRef.get();

        // The eraser works directly on mainBitmap with the view on a software layer. Other brushes
        // draw into tempBitmap and are shown through drawTo until commit.
        if (drawMode == BrushType.ERASER) {
            currentStroke.setBitmap(mainBitmap);
            if (view != null) view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } else {
            currentStroke.setBitmap(tempBitmap);
            if (view != null) view.setLayerType(View.LAYER_TYPE_NONE, null);
        }

        strokeStarted = currentStroke.onTouchDown(x, y);
        strokeActive = true;
    }

    private void scaleStroke(MotionEvent event) {
        float x = event.getX(0);
        float y = event.getY(0);
        float x2 = event.getX(1);
        float y2 = event.getY(1);

        midPoint.x = x + (x2 - x) / 2;
        midPoint.y = y + (y2 - y) / 2;

        // The ratio between the previous and current finger positions is averaged over at most
        // three readings and added to scale as an offset. For example, with scale 1.5 and readings
        // 1.02, 1.04 and 1.06, the average is 1.04 and adjusted is 1.54.
        float distance = TouchMath.getPinchScale(lastPoint1.x, lastPoint1.y, lastPoint2.x, lastPoint2.y, x, y, x2, y2);
        distanceHistory.add(distance);
        if (distanceHistory.size() > 3) distanceHistory.remove(0);
        float total = 0;
        for (Float value : distanceHistory) total += value;
        float average = total / distanceHistory.size();
        float adjusted = scale + average - 1;

        if (adjusted > 4) adjusted = 4;
        else if (adjusted < 0.8f) adjusted = 0.8f;

        if (editListener != null) {
            // The last argument is true whenever the clamped scale is at most 1.
            editListener.onScale(adjusted, midPoint.x, midPoint.y, !(adjusted > 1));
        }
        scale = adjusted;
        // Storing the positions makes the next reading relative to this event rather than to the
        // gesture start.
        lastPoint1.x = x;
        lastPoint1.y = y;
        lastPoint2.x = x2;
        lastPoint2.y = y2;
    }

    private void postInvalidateView() {
        if (viewRef != null) {
            View view = viewRef.get();
            if (view != null) view.postInvalidate();
        }
    }

    /**
     * The canvas is detached before the bitmaps are recycled, and evicting the cache recycles
     * every snapshot.
     */
    public void release() {
        canvas.setBitmap(null);
        bitmapCache.evictAll();
        ImageUtils.recycleSafely(imageBitmap);
        ImageUtils.recycleSafely(mainBitmap);
        ImageUtils.recycleSafely(tempBitmap);
        mainBitmap = null;
        tempBitmap = null;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setShapeType(ShapeType type) {
        this.shapeType = type;
    }

    public void setStrokeWidth(int width) {
        this.strokeWidth = width;
    }

    public void setDrawMode(BrushType drawMode) {
        this.drawMode = drawMode;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setView(StickerView view) {
        viewRef = new WeakReference<>(view);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Dropping the stroke means nothing gets committed; while paused, moves and the lift go to
     * touchListener instead.
     */
    public void setPaused(boolean pause) {
        paused = pause;
        if (pause && currentStroke != null) {
            currentStroke = null;
        }
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
        // The detector is created once, on the first non-null listener. onTouchEvent does not feed
        // it, so it only sees events its owner passes in. A long press sets paused and so
        // redirects the rest of the gesture.
        if (touchListener != null && gestureDetector == null) {
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent e) {
                    if (DoodleCanvas.this.touchListener != null) {
                        paused = true;
                        DoodleCanvas.this.touchListener.onLongPress(e.getX(), e.getY());
                    }
                }
            });
        }
    }

    public void setEditListener(StrokeListener editListener) {
        this.editListener = editListener;
    }

    /**
     * Chooses placement by aspect ratio. Within 0.002 the image is stretched to fill: for example,
     * a 500x1000 image on a 1000x2000 bitmap is scaled by 2 on both axes. A wider but shorter
     * image, or one below minHeight or cropWidth, is drawn unscaled at the origin. Otherwise the
     * top-left cropWidth by min(height, cropHeight) region is drawn and kept.
     */
    public void drawImage(Bitmap image, int cropWidth, int cropHeight, int minHeight) {
        imageBitmap = image;
        if (mainBitmap != null && !mainBitmap.isRecycled() && image != null && !image.isRecycled()) {
            float mainRatio = (float) mainBitmap.getHeight() / mainBitmap.getWidth();
            float imageRatio = (float) image.getHeight() / image.getWidth();

            if (Math.abs(mainRatio - imageRatio) < 0.002) {
                float scaleX = (float) mainBitmap.getWidth() / image.getWidth();
                float scaleY = (float) mainBitmap.getHeight() / image.getHeight();
                Matrix matrix = new Matrix();
                matrix.setScale(scaleX, scaleY);
                canvas.drawBitmap(image, matrix, null);
            } else if (mainBitmap.getWidth() < image.getWidth() && mainBitmap.getHeight() > image.getHeight()) {
                if (image.getWidth() == image.getHeight()) {
                    canvas.drawBitmap(image, 0, 0, null);
                    imageDrawn = true;
                } else {
                    canvas.drawBitmap(image, 0, 0, null);
                    imageDrawn = true;
                }
            } else if (image.getHeight() < minHeight || image.getWidth() < cropWidth) {
                canvas.drawBitmap(image, 0, 0, null);
            } else {
                // cropWidth cannot exceed the image width here, because the previous branch
                // catches narrower images.
                Bitmap cropped = Bitmap.createBitmap(image, 0, 0, cropWidth, Math.min(image.getHeight(), cropHeight));
                canvas.drawBitmap(cropped, 0, 0, null);
                imageBitmap = cropped;
                // imageDrawn makes the next resizeBitmaps skip rescaling the old content once.
                imageDrawn = true;
                if (editListener != null) editListener.onInvalidate();
            }
        }
        invalidateView();
    }

    /**
     * A null list is ignored and the previous stickers are kept; otherwise the list contents are
     * copied into this object's own list.
     */
    public void setStickers(List<Sticker> newStickers, int offsetY, int offsetX) {
        if (newStickers == null) return;
        stickerOffsetX = offsetX;
        stickerOffsetY = offsetY;
        stickers.clear();
        stickers.addAll(newStickers);
    }

    /**
     * Clears the global history and every snapshot, unlike clearWithHistory, which records an
     * undoable clear.
     */
    public void reset() {
        HistoryManager.getInstance().reset();
        bitmapCache.evictAll();
        if (mainBitmap != null && !mainBitmap.isRecycled()) {
            mainBitmap.eraseColor(Color.TRANSPARENT);
        }
        ImageUtils.recycleSafely(imageBitmap);
        imageBitmap = null;
        invalidateView();
    }

    /**
     * The before snapshot is taken ahead of the erase and the after snapshot following it, and the
     * pair is handed to the caller's snapshot. Clearing pinnedKey forces both to be fresh
     * captures.
     */
    public void clearWithHistory(StickerSnapshot snapshot) {
        pinnedKey = null;
        strokeKey = createCacheKey();
        if (mainBitmap != null && !mainBitmap.isRecycled()) {
            mainBitmap.eraseColor(Color.TRANSPARENT);
        }
        ImageUtils.recycleSafely(imageBitmap);
        imageBitmap = null;
        invalidateView();
        if (strokeKey != null) {
            snapshot.setAction(new FileAction(strokeKey.getText(), createCacheKey().text));
        }
    }

    public ShapeType getShapeType() {
        return shapeType;
    }

    public Bitmap getBitmap() {
        return mainBitmap;
    }

    // Caches a copy of the current bitmap under a new key and writes its pixels to a file in the background
    public Label2 createCacheKey() {
        // After restoreFromKey the bitmap already shows this snapshot, so the same key is handed
        // back without a new capture.
        if (pinnedKey != null) return pinnedKey;
        if (sessionId == null) sessionId = String.valueOf(System.currentTimeMillis());
        String fileName = DoodleFileUtil.buildCapturePath(sessionId, keyCounter.incrementAndGet());
        Label2 key = new Label2(fileName);
        if (mainBitmap != null && !mainBitmap.isRecycled()) {
            Bitmap copy = mainBitmap.copy(Bitmap.Config.ARGB_8888, true);
            // The pixels are copied into the buffer on this thread, so the file gets the bitmap as
            // it is now even if the cached copy is later recycled. When mainBitmap is missing, the
            // key is still returned but nothing is cached or written.
            ByteBuffer buffer = ByteBuffer.allocate(copy.getByteCount());
            copy.copyPixelsToBuffer(buffer);
            bitmapCache.put(key, copy);
            ThreadPool.getExecutor().execute(() -> ImageUtils.writeBufferToFile(buffer, fileName));
        }
        return key;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public boolean hasHistory() {
        return HistoryManager.getInstance().getHash() != 0;
    }

    /**
     * The committed bitmap is drawn first and the stroke in progress is drawn over it.
     */
    public void drawTo(Canvas target) {
        if (mainBitmap != null && !mainBitmap.isRecycled()) {
            target.drawBitmap(mainBitmap, 0, 0, null);
        }
        if (currentStroke != null) {
            currentStroke.draw(target);
        }
    }

    /**
     * Pins the key and draws the cached bitmap, scaling it when the size differs. For example, a
     * 540x960 snapshot on a 1080x1920 bitmap is scaled by 2 and 2.
     */
    public void restoreFromKey(Label2 key) {
        pinnedKey = key;
        Bitmap cached = bitmapCache.get(key);
        if (cached != null && !cached.isRecycled()) {
            if (mainBitmap != null && !mainBitmap.isRecycled()) {
                mainBitmap.eraseColor(Color.TRANSPARENT);
                if (cached.getWidth() == mainBitmap.getWidth() && cached.getHeight() == mainBitmap.getHeight()) {
                    canvas.drawBitmap(cached, 0, 0, null);
                } else {
                    float scaleX = (float) mainBitmap.getWidth() / cached.getWidth();
                    float scaleY = (float) mainBitmap.getHeight() / cached.getHeight();
                    Matrix matrix = new Matrix();
                    matrix.setScale(scaleX, scaleY);
                    canvas.drawBitmap(cached, matrix, null);
                }
                invalidateView();
            }
        } else if (mainBitmap != null && !mainBitmap.isRecycled()) {
            // Not cached: load the snapshot from its file in the background
            Bitmap loaded = mainBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    // The lock serialises background restores. mainBitmap and the canvas are only
                    // touched on the main thread.
                    lock.lock();
                    ImageUtils.loadPixelsFromFile(loaded, key.getText());
                    MainHandler.getInstance().post(() -> {
                        if (mainBitmap != null && !mainBitmap.isRecycled()) {
                            mainBitmap.eraseColor(Color.TRANSPARENT);
                            canvas.drawBitmap(loaded, 0, 0, null);
                            postInvalidateView();
                            // Caching the loaded bitmap avoids reading the file again on the next
                            // restore; if mainBitmap has gone by then, it is recycled instead.
                            bitmapCache.put(key, loaded);
                        } else {
                            loaded.recycle();
                        }
                    });
                    lock.unlock();
                }
            };
            ThreadPool.getExecutor().execute(task);
        }
    }

    public void resizeBitmaps(int width, int height, int oldWidth, int oldHeight) {
        // Non-positive or unchanged sizes leave everything as it is.
        if (width <= 0 || height <= 0) return;
        if (width == oldWidth && height == oldHeight) return;

        Bitmap oldMain = null;
        if (mainBitmap != null && !mainBitmap.isRecycled()) {
            // The copy is needed because the originals are recycled next.
            oldMain = mainBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }

        ImageUtils.recycleSafely(mainBitmap);
        ImageUtils.recycleSafely(tempBitmap);

        mainBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        tempBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(mainBitmap);

        // The old content is stretched to the new size, for example by 2 from 540x960 to
        // 1080x1920, unless an image was just placed. The flag is cleared either way.
        if (!imageDrawn && oldMain != null && !oldMain.isRecycled()) {
            float scaleX = (float) width / oldMain.getWidth();
            float scaleY = (float) height / oldMain.getHeight();
            Matrix matrix = new Matrix();
            matrix.setScale(scaleX, scaleY);
            canvas.drawBitmap(oldMain, matrix, null);
            oldMain.recycle();
        }

        if (imageDrawn) imageDrawn = false;

        // Any kept image is stretched over the whole new bitmap.
        if (imageBitmap != null && !imageBitmap.isRecycled()) {
            float scaleX = (float) width / imageBitmap.getWidth();
            float scaleY = (float) height / imageBitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.setScale(scaleX, scaleY);
            canvas.drawBitmap(imageBitmap, matrix, null);
        }
    }

    public boolean onTouchEvent(Context context, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // The action is not masked, so only the second pointer matches the POINTER_2 cases; events
        // for other pointer indices fall through unhandled.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pointerCount = 1;
                lastPoint1.x = event.getX(0);
                lastPoint1.y = event.getY(0);
                if (editListener != null) editListener.onTouch(event);
                startStroke(context, x, y);
                break;

            case MotionEvent.ACTION_MOVE:
                if (paused && touchListener != null) {
                    touchListener.onTouchMove(event);
                    break;
                }
                // Pinch scaling runs only while two pointers are down after a second finger
                // landed.
                if (pointerCount >= 2 && multiTouch) {
                    scaleStroke(event);
                } else {
                    // After a pinch, moves re-enable drawing, but no stroke exists until the next
                    // touch down.
                    if (!drawEnabled) drawEnabled = true;
                    moveStroke(x, y);
                }
                break;

            case MotionEvent.ACTION_POINTER_2_DOWN:
                pointerCount++;
                lastPoint1.x = event.getX(0);
                lastPoint1.y = event.getY(0);
                lastPoint2.x = event.getX(1);
                lastPoint2.y = event.getY(1);
                multiTouch = true;
                // The stroke is committed or discarded once when the second finger lands, and
                // disabling drawing blocks moveStroke afterwards.
                if (drawEnabled) {
                    commitStroke();
                    drawEnabled = false;
                }
                break;

            case MotionEvent.ACTION_POINTER_2_UP:
                pointerCount--;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                multiTouch = false;
                pointerCount = 0;
                if (paused && touchListener != null) {
                    touchListener.onTouchUp();
                    paused = false;
                    break;
                }
                // If a pinch disabled drawing, its stroke was already handled, so lifting only
                // re-enables drawing.
                if (!drawEnabled) drawEnabled = true;
                else commitStroke();
                lastPoint1.set(0, 0);
                lastPoint2.set(0, 0);
                break;
        }
        // Every event is reported as consumed.
        return true;
    }

    /**
     * Receives the rest of a gesture after a long press has paused drawing.
     */
    public interface TouchListener {
        void onTouchMove(MotionEvent event);

        void onTouchUp();

        void onLongPress(float x, float y);
    }

    /**
     * Notified of touch downs, pinch scale changes with their pivot, and image crops.
     */
    public interface StrokeListener {
        void onScale(float scale, float px, float py, boolean deselect);

        void onInvalidate();

        void onTouch(MotionEvent event);
    }
}
