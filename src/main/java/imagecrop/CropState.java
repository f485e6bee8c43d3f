/*
 * Holds one crop snapshot: the image bounds, the crop rectangle, a scale and a rotation. There are
 * no setters, but both RectF objects are kept by reference, so a caller that changes them also
 * changes this state.
 */
package imagecrop;

import android.graphics.RectF;

public class CropState {
    private RectF bounds;
    private RectF crop;
    private float scale;
    private float rotation;

    public CropState(RectF bounds, RectF crop, float scale, float rotation) {
        this.bounds = bounds;
        this.crop = crop;
        this.scale = scale;
        this.rotation = rotation;
    }

    public RectF getBounds() {
        return bounds;
    }

    public float getRotation() {
        return rotation;
    }

    public RectF getCrop() {
        return crop;
    }

    public float getScale() {
        return scale;
    }
}
