package net.calrorex.notes.view.lock;

/**
 * 计算工具
 */
class GeometryUtils {
    /**
     * 求两点P1、P2之间的距离
     *
     * @param point1X 点P1坐标x
     * @param point1Y 点P1坐标y
     * @param point2X 点P2坐标x
     * @param point2Y 点P2坐标y
     * @return 两点间距离
     */
    public static double distance(double point1X, double point1Y, double point2X, double point2Y) {
        return Math.sqrt((point1X - point2X) * (point1X - point2X)
                + (point1Y - point2Y) * (point1Y - point2Y));
    }

    /**
     * 判断点pointX, pointY是否在圆内
     *
     * @param pointX  点的坐标X
     * @param pointY  点的坐标Y
     * @param r       半径r
     * @param centerX 圆心x
     * @param centerY 圆心y
     */
    public static boolean isInsideCircle(double pointX, double pointY, double r,
                                         double centerX, double centerY) {
        // This compares squared distances, so no square root is needed. A point exactly on the
        // edge counts as outside: with r=2 and a distance of 2, 4 < 4 is false.
        return ((pointX - centerX) * (pointX - centerX) +
                (pointY - centerY) * (pointY - centerY)) < r * r;
    }
}
