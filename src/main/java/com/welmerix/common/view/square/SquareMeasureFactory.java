/*
 * Turns a numeric measure type and a scale, given directly or read from a view's XML attributes,
 * into a MeasureStrategy. A strategy maps the incoming width and height values to a pair of new
 * measure specs.
 */
package com.welmerix.common.view.square;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.resid.StyleableResIds;

/**
 * 尺寸控制的工厂
 */
public class SquareMeasureFactory {
    /**
     * 起作用的方案
     */
    public interface MeasureStrategy{
        /**
         * Returns a two-element array: the width spec at index 0 and the height spec at index 1.
         */
        int[] measure(int widthMeasuredSpec,int heightMeasuredSpec);
    }

    public static MeasureStrategy createStrategy(int type,float scale){
        // Types 0 and 1 each pick their own measurer; any other value, such as 2 or -1, falls
        // through to SquareMeasurer.
        if(type==0){
            return new DefaultSquareMeasurer(scale);
        }else if(type==1){
            return new SecondarySquareMeasurer(scale);
        }
        return new SquareMeasurer(scale);
    }


    /**
     * attrs may be null. Then the type stays 0 and the scale 1, which gives
     * DefaultSquareMeasurer.
     */
    public static MeasureStrategy fromAttributes(Context context,AttributeSet attrs){
        int type = 0;
        float scale = 1f;

        if(attrs!=null){
            // Both values are read from the same TypedArray, which must be recycled before the
            // method returns.
            TypedArray ta = context.obtainStyledAttributes(attrs, StyleableResIds.SquareView);
            type = ta.getInt(StyleableResIds.SquareView_measureType,0);
            scale = ta.getFloat(StyleableResIds.SquareView_measureScale,1f);
            ta.recycle();
        }
        return createStrategy(type, scale);
    }
}
