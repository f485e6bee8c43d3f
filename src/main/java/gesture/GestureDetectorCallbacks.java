package gesture;

/**
 * What a GestureDetectorHelper reports. onPointerAction is told of every finger going down or up;
 * on the first finger down its answer decides whether the gesture is followed. onFlingStart is
 * asked when the first finger starts to move and decides whether a drag begins.
 */
public interface GestureDetectorCallbacks {
    void onSingleTap();

    void onDoubleTap();

    void onLongPress();

    boolean onFlingStart(float eventX, float eventY);

    void onDragStart(float eventX, float eventY);

    boolean onPointerAction(int action, boolean secondary, float eventX, float eventY);

    void onMove(float eventX, float eventY);

    void onDragEnd();

    void onRotate(float px, float py, float degreeTransform);

    void onScale(float px, float py, float sx);

    void onTransform(float offsetX, float offsetY, float scaleX, float scaleY, float px, float py);
}
