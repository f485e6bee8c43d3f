/*
 * Shows a layer of stickers on top of a FrameLayout's children and lets one selected sticker at a
 * time be moved, pinch-zoomed, rotated, stretched, flipped, copied or removed by touch.
 * onTouchEvent sends each gesture to onActionDown, handleTouchMove and onActionUp. A hit on a
 * corner or edge icon goes to that icon's handler, which is passed this view; a touch inside the
 * selected sticker starts a drag that rebuilds the matrix from startMtx. Many methods share the
 * fields center, startMtx, downX/downY, lastX/lastY and mode, so the order of calls matters. Moves
 * and deletes are pushed to HistoryManager as records, and applyStickerOperation replays them,
 * rescaling when the view size has changed since a record was made. When a DoodleCanvas painter is
 * set and drawStatus is true, unscaled touches go to the painter instead.
 */
package com.prisario.richeditorlibrary.view.sticker;

import app.util2.DensityUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;

import app.doodle.DoodleCanvas;
import app.ids.StyleableIds;

import note.notepad.todo.notebook.R;

import sticker.HistoryManager;
import sticker.StickerAction;
import sticker.StickerDeleteRecord;
import sticker.StickerFlipRecord;
import sticker.StickerMoveRecord;
import sticker.StickerOperation;

import sticker.touch.StickerClickHandler;
import sticker.touch.StickerDeleteHandler;
import sticker.touch.StickerFlipHandler;
import sticker.touch.StickerMoveHandler;
import sticker.touch.StickerScaleHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Draws the unselected stickers in list order, then the painter, then the selected sticker with
 * its border and icons, so the selection always paints last.
 */
public class StickerView extends FrameLayout {
    /**
     * Set by the long-press runnable once it has selected a sticker; the next ACTION_MOVE farther
     * than touchSlop from the down point turns it into a drag, and ACTION_UP clears it.
     */
    private boolean isLongPressPending;
    /**
     * Created on the first ACTION_DOWN that needs a long-press check and reused after that; each
     * down and each up removes any pending post of it before anything else happens.
     */
    private Runnable longPressRunnable;
    private final int defaultTimeout = 150;
    /**
     * Read once in the constructor from the styled attributes; the three final flags gate icons,
     * border lines and raising a touched sticker to the top of the list.
     */
    private final boolean showIcons;
    private final boolean showBorder;
    private final boolean bringToFrontOnTouch;
    private int minClickDelayTime = 200;
    /**
     * Coordinates of the last down in event space; findIconAt, findStickerAt and the long-press
     * runnable read these fields rather than taking parameters, which is why selectStickerAt
     * writes them before it searches.
     */
    private float downX;
    private float downY;
    /**
     * When true, the border and icon anchor points are pushed outward by padding pixels on each
     * side of the sticker's corners.
     */
    private boolean usePadding = false;
    /**
     * When true, icons are still drawn while mode is ACTION_DRAG or ACTION_RESIZE, where they
     * would otherwise be hidden.
     */
    private boolean showIconsOnFlip = false;
    /**
     * Controls for stickers whose usesBottomIcons() is false; stickers that return true use
     * iconsClick instead, in drawControls and in findIconAt alike.
     */
    private final List<BitmapStickerIcon> icons = new ArrayList<BitmapStickerIcon>(4);

    private final List<BitmapStickerIcon> iconsClick = new ArrayList<BitmapStickerIcon>(4);
    /**
     * Dashed stroke used only for crossPath, the snap cross drawn at the sticker center.
     */
    private final Paint borderPaint = new Paint();
    private final RectF boundsRect = new RectF();
    private final Matrix tempMtx = new Matrix();
    /**
     * startMtx is the selected sticker's matrix at the start of a gesture; every move copies it
     * into workMtx and applies the total change since down, so small errors do not pile up from
     * one move event to the next.
     */
    private final Matrix startMtx = new Matrix();
    private final Matrix workMtx = new Matrix();
    /**
     * Mapped corners of the selected sticker, refreshed by fillStickerPoints after each transform
     * and read by drawControls and transformCurrent.
     */
    private final float[] stickerPts = new float[8];
    /**
     * Holds the sticker's own untransformed corners before fillStickerPoints maps them, so that
     * method allocates nothing per frame.
     */
    private final float[] tempPts = new float[8];
    /**
     * Scratch buffers: tempPt0 and tempPt2 are passed to getCenterPoint, and isPointInSticker also
     * overwrites tempPt2 with the hit-test point.
     */
    private final float[] tempPt0 = new float[2];
    private final PointF tempP0 = new PointF();
    private final float[] tempPt2 = new float[2];
    /**
     * Shared pivot point. getStickerCenter, midPoint and flipSticker write into this one object
     * and return or use it, so holding a reference to it does not freeze its value. It is the
     * pivot for zoom, rotation and snapping and the center of crossPath.
     */
    private PointF center = new PointF();

    protected static final int ACTION_NONE = 0;
    protected static final int ACTION_DRAG = 1;
    protected static final int ACTION_ZOOM = 2;
    protected static final int ACTION_RESIZE = 3;
    /**
     * ACTION_PERFORM_CLICK is set only in onActionUp, for a drag that moved less than touchSlop on
     * both axes; it keeps that gesture from being pushed to history as a move.
     */
    protected static final int ACTION_PERFORM_CLICK = 4;
    private int mode = ACTION_NONE;
    private long lastClickTime = 0;
    /**
     * Set to 8dp in pixels at construction and used only when usePadding is true.
     */
    private int padding;

    /**
     * Z-order: drawStickers paints from index 0 upward, so the last entry is on top, and
     * findStickerAt searches from the end so the topmost sticker is found first.
     */
    private final List<Sticker> stickers = new ArrayList<Sticker>();
    /**
     * The selected sticker, or null. Only this one gets controls, takes drag and transform
     * gestures and is drawn by drawControls rather than drawStickers.
     */
    private Sticker currentSticker;
    /**
     * Size of the grandparent view, filled by updateParentSize and used by dispatchScaledTouch to
     * find where the scaled view sits inside it.
     */
    private int parentWidth, parentHeight;
    /**
     * When true, a drag clamps the sticker's center point, not its edges, inside the view.
     */
    private boolean keepInBounds;
    /**
     * When true, onTouchEvent hands events to FrameLayout and drawControls draws the selected
     * sticker without border or icons.
     */
    private boolean isLocked;
    private DoodleCanvas painter;

    private final int touchSlop;
    /**
     * Move record for the current drag: its start matrix is taken on down or on selection, and its
     * end matrix is set just before it is pushed to HistoryManager.
     */
    private StickerMoveRecord operationRecord;
    private StickerViewListener listener;
    private Path verticalGuidePath;
    private Path horizontalGuidePath;
    private Path crossPath;

    /**
     * The icon hit on down, or null; while non-null, mode is ACTION_RESIZE and move and up events
     * go to this icon's handler.
     */
    private BitmapStickerIcon handlingSticker;

    /**
     * Pointer position at the previous incremental step of an icon drag; handleDragMove and
     * stretchVertically work on the difference from it, then store the new position here.
     */
    private float lastX, lastY;
    /**
     * Rotation pivot for the type 4 icon: the midpoint of the sticker's corner 0 and corner 4,
     * taken on down.
     */
    private float pivotX, pivotY;
    /**
     * Stored by setZoomState; dispatchScaledTouch works out its own local offsets of the same
     * names from parentWidth and parentHeight.
     */
    float offsetX, offsetY;

    /**
     * Distance and angle from center to the touch (or between two fingers) when the gesture began;
     * move handlers divide by and subtract from these baselines.
     */
    private float oldDistance = 0f;
    private float oldRotation = 0f;
    /**
     * True only while the type 4 icon is held; rotateCurrent returns at once when it is false, and
     * handleDragMove scales the resize part by 0.7 when it is true.
     */
    private boolean isRotateIcon = false;

    private final Paint linePaint = new Paint();

    /**
     * Zoom factor of the view; when isScaled is true, touch points are divided by it before hit
     * tests, and positionIcon shrinks icons by its inverse.
     */
    private float viewScale = 1.0f;
    /**
     * When true and a painter is set, unscaled touches go to the painter and the sticker gesture
     * code is skipped.
     */
    private boolean drawStatus = true;

    /**
     * Delegates to the three-argument constructor with no default style attribute.
     */
    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // System touch slop in pixels; movement below it on both axes counts as a tap in
        // onActionUp and does not start a long-press drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        TypedArray a = null;
        try {
            // Attributes are read by position in the StickerView styleable array; the finally
            // block recycles the TypedArray even if icon creation below throws.
            a = context.obtainStyledAttributes(attrs, StyleableIds.StickerView);
            showIcons = a.getBoolean(4, false);
            showBorder = a.getBoolean(3, false);
            bringToFrontOnTouch = a.getBoolean(2, true);

            linePaint.setAntiAlias(true);
            // Border lines use the attribute color at the attribute alpha, with 128 of 255 as the
            // default alpha.
            linePaint.setColor(a.getColor(1, Color.BLACK));
            linePaint.setAlpha(a.getInteger(0, 128));
            linePaint.setStrokeWidth(getResources().getDimension(R.dimen.dp_1_0_5));
            borderPaint.setAntiAlias(true);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(getResources().getDimension(R.dimen.dp_1));
            borderPaint.setColor(context.getResources().getColor(R.color.gray));
            borderPaint.setPathEffect(new DashPathEffect(new float[]{20, 15}, 1f)); // Dashed line: 20px on, 15px off


            // Both icon sets need getContext() for their drawables, which is why they are built
            // here after super() and not in field initializers.
            initTopIcons();
            initBottomIcons();
        } finally {
            if (a != null) {
                a.recycle();
            }
        }

        padding = DensityUtils.dp2px(context, 8);
    }

    /**
     * Always returns null; the nested StickerOperationListener interface declares no methods.
     */
    public StickerOperationListener getOnStickerOperationListener() {
        return null;
    }

    public interface StickerOperationListener {

    }

    /**
     * Builds two guide lines through the view's middle, each split in two. markSize is half the
     * smaller side. With width 1000 and height 800, markSize is 400: the horizontal guide runs
     * from x 0 to 200 and from 700 to 1000 at y 400, and the vertical one from y 0 to 200 and 600
     * to 800 at x 500. Integer division truncates each position. crossPath is created here, so
     * updateCrossPath needs onSizeChanged to have run with a positive size first.
     */
    private void initGuidePaths() {
        int markSize = (int) (Math.min(getWidth(), getHeight()) * 0.50f);
        crossPath = new Path();
        horizontalGuidePath = new Path();
        horizontalGuidePath.moveTo(0, getHeight() / 2);
        horizontalGuidePath.lineTo(markSize / 2, getHeight() / 2);
        horizontalGuidePath.moveTo((getWidth() + markSize) / 2, getHeight() / 2);
        horizontalGuidePath.lineTo(getWidth(), getHeight() / 2);
        verticalGuidePath = new Path();
        verticalGuidePath.moveTo(getWidth() / 2, 0);
        verticalGuidePath.lineTo(getWidth() / 2, markSize / 2);
        verticalGuidePath.moveTo(getWidth() / 2, (getHeight() + markSize) / 2);
        verticalGuidePath.lineTo(getWidth() / 2, getHeight());
    }

    /**
     * Returns a sorted copy and leaves the input untouched; null or a length other than 8 is
     * returned as given. Each pair of slots is swapped only when out of order. A horizontally
     * mirrored sticker mapped to [100,0, 0,0, 100,50, 0,50] becomes [0,0, 100,0, 0,50, 100,50]
     * after the two horizontal swaps, so the border and icons stay on the visual corners after a
     * flip.
     */
    private float[] sortCorners(float[] corners) {
        if (corners == null || corners.length != 8) return corners;
        float[] result = new float[8];
        System.arraycopy(corners, 0, result, 0, 8);

        // [0,1]=Top-Left, [2,3]=Top-Right, [4,5]=Bottom-Left, [6,7]=Bottom-Right
        // Sort horizontally: ensure Top-Left is left of Top-Right
        if (result[0] > result[2]) {
            // Swap top corners
            float temp = result[0]; result[0] = result[2]; result[2] = temp;
            // The y value moves with its x, so each point stays whole when the two slots trade
            // places.
            temp = result[1]; result[1] = result[3]; result[3] = temp;
        }

        // Sort bottom corners horizontally: ensure Bottom-Left is left of Bottom-Right
        if (result[4] > result[6]) {
            // Same swap for the bottom pair.
            float temp = result[4]; result[4] = result[6]; result[6] = temp;
            temp = result[5]; result[5] = result[7]; result[7] = temp;
        }

        // Sort vertically: ensure Top is above Bottom
        if (result[1] > result[5]) {
            // Swap left corners
            float temp = result[0]; result[0] = result[4]; result[4] = temp;
            // After the horizontal passes, the left pair (slots 0,1 and 4,5) is put in
            // top-to-bottom order.
            temp = result[1]; result[1] = result[5]; result[5] = temp;
        }

        // Sort vertically: ensure Top is above Bottom
        if (result[3] > result[7]) {
            // Swap right corners
            float temp = result[2]; result[2] = result[6]; result[6] = temp;
            // And the right pair (slots 2,3 and 6,7) in the same way.
            temp = result[3]; result[3] = result[7]; result[7] = temp;
        }

        return result;
    }

    /**
     * Rotates by the change in angle seen from the pivot between the previous and the current
     * pointer positions. With pivot (0,0), previous (10,0) and current (0,10), calculateAngle
     * gives 180 and -90, so the delta is -270, which is the same turn as +90. Works on a copy of
     * the matrix and sets it back, then refreshes stickerPts. It does not update lastX/lastY, so a
     * caller must read them before anything else overwrites them.
     */
    private void rotateCurrent(MotionEvent event) {
        if (!isRotateIcon) return;
        float angleBefore = calculateAngle(pivotX, pivotY, event.getX(), event.getY());
        float angleAfter = calculateAngle(pivotX, pivotY, lastX, lastY);
        float delta = angleBefore - angleAfter;
        Matrix working = new Matrix(currentSticker.getMatrix());
        working.postRotate(delta, pivotX, pivotY);
        currentSticker.setMatrix(working);
        fillStickerPoints(currentSticker, stickerPts);
    }

    /**
     * Changes only the width of a DrawableSticker's padded bounds, moving the right edge by scale
     * pixels and keeping the left edge fixed. The two branches of the condition reduce to this:
     * when |scale| is below 0.3 the width stays the same, otherwise it becomes rotation + scale,
     * with a floor of 5% of the base width. With base 200 and current width 180: scale 12 gives
     * 192, scale 0.2 keeps 180, and scale -190 gives max(10, -10) = 10.
     */
    private void resizeCurrent(float scale, MotionEvent event) {
        if (!(currentSticker instanceof DrawableSticker)) return;
        DrawableSticker ds = (DrawableSticker) currentSticker;
        float originalWidth = ds.getBaseWidth();
        Rect padded = ds.getPaddedBounds();
        float rotation = padded.width();
        float rawNewWidth = rotation + scale;
        boolean nearOriginal = Math.abs(rotation - originalWidth) < 0.1f * originalWidth;
        float absDelta = Math.abs(scale);
        float newWidth = Math.max(originalWidth * 0.05f, (nearOriginal && absDelta < 0.3f) || (!nearOriginal && absDelta < 0.3f) ? rotation : rawNewWidth);
        // Math.round turns the float width into a right edge in pixels, with top, bottom and left
        // copied from the old bounds.
        Rect updated = new Rect(padded.left, padded.top, Math.round(padded.left + newWidth), padded.bottom);
        ds.setPaddedBounds(updated);
        // Stores the pointer position here, so handleDragMove must call rotateCurrent, which still
        // needs the old position, before this method.
        lastX = event.getX();
        lastY = event.getY();

        Bitmap currentBitmap = ds.getBitmap();
        if (currentBitmap != null) {
            ds.setBitmap(currentBitmap);
        }
        // Bounds set here have an effect only in padded mode, so it is switched on after every
        // resize.
        ds.setUsePadding(true);
    }

    private boolean isAlignedX, isAlignedY;
    /**
     * Set by transformCurrent when it snaps the rotation to a multiple of 90 degrees; drawControls
     * draws the cross only while it is true and the sticker is not center-aligned on either axis.
     */
    private boolean isSnapRotated;//是否已经辅助吸附了

    /**
     * Ignores its arguments and snaps on the sticker's mapped center. Each axis is checked on its
     * own: when the center is within 20 px of the view's middle it is moved exactly onto it. With
     * width 1000 and center x 488, |488-500| = 12, so the sticker moves +12. The (int) cast
     * truncates, so a gap of 19.9 becomes 19 and snaps, while 20.5 becomes 20 and does not.
     */
    private void snapToCenter(float currentX, float currentY) {
        // Guard against operations when no sticker is selected
        if (currentSticker == null) return;
        isAlignedX = isAlignedY = false;
        center = getStickerCenter();
        // The flags record which axis snapped; drawControls draws the cross only when neither has.
        if ((int) Math.abs(center.x - getWidth() / 2) < 20) {
            isAlignedX = true;
            currentSticker.getMatrix().postTranslate(getWidth() / 2 - center.x, 0);
        }
        if ((int) Math.abs(center.y - getHeight() / 2) < 20) {
            isAlignedY = true;
            currentSticker.getMatrix().postTranslate(0, getHeight() / 2 - center.y);
        }
    }

    /**
     * A 150 px plus sign centered on the shared center field, so getStickerCenter or another
     * writer of center must run first.
     */
    private void updateCrossPath() {
        crossPath.reset();
        crossPath.moveTo(center.x - 75, center.y);
        crossPath.lineTo(center.x + 75, center.y);
        crossPath.moveTo(center.x, center.y - 75);
        crossPath.lineTo(center.x, center.y + 75);
    }

    /**
     * Splits a screen-space drag into components along the sticker's own axes. The horizontal axis
     * is the average of the top and bottom edge vectors, and the vertical axis is the average of
     * the left and right edges; both are then made unit length. For an unrotated 100x50 sticker
     * the axes are (1,0) and (0,1), so a drag of (3,4) gives [3,4]; for a sticker turned 90
     * degrees the same drag gives about [4,-3]. A zero-length axis stays zero and yields 0.
     */
    private float[] projectOntoAxes(float dx, float dy) {
        float[] corners = getStickerPoints(currentSticker);
        float tlX = corners[0], tlY = corners[1];
        float trX = corners[2], trY = corners[3];
        float blX = corners[4], blY = corners[5];
        float brX = corners[6], brY = corners[7];

        float horizontalX = (trX - tlX + brX - blX) / 2.0f;
        float horizontalY = (trY - tlY + brY - blY) / 2.0f;
        float hLength = (float) Math.sqrt(horizontalX * horizontalX + horizontalY * horizontalY);
        // The length guard skips the division when a sticker has collapsed to a point, avoiding
        // NaN.
        if (hLength > 0f) {
            horizontalX /= hLength;
            horizontalY /= hLength;
        }

        float verticalX = (blX - tlX + brX - trX) / 2.0f;
        float verticalY = (blY - tlY + brY - trY) / 2.0f;
        float vLength = (float) Math.sqrt(verticalX * verticalX + verticalY * verticalY);
        if (vLength > 0f) {
            verticalX /= vLength;
            verticalY /= vLength;
        }

        float resizeDelta = dx * horizontalX + dy * horizontalY;
        float rotateDelta = dx * verticalX + dy * verticalY;
        return new float[]{resizeDelta, rotateDelta};
    }

    /**
     * Rescales a sticker from its recorded source view size to a new one and moves it so its
     * center sits at the same fraction of the new size. It returns without change for null, an
     * identical size or any non-positive size. From 1000x800 to 500x400, both factors are 0.5;
     * with relative position (0.3, 0.5) the center lands at (150, 200).
     */
    private void fitStickerToSize(Sticker sticker, int newWidth, int newHeight) {
        if (sticker == null || (sticker.getSourceWidth() == newWidth && sticker.getSourceHeight() == newHeight) || sticker.getSourceWidth() <= 0 || sticker.getSourceHeight() <= 0 || newWidth <= 0 || newHeight <= 0) {
            return;
        }

        float scaleX = newWidth / (float) sticker.getSourceWidth();
        float scaleY = newHeight / (float) sticker.getSourceHeight();

        // Passes the current source size back unchanged; the new size is recorded through
        // setViewWidth and setViewHeight at the end.
        sticker.setSourceSize(sticker.getSourceWidth(), sticker.getSourceHeight());

        Matrix matrix = sticker.getMatrix();
        float[] centerPoint = new float[2];
        // The center in view coordinates before scaling; it is the scale pivot, so the sticker
        // shrinks or grows in place before the final move.
        matrix.mapPoints(centerPoint, new float[]{sticker.getWidth() / 2f, sticker.getHeight() / 2f});

        sticker.setDisplayWidth(sticker.getDisplayWidth() * scaleX);
        sticker.setDisplayHeight(sticker.getDisplayHeight() * scaleY);

        float relativeX = sticker.getRelativeX();
        float relativeY = sticker.getRelativeY();

        matrix.postScale(scaleX, scaleY, centerPoint[0], centerPoint[1]);

        float[] newCenter = new float[2];
        matrix.mapPoints(newCenter, new float[]{sticker.getWidth() / 2f, sticker.getHeight() / 2f});

        // The move is computed after scaling, from the re-mapped center, so it places the center
        // exactly at relative * new size.
        matrix.postTranslate(relativeX * newWidth - newCenter[0], relativeY * newHeight - newCenter[1]);

        sticker.setViewHeight(newHeight);
        sticker.setViewWidth(newWidth);
    }

    /**
     * Clamps only the mapped center point into [0, width] x [0, height], so up to half of the
     * sticker can still hang outside. A center at x -30 moves +30; a center at x 1030 in a 1000 px
     * view moves -30.
     */
    protected void keepStickerInBounds(Sticker sticker) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();

        sticker.getCenterPoint(tempP0, tempPt0, tempPt2);

        float moveX = 0;
        float moveY = 0;
        if (tempP0.x > viewWidth) moveX = viewWidth - tempP0.x;
        else if (tempP0.x < 0) moveX = -tempP0.x;

        if (tempP0.y > viewHeight) moveY = viewHeight - tempP0.y;
        else if (tempP0.y < 0) moveY = -tempP0.y;

        sticker.getMatrix().postTranslate(moveX, moveY);
    }

    /**
     * Copies only DrawableStickers; for any other type nothing is added and the view is returned
     * unchanged. The copy shares the bitmap reference, gets a new Rect for the padded bounds and
     * copies the flip, icon-set, hidden and base-size fields. It tries a diagonal offset of 15dp
     * first, then right only, then down only, and takes the first whose mapped bounds fit inside
     * the right and bottom edges; if none fits it uses the diagonal anyway.
     */
    public StickerView cloneSticker(Sticker sticker) {
        Sticker newSticker = null;
        if (sticker instanceof DrawableSticker) {
            DrawableSticker drawableSticker = (DrawableSticker) sticker;
            DrawableSticker originalDrawableSticker = (DrawableSticker) sticker;
            newSticker = new DrawableSticker(drawableSticker.getBitmap(), originalDrawableSticker.getSourceWidth(), originalDrawableSticker.getSourceHeight());
            newSticker.setFlippedHorizontally(sticker.isFlippedHorizontally())
                    .setFlippedVertically(sticker.isFlippedVertically())
                    .setUsesBottomIcons(sticker.usesBottomIcons())
                    .setHidden(sticker.isHidden());
            // The padded bounds are copied into a new Rect, so resizing the copy later leaves the
            // original's bounds alone.
            if (originalDrawableSticker.getPaddedBounds() != null) {
                ((DrawableSticker) newSticker).setPaddedBounds(new Rect(originalDrawableSticker.getPaddedBounds()));
            }
            ((DrawableSticker) newSticker).setUsePadding(originalDrawableSticker.isUsePadding());
            if (drawableSticker.getBitmap() != null) {
                ((DrawableSticker) newSticker).setBitmap(drawableSticker.getBitmap());
            }
            ((DrawableSticker) newSticker).setBaseWidth(originalDrawableSticker.getBaseWidth());
            ((DrawableSticker) newSticker).setBaseHeight(originalDrawableSticker.getBaseHeight());
        }

        if (newSticker != null) {
            Matrix matrix = new Matrix(sticker.getMatrix());
            // dp2px makes the offset the same physical distance on any screen density.
            float offset = DensityUtils.dp2px(getContext(), 15);
            matrix.postTranslate(offset, offset);
            float[] mappedPoints = new float[8];
            float[] corners = new float[8];
            sticker.getCorners(corners);
            matrix.mapPoints(mappedPoints, corners);

            // The min and max seeds start inverted so the first corner sets all four; only right
            // and bottom are tested below, so the left and top results do not affect the choice.
            float left = getWidth();
            float top = getHeight();
            float right = 0;
            float bottom = 0;

            for (int i = 0; i < 8; i += 2) {
                right = Math.max(right, mappedPoints[i]);
                left = Math.min(left, mappedPoints[i]);
                bottom = Math.max(bottom, mappedPoints[i + 1]);
                top = Math.min(top, mappedPoints[i + 1]);
            }

            // Only overflow past the right or bottom edge is tested, because all three candidate
            // offsets move the sticker right and/or down.
            if (right <= getWidth() && bottom <= getHeight()) {
                newSticker.setMatrix(matrix);
            } else {
                Matrix rightMatrix = new Matrix(sticker.getMatrix());
                rightMatrix.postTranslate(offset, 0);
                rightMatrix.mapPoints(mappedPoints, corners);
                left = getWidth();
                top = getHeight();
                right = 0;
                bottom = 0;
                for (int i = 0; i < 8; i += 2) {
                    right = Math.max(right, mappedPoints[i]);
                    left = Math.min(left, mappedPoints[i]);
                    bottom = Math.max(bottom, mappedPoints[i + 1]);
                    top = Math.min(top, mappedPoints[i + 1]);
                }

                if (right <= getWidth() && bottom <= getHeight()) {
                    newSticker.setMatrix(rightMatrix);
                } else {
                    Matrix downMatrix = new Matrix(sticker.getMatrix());
                    downMatrix.postTranslate(0, offset);
                    downMatrix.mapPoints(mappedPoints, corners);
                    left = getWidth();
                    top = getHeight();
                    right = 0;
                    bottom = 0;
                    for (int i = 0; i < 8; i += 2) {
                        right = Math.max(right, mappedPoints[i]);
                        left = Math.min(left, mappedPoints[i]);
                        bottom = Math.max(bottom, mappedPoints[i + 1]);
                        top = Math.min(top, mappedPoints[i + 1]);
                    }

                    if (right <= getWidth() && bottom <= getHeight()) {
                        newSticker.setMatrix(downMatrix);
                    } else {
                        newSticker.setMatrix(matrix);
                    }
                }
            }
            // The copy is added on top and selected; no history record is pushed for it.
            stickers.add(newSticker);
            currentSticker = newSticker;
            invalidate();
        }
        return this;
    }

    /**
     * Reads the size of the parent's parent, not the direct parent; both levels are cast to
     * ViewGroup. If either level is missing, the old values are kept. dispatchScaledTouch needs
     * this to have run after layout to center its offsets.
     */
    public void updateParentSize() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent = (ViewGroup) parent.getParent();
            if (parent != null) {
                parentWidth = parent.getWidth();
                parentHeight = parent.getHeight();
            }
        }
    }

    /**
     * Draws the selected sticker itself and then, unless it is locked or hidden, its border, icons
     * and snap cross. The corners are recomputed each frame and pushed outward when usePadding is
     * set.
     */
    protected void drawControls(Canvas canvas) {
        if (currentSticker == null || currentSticker.isHidden()) return;
        // Anti-aliasing and bitmap filtering are forced on for the draw, so the transformed bitmap
        // is smoothed.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        currentSticker.draw(canvas);
        if (isLocked) return;

        // Update sticker points for drawing border and icons
        if (showBorder || showIcons) {
            fillStickerPoints(currentSticker, stickerPts);
            float[] pts;
            // Stickers that use bottom icons keep the raw mapped corner order, so their controls
            // turn with the sticker; the others are sorted so controls stay on the visual corners
            // after a flip.
            if (currentSticker != null && currentSticker.usesBottomIcons()) {
                pts = stickerPts;
            } else {
                pts = sortCorners(stickerPts);
            }
            // Each corner moves outward on both axes: corner 1 up and left, corner 2 up and right,
            // corner 3 down and left, corner 4 down and right. These padded points are both the
            // border and the icon anchors.
            float x1 = pts[0] - (usePadding ? padding : 0), y1 = pts[1] - (usePadding ? padding : 0);
            float x2 = pts[2] + (usePadding ? padding : 0), y2 = pts[3] - (usePadding ? padding : 0);
            float x3 = pts[4] - (usePadding ? padding : 0), y3 = pts[5] + (usePadding ? padding : 0);
            float x4 = pts[6] + (usePadding ? padding : 0), y4 = pts[7] + (usePadding ? padding : 0);

            // drawBorder turns off the lines, the icons and the cross together, while the sticker
            // itself is still drawn above.
            if (drawBorder) {
                if (showBorder) {
                    canvas.drawLine(x1, y1, x2, y2, linePaint);
                    canvas.drawLine(x1, y1, x3, y3, linePaint);
                    canvas.drawLine(x2, y2, x4, y4, linePaint);
                    canvas.drawLine(x4, y4, x3, y3, linePaint);
                }

                if (showIcons) {
                    // The direction of the bottom edge from corner 3 to corner 4 in degrees, 0 for
                    // an unrotated sticker; icon types 4 and 5 turn by it.
                    float rotation = calculateAngle(x4, y4, x3, y3);
                    List<BitmapStickerIcon> stickerIcons = currentSticker != null && currentSticker.usesBottomIcons() ? iconsClick : icons;
                    // Icons hide during a drag or an icon gesture so they do not cover the
                    // sticker, unless showIconsOnFlip is set.
                    if ((mode != ACTION_DRAG && mode != ACTION_RESIZE) || showIconsOnFlip) {
                        for (int i = 0; i < stickerIcons.size(); i++) {
                            BitmapStickerIcon icon = stickerIcons.get(i);
                            // Types 0 to 3 sit on the four padded corners in slot order; type 4
                            // sits at the middle of the right edge and type 5 at the middle of the
                            // bottom edge. Other types are not moved and are drawn where they last
                            // were.
                            switch (icon.getIconType()) {
                                case 0:
                                    positionIcon(icon, x1, y1, rotation);
                                    break;
                                case 1:
                                    positionIcon(icon, x2, y2, rotation);
                                    break;
                                case 2:
                                    positionIcon(icon, x3, y3, rotation);
                                    break;
                                case 3:
                                    positionIcon(icon, x4, y4, rotation);
                                    break;
                                case 4:
                                    positionIcon(icon, (x2 + x4) / 2, (y2 + y4) / 2, rotation);
                                    break;
                                case 5:
                                    positionIcon(icon, (x3 + x4) / 2, (y3 + y4) / 2, rotation);
                                    break;
                            }
                            icon.draw(canvas, linePaint);
                        }
                    }
                }

                // The cross marks a rotation snap only when no position snap is active on either
                // axis.
                if (isSnapRotated && !isAlignedY && !isAlignedX)
                    canvas.drawPath(crossPath, borderPaint);
            }
        }
    }

    /**
     * Paints in list order from bottom to top and skips the selected sticker, which drawControls
     * paints last; null and hidden entries are skipped too.
     */
    protected void drawStickers(Canvas canvas) {
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        for (int i = 0; i < stickers.size(); i++) {
            Sticker sticker = stickers.get(i);
            if (sticker != currentSticker && sticker != null && !sticker.isHidden()) {
                sticker.draw(canvas);
            }
        }
    }

    /**
     * Hit-tests downX/downY against the icon set of the selected sticker, from the last icon to
     * the first so a later icon wins where two overlap. A hit is any point within twice the icon
     * radius: radius 20 gives a 40 px reach. Under dispatchScaledTouch the touch is divided by
     * viewScale to match the icon positions.
     */
    protected BitmapStickerIcon findIconAt() {
        if (currentSticker == null)
            return null;
        List<BitmapStickerIcon> listTemp;
        if (currentSticker.usesBottomIcons()) {
            listTemp = iconsClick;
        } else {
            listTemp = icons;
        }
        for (int i = listTemp.size() - 1; i >= 0; i--) {
            BitmapStickerIcon icon = listTemp.get(i);
            float deltaX = isScaled ? downX / viewScale - icon.getIconX() : downX - icon.getIconX();
            float deltaY = isScaled ? downY / viewScale - icon.getIconY() : downY - icon.getIconY();

            if (deltaX * deltaX + deltaY * deltaY <= Math.pow(icon.getRadius() + icon.getRadius(), 2)) {
                return icon;
            }
        }
        return null;
    }

    /**
     * The selected sticker wins whenever the touch is inside it, even if another sticker lies
     * above it; otherwise it searches from the top down, skipping hidden stickers. Returns null
     * when nothing is hit.
     */
    protected Sticker findStickerAt() {
        if (currentSticker != null && isPointInSticker(currentSticker, downX, downY)) {
            return currentSticker;
        }
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Sticker sticker = stickers.get(i);
            if (isPointInSticker(sticker, downX, downY) && !sticker.isHidden() && sticker != currentSticker) {
                return sticker;
            }
        }
        return null;
    }

    /**
     * direction is a bit mask: bit 1 mirrors left to right, bit 2 top to bottom, and 3 does both.
     * preScale puts the mirror before the existing transform, so it acts in the sticker's
     * untransformed coordinates around the point getCenter wrote into the shared center field. The
     * flip flags are toggled, so a second flip undoes the first. No history record is pushed here.
     */
    public void flipSticker(Sticker sticker, int direction) {
        if (sticker == null) return;

        sticker.getCenter(center);

        if ((direction & 1) > 0) {
            sticker.getMatrix().preScale(-1, 1, center.x, center.y);
            sticker.setFlippedHorizontally(!sticker.isFlippedHorizontally());
        }

        if ((direction & 2) > 0) {
            sticker.getMatrix().preScale(1, -1, center.x, center.y);
            sticker.setFlippedVertically(!sticker.isFlippedVertically());
        }

        invalidate();
    }

    /**
     * Flips the selected sticker; a null selection makes flipSticker return at once.
     */
    public void flipCurrent(int direction) {
        flipSticker(currentSticker, direction);
    }

    /**
     * Writes the sticker's corners in view coordinates into raw, in the slot layout that
     * sortCorners and drawControls read; a null sticker fills raw with zeros instead of failing.
     */
    public void fillStickerPoints(Sticker sticker, float[] raw) {
        if (sticker == null) {
            Arrays.fill(raw, 0f);
            return;
        }
        sticker.getCorners(tempPts);
        sticker.mapPoints(raw, tempPts);
    }

    /**
     * Allocating form of fillStickerPoints, for callers that keep the array.
     */
    public float[] getStickerPoints(Sticker sticker) {
        float[] result = new float[8];
        fillStickerPoints(sticker, result);
        return result;
    }

    /**
     * Applies one move event to the selected sticker according to mode. Drag and zoom rebuild from
     * startMtx each time: a drag adds the total finger offset since down, and a zoom scales by
     * newDistance/oldDistance and rotates by the angle change about center. With fingers 200 px
     * apart at pointer-down and 300 px now, the scale is 1.5; an angle going from 0 to 30 rotates
     * by 30 degrees. Icon gestures go to the held icon's handler.
     */
    protected void handleTouchMove(MotionEvent event) {
        switch (mode) {
            case ACTION_DRAG:
                if (currentSticker == null) break;
                workMtx.set(startMtx);
                workMtx.postTranslate(event.getX() - downX, event.getY() - downY);
                currentSticker.setMatrix(workMtx);
                // Clamping happens before snapping, so a snap can still move the center by up to
                // 20 px after the clamp.
                if (keepInBounds) keepStickerInBounds(currentSticker);
                snapToCenter(event.getX(), event.getY());
                break;

            case ACTION_ZOOM:
                if (currentSticker == null) break;
                float newDistance = pointerDistance(event);
                float newRotation = pointerAngle(event);
                workMtx.set(startMtx);
                // Both axes use the same factor, so pinching keeps the sticker's aspect ratio.
                workMtx.postScale(newDistance / oldDistance, newDistance / oldDistance, center.x, center.y);
                workMtx.postRotate(newRotation - oldRotation, center.x, center.y);
                currentSticker.setMatrix(workMtx);
                break;

            case ACTION_RESIZE:
                if (currentSticker != null && handlingSticker != null) {
                    handlingSticker.onActionMove(this, event);
                }
                break;

            default:
                break;
        }
        // Only drag and icon gestures invalidate here; onTouchEvent invalidates again after every
        // move anyway.
        if (mode == ACTION_DRAG || mode == ACTION_RESIZE) {
            invalidate();
        }
    }

    /**
     * Under dispatchScaledTouch the point is divided by viewScale before the test. The result goes
     * through the shared tempPt2 buffer, so it is read right away and not kept.
     */
    protected boolean isPointInSticker(Sticker sticker, float x, float y) {
        if (isScaled) {
            tempPt2[0] = x / viewScale;
            tempPt2[1] = y / viewScale;
        } else {
            tempPt2[0] = x;
            tempPt2[1] = y;
        }
        return sticker.contains(tempPt2);
    }

    private boolean isScaled = false;

    /**
     * Re-targets an event from the zoomed parent into this view's coordinates. With parent width
     * 1080, view width 1000 and scale 0.8, the view is 800 px wide on screen with offsetX 140, so
     * a touch at x 540 becomes 400, and hit tests then check 400/0.8 = 500. The new event carries
     * only the first pointer's position.
     */
    public boolean dispatchScaledTouch(MotionEvent event) {
        // isScaled also makes onTouchEvent skip the painter branch; it stays true until
        // onTouchEvent handles ACTION_UP.
        isScaled = true; // Set before processing
        float x = event.getX();
        float y = event.getY();

        float actualWidth = getWidth() * viewScale;
        float actualHeight = getHeight() * viewScale;
        float offsetX = (parentWidth - actualWidth) / 2.0f;
        float offsetY = (parentHeight - actualHeight) / 2.0f;

        MotionEvent scaledEvent = MotionEvent.obtain(
                event.getDownTime(),
                event.getEventTime(),
                event.getAction(),
                x - offsetX,
                y - offsetY,
                event.getPressure(),
                event.getSize(),
                event.getMetaState(),
                event.getXPrecision(),
                event.getYPrecision(),
                event.getDeviceId(),
                event.getEdgeFlags()
        );

        try {
            return onTouchEvent(scaledEvent);
        } finally {
            scaledEvent.recycle();
        }
    }

    /**
     * Sets up a single-finger gesture. It records the down point, takes center from the selected
     * sticker and stores the distance and angle from center to the finger as baselines for
     * transformCurrent. An icon hit switches to icon mode; otherwise a touch inside the selected
     * sticker starts a drag with a new move record. It never selects a different sticker. It
     * returns true whenever a sticker is selected, even if the touch missed it.
     */
    protected boolean onActionDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();

        center = getStickerCenter();
        // Rebuilds the cross at the new center, so crossPath must already exist from
        // onSizeChanged.
        updateCrossPath();
        oldDistance = distance(center.x, center.y, downX, downY);
        oldRotation = calculateAngle(center.x, center.y, downX, downY);

        // Check for icons
        handlingSticker = findIconAt();
        if (handlingSticker != null) {
            mode = ACTION_RESIZE;
            lastX = downX;
            lastY = downY;

            // Setup the rotation pivot for the icon of type 4
            if (handlingSticker.getIconType() == 4) {
                // The rotation pivot is the middle of the sticker's corner 0 to corner 4 edge, so
                // a type 4 drag turns the sticker around its opposite side.
                if (currentSticker != null) {
                    float[] pts = getStickerPoints(currentSticker);
                    pivotX = (pts[0] + pts[4]) / 2f;
                    pivotY = (pts[1] + pts[5]) / 2f;
                    isRotateIcon = true;
                }
            } else {
                isRotateIcon = false;
            }

            handlingSticker.onActionDown(this, event);
        } else {
            // Check if touch is within current sticker for drag
            if (currentSticker != null && isPointInSticker(currentSticker, downX, downY)) {
                mode = ACTION_DRAG;
                operationRecord = new StickerMoveRecord(currentSticker, getWidth(), getHeight());
                operationRecord.setStartMatrix(currentSticker.getMatrix());
            }
        }

        if (currentSticker != null) {
            // Every gesture, drag or icon, starts from this snapshot, so raising the sticker to
            // the top afterwards changes only list order, not geometry.
            startMtx.set(currentSticker.getMatrix());
            if (bringToFrontOnTouch) {
                raiseSticker(currentSticker);
            }
        }

        if (handlingSticker != null || currentSticker != null) {
            // The rotation snap is cleared at the start of each gesture and is set again only by
            // transformCurrent.
            isSnapRotated = false;
            invalidate();
            return true;
        }

        return false;
    }

    /**
     * Ends a single-finger gesture. It finishes an icon gesture, turns a drag shorter than
     * touchSlop into a click, pushes a real drag to history, and deselects unless the sticker
     * under the finger is the selected one or the gesture was a drag or icon gesture. Tapping
     * empty space deselects; tapping the selected sticker keeps it. Then all gesture state is
     * reset.
     */
    protected void onActionUp(MotionEvent event) {
        if (longPressRunnable != null)
            removeCallbacks(longPressRunnable);
        long currentTime = SystemClock.uptimeMillis();
        if (mode == ACTION_RESIZE && handlingSticker != null && currentSticker != null) {
            handlingSticker.onActionUp(this, event);
        } else if (mode == ACTION_DRAG) {
            // Both axes must move less than touchSlop; after this the history push below is
            // skipped, because mode is no longer ACTION_DRAG.
            if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop && currentSticker != null) {
                mode = ACTION_PERFORM_CLICK;
            }
        }

        if (mode == ACTION_DRAG && currentSticker != null) {
            operationRecord.setEndMatrix(currentSticker.getMatrix());
            HistoryManager.getInstance().push(operationRecord);
        }

        Sticker objectUnder = findStickerAt();
        // The deselect listener also fires when there was no selection to begin with.
        if (currentSticker == null || (objectUnder != currentSticker && mode != ACTION_RESIZE && mode != ACTION_DRAG)) {
            currentSticker = null;
            if (listener != null) {
                listener.onStickerDeselected();
            }
        }
        // After an icon gesture the cached corners are refreshed so the next frame puts the
        // controls on the final shape.
        if (mode == ACTION_RESIZE && currentSticker != null) {
            fillStickerPoints(currentSticker, stickerPts);
        }
        isRotateIcon = false;
        mode = ACTION_NONE;
        lastClickTime = currentTime;
        isAlignedY = false;
        isAlignedX = false;
        isSnapRotated = false;
        invalidate();
    }

    /**
     * Selects the topmost sticker at a point outside the touch pipeline and primes a move record
     * for a drag that may follow. It writes downX/downY because findStickerAt reads them. Returns
     * false when the point hits nothing or hits the already-selected sticker; in both cases the
     * selection is unchanged.
     */
    public boolean selectStickerAt(float x, float y) {
        downX = x;
        downY = y;
        mode = ACTION_NONE;
        Sticker sticker = findStickerAt();
        if (sticker != null && sticker != currentSticker) {
            currentSticker = sticker;
            startMtx.set(sticker.getMatrix());
            if (bringToFrontOnTouch) {
                raiseSticker(sticker);
            }
            invalidate();
            if (listener != null) {
                listener.onStickerSelected();
            }
            operationRecord = new StickerMoveRecord(currentSticker, getWidth(), getHeight());
            operationRecord.setStartMatrix(currentSticker.getMatrix());
            return true;
        }
        return false;
    }

    /**
     * Ends an active drag early. If a drag is in progress its record is completed, marked with
     * setFlipped(true) and pushed; the mode is reset either way.
     */
    public void cancelTransform() {
        if (mode == ACTION_DRAG && currentSticker != null) {
            operationRecord.setEndMatrix(currentSticker.getMatrix());
            operationRecord.setFlipped(true);
            HistoryManager.getInstance().push(operationRecord);
        }
        mode = ACTION_NONE;
        invalidate();
    }

    /**
     * Starts a drag only when the finger has moved on both axes from the down point, so a purely
     * horizontal or purely vertical move does nothing here. It forces drag mode whatever mode was
     * set.
     */
    public void startDrag(MotionEvent event) {
        if (event.getX() != downX && event.getY() != downY) {
            mode = ACTION_DRAG;
            handleTouchMove(event);
            invalidate();
        }
    }

    /**
     * Removes the first occurrence of the sticker and pushes a delete record so the removal can be
     * replayed through history; the selection is cleared when it was this sticker. Returns false
     * for null or a sticker not in the list.
     */
    public boolean removeSticker(Sticker sticker) {
        if (sticker != null && stickers.contains(sticker)) {
            stickers.remove(sticker);
            HistoryManager.getInstance().push(new StickerDeleteRecord(sticker, getWidth(), getHeight()));
            if (currentSticker == sticker) {
                currentSticker = null;
                if (listener != null) listener.onStickerDeselected();
            }
            invalidate();
            return true;
        }
        return false;
    }

    /**
     * Clears the list without a history record and calls release only on the selected sticker; the
     * other stickers are just dropped from the list.
     */
    public void removeAllStickers() {
        stickers.clear();
        if (currentSticker != null) {
            currentSticker.release();
            currentSticker = null;
        }
        invalidate();
    }

    /**
     * Returns false when nothing is selected, because removeSticker rejects null.
     */
    public boolean removeCurrentSticker() {
        return removeSticker(currentSticker);
    }

    /**
     * Replays a history operation chosen by its action code. Add and delete change the list; flip
     * mirrors left to right; zoom and drag take part of endMatrix and rescale it when the record
     * came from a view of a different size. Every path ends with no selection. Flip, zoom and drag
     * do nothing to the sticker when endMatrix is null, though the selection is still cleared.
     */
    public void applyStickerOperation(Sticker value, int action, Matrix endMatrix, StickerAction matrixMoveRecord) {
        if (action == StickerOperation.ADD_STICKER.getCode()) {
            // 检查是否需要适配尺寸
            if (value.getSourceWidth() != getWidth() &&
                    value.getSourceHeight() != getHeight()) {
                fitStickerToSize(value, getWidth(), getHeight());
            }
            stickers.add(value);
        } else if (action == StickerOperation.DELETE_STICKER.getCode()) {
            stickers.remove(value);
        } else if (action == StickerOperation.FLIP_STICKER.getCode() && endMatrix != null) {
            // Only a horizontal flip is replayed, whatever bits the original flip used; the matrix
            // contents of endMatrix are not read on this path.
            value.getCenter(center);
            value.getMatrix().preScale(-1, 1, center.x, center.y);
            value.setFlippedHorizontally(!value.isFlippedHorizontally());
        } else if (action == StickerOperation.ZOOM_STICKER.getCode() && endMatrix != null) {
            Matrix currentMatrix = value.getMatrix();
            float[] currentValues = new float[9];
            float[] targetValues = new float[9];
            currentMatrix.getValues(currentValues);
            endMatrix.getValues(targetValues);

            // Keeps the mapped center before the change so the sticker can be moved back to it
            // after scale and skew are replaced.
            PointF center = value.getMappedCenter();

            // Only scale and skew come from endMatrix, which together carry both size and
            // rotation; the translation stays the sticker's current one.
            currentValues[Matrix.MSCALE_X] = targetValues[Matrix.MSCALE_X];
            currentValues[Matrix.MSCALE_Y] = targetValues[Matrix.MSCALE_Y];
            currentValues[Matrix.MSKEW_X] = targetValues[Matrix.MSKEW_X];
            currentValues[Matrix.MSKEW_Y] = targetValues[Matrix.MSKEW_Y];

            if (matrixMoveRecord instanceof StickerFlipRecord) {
                StickerFlipRecord flipRecord = (StickerFlipRecord) matrixMoveRecord;
                // Rescaling happens only when both recorded dimensions differ from the current
                // ones. From a 1000 px wide record into a 500 px view, scaleX is 0.5, so a
                // recorded MSCALE_X of 2 becomes 1.
                if (flipRecord.getViewWidth() != getWidth() && flipRecord.getViewHeight() != getHeight()) {
                    // 计算缩放比例
                    float scaleX = getWidth() / (float) flipRecord.getViewWidth();
                    float scaleY = getHeight() / (float) flipRecord.getViewHeight();

                    // 应用缩放
                    currentValues[Matrix.MSCALE_X] = targetValues[Matrix.MSCALE_X] * scaleX;
                    currentValues[Matrix.MSCALE_Y] = targetValues[Matrix.MSCALE_Y] * scaleY;
                    currentValues[Matrix.MSKEW_X] = targetValues[Matrix.MSKEW_X] * scaleX;
                    currentValues[Matrix.MSKEW_Y] = targetValues[Matrix.MSKEW_Y] * scaleY;
                }
            }

            // The first setMatrix applies the new scale so getMappedCenter can measure how far the
            // center has drifted.
            currentMatrix.setValues(currentValues);
            // 应用缩放矩阵
            value.setMatrix(currentMatrix);

            // 重新计算变换后的中心点
            PointF newCenter = value.getMappedCenter();

            // 调整平移部分，保持中心点不变
            currentMatrix.postTranslate(
                    center.x - newCenter.x,
                    center.y - newCenter.y
            );

            // After the second set, the mapped center is back where it was before the zoom was
            // applied.
            value.setMatrix(currentMatrix);
        } else if (action == StickerOperation.DRAG_STICKER.getCode() && endMatrix != null) {
            // A drag changes only translation, so scale and rotation are kept from the sticker's
            // current matrix.
            Matrix currentMatrix = value.getMatrix();
            // 只使用目标矩阵的平移部分
            float[] currentValues = new float[9];

            float[] targetValues = new float[9];
            currentMatrix.getValues(currentValues);
            endMatrix.getValues(targetValues);

            // 只设置平移部分
            currentValues[Matrix.MTRANS_X] = targetValues[Matrix.MTRANS_X];
            currentValues[Matrix.MTRANS_Y] = targetValues[Matrix.MTRANS_Y];


            if (matrixMoveRecord instanceof StickerMoveRecord) {
                StickerMoveRecord moveRecord = (StickerMoveRecord) matrixMoveRecord;
                // With both dimensions changed the translation is scaled per axis: a recorded x of
                // 300 from a 1000 px wide view becomes 150 in a 500 px one.
                if (moveRecord.getViewWidth() != getWidth() && moveRecord.getViewHeight() != getHeight()) {
                    // 计算缩放比例
                    float scaleX = getWidth() / (float) moveRecord.getViewWidth();
                    float scaleY = getHeight() / (float) moveRecord.getViewHeight();

                    // 应用缩放
                    currentValues[Matrix.MTRANS_X] = targetValues[Matrix.MTRANS_X] * scaleX;
                    currentValues[Matrix.MTRANS_Y] = targetValues[Matrix.MTRANS_Y] * scaleY;
                }
            }

            // 应用更新后的值到当前矩阵
            currentMatrix.setValues(currentValues);

            // 更新贴纸的矩阵
            value.setMatrix(currentMatrix);
        }
        // Selection is always cleared after a replay, so no controls are drawn on the changed
        // sticker.
        currentSticker = null;
        invalidate();
    }


    /**
     * Only stores the values; icons pick up the new scale the next time drawControls positions
     * them, and hit tests use it while isScaled is true.
     */
    public void setZoomState(float zoomFactor, float offsetX, float offsetY) {
        viewScale = zoomFactor;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * Places a sticker in a 4 by 4 grid of free space using position bits: 2 means a quarter down,
     * 16 three quarters down, 4 a quarter across, 8 three quarters across; with no bit on an axis,
     * the sticker is centered on it. If both bits of an axis are set, 2 or 4 wins. In a 1000x800
     * view with a 200x100 sticker and position 2|8, it moves by (600, 175). This uses the unscaled
     * sticker size.
     */
    protected void placeSticker(Sticker sticker, int position) {
        float parentWidth = getWidth();
        float parentHeight = getHeight();

        float freeWidth = parentWidth - sticker.getWidth();
        float freeHeight = parentHeight - sticker.getHeight();

        // Compute vertical shift from the vertical position bits
        float translateY;
        if ((position & 2) > 0) {
            translateY = freeHeight / 4;
        } else if ((position & 16) > 0) {
            translateY = freeHeight * 0.75f;
        } else {
            translateY = freeHeight / 2;
        }

        // Compute horizontal shift from the horizontal position bits
        float translateX;
        if ((position & 4) > 0) {
            translateX = freeWidth / 4;
        } else if ((position & 8) > 0) {
            translateX = freeWidth * 0.75f;
        } else {
            translateX = freeWidth / 2;
        }

        sticker.getMatrix().postTranslate(translateX, translateY);
    }

    /**
     * Swaps in a new sticker list and rescales each sticker for the current view size. A sticker
     * whose stored source size already equals the current size is left as is. Otherwise it scales
     * from its own source size when that is positive, or from the caller's old size. With invalid
     * sizes on either side the list is swapped but nothing is rescaled.
     */
    public void replaceStickers(List<Sticker> newStickers, int oldWidth, int oldHeight) {
        if (newStickers == null) return;

        int newWidth = getWidth();
        int newHeight = getHeight();

        // The internal list is refilled, not replaced, so references from getStickers stay valid.
        stickers.clear();
        stickers.addAll(newStickers);

        // Invalid dimensions: only refresh
        if (oldWidth <= 0 || oldHeight <= 0 || newWidth <= 0 || newHeight <= 0) {
            // Still need to update the layout
            requestLayout();
            invalidate();
            return;
        }

        float scaleX = newWidth / (float) oldWidth;
        float scaleY = newHeight / (float) oldHeight;

        // Update each sticker's matrix and size
        for (int i = 0; i < newStickers.size(); i++) {
            Sticker sticker = newStickers.get(i);
            if (sticker == null) continue;
            if (sticker.getSourceWidth() == newWidth &&
                    sticker.getSourceHeight() == newHeight) {
                continue;
            }
            if (sticker.getSourceWidth() > 0 && sticker.getSourceHeight() > 0) {
                // Use sticker's stored dimensions if available
                oldWidth = sticker.getSourceWidth();
                oldHeight = sticker.getSourceHeight();
                scaleX = newWidth / (float) oldWidth;
                scaleY = newHeight / (float) oldHeight;
            }
            sticker.setSourceSize(oldWidth, oldHeight);
            Matrix matrix = sticker.getMatrix();

            // Save the center point before scaling
            float[] centerPoint = new float[2];
            // The pre-scale center is the scale pivot, so the sticker is resized in place before
            // the final move.
            matrix.mapPoints(centerPoint, new float[]{
                    sticker.getWidth() / 2f,
                    sticker.getHeight() / 2f
            });

            // Calculate display dimensions based on scaled original dimensions
            sticker.setDisplayWidth(sticker.getDisplayWidth() * scaleX);
            sticker.setDisplayHeight(sticker.getDisplayHeight() * scaleY);

            // Get the sticker's relative position
            float relativeX = sticker.getRelativeX();
            float relativeY = sticker.getRelativeY();

            // Apply the new scale while keeping the rotation
            matrix.postScale(scaleX, scaleY, centerPoint[0], centerPoint[1]);

            // Get the new center point after scaling
            float[] newCenterPoint = new float[2];
            matrix.mapPoints(newCenterPoint, new float[]{
                    sticker.getWidth() / 2f,
                    sticker.getHeight() / 2f
            });

            // Calculate translation to position the sticker at the correct relative position
            float dx = relativeX * newWidth - newCenterPoint[0];
            float dy = relativeY * newHeight - newCenterPoint[1];
            matrix.postTranslate(dx, dy);

            sticker.setViewHeight(newHeight);
            sticker.setViewWidth(newWidth);
        }

        requestLayout();
        invalidate();
    }

    /**
     * Draw order is children, then unselected stickers, then the painter's strokes, then the
     * selected sticker with its controls, so the selection stays above both strokes and stickers.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        drawStickers(canvas);
        if (painter != null) {
            painter.drawTo(canvas);
        }
        drawControls(canvas); // Draws the current sticker and its controls
    }

    /**
     * Passes the current touch to transformCurrent for the selected sticker.
     */
    public void keepInBoundsTouch(MotionEvent event) {
        transformCurrent(currentSticker, event);
    }

    /**
     * Scales and rotates the selected sticker around center by how far the finger's distance and
     * angle from center have changed since down, starting again from startMtx each time; a finger
     * that began 100 px from center and is now 150 px away gives scale 1.5. Then, if the bottom
     * edge is within 5 degrees of a multiple of 90, it turns the sticker onto it and sets
     * isSnapRotated. Both sticker and currentSticker must be non-null, but only currentSticker is
     * changed.
     */
    public void transformCurrent(Sticker sticker, MotionEvent event) {
        // Guard against operations when no sticker is selected
        if (sticker == null || currentSticker == null) return;
        float newArea = distance(center.x, center.y, event.getX(), event.getY());
        float newDeg = calculateAngle(center.x, center.y, event.getX(), event.getY());

        workMtx.set(startMtx);
        workMtx.postScale(newArea / oldDistance, newArea / oldDistance, center.x, center.y);
        workMtx.postRotate(newDeg - oldRotation, center.x, center.y);
        currentSticker.setMatrix(workMtx);
        isSnapRotated = false;

        fillStickerPoints(currentSticker, stickerPts);
        float bottomLeftX = stickerPts[4] - (usePadding ? padding : 0);
        float bottomLeftY = stickerPts[5] + (usePadding ? padding : 0);
        // Angle of the bottom edge, from corner 3 toward corner 4, which is 0 when the sticker is
        // upright.
        float rotationDeg = calculateAngle(stickerPts[6] + (usePadding ? padding : 0), stickerPts[7] + (usePadding ? padding : 0), bottomLeftX, bottomLeftY);
        float degRemainder = Math.abs(rotationDeg) % 90;
        // Near a multiple of 90 the sticker is turned back onto it: at 3 degrees the adjustment is
        // -3, and at -3 it is +3, so both end at 0.
        if (degRemainder < 5) {
            isSnapRotated = true;
            float adjust = -rotationDeg % 90;
            currentSticker.getMatrix().postRotate(adjust, center.x, center.y);
        } else if (degRemainder > 85) {
            isSnapRotated = true;
            float adjust = rotationDeg < 0 ? degRemainder - 90 : 90 - degRemainder;
            currentSticker.getMatrix().postRotate(adjust, center.x, center.y);
        }
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    /**
     * Returns the internal top-icon list itself, so changes through it show up on the next draw.
     */
    public List<BitmapStickerIcon> getIcons() {
        return icons;
    }

    public int getMinClickDelayTime() {
        return minClickDelayTime;
    }

    /* accessors */

    public int getStickerCount() {
        return stickers.size();
    }

    /**
     * Returns the live internal list; changing it changes what is drawn and hit-tested.
     */
    public List<Sticker> getStickers() {
        return stickers;
    }

    public interface StickerViewListener {
        void onStickerSelected();
        void onStickerDeselected();
    }

    /**
     * Before first layout getWidth() and getHeight() are 0, which would make placement and the
     * scale ratios meaningless, so adding is posted to run after layout.
     */
    public StickerView addSticker(final Sticker sticker, final int gravity, final boolean initialState) {
        if (ViewCompat.isLaidOut(this)) {
            addStickerInternal(sticker, gravity, initialState);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    addStickerInternal(sticker, gravity, initialState);
                }
            });
        }
        return this;
    }

    /**
     * Positions the sticker by the grid bits, then, for an initial add, shrinks or grows it to a
     * third of the scale that would fit the whole view, around the view center. In a 1000x800 view
     * a 500x200 sticker has ratios 2 and 4, so it scales by 2/3. Because scaling happens after
     * placement, around the view center, the grid position is pulled toward the middle. The
     * sticker is selected and added on top, with no history record.
     */
    protected void addStickerInternal(Sticker sticker, int position, boolean initial) {
        placeSticker(sticker, position);

        float widthRatio = getWidth() / (float) sticker.getWidth();
        float heightRatio = getHeight() / (float) sticker.getHeight();
        float scale = widthRatio > heightRatio ? heightRatio : widthRatio;

        if (initial) {
            Matrix stickerMatrix = sticker.getMatrix();
            float scaleValue = scale / 3f;
            stickerMatrix.postScale(scaleValue, scaleValue, getWidth() / 2, getHeight() / 2);
        }
        currentSticker = sticker;
        stickers.add(sticker);
        invalidate();
    }

    /**
     * Moving the sticker to the end of the list puts it on top for drawing and first in
     * findStickerAt's top-down search; a sticker not in the list is ignored.
     */
    public void raiseSticker(Sticker sticker) {
        if (sticker != null) {
            int index = stickers.indexOf(sticker);
            if (index != -1) {
                stickers.remove(index);
                stickers.add(sticker);
                invalidate();
            }
        }
    }

    /**
     * Euclidean distance worked out in double and then cast to float.
     */
    protected float distance(float x1, float y1, float x2, float y2) {
        double deltaX = x1 - x2;
        double deltaY = y1 - y2;
        return (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
    }

    /**
     * Returns 0 for fewer than two pointers, which would make a later newDistance/oldDistance
     * ratio divide by zero.
     */
    protected float pointerDistance(MotionEvent event) {
        if (event == null || event.getPointerCount() < 2) {
            return 0f;
        }
        return distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // Records the layout rectangle in parent coordinates only when it changes.
            boundsRect.left = l;
            boundsRect.top = t;
            boundsRect.right = r;
            boundsRect.bottom = b;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keeps the size FrameLayout measured; the second call sets the same values again.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (painter != null) {
            // The painter is resized first, even to a zero size, before the size check below.
            painter.resizeBitmaps(w, h, oldw, oldh);
        }
        // Skip invalid sizes
        if (w <= 0 || h <= 0) {
            return;
        }
        // The guide paths and crossPath depend on the size, so they are rebuilt every time the
        // size is valid.
        initGuidePaths();
        invalidate();
    }

    /**
     * Routes touches. Unscaled touches go to the painter when one is set and drawStatus is on; a
     * locked view defers to FrameLayout; otherwise the masked action selects the sticker gesture
     * step. Every event reaching the switch is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isScaled && drawStatus && painter != null) {
            GestureDetector gestureDetector = painter.gestureDetector;
            if (gestureDetector != null) {
                gestureDetector.onTouchEvent(event);
            }
            return painter.onTouchEvent(getContext(), event);
        }
        if (isLocked) {
            return super.onTouchEvent(event);
        }
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // downX/downY are set first because findIconAt and findStickerAt read them.
                boolean preHandleIconOrBorder = findIconAt() != null || (currentSticker != null && isPointInSticker(currentSticker, downX, downY));
                boolean preOverOther = findStickerAt() != null;
                // A long press is armed only when the finger is on a sticker other than the
                // selected one and not on an icon; tapping the selection or its controls acts
                // immediately.
                boolean needsLongPressCheck = preOverOther && !preHandleIconOrBorder;

                if (needsLongPressCheck) {
                    if (longPressRunnable == null) {
                        longPressRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // Runs after 500 ms and re-runs the hit test on the stored down
                                // point; if that hits an unselected sticker it is selected, raised
                                // and given a new move record, ready to be dragged by the next
                                // move.
                                Sticker underFinger = findStickerAt();
                                if (underFinger != null && underFinger != currentSticker) {
                                    currentSticker = underFinger;
                                    startMtx.set(currentSticker.getMatrix());
                                    if (bringToFrontOnTouch) raiseSticker(currentSticker);
                                    isLongPressPending = true;
                                    operationRecord = new StickerMoveRecord(currentSticker, getWidth(), getHeight());
                                    operationRecord.setStartMatrix(currentSticker.getMatrix());
                                    invalidate();
                                    if (listener != null) listener.onStickerSelected();
                                }
                            }
                        };
                    }
                    // Removing before posting means repeated downs never stack more than one
                    // pending long press.
                    removeCallbacks(longPressRunnable);
                    postDelayed(longPressRunnable, 500L);
                }
                // onActionDown still runs right away; it cannot select the other sticker, so until
                // the runnable fires the old selection stays.
                onActionDown(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger resets the zoom baseline to the distance and angle between the
                // two fingers and moves center to their midpoint, which then becomes the pivot.
                oldDistance = pointerDistance(event);
                oldRotation = pointerAngle(event);
                center = midPoint(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // After a long-press selection a drag starts only once the finger moves past
                // touchSlop; drag offsets are still measured from the original down point.
                if (isLongPressPending && currentSticker != null) {
                    float dx = Math.abs(event.getX() - downX);
                    float dy = Math.abs(event.getY() - downY);
                    if (dx > touchSlop || dy > touchSlop) {
                        mode = ACTION_DRAG;
                        isLongPressPending = false;
                    }
                }
                handleTouchMove(event);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (longPressRunnable != null) removeCallbacks(longPressRunnable);
                onActionUp(event);
                isLongPressPending = false;
                // Cleared here, on the last event of a gesture, so the next unscaled gesture uses
                // raw coordinates again.
                isScaled = false;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one finger ends the gesture mode and clears all snap flags, so the
                // remaining finger does nothing until a new down.
                mode = ACTION_NONE;
                isAlignedY = false;
                isAlignedX = false;
                isSnapRotated = false;
                break;
        }
        return true;
    }

    /**
     * Writes into the shared center field and returns that same object, so center =
     * getStickerCenter() keeps the same reference. With no selection the center is (0,0).
     */
    protected PointF getStickerCenter() {
        if (currentSticker == null) {
            this.center.set(0, 0);
            return this.center;
        }
        currentSticker.getCenterPoint(this.center, this.tempPt0, this.tempPt2);
        return this.center;
    }

    /**
     * Midpoint of the first two pointers, written into the shared center; with fewer than two
     * pointers it resets center to (0,0).
     */
    protected PointF midPoint(MotionEvent event) {
        if (event == null || event.getPointerCount() < 2) {
            this.center.set(0, 0);
            return this.center;
        }
        float x = (event.getX(0) + event.getX(1)) / 2f;
        float y = (event.getY(0) + event.getY(1)) / 2f;
        this.center.set(x, y);
        return this.center;
    }

    /**
     * Angle in degrees of the vector from the second point to the first, from atan2 and so in the
     * range -180 to 180. Screen y points down, so a first point 10 px below the second gives 90.
     */
    protected float calculateAngle(float x1, float y1, float x2, float y2) {
        float deltaY = y1 - y2;
        float deltaX = x1 - x2;
        return (float) Math.toDegrees(Math.atan2(deltaY, deltaX));
    }

    /**
     * Angle between the first two pointers, or 0 with fewer than two.
     */
    protected float pointerAngle(MotionEvent event) {
        if (event == null || event.getPointerCount() < 2) {
            return 0f;
        }
        return calculateAngle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }

    /**
     * Selects without raising, without a history record and without the listener; the next frame
     * draws controls on it.
     */
    public void setCurrentSticker(Sticker sticker) {
        currentSticker = sticker;
        invalidate();
    }

    /**
     * The value is read in drawControls on every frame, so setting it takes effect at the next
     * invalidate.
     */
    public void setDrawBorder(boolean value) {
        drawBorder = value;
    }

    private boolean drawBorder = true;

    public void setDrawStatus(boolean value) {
        drawStatus = value;
    }

    public void setFlipShowIcon(boolean show) {
        showIconsOnFlip = show;
    }

    /**
     * Sets the selection like setCurrentSticker but without invalidating, so nothing changes on
     * screen until the next redraw.
     */
    public void setHandlingSticker(Sticker sticker) {
        currentSticker = sticker;
    }

    /**
     * Copies the given icons into the internal top-icon list in place of the current ones;
     * stickers using bottom icons are not affected.
     */
    public void setIcons(List<BitmapStickerIcon> list) {
        icons.clear();
        icons.addAll(list);
        invalidate();
    }

    public void setOnStickerViewListener(StickerViewListener listener) {
        this.listener = listener;
    }

    /**
     * Connects both directions: dispatchDraw draws the painter, and onTouchEvent forwards touches
     * to it while drawStatus is on.
     */
    public void setPainter(DoodleCanvas drawingCanvas) {
        painter = drawingCanvas;
        painter.setView(this);
    }

    public void setUsePadding(boolean enabled) {
        usePadding = enabled;
    }

    /**
     * Stretches a DrawableSticker's padded bounds downward by the finger's movement along the
     * sticker's own vertical axis, times 1.7. Movements under 0.3 after scaling are ignored, and
     * the height never goes below 5% of the base height. For an upright sticker with base and
     * current height 100, a 10 px downward move gives 17, so the height becomes 117; the (int)
     * cast truncates the new bottom edge. Other sticker types only update lastX/lastY and redraw.
     */
    public void stretchVertically(MotionEvent event) {
        if (currentSticker instanceof DrawableSticker) {
            DrawableSticker ds = (DrawableSticker) currentSticker;
            float originalHeight = ds.getBaseHeight();
            Rect padded = ds.getPaddedBounds();
            float currentHeight = padded.height();
            float vertical = event.getY() - lastY;
            float horizontal = event.getX() - lastX;
            float[] pts = getStickerPoints(currentSticker);
            float topLeftX = pts[0], topLeftY = pts[1];
            float topRightX = pts[2], topRightY = pts[3];
            // The vertical axis is the average of the left and right edges, so the stretch follows
            // the sticker's rotation rather than the screen's.
            float vx = (pts[4] - topLeftX + pts[6] - topRightX) / 2f;
            float vy = (pts[5] - topLeftY + pts[7] - topRightY) / 2f;
            float vlen = (float) Math.sqrt(vx * vx + vy * vy);
            if (vlen > 0f) { vx /= vlen; vy /= vlen; }
            float projected = horizontal * vx + vertical * vy;
            float delta = projected * 1.7f;
            float rawNewHeight = currentHeight + delta;
            boolean nearOriginal = Math.abs(currentHeight - originalHeight) < 0.1f * originalHeight;
            float absDelta = Math.abs(delta);
            float newHeight = Math.max(originalHeight * 0.05f, (nearOriginal && absDelta < 0.3f) || (!nearOriginal && absDelta < 0.3f) ? currentHeight : rawNewHeight);
            Rect updated = new Rect(padded.left, padded.top, padded.right, (int)(padded.top + newHeight));
            ds.setPaddedBounds(updated);
            lastY = event.getY();
            Bitmap currentBitmap = ds.getBitmap();
            if (currentBitmap != null) {
                ds.setBitmap(currentBitmap);
            }
            ds.setUsePadding(true);
        }
        // The position is stored for every sticker type, so the next step measures only new
        // movement.
        lastX = event.getX();
        lastY = event.getY();
        isSnapRotated = false;
        // Update stickerPts during the gesture
        fillStickerPoints(currentSticker, stickerPts);
        invalidate();
    }

    /**
     * Handles one incremental move of an icon drag, measured from lastX/lastY. The drag is split
     * along the sticker's axes and each part is multiplied by 1.7. The vertical-axis part, if over
     * 0.25, rotates the sticker, but only when the type 4 icon is held. The horizontal-axis part,
     * times 0.7 while rotating, widens or narrows it when over 0.25. For an upright sticker a drag
     * of (10,2) gives 17 and 3.4; with the rotate icon held, resizeCurrent gets 11.9.
     */
    public void handleDragMove(MotionEvent event) {
        if (currentSticker == null) return;
        float dragX = event.getX() - lastX, dragY = event.getY() - lastY;
        float[] proj = projectOntoAxes(dragX, dragY);
        float deltaAlongVertical = proj[0], deltaAlongHorizontal = proj[1];
        float scaleFactor = 1.7f;
        float adjToVertical = deltaAlongVertical * scaleFactor, adjToHorizontal = deltaAlongHorizontal * scaleFactor;
        float horizontalWeight = isRotateIcon ? 0.7f : 1.0f;

        // Rotation must come before resize, because resizeCurrent overwrites lastX/lastY, which
        // rotateCurrent reads as the previous position.
        if (Math.abs(adjToHorizontal) > 0.25f) rotateCurrent(event);
        float appliedVertical = adjToVertical * horizontalWeight;
        if (Math.abs(appliedVertical) > 0.25f) resizeCurrent(appliedVertical, event);

        lastX = event.getX();
        lastY = event.getY();
        isSnapRotated = false;
        fillStickerPoints(currentSticker, stickerPts);
        invalidate();
    }

    /**
     * 初始化Top贴纸控件
     */
    public void initTopIcons() {
        // Builds the corner controls for stickers that do not use bottom icons: type 0 at corner
        // 1, type 1 at corner 2, type 2 at corner 3, type 3 at corner 4, each paired with a
        // handler that receives this view on touch.
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(getContext(), R.drawable.vector_sticker_delete), 0);
        deleteIcon.setIconHandler(new StickerClickHandler());

        BitmapStickerIcon copyIcon = new BitmapStickerIcon(ContextCompat.getDrawable(getContext(), R.drawable.vector_sticker_copy), 2);
        copyIcon.setIconHandler(new StickerDeleteHandler());

        BitmapStickerIcon rotateIcon = new BitmapStickerIcon(ContextCompat.getDrawable(getContext(), R.drawable.vector_sticker_rotate), 3);
        rotateIcon.setIconHandler(new StickerRotateHandler());
        BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(getContext(), R.drawable.vector_sticker_mirror), 1);
        flipIcon.setIconHandler(new StickerFlipHandler());
        // Clearing first means calling this again replaces the set instead of adding duplicates.
        icons.clear();
        icons.add(deleteIcon);
        icons.add(copyIcon);
        icons.add(rotateIcon);
        icons.add(flipIcon);
    }

    /**
     * 设置控件的位置与旋转
     */
    protected void positionIcon(BitmapStickerIcon icon, float x, float y, float rotation) {
        // The stored x and y are the icon's center, which findIconAt measures touches from.
        icon.setIconX(x);
        icon.setIconY(y);
        // The matrix is rebuilt from identity each frame, so rotation and scale from earlier
        // frames do not build up.
        icon.getMatrix().reset();

        // Icons of type 4 and 5 follow the sticker's rotation
        if (icon.getIconType() == 4 || icon.getIconType() == 5) {
            // Only the edge-middle icons turn with the sticker; corner icons stay upright.
            icon.getMatrix().postRotate(rotation, (float) (icon.getWidth() / 2), (float) (icon.getHeight() / 2));
        }
        // Moves the icon's top-left so that its center lands on (x, y).
        icon.getMatrix().postTranslate(x - (float) (icon.getWidth() / 2), y - (float) (icon.getHeight() / 2));
        // Scaling by 1/viewScale around the icon's top-left counters the zoom, so at viewScale 2
        // the icon is drawn at half size.
        if (viewScale != 1.0f) {
            icon.getMatrix().postScale(1.f / viewScale, 1.f / viewScale,
                    x - (float) (icon.getWidth() / 2),
                    y - (float) (icon.getHeight() / 2));
        }
    }

    /**
     * 初始化底部贴纸控件
     */
    public void initBottomIcons() {
        // Builds the controls for stickers that use bottom icons: types 0 and 2 at corners 1 and
        // 3, type 4 at the middle of the right edge, and type 5 at the middle of the bottom edge,
        // each paired with a handler that receives this view on touch.
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(getContext(), R.drawable.vector_sticker_delete), 0);
        deleteIcon.setIconHandler(new StickerClickHandler());

        BitmapStickerIcon copyIcon = new BitmapStickerIcon(ContextCompat.getDrawable(getContext(), R.drawable.vector_sticker_copy), 2);
        copyIcon.setIconHandler(new StickerDeleteHandler());

        BitmapStickerIcon leftRightIcon = new BitmapStickerIcon(ContextCompat.getDrawable(getContext(), R.drawable.vector_sticker_left_right), 4);
        leftRightIcon.setIconHandler(new StickerScaleHandler());

        BitmapStickerIcon upDownIcon = new BitmapStickerIcon(ContextCompat.getDrawable(getContext(), R.drawable.vector_sticker_up_down), 5);
        upDownIcon.setIconHandler(new StickerMoveHandler());

        // Cleared before adding so repeated calls leave exactly these four icons.
        iconsClick.clear();
        iconsClick.add(deleteIcon);
        iconsClick.add(copyIcon);
        iconsClick.add(leftRightIcon);
        iconsClick.add(upDownIcon);
    }

}
