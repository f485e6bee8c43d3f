/*
 * Builds widget background bitmaps from a drawable resource. loadBitmap turns the resource into a
 * bitmap and reports through a one-element array whether that bitmap was newly created.
 * createWidgetBitmap draws it into a new canvas of the requested size, either tiled, tiled
 * horizontally at a scaled height, or stretched. It can then mask the corners with the white
 * rounded-rectangle bitmap from roundBitmap. Its finally block recycles the source only when
 * loadBitmap created it.
 */
package app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.res.DrawableLoader;

import net.calrorex.notes.entity.WidgetImage;

import app.util2.DensityUtils;

public class WidgetBitmapUtils {

    // need_recycle[0] is set to true when a new bitmap was created and must be recycled by the caller
    public static Bitmap loadBitmap(Context context, int resId, boolean[] need_recycle) {
        Drawable drawable = DrawableLoader.getDrawable(context, resId);
        if (drawable != null) {
            // The bitmap of a BitmapDrawable belongs to the drawable, so the flag stays false and
            // callers must not recycle it.
            if (drawable instanceof BitmapDrawable) {
                need_recycle[0] = false;
                return ((BitmapDrawable) drawable).getBitmap();
            } else {
                int width = drawable.getIntrinsicWidth();
                int height = drawable.getIntrinsicHeight();
                // Drawables without a positive intrinsic size cannot be rasterized here and fall
                // through to return null.
                if (width > 0 && height > 0) {
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    drawable.setBounds(0, 0, width, height);
                    drawable.draw(canvas);
                    // Detaches the canvas from the bitmap before returning it.
                    canvas.setBitmap(null);
                    need_recycle[0] = true;
                    return bitmap;
                }
            }
        }
        return null;
    }

    public static Bitmap createWidgetBitmap(Context context, int resId, WidgetImage widgetImage, int width, int height) {
        boolean[] need_recycle = new boolean[1];
        Bitmap originBitmap = null;
        Bitmap bitmap = null;

        try {
            originBitmap = loadBitmap(context, resId, need_recycle);
            // A recycled bitmap cannot be drawn, so it is treated the same as a failed load.
            if (originBitmap == null || originBitmap.isRecycled()) {
                return null;
            }

            // Zero means use the source size, so width 0 with a 120px-wide source gives 120; a
            // negative size still fails the check below and returns null.
            if (width == 0) width = originBitmap.getWidth();
            if (height == 0) height = originBitmap.getHeight();
            if (width <= 0 || height <= 0) {
                return null;
            }

            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The filter adds anti-aliasing and bitmap filtering to every draw on this canvas,
            // including scaled shader draws.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

            canvas.drawARGB(0, 0, 0, 0);

            Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            // A null or unknown resType fails both string checks and falls through to the stretch
            // branch.
            if ("repeat".equals(widgetImage.getResType())) {
                BitmapShader localBitmapShader = new BitmapShader(originBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                mPaint.setShader(localBitmapShader);
                canvas.drawRect(0, 0, width, height, mPaint);
                mPaint.setShader(null);
            } else if ("repeatX".equals(widgetImage.getResType())) {
                // The scale is uniform, so a 50px-tall source with height 200 gives scale 4; each
                // tile becomes four times wider, repeats horizontally, and CLAMP fills any
                // vertical remainder.
                float scaleY = 1.0f * height / originBitmap.getHeight();
                Matrix matrix = new Matrix();
                matrix.setScale(scaleY, scaleY);
                BitmapShader mShader = new BitmapShader(originBitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
                mShader.setLocalMatrix(matrix);
                mPaint.setShader(mShader);
                canvas.drawRect(0, 0, width, height, mPaint);
                mPaint.setShader(null);
            } else {
                // Maps the whole source onto the whole target, so the aspect ratio is not
                // preserved.
                Rect sourceRect = new Rect(0, 0, originBitmap.getWidth(), originBitmap.getHeight());
                Rect targetRect = new Rect(0, 0, width, height);
                canvas.drawBitmap(originBitmap, sourceRect, targetRect, mPaint);
            }

            if (!TextUtils.isEmpty(widgetImage.getRoundType())) {
                Bitmap roundWidgetbitmap = roundBitmap(context, bitmap, widgetImage);
                // DST_IN keeps the existing pixels only where the mask is opaque, so corners
                // outside the rounded path become transparent.
                mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                canvas.drawBitmap(roundWidgetbitmap, 0, 0, mPaint);
                // The mask is only needed for this composite; the returned bitmap is owned by the
                // caller.
                roundWidgetbitmap.recycle();
            }

            return bitmap;
        } finally {
            // The finally block also runs on the early null returns, so a rasterized source is
            // recycled on every path.
            if (originBitmap != null && need_recycle[0]) {
                originBitmap.recycle();
            }
        }
    }

    public static Bitmap roundBitmap(Context context, Bitmap bitmap, WidgetImage widgetImage) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // roundSize is in dp and is converted to pixels for the current density.
        float round = DensityUtils.dpToPx(context, widgetImage.getRoundSize());
        Path maskPath = new Path();
        if ("top".equals(widgetImage.getRoundType())) {
            // The radii array holds x/y pairs in the order top-left, top-right, bottom-right,
            // bottom-left.
            maskPath.addRoundRect(new RectF(0f, 0f, width, height), new float[]{round, round, round, round, 0, 0, 0, 0}, Path.Direction.CW);
        } else if ("topLeft".equals(widgetImage.getRoundType())) {
            maskPath.addRoundRect(new RectF(0f, 0f, width, height), new float[]{round, round, 0, 0, 0, 0, 0, 0}, Path.Direction.CW);
        } else if ("topRight".equals(widgetImage.getRoundType())) {
            maskPath.addRoundRect(new RectF(0f, 0f, width, height), new float[]{0, 0, round, round, 0, 0, 0, 0}, Path.Direction.CW);
        } else if ("bottom".equals(widgetImage.getRoundType())) {
            maskPath.addRoundRect(new RectF(0f, 0f, width, height), new float[]{0, 0, 0, 0, round, round, round, round}, Path.Direction.CW);
        } else if ("bottomLeft".equals(widgetImage.getRoundType())) {
            maskPath.addRoundRect(new RectF(0f, 0f, width, height), new float[]{0, 0, 0, 0, 0, 0, round, round}, Path.Direction.CW);
        } else if ("bottomRight".equals(widgetImage.getRoundType())) {
            maskPath.addRoundRect(new RectF(0f, 0f, width, height), new float[]{0, 0, 0, 0, round, round, 0, 0}, Path.Direction.CW);
        } else {
            // Any roundType not matched above, but non-empty, rounds all four corners.
            maskPath.addRoundRect(new RectF(0f, 0f, width, height), round, round, Path.Direction.CW);
        }
        canvas.drawPath(maskPath, paint);
        return outputBitmap;
    }
}
