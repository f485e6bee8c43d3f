/*
 * Notifies one listener whenever this bottom bar changes size, so the editor can re-lay out around
 * it.
 */
package net.calrorex.notes.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Bottom bar of the note editor (tool banner and style panel) that reports its size changes.
 */
public class EditBottomLinearLayout extends LinearLayout {
    private OnSizeChangedListener onSizeChangedListener;

    /**
     * Only the layout itself is passed; the listener reads the sizes it needs from it.
     */
    public interface OnSizeChangedListener {
        void onSizeChanged(EditBottomLinearLayout layout);
    }

    public EditBottomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.onSizeChangedListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs after the superclass call; with no listener set, the size change is handled as
        // usual and no one is notified.
        if (onSizeChangedListener != null) onSizeChangedListener.onSizeChanged(this);
    }
}
