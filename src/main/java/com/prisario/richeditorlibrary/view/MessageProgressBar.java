/*
 * Indeterminate spinner whose colour can be changed at runtime.
 */
package com.prisario.richeditorlibrary.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A spinning progress bar whose colour follows the theme.
 */
public class MessageProgressBar extends ProgressBar {

    public MessageProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public void setProgressColor(int color) {
        // Tints the spinner with one colour for every state, replacing any tint set earlier.
        setIndeterminateTintList(ColorStateList.valueOf(color));
    }
}
