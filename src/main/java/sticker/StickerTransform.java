/*
 * Records one sticker's matrix before and after a transform, plus an index set by setIndex. Both
 * matrices start as identity and are owned by the record; setters copy values into them and
 * getters return them, so changes made through a getter alter the record.
 */
package sticker;

import android.graphics.Matrix;

import com.prisario.richeditorlibrary.view.sticker.Sticker;

public class StickerTransform implements StickerAction {
    private final Sticker sticker;
    private int index;
    private final Matrix startMatrix = new Matrix();
    private final Matrix endMatrix = new Matrix();

    public StickerTransform(Sticker sticker) {
        this.sticker = sticker;
    }

    public Matrix getEndMatrix() {
        return this.endMatrix;
    }

    public Matrix getStartMatrix() {
        return this.startMatrix;
    }

    public Sticker getSticker() { return sticker; }

    public void setEndMatrix(Matrix endMatrix) {
        this.endMatrix.set(endMatrix);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setStartMatrix(Matrix startMatrix) {
        this.startMatrix.set(startMatrix);
    }
}
