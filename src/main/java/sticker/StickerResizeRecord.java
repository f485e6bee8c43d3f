/*
 * Records a sticker's matrix and rectangle before and after a resize. The constructor copies the
 * sticker's current matrix, so the sticker must be non-null, and copies the rect of a
 * DrawableSticker when present; otherwise initialBounds stays null. The final matrix and bounds
 * stay null until their setters run, which store copies or null, and the getters return the stored
 * objects.
 */
package sticker;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.prisario.richeditorlibrary.view.sticker.DrawableSticker;
import com.prisario.richeditorlibrary.view.sticker.Sticker;

public class StickerResizeRecord extends StickerRecord {
    private Matrix initialMatrix;
    private Matrix finalMatrix;
    private Rect initialBounds;
    private Rect finalBounds;

    public StickerResizeRecord(Sticker sticker, int viewWidth, int viewHeight) {
        super(sticker, viewWidth, viewHeight);
        this.initialMatrix = new Matrix(sticker.getMatrix());
        if(sticker instanceof DrawableSticker) {
            DrawableSticker drawableSticker = (DrawableSticker)sticker;
            if(drawableSticker.getRect() != null) {
                this.initialBounds = new Rect(drawableSticker.getRect());
            }
        }
    }

    public Matrix getFinalMatrix() {
        return finalMatrix;
    }

    public Rect getFinalBounds() {
        return this.finalBounds;
    }

    public Matrix getInitialMatrix() {
        return this.initialMatrix;
    }

    public Rect getInitialBounds() {
        return this.initialBounds;
    }

    public void setFinalMatrix(Matrix finalMatrix) {
        this.finalMatrix = finalMatrix != null ? new Matrix(finalMatrix) : null;
    }

    public void setFinalBounds(Rect finalBounds) {
        this.finalBounds = finalBounds != null ? new Rect(finalBounds) : null;
    }
}
