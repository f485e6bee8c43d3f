/*
 * A position with an index and an integer state, held in public mutable fields.
 */
package net.calrorex.notes.view.lock;

/**
 * 点
 */
class Point {
    public Point() {

    }

    public Point(float x, float y, int index) {
        this.x = x;
        this.y = y;
        this.index = index;
    }

    // 状态
    public int state = 0;

    // 点x位置
    public float x;

    // 点y位置
    public float y;

    public int index;
}
