package gesture;

/**
 * What a GestureHelper reports. onFling is asked once when the first finger starts to move
 * (isMove true, with the distance so far) and decides whether a drag begins; it is told again
 * with isMove false and the velocities when a finger is flung.
 */
public interface GestureCallbacks {
    void onDown();

    void onUp();

    void onSingleTap();

    void onDoubleTap();

    void onLongPress();

    boolean onFling(boolean isMove, float scrollX, float scrollY);

    void onDragStart();

    void onScroll(float eventX, float eventY, float offsetX, float offsetY);

    void onDragEnd();

    void onTransform(float offsetX, float offsetY, float scaleX, float scaleY, float px, float py);
}
