/*
 * Lets callers tint the thumb with one colour and listen with an interface typed to this class.
 * setOnSeekBarChangeListener wraps the given listener in a framework listener that forwards each
 * callback with this view instead of the framework's argument.
 */
package com.prisario.music.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seek bar whose thumb colour can be set directly and whose listener receives this class.
 */
public class SeekBar extends AppCompatSeekBar {

    /**
     * Same three callbacks as the framework listener, with this class as the seek bar argument.
     */
    public interface OnSeekBarChangeListener {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    public SeekBar(Context context) {
        super(context);
    }

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setThumbColor(int color) {
        // A single colour for every state, so pressed and disabled thumbs look the same.
        setThumbTintList(ColorStateList.valueOf(color));
    }

    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {
        // Null clears the framework listener; otherwise each callback is forwarded with
        // SeekBar.this, and the framework's seekBar argument is ignored.
        super.setOnSeekBarChangeListener(listener == null ? null : new android.widget.SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(SeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
                listener.onStartTrackingTouch(SeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
                listener.onStopTrackingTouch(SeekBar.this);
            }
        });
    }
}
