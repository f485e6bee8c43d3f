/*
 * A sticker drawn from one of three sources, chosen in draw: a repeating bitmap shader when tiled,
 * a bitmap stretched into the bounds when bitmap-backed, or otherwise a Drawable. bounds, width
 * and height describe the local rectangle that the matrix maps onto the canvas, and setBounds
 * keeps the three together. Parceling writes the base Sticker fields first, then this class's
 * fields, with the bitmap as PNG bytes. readFromParcel, used by CREATOR on an instance from the
 * no-argument constructor, reads both groups in the same order. The Drawable itself is not
 * written, so only the bitmap survives a round trip.
 */
package com.prisario.richeditorlibrary.view.sticker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class DrawableSticker extends Sticker {
    private int resourceId;


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields come first; readFromParcel reads them back in this same position, before
        // this class's fields.
        super.writeToParcel(dest, flags);

        dest.writeInt(this.resourceId);
        dest.writeString(this.resourceName);
        dest.writeByte((byte) (this.mirrored ? 1 : 0));
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.extraValue);
        dest.writeFloat(this.scale);
        dest.writeByte((byte) (this.bitmapBacked ? 1 : 0));
        dest.writeInt(this.originalWidth);
        dest.writeInt(this.originalHeight);
        dest.writeByte((byte) (this.tiled ? 1 : 0));

        if (bitmap != null) {
            // Tạo một mảng byte để lưu bitmap
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Nén bitmap vào stream. Dùng PNG để giữ chất lượng (hỗ trợ trong suốt)
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();

            // Ghi độ dài của mảng byte và mảng byte đó
            dest.writeInt(byteArray.length);
            dest.writeByteArray(byteArray);

            // Đóng stream
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Nếu bitmap null, ghi số 0 (để báo không có dữ liệu)
            dest.writeInt(0);
        }
        if (this.bounds != null) {
            dest.writeInt(this.bounds.left);
            dest.writeInt(this.bounds.top);
            dest.writeInt(this.bounds.right);
            dest.writeInt(this.bounds.bottom);
        } else {
            // Four zeros keep the record the same length whether or not bounds exist.
            dest.writeInt(0);
            dest.writeInt(0);
            dest.writeInt(0);
            dest.writeInt(0);
        }
    }

    private boolean mirrored = false;
    private String resourceName;
    private int extraValue;
    private float scale;
    private boolean bitmapBacked;
    private Bitmap bitmap;
    private int originalWidth;
    private int originalHeight;
    private int width;
    private int height;
    private Drawable drawable;
    /**
     * Starts as an empty rect; setBounds copies into this same object, while the constructors and
     * readFromParcel replace it.
     */
    private Rect bounds = new Rect();
    private BitmapShader tileShader; // For tiling
    private Paint paint; // For tiling
    private boolean tiled = false; // Flag for tiling

    public DrawableSticker() {
        super();
        // Tiling defaults to on here; readFromParcel overwrites it with the stored flag.
        this.tiled = true;
    }


    @Override
    public void release() {
        super.release();
        if (drawable != null) {
            drawable = null;
        }
    }

    public Rect getBoundsCopy() {
        // A copy, unlike getPaddedBounds and getRect, which hand out the live rect that draw uses.
        return new Rect(bounds);
    }
    public Bitmap getBitmap2() {
        if (bitmap != null) {
            return bitmap;
        }
        else {
            // Without a bitmap, the drawable must be a BitmapDrawable, or the cast throws; a null
            // drawable throws on getBitmap.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            return bitmapDrawable.getBitmap();
        }

    }

    public Bitmap getBitmap() {
        return getBitmap2();
    }

    /**
     * Refreshes the tile from bitmap.
     */
    public void setBitmap(Bitmap bitmap) {
        // Also builds the repeating shader, so a tiled sticker draws the new bitmap; null keeps
        // the old shader.
        this.bitmap = bitmap;
        setTileBitmap(bitmap);
    }

    public float getBaseWidth() {
        return originalWidth;
    }

    public void setBaseWidth(float baseWidth) {
        // Truncates toward zero, so 12.9 is stored as 12.
        originalWidth = (int) baseWidth;
    }

    public float getBaseHeight() {
        return originalHeight;
    }

    public void setBaseHeight(float baseHeight) {
        originalHeight = (int) baseHeight;
    }

    public Rect getPaddedBounds() {
        return bounds;
    }

    public void setPaddedBounds(Rect bounds) {
        setBounds(bounds);
    }

    public Rect getRect() {
        return bounds;
    }

    public Rect getStickerBounds() {
        return getBoundsCopy();
    }

    public boolean isUsePadding() {
        return tiled;
    }

    public void setUsePadding(boolean usePadding) {
        setTiled(usePadding);
    }

    public boolean isTiled() {
        return tiled;
    }



    /**
     * Bounds are centred on the origin with integer halves: a 101x51 drawable gives (-50, -25, 50,
     * 25). Width and height stay 0, so StickerView.positionIcon, which shifts by half of them,
     * keeps these centred bounds on the icon's point.
     */
    public DrawableSticker(Drawable drawable) {
        super();
        this.drawable = drawable;
        // Initialize bounds based on intrinsic size
        this.bounds = new Rect(-drawable.getIntrinsicWidth() / 2, -drawable.getIntrinsicHeight() / 2,
                drawable.getIntrinsicWidth() / 2, drawable.getIntrinsicHeight() / 2);
    }

    public DrawableSticker(Bitmap bitmap, int layerIndex, int zOrder) {
        super();
        this.layerIndex = layerIndex;
        this.zOrder = zOrder;
        this.bitmapBacked = true;
        this.bitmap = bitmap;

        // Scale is fixed at 1, so width and height equal the bitmap size: a 200x100 bitmap gives
        // bounds (0, 0, 200, 100), unlike the centred bounds of the Drawable constructor.
        scale = 1.0f;

        // Calculate width and height based on scale
        width = (int) (bitmap.getWidth() * scale);
        height = (int) (bitmap.getHeight() * scale);
        bounds = new Rect(0, 0, width, height);
        originalWidth = bitmap.getWidth();
        originalHeight = bitmap.getHeight();
        // Called for its side effect of assigning the id now.
        getId();
    }

    public void setOriginalHeight(int originalHeight) {
        this.originalHeight = originalHeight;
    }

    public void setOriginalWidth(int originalWidth) {
        this.originalWidth = originalWidth;
    }

    public int getOriginalHeight() {
        return originalHeight;

    }

    public int getOriginalWidth() {
        return originalWidth;
    }


    // Method to set tile bitmap
    public void setTileBitmap(Bitmap tileBitmap) {
        if (tileBitmap != null) {
            // REPEAT on both axes repeats the bitmap across whatever rect drawTiled fills; a null
            // argument leaves any earlier shader in place.
            tileShader = new BitmapShader(tileBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            initPaint();
        } // No else needed, if tileBitmap is null, tileShader will remain null
    }

    // Method to set bounds
    public void setBounds(Rect bounds) {
        if (bounds != null) {
            // Copies into the existing rect so holders of getRect see the change; a null argument
            // changes nothing.
            this.bounds.set(bounds);
            this.width = bounds.width();
            this.height = bounds.height();
        }
    }

    private void drawTiled(Canvas canvas, Rect bounds) {
        // Builds the shader lazily when a bitmap exists but no shader was made, as after
        // readFromParcel, which sets the bitmap directly; with no bitmap nothing is drawn.
        if (tiled && bitmap != null && tileShader == null) {
            tileShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            initPaint();
        }

        if (tileShader != null && paint != null) {
            paint.setShader(tileShader);
            canvas.drawRect(bounds, paint);
        }
    }

    private void initPaint() {
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setStyle(Paint.Style.FILL);
        }
    }
    // Setter to enable tiling
    public void setTiled(boolean tiled) {
        this.tiled = tiled;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // Adds anti-aliasing and bitmap filtering to paints used in this draw; no flags are
        // cleared.
        PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(drawFilter);
        // Bounds are in local coordinates; the matrix places them on the canvas, and the restore
        // below undoes it.
        canvas.concat(getMatrix());

        // Tiled wins over bitmap-backed; the drawable path needs a non-null drawable.
        if (tiled) {
            drawTiled(canvas, bounds);
        } else if (bitmapBacked) {
            canvas.drawBitmap(bitmap, null, bounds, null);
        } else {
            drawable.setBounds(bounds);
            drawable.draw(canvas);
        }

        canvas.restore();
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getWidth() {
        return width;
    }


    /**
     * Used by DoodleEditableStickers after it has read the class name, so the parcel is positioned
     * at the base Sticker fields.
     */
    public static final Parcelable.Creator<DrawableSticker> CREATOR = new Parcelable.Creator<DrawableSticker>() {
        @Override
        public DrawableSticker createFromParcel(Parcel source) {
            DrawableSticker sticker = new DrawableSticker();
            sticker.readFromParcel(source);
            return sticker;
        }

        @Override
        public DrawableSticker[] newArray(int size) {
            return new DrawableSticker[size];
        }
    };
    /**
     * Reads in Sticker.writeToParcel order, then in this class's write order; a mismatch shifts
     * every later field. The six floats are, in order, the two centre ratios, the two scales and
     * the two offset ratios, so these keep their defaults of 0.5, 0.5, 1, 1, 0 and 0.
     */
    private void readFromParcel(Parcel in) {
        this.setId(in.readString());
        this.matrix = in.readParcelable(MyMatrix.class.getClassLoader());
        if(this.matrix == null)
            this.matrix = new MyMatrix();
        this.setFlippedHorizontally(in.readByte() != 0);
        this.setFlippedVertically(in.readByte() != 0);
        this.setLocked(in.readByte() != 0);
        // Ratio and scale values are read but not restored
        in.readFloat();
        in.readFloat();
        in.readFloat();
        in.readFloat();
        in.readFloat();
        in.readFloat();
        this.setVisible(in.readByte() != 0);
        this.setLayerIndex(in.readInt());
        this.setZOrder(in.readInt());

        this.resourceId = in.readInt();
        this.resourceName = in.readString();
        this.mirrored = in.readByte() != 0;
        this.width = in.readInt();
        this.height = in.readInt();
        this.extraValue = in.readInt();
        this.scale = in.readFloat();
        this.bitmapBacked = in.readByte() != 0;
        this.originalWidth = in.readInt();
        this.originalHeight = in.readInt();
        this.tiled = in.readByte() != 0;

        // 0 means no bitmap was written; the bitmap stays null and no array is read.
        int byteCount = in.readInt();
        if (byteCount > 0) {
            byte[] byteArray = new byte[byteCount];
            in.readByteArray(byteArray);
            // Giải mã mảng byte sau khi đã đọc xong
            this.bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteCount);
        }
        int left = in.readInt();
        int top = in.readInt();
        int right = in.readInt();
        int bottom = in.readInt();
        // A new Rect replaces the old one, so rects obtained earlier from getRect no longer follow
        // this sticker.
        this.bounds = new Rect(left, top, right, bottom);
    }
}
