package app.util3;

import android.view.MotionEvent;

public class TouchMath {
    /**
     * 计算两点之间的旋转角度（角度制）
     *
     * @param x1 点1的X坐标
     * @param y1 点1的Y坐标
     * @param x2 点2的X坐标
     * @param y2 点2的Y坐标
     * @return 旋转角度，范围在-180°~180°
     */
    public static float angleBetweenPoints(float x1, float y1, float x2, float y2) {
        // Angle of point 1 seen from point 2. Screen y grows downward, so (1,1) from (0,0) gives
        // 45°, which is clockwise on screen.
        return (float) Math.toDegrees(Math.atan2(y1 - y2, x1 - x2));
    }

    /**
     * 计算两对点之间的旋转增量
     *
     * @param x1 起始点1的X坐标
     * @param y1 起始点1的Y坐标
     * @param x2 起始点2的X坐标
     * @param y2 起始点2的Y坐标
     * @param x3 结束点1的X坐标
     * @param y3 结束点1的Y坐标
     * @param x4 结束点2的X坐标
     * @param y4 结束点2的Y坐标
     * @return 旋转角度增量，范围在-180°~180°
     */
    public static float angleDelta(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        // Example: start 170°, end −170°. 340 wraps to −20 and is negated to 20, the end angle
        // minus the start.
        float r = (float) Math.toDegrees((float) Math.atan2(y1 - y2, x1 - x2) - (float) Math.atan2(y3 - y4, x3 - x4));
        // The radian difference keeps r within (−360, 360), so one wrap step each way is enough.
        r = r % 360;
        if (r < -180.f) {
            r += 360.0f;
        }
        if (r > 180.f) {
            r -= 360.0f;
        }
        return -r;
    }

    /**
     * 计算两指之间的角度（来自 MotionEvent）
     *
     * @param event 触摸事件（至少包含两个指针）
     * @return 两指之间的角度（角度制），如果指针不足两个返回0°
     */
    public static float getTwoFingerAngle(MotionEvent event) {
        if (event == null || event.getPointerCount() < 2) return 0f;
        // Uses pointer indices 0 and 1, not pointer ids; a third finger is ignored.
        float x0 = event.getX(0), y0 = event.getY(0);
        float x1 = event.getX(1), y1 = event.getY(1);
        return angleBetweenPoints(x0, y0, x1, y1);
    }

    /**
     * 计算双指移动后的距离缩放因子（用于双指缩放效果）
     *
     * @param x0 起始点1的X坐标
     * @param y0 起始点1的Y坐标
     * @param x1 起始点2的X坐标
     * @param y1 起始点2的Y坐标
     * @param x2 结束点1的X坐标
     * @param y2 结束点1的Y坐标
     * @param x3 结束点2的X坐标
     * @param y3 结束点2的Y坐标
     * @return 距离缩放因子 (新间距 / 原间距)
     */
    public static float getPinchScale(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3) {
        float dx = Math.abs(x0 - x1);
        float dy = Math.abs(y0 - y1);
        float d1 = (float) Math.sqrt(dx * dx + dy * dy);

        dx = Math.abs(x2 - x3);
        dy = Math.abs(y2 - y3);
        float d2 = (float) Math.sqrt(dx * dx + dy * dy);

        // Example: fingers 100 apart, then 150 apart, give 1.5. Identical start points give
        // Infinity, or NaN if the end points also meet.
        return d2 / d1;
    }
}
