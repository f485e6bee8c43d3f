/*
 * A single button that switches between pattern and number lock styles. Each click selects the
 * other style, and setLockStyle selects one in code. applyLockStyle refreshes the icon and label
 * and notifies the listener only when the style really changes, and it passes on whether a user
 * click caused it. The display always shows the option a click would switch to, not the current
 * style.
 */
package com.prisario.richeditorlibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import note.notepad.todo.notebook.R;

public class LockStyleView extends FrameLayout implements View.OnClickListener {
    /**
     * The default is PATTERN. The constructor refreshes without calling the listener, so a new
     * view shows the number option.
     */
    private Style lockStyle = Style.PATTERN;
    private ImageView iconView;
    private TextView labelView;
    private OnLockStyleChangedListener lockStyleListener;

    public LockStyleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockStyleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.layout_lock_style, this);
        View itemLayout = findViewById(R.id.item_layout);
        iconView = findViewById(com.haibin.calendarview.R.id.image);
        labelView = findViewById(com.haibin.calendarview.R.id.text);
        itemLayout.setOnClickListener(this);
        // Must run after the icon and label views are found, because refreshView uses them.
        refreshView();
    }

    // Shows the style that a click switches to.
    private void refreshView() {
        if (lockStyle == Style.NUMBER) {
            iconView.setImageResource(R.drawable.vector_lock_style_pattern);
            labelView.setText(R.string.pattern_pwd);
        } else {
            iconView.setImageResource(R.drawable.vector_lock_style_number);
            labelView.setText(R.string.num_pwd);
        }
    }

    public void applyLockStyle(Style lockStyle, boolean userAction) {
        // Setting the current style again does nothing: there is no refresh and no callback. For
        // example, setLockStyle(PATTERN) on a new view is silent.
        if (this.lockStyle != lockStyle) {
            this.lockStyle = lockStyle;
            refreshView();
            if (lockStyleListener != null) {
                lockStyleListener.onLockStyleChanged(this, this.lockStyle, userAction);
            }
        }
    }

    public Style getLockStyle() {
        return lockStyle;
    }

    @Override
    public void onClick(View v) {
        // Any style that is not NUMBER switches to NUMBER.
        if (lockStyle == Style.NUMBER) {
            applyLockStyle(Style.PATTERN, true);
        } else {
            applyLockStyle(Style.NUMBER, true);
        }
    }

    public void setLockStyle(Style lockStyle) {
        applyLockStyle(lockStyle, false);
    }

    public void setOnLockStyleChangedListener(OnLockStyleChangedListener lockStyleListener) {
        this.lockStyleListener = lockStyleListener;
    }

    public enum Style {
        PATTERN,
        NUMBER
    }

    public interface OnLockStyleChangedListener {
        void onLockStyleChanged(LockStyleView v, Style lockStyle, boolean userAction);
    }
}
