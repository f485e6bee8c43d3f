/*
 * Keeps a crop rectangle and the bounds it may move within, and maps a touch point to the handle
 * it grabs. Callers set the rect and the bounds through the setters, then call hitTest. hitTest
 * applies the oval or the rect rules and wraps a found area in a CropHandle that holds this
 * region. The four get*Limit methods merge the fixed bounds with the scale limits divided by the
 * current scale.
 */
package com.prisario.photoeditor.view.crop;

import android.graphics.RectF;

import com.prisario.photoeditor.view.crop.CropHandle.HitArea;

final class CropRegion {
    private float minLeft, minTop, maxRight, maxBottom;
    /**
     * Scaled-unit limits; the get*Limit methods divide them by scaleX or scaleY before comparing
     * them with the fixed bounds.
     */
    private float leftScaleLimit, topScaleLimit, rightScaleLimit, bottomScaleLimit;
    private final RectF rect = new RectF();
    /**
     * Returned by getCropRect instead of rect itself; the same instance is reused, so each call
     * overwrites the previous result.
     */
    private final RectF resultRect = new RectF();

    private float scaleX = 1, scaleY = 1;

    private boolean isTooSmall() {
        return !isLargeEnough();
    }

    // The rect is split into sixths: the outer sixth on each side is an edge or corner, the rest is the center.
    private CropHandle.HitArea findOvalHandle(float x, float y) {
        HitArea area;
        // Example: a rect 0..60 wide has sixths of 10, so x under 10 is the left column, 10 to
        // under 50 the middle, and the rest the right. Points outside the rect fall into the
        // nearest column and row, so this never returns null.
        float sixthWidth = rect.width() / 6f;
        float fiveSixthsX = rect.left + sixthWidth * 5f;
        float sixthHeight = rect.height() / 6f;
        float oneSixthY = rect.top + sixthHeight;
        float fiveSixthsY = rect.top + sixthHeight * 5f;
        if (x < rect.left + sixthWidth) {
            if (y < oneSixthY) {
                area = HitArea.TOP_LEFT;
            } else if (y < fiveSixthsY) {
                area = HitArea.LEFT;
            } else {
                area = HitArea.BOTTOM_LEFT;
            }
        } else if (x < fiveSixthsX) {
            if (y < oneSixthY) {
                area = HitArea.TOP;
            } else if (y < fiveSixthsY) {
                area = HitArea.CENTER;
            } else {
                area = HitArea.BOTTOM;
            }
        } else {
            if (y < oneSixthY) {
                area = HitArea.TOP_RIGHT;
            } else if (y < fiveSixthsY) {
                area = HitArea.RIGHT;
            } else {
                area = HitArea.BOTTOM_RIGHT;
            }
        }
        return area;
    }

    // A small rect prefers moving the whole rect over dragging an edge.
    private CropHandle.HitArea findRectHandle(float x, float y, float targetRadius) {
        HitArea area;
        // Corners are tested first, so a touch within targetRadius of a corner's x and y takes
        // that corner even where an edge band also matches.
        if (isNearCorner(x, y, rect.left, rect.top, targetRadius)) {
            area = HitArea.TOP_LEFT;
        } else if (isNearCorner(x, y, rect.right, rect.top, targetRadius)) {
            area = HitArea.TOP_RIGHT;
        } else if (isNearCorner(x, y, rect.left, rect.bottom, targetRadius)) {
            area = HitArea.BOTTOM_LEFT;
        } else if (isNearCorner(x, y, rect.right, rect.bottom, targetRadius)) {
            area = HitArea.BOTTOM_RIGHT;
        } else if (isInside(x, y, rect.left, rect.top, rect.right, rect.bottom) && isTooSmall()) {
            area = HitArea.CENTER;
        } else if (isNearHorizontalEdge(x, y, rect.left, rect.right, rect.top, targetRadius)) {
            area = HitArea.TOP;
        } else if (isNearHorizontalEdge(x, y, rect.left, rect.right, rect.bottom, targetRadius)) {
            area = HitArea.BOTTOM;
        } else if (isNearVerticalEdge(x, y, rect.left, rect.top, rect.bottom, targetRadius)) {
            area = HitArea.LEFT;
        } else if (isNearVerticalEdge(x, y, rect.right, rect.top, rect.bottom, targetRadius)) {
            area = HitArea.RIGHT;
        } else if (isInside(x, y, rect.left, rect.top, rect.right, rect.bottom) && !isTooSmall()) {
            area = HitArea.CENTER;
        } else {
            area = null;
        }
        return area;
    }


    private static boolean isInside(float x, float y, float left, float top, float right, float bottom) {
        // Strict comparisons, so a point exactly on the border is not inside.
        return x > left && x < right && y > top && y < bottom;
    }

    private static boolean isNearCorner(float x, float y, float cx, float cy, float targetRadius) {
        return Math.abs(x - cx) <= targetRadius && Math.abs(y - cy) <= targetRadius;
    }

    private static boolean isNearHorizontalEdge(float x, float y, float left, float right, float edgeY, float targetRadius) {
        return x > left && x < right && Math.abs(y - edgeY) <= targetRadius;
    }

    private static boolean isNearVerticalEdge(float x, float y, float edgeX, float top, float bottom, float targetRadius) {
        return Math.abs(x - edgeX) <= targetRadius && y > top && y < bottom;
    }

    public float getBottomLimit() {
        // Takes the tighter bound; e.g. maxBottom 500, bottomScaleLimit 800, scaleY 2 gives
        // min(500, 400) = 400. Top and left use max instead, so each limit is the most restrictive
        // one.
        return Math.min(maxBottom, bottomScaleLimit / scaleY);
    }

    public float getRightLimit() {
        return Math.min(maxRight, rightScaleLimit / scaleX);
    }

    public float getTopLimit() {
        return Math.max(minTop, topScaleLimit / scaleY);
    }

    public float getLeftLimit() {
        return Math.max(minLeft, leftScaleLimit / scaleX);
    }

    public CropHandle hitTest(float x, float y, float targetRadius, CropImageView.CropShape cropOval) {
        HitArea area;
        if (cropOval == CropImageView.CropShape.OVAL) {
            area = findOvalHandle(x, y);
        } else {
            area = findRectHandle(x, y, targetRadius);
        }
        if (area != null) {
            return new CropHandle(area, this, x, y);
        } else {
            return null;
        }
    }

    public RectF getCropRect() {
        resultRect.set(rect);
        return resultRect;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setOffsetAndScale(float maxRight, float maxBottom, float scaleX, float scaleY) {
        this.maxRight = maxRight;
        this.maxBottom = maxBottom;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public void setLimitsFromOptions(CropImageOptions options) {
        this.minLeft = options.minLeft;
        this.minTop = options.minTop;
        this.leftScaleLimit = options.leftScaleLimit;
        this.topScaleLimit = options.topScaleLimit;
        this.rightScaleLimit = options.rightScaleLimit;
        this.bottomScaleLimit = options.bottomScaleLimit;
    }

    public void setCropRect(RectF rect) {
        this.rect.set(rect);
    }

    public boolean isLargeEnough() {
        // Width and height must each be at least 100; findRectHandle uses the inverse so that the
        // inside of a small rect wins over its edges.
        return !(rect.width() < (float)100 || rect.height() < (float)100);
    }
}
