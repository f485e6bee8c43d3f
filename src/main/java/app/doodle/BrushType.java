/*
 * Brush kinds, each tagged with an int code in the public value field.
 */
package app.doodle;

public enum BrushType {
    PENCIL(0), LINE(1), MARK(2), ERASER(3), LINE_LIGHT(0x65), LINE_DASH(0x66);

    public int value;

    BrushType(int value) {
        this.value = value;
    }
}
