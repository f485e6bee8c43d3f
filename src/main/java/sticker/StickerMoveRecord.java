/*
 * Records a sticker's matrix at the start and end of a move, plus a flipped flag that starts
 * false. The two matrices begin as identity and belong to the record. Setters copy values in and
 * getters hand back the stored objects, so mutating them changes the record.
 */
package sticker;

import android.graphics.Matrix;

import com.prisario.richeditorlibrary.view.sticker.Sticker;

public class StickerMoveRecord extends StickerRecord {
    private final Matrix startMatrix = new Matrix();
    private final Matrix endMatrix = new Matrix();
    private boolean flipped = false;

    public StickerMoveRecord(Sticker sticker, int viewWidth, int viewHeight) {
        super(sticker, viewWidth, viewHeight);
        this.sticker = sticker;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    @Override
    public Sticker getSticker() { return sticker; }

    public Matrix getEndMatrix() {
        return this.endMatrix;
    }

    public Matrix getStartMatrix() {
        return this.startMatrix;
    }

    public void setEndMatrix(Matrix endMatrix) {
        this.endMatrix.set(endMatrix);
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public void setStartMatrix(Matrix startMatrix) {
        this.startMatrix.set(startMatrix);
    }
}
