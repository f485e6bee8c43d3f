/*
 * Shape choices for strokes, each carrying a fixed integer code.
 */
package app.doodle;

public enum ShapeType {
    CURVE(0),
    LINE(1),
    RECT(2),
    OVAL(3),
    ARROW(4);

    public int code;

    ShapeType(int code) {
        this.code = code;
    }
}
