/*
 * Abstract base for a sticker placed by a transform matrix. Subclasses give its size and drawing,
 * while corner points, centre and hit testing are worked out in local space, from 0,0 to
 * width,height, and mapped through the matrix. A string id, made lazily, decides equality and hash
 * code. Several public accessors are aliases over the same fields: visible serves as the
 * bottom-icons flag, locked as hidden, and the scales as display size. writeToParcel fixes the
 * field order that subclass readers must follow.
 */
package com.prisario.richeditorlibrary.view.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import app.sticker.touch.StickerRectUtils;

public abstract class Sticker implements Parcelable {
    public static final Creator<Sticker> CREATOR = new Creator<Sticker>() {
        @Override
        public Sticker createFromParcel(Parcel source) {
            // This should never be called for abstract classes.
            // Specific implementations should provide their own creators.
            throw new UnsupportedOperationException("Cannot create abstract Sticker from parcel");
        }

        @Override
        public Sticker[] newArray(int size) {
            return new Sticker[size];
        }
    };

    private final float[] matrixValues = new float[9];
    private final float[] polygonPoints = new float[8];
    private final float[] centerPoint = new float[2];
    /**
     * Scratch buffers: containsPoint overwrites cornerPoints and boundsF on every call.
     */
    private final float[] cornerPoints = new float[8];
    private final float[] mappedPoints = new float[8];
    private final MyRectF boundsF = new MyRectF();
    /**
     * A MyMatrix so that writeToParcel can write it as a Parcelable; setMatrix copies values into
     * this object instead of replacing it.
     */
    protected MyMatrix matrix = new MyMatrix();
    private boolean flippedHorizontally;
    private boolean flippedVertically;
    private boolean locked = false;
    /**
     * Starts false, so isInside does not widen a new sticker's hit area until setVisible(true) or
     * setUsesBottomIcons(true).
     */
    private boolean visible;
    private float centerXRatio = 0.5f;
    private float centerYRatio = 0.5f;
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    /**
     * layerIndex and zOrder double as the source view width and height through getSourceWidth,
     * getSourceHeight, setSourceSize, setViewWidth and setViewHeight.
     */
    protected int layerIndex;
    protected int zOrder;
    protected String stickerId;
    private float offsetRatioX = 0f;
    private float offsetRatioY = 0f;

    protected Sticker() {
    }



    public boolean isVisible() {
        return visible;
    }

    public void release() {

    }
   public Sticker setFlippedHorizontally(boolean flippedHorizontally) {
        this.flippedHorizontally = flippedHorizontally;
        return this;
    }

    public Sticker setFlippedVertically(boolean flippedVertically) {
        this.flippedVertically = flippedVertically;
        return this;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }



    public Sticker setMatrix(Matrix matrix) {
        // Only the values are copied; later changes to the argument do not move this sticker.
        this.matrix.set(matrix);
        return this;
    }

    public Sticker setVisibleChain(boolean visible) {
        this.visible = visible;
        return this;
    }


    /**
     * Maps the touch back into local space with the inverse matrix and tests it against the rect
     * spanned by the corner points, which is 0..width by 0..height whatever the flips. If the
     * matrix cannot be inverted, invert leaves invertMatrix as identity and the raw point is
     * tested.
     */
    private boolean containsPoint(float[] point, boolean isIconListenerNull) {
        Matrix invertMatrix = new Matrix();
        matrix.invert(invertMatrix);

        // Chuyển đổi tọa độ người dùng chạm về không gian cục bộ của sticker
        float[] localPoint = new float[2];
        invertMatrix.mapPoints(localPoint, point);

        // Tính toán bounds của sticker trong không gian cục bộ
        getCornerPoints(cornerPoints); // Điểm góc chuẩn của sticker (trong không gian 0,0 -> width,height)

        StickerRectUtils.computeBounds(boundsF, cornerPoints); // Compute bounds in local coordinates

        // Mở rộng vùng chạm khi sticker quá thấp
        if (isIconListenerNull && isVisible()) {
            float height = boundsF.height();
            float offset = 70f;
            if (height < offset) {
                float expand = (offset - height) / 2;
                boundsF.top -= expand;
                boundsF.bottom += expand;
            }
        }

        return boundsF.contains(localPoint[0], localPoint[1]);
    }
    public void setLayerIndex(int layerIndex) {
        this.layerIndex = layerIndex;
    }

    public void updateRatios(float canvasWidth, float canvasHeight) {
        // Maps the local centre and origin through the matrix and divides by the canvas size.
        // Example: a 100x50 sticker translated by (200, 100) on an 800x400 canvas gives centre
        // ratios 0.3125 and 0.3125 and offset ratios 0.25 and 0.25; a zero or negative size leaves
        // all four unchanged.
        if (canvasWidth > 0 && canvasHeight > 0) {
            // Tính toán center và offset dựa trên current transformation
            float[] centerPoint = new float[]{getWidth() / 2f, getHeight() / 2f};
            float[] mappedCenter = new float[2];
            getMatrix().mapPoints(mappedCenter, centerPoint);

            float[] originPoint = new float[]{0f, 0f};
            float[] mappedOrigin = new float[2];
            getMatrix().mapPoints(mappedOrigin, originPoint);

            // Cập nhật ratios
            this.centerXRatio = mappedCenter[0] / canvasWidth;
            this.centerYRatio = mappedCenter[1] / canvasHeight;
            this.offsetRatioX = mappedOrigin[0] / canvasWidth;
            this.offsetRatioY = mappedOrigin[1] / canvasHeight;
        }
    }
    private void generateId() {
        // Builds 'sticker_' plus the current time in milliseconds and a random number from 0 to
        // 9999.
        this.stickerId = "sticker_" + System.currentTimeMillis() + "_" + ((int)(Math.random() * 10000));
    }

    public abstract void draw(Canvas canvas);

    @Override
    public int describeContents() {
        return 0;
    }
   @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Equal only for the same runtime class and the same id; getId may assign ids to both
        // sides while comparing, and hashCode uses the same id.
        if (o == null || getClass() != o.getClass()) return false;
        Sticker sticker = (Sticker) o;
        return Objects.equals(getId(), sticker.getId());
    }

    public boolean isInside(float[] point) {
        // Always asks for the widened hit area, which containsPoint then applies only when
        // visible.
        return containsPoint(point, true);
    }



    @Override
    public int hashCode() {
        return Objects.hash(getId());
    }



    public abstract int getHeight();

    public abstract int getWidth();

    public void getCornerPoints(float[] dst) {
        // Xử lý các trường hợp đơn giản trước
        if (!flippedHorizontally && !flippedVertically) {
            dst[0] = 0;
            dst[1] = 0;
            dst[2] = getWidth();
            dst[3] = 0;
            dst[4] = 0;
            dst[5] = getHeight();
            dst[6] = getWidth();
            dst[7] = getHeight();
        } else if (flippedHorizontally && flippedVertically) {
            dst[0] = getWidth();
            dst[1] = getHeight();
            dst[2] = 0;
            dst[3] = getHeight();
            dst[4] = getWidth();
            dst[5] = 0;
            dst[6] = 0;
            dst[7] = 0;
        } else if (flippedHorizontally) {
            dst[0] = getWidth();
            dst[1] = 0;
            dst[2] = 0;
            dst[3] = 0;
            dst[4] = getWidth();
            dst[5] = getHeight();
            dst[6] = 0;
            dst[7] = getHeight();
        } else {  // flippedVertically
            dst[0] = 0;
            dst[1] = getHeight();
            dst[2] = getWidth();
            dst[3] = getHeight();
            dst[4] = 0;
            dst[5] = 0;
            dst[6] = getWidth();
            dst[7] = 0;
        }
    }

    public PointF getCenterPoint() {
        final PointF point = new PointF();
        fillCenter(point);
        return point;
    }

    public void fillCenter(PointF point) {
        // The local centre, not mapped through the matrix: a 101x50 sticker gives (50.5, 25).
        point.set(getWidth() * 1.0f / 2, getHeight() * 1.0f / 2);
    }

    /**
     * The view size the matrix is expressed in; DrawableSticker(bitmap, width, height) sets it.
     */
    public int getSourceWidth() {
        // Shares its field with getLayerIndex, so setLayerIndex and setViewWidth change it too.
        return layerIndex;
    }

    public int getSourceHeight() {
        return zOrder;
    }

    /**
     * Records the size the matrix is in now, with the centre's position as a fraction of it, so
     * a rescale can put the centre back at the same relative place.
     */
    public void setSourceSize(int width, int height) {
        layerIndex = width;
        // The sizes are stored before the ratios are recomputed; a zero or negative size is
        // stored, but the ratios stay as they were.
        zOrder = height;
        updateRatios(width, height);
    }

    public void setViewWidth(int width) {
        layerIndex = width;
    }

    public void setViewHeight(int height) {
        zOrder = height;
    }

    public float getRelativeX() {
        return centerXRatio;
    }

    public float getRelativeY() {
        return centerYRatio;
    }

    public float getDisplayWidth() {
        // Returns the scaleX field; the display-size accessors are aliases of the scale accessors.
        return scaleX;
    }

    public void setDisplayWidth(float displayWidth) {
        scaleX = displayWidth;
    }

    public float getDisplayHeight() {
        return scaleY;
    }

    public void setDisplayHeight(float displayHeight) {
        scaleY = displayHeight;
    }

    /** Pattern stickers, which stretch, use the bottom control icons. */
    public boolean usesBottomIcons() {
        // Returns the visible flag, the same one that widens the hit area in containsPoint.
        return visible;
    }

    public Sticker setUsesBottomIcons(boolean bottomIcons) {
        return setVisibleChain(bottomIcons);
    }

    /** A locked sticker is neither drawn with controls nor picked by touch. */
    public boolean isHidden() {
        return locked;
    }

    public Sticker setHidden(boolean hidden) {
        locked = hidden;
        return this;
    }

    public boolean contains(float[] point) {
        return isInside(point);
    }

    public void getCenter(PointF point) {
        fillCenter(point);
    }

    public void getCorners(float[] dst) {
        getCornerPoints(dst);
    }

    public void mapPoints(float[] dst, float[] src) {
        mapPoints2(dst, src);
    }

    public void getCenterPoint(PointF mutablePoint, float[] tempPoints, float[] tempPoints2) {
        mapCenter(mutablePoint, tempPoints, tempPoints2);
    }

    /**
     * Returns the live matrix, not a copy of its values.
     */
    public Matrix getMatrixValues() {
        return getMatrix();
    }

    public boolean isLocked() {
        return locked;
    }

    public PointF getMappedCenter() {
        // The local centre mapped through the matrix: a 100x50 sticker translated by (10, 20)
        // gives (60, 45).
        PointF mutablePoint = getCenterPoint();
        mapCenter(mutablePoint, new float[2], new float[2]);
        return mutablePoint;
    }

    public void mapCenter(PointF mutablePoint, float[] tempPoints, float[] tempPoints2) {
        // tempPoints2 holds the local centre as input and tempPoints receives the mapped point;
        // each needs at least two slots, and mutablePoint is overwritten with the result.
        fillCenter(mutablePoint);
        tempPoints2[0] = mutablePoint.x;
        tempPoints2[1] = mutablePoint.y;
        mapPoints2(tempPoints, tempPoints2);
        mutablePoint.set(tempPoints[0], tempPoints[1]);
    }


    public PointF getLeftMidPoint() {
        PointF leftMidPoint = new PointF();
        // Lấy tọa độ trung điểm bên trái theo không gian cục bộ
        leftMidPoint.set(0, getHeight() * 1.0f / 2);
        float[] tempPoints = new float[2];
        tempPoints[0] = leftMidPoint.x;
        tempPoints[1] = leftMidPoint.y;

        // Ánh xạ điểm trung điểm bên trái qua ma trận (để tính đến mọi biến đổi)
        float[] mappedMidPoint = new float[2];
        mapPoints2(mappedMidPoint, tempPoints);
        leftMidPoint.set(mappedMidPoint[0], mappedMidPoint[1]);

        return leftMidPoint;
    }

    public void mapPoints2(float[] dst, float[] src) {
        getMatrix().mapPoints(dst, src);
    }


    public Matrix getMatrix() {
        // Callers that change this matrix move the sticker directly.
        return matrix;
    }




    public float getCenterXRatio() {
        return centerXRatio;
    }

    public float getCenterYRatio() {
        return centerYRatio;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }



    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }
    public String getId() {
        // Generated on first use, so after setId(null) the next call creates a fresh id.
        if(stickerId == null) {
            generateId();
        }
        return stickerId;
    }
    public void setId(String id) {
        this.stickerId = id;
    }

    public int getZOrder() {
        return zOrder;
    }


    public void setZOrder(int zOrder) {
        this.zOrder = zOrder;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the parcel layout: id, matrix, three flag bytes, six floats, the
        // visible byte and two ints, and DrawableSticker.readFromParcel reads it field for field.
        // The id is written as stored, so it is null if getId was never called.
        dest.writeString(this.stickerId);
        dest.writeParcelable(this.matrix, flags);
        dest.writeByte((byte) (this.flippedHorizontally ? 1 : 0));
        dest.writeByte((byte) (this.flippedVertically ? 1 : 0));
        dest.writeByte((byte) (this.locked ? 1 : 0));
        dest.writeFloat(this.centerXRatio);
        dest.writeFloat(this.centerYRatio);
        dest.writeFloat(this.scaleX);
        dest.writeFloat(this.scaleY);
        dest.writeFloat(this.offsetRatioX);
        dest.writeFloat(this.offsetRatioY);
        dest.writeByte((byte) (this.visible ? 1 : 0));
        dest.writeInt(this.layerIndex);
        dest.writeInt(this.zOrder);
    }

    public int getLayerIndex() {
        return layerIndex;
    }

    public boolean isFlippedHorizontally() {
        return flippedHorizontally;
    }

    public boolean isFlippedVertically() {
        return flippedVertically;
    }
}
