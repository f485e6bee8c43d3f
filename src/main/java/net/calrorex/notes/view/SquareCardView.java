/*
 * Card view whose measured size is reshaped by a SquareFactory.Square. The Square is built from
 * two styled attributes: an integer at index 0 with default 0, and a shape string at index 1
 * parsed by SquareFactory.parseShape. Without attributes, the default Square from SquareFactory is
 * used.
 */
package net.calrorex.notes.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import com.prisario.music.view.square.SquareFactory;

import app.styleable.StyleableAttrs;

public class SquareCardView extends CardView {
    private SquareFactory.Square square;
    public SquareCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(attrs != null){
            TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.attrIds164);
            square = SquareFactory.create(array.getInt(0, 0), SquareFactory.parseShape(array.getString(1)));
            array.recycle();
        }else {
            square = SquareFactory.createDefault();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(square != null){
            int width = getDefaultSize(0, widthMeasureSpec);
            int height = getDefaultSize(0, heightMeasureSpec);
            setMeasuredDimension(width, height);
            // The Square receives the offered size, and its two returned values go to CardView's
            // measure as width and height specs.
            int[] size = square.measure(getMeasuredWidth(), getMeasuredHeight());
            width = size[0];
            height = size[1];
            // Forces layout so the reshaped size reaches the children.
            forceLayout();
            super.onMeasure(width, height);
        }else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Takes effect only at the next measure. A null Square restores plain CardView measuring.
     */
    public void setSquare(SquareFactory.Square square) {
        this.square = square;
    }
}
