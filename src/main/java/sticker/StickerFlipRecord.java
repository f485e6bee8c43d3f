/*
 * Records a sticker's matrix before and after a flip, alongside the StickerRecord view size. Both
 * matrices start as identity and are owned by the record: setters copy values into them, while
 * getters return them directly, so changes made through a getter alter the record.
 */
package sticker;

import android.graphics.Matrix;

import com.prisario.richeditorlibrary.view.sticker.Sticker;

public class StickerFlipRecord extends StickerRecord {
    private final Matrix updatedMatrix = new Matrix();
    private final Matrix originalMatrix = new Matrix();

    public StickerFlipRecord(Sticker sticker, int viewWidth, int viewHeight) {
        super(sticker, viewWidth, viewHeight);
        this.sticker = sticker;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    @Override
    public Sticker getSticker() { return sticker; }

    public Matrix getUpdatedMatrix() { return this.updatedMatrix; }

    public Matrix getOriginalMatrix() {
        return this.originalMatrix;
    }

    public void setUpdatedMatrix(Matrix updatedMatrix) {
        this.updatedMatrix.set(updatedMatrix);
    }

    public void setOriginalMatrix(Matrix originalMatrix) {
        this.originalMatrix.set(originalMatrix);
    }
}
