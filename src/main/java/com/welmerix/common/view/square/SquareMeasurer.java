/*
 * Sizes a square view from the smaller of the two incoming values, scaled down by a factor chosen
 * from that value converted to dp. It returns the same EXACTLY spec for both width and height.
 */
package com.welmerix.common.view.square;

import android.app.Application;
import android.view.View;

import com.lb.library.AppContextHolder;

import app.util2.DensityUtils;

/**
 * 控制该View尺寸大小的生成类，通过该类来获取尺寸大小
 * 该方法只针对Square类View
 */
public class SquareMeasurer implements SquareMeasureFactory.MeasureStrategy {
    private final float scale;

    /**
     * 该类型计算方案是 宽与高中的最小值 * 比例，得到此View的宽与高
     * @param scale 比例
     */
    SquareMeasurer(float scale){
        // A zero or negative scale becomes 1, so the scale branch below never shrinks the side to
        // zero or flips its sign.
        this.scale = scale<=0f?1f:scale;
    }

    @Override
    public int[] measure(int widthMeasuredSpec, int heightMeasuredSpec) {
        int value = Math.min(widthMeasuredSpec,heightMeasuredSpec);
        Application application = AppContextHolder.getInstance().getApplication();
        int DPI = (int) DensityUtils.px2dp(application,value);

        // Below 240 dp the side becomes 95%, below 300 dp 80%, otherwise scale applies; the
        // compound assignment truncates, so 700 times 0.8f gives 560.
        value *= DPI<240?0.95f:DPI<300?0.8f:scale;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(value,View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(value,View.MeasureSpec.EXACTLY);
        return new int[]{widthSpec, heightSpec};
    }
}
