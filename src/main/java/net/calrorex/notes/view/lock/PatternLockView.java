/*
 * Lets the user draw an unlock pattern on a 3x3 grid. onSizeChanged places the nine points, and
 * onTouchEvent marks each point the finger reaches and keeps them in the order reached. On lift it
 * turns them into a digit string for the listener. onDraw shows the joined points and a line to
 * the finger. Once a pattern is reported, input stays off until setInputEnabled(true) is called,
 * and clearPattern or resetPattern empty the grid.
 */
package net.calrorex.notes.view.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 图案密码锁: a 3x3 grid of points. A drawn pattern is reported as the 1-based indices of its
 * points in order, e.g. "1235".
 */
public class PatternLockView extends View {

    /**
     * A point is only ever normal or selected; a selected point cannot be picked again until the
     * pattern is cleared.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_SELECTED = 1;

    /**
     * Fixed grid, index 0 to 8 from top left, row by row; selected holds these same objects in the
     * order touched.
     */
    private final Point[] points = new Point[9];
    private final List<Point> selected = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    /**
     * -1 means no stroke is in progress, which stops onDraw from drawing the line to the finger.
     */
    private float touchX = -1;
    private float touchY = -1;
    private boolean inputEnabled = true;
    private OnCompleteListener listener;

    public interface OnCompleteListener {
        /**
         * Called when the finger lifts, with the number of points drawn.
         */
        void onPatternProgress(int length);

        /**
         * Called when the finger lifts after at least four points.
         */
        void onPasswordEntered(String password);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < 9; i++) {
            points[i] = new Point(0, 0, i);
        }
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
    }

    /**
     * Resets only the points in selected, since those are the only ones ever marked selected.
     */
    public void clearPattern() {
        for (Point point : selected) {
            point.state = STATE_NORMAL;
        }
        selected.clear();
        invalidate();
    }

    /**
     * Clears the pattern and drops any stroke still in progress.
     */
    public void resetPattern() {
        touchX = -1;
        touchY = -1;
        clearPattern();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Fits the square grid into the smaller side and centres it; for w=300, h=450: size 300,
        // cell 100, left 0, top 75, radius about 16.7, and point 4 lands at (150, 225).
        float size = Math.min(w, h);
        float cell = size / 3f;
        float left = (w - size) / 2f;
        float top = (h - size) / 2f;
        radius = cell / 6f;
        for (int i = 0; i < 9; i++) {
            points[i].x = left + cell * (i % 3) + cell / 2f;
            points[i].y = top + cell * (i / 3) + cell / 2f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Lines are a third of a dot's radius wide and share the selected colour.
        paint.setStrokeWidth(radius / 3f);
        paint.setColor(0xFF2196F3);
        for (int i = 1; i < selected.size(); i++) {
            Point a = selected.get(i - 1);
            Point b = selected.get(i);
            canvas.drawLine(a.x, a.y, b.x, b.y, paint);
        }
        // The line from the last point to the finger is drawn only while a stroke is active,
        // because touchX is -1 otherwise.
        if (!selected.isEmpty() && touchX >= 0) {
            Point last = selected.get(selected.size() - 1);
            canvas.drawLine(last.x, last.y, touchX, touchY, paint);
        }
        for (Point point : points) {
            paint.setColor(point.state == STATE_SELECTED ? 0xFF2196F3 : 0xFFBDBDBD);
            // Selected points are drawn at full radius, the others at half.
            canvas.drawCircle(point.x, point.y, point.state == STATE_SELECTED ? radius : radius / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled) {
            // Returning false refuses the whole gesture, so no further events of this touch reach
            // this view.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch first clears the previous pattern, then goes on as a move so the
                // first point under the finger can be picked.
                clearPattern();
                // fall through
            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                touchY = event.getY();
                for (Point point : points) {
                    if (point.state == STATE_NORMAL
                            && GeometryUtils.isInsideCircle(touchX, touchY, radius * 1.5, point.x, point.y)) {
                        point.state = STATE_SELECTED;
                        selected.add(point);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchX = -1;
                touchY = -1;
                invalidate();
                // A touch that picked no point reports nothing and leaves input on.
                if (selected.isEmpty()) {
                    return true;
                }
                // Input stays off after a report, so the caller must call setInputEnabled(true)
                // before another try.
                inputEnabled = false;
                StringBuilder builder = new StringBuilder();
                for (Point point : selected) {
                    // Adds 1 to each index, so points 0, 1, 2, 4 give "1235".
                    builder.append(point.index + 1);
                }
                if (listener != null) {
                    listener.onPatternProgress(selected.size());
                    // Progress is reported for any length, but the password only from four points
                    // up; shorter patterns get just the count.
                    if (selected.size() >= 4) {
                        listener.onPasswordEntered(builder.toString());
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
