/*
 * A StampBrush that stamps a pencil texture, resized so it spans the brush width. Each stamp is
 * rotated by the next angle in a fixed table, so neighbouring stamps vary in orientation.
 */
package app.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import note.notepad.todo.notebook.R;

//铅笔笔刷，每次印章按预设角度轮流旋转
public class PencilBrush extends StampBrush {
    private final Matrix matrix = new Matrix();
    private final int[] angles = new int[]{45, 178, 290, 12, 67, 321, 89, 234, 5, 156, 278, 34, 189, 72, 301, 123, 56, 210, 345, 98};

    public PencilBrush(Context context) {
        super(context);
        step = 3f;
    }

    @Override
    public void setWidth(int width) {
        super.setWidth(width);
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();

        // The texture is stretched to a width-by-width square. For example, a 64px bitmap at width
        // 32 gives a scale of 0.5. super.setWidth has already set offset to half the width.
        scaleX = (float) width * 1f / bw;
        scaleY = (float) width * 1f / bh;

        // Widths of 10 or less use a shorter step, so thin strokes get denser stamps.
        if (width <= 10) {
            step = 2f;
        } else {
            step = 3f;
        }
    }

    @Override
    protected void stamp(Canvas canvas, float x, float y) {
        // onTouchDown resets index to 0, so every stroke starts at the same angle and the table
        // wraps after 20 stamps.
        if (index >= angles.length) index = 0;
        float angle = angles[index];
        index++;

        matrix.reset();
        // Order matters: rotate about the bitmap's centre in its own pixels, then scale, then move
        // the top-left to (x - offset, y - offset). This centres the width-sized stamp on the
        // point.
        matrix.postRotate(angle, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        matrix.postScale(scaleX, scaleY);
        matrix.postTranslate(x - offset, y - offset);
        canvas.save();
        canvas.drawBitmap(bitmap, matrix, paint);
        canvas.restore();
    }

    @Override
    protected Bitmap createBitmap(Context context) {
        return BrushHelper.loadBitmap(context, R.mipmap.brush_material_pencil_1, true);
    }
}
