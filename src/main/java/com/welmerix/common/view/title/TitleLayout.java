/*
 * Title bar inflated from a fixed layout, holding a left icon, a right icon and a title text. The
 * constructor configures each part from XML attributes, or removes it from the layout when its
 * visibility attribute is false. Clicks on the two icons go through this view's onClick to a
 * listener set later; until one is set, clicks are ignored.
 */
package com.welmerix.common.view.title;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.resid.DrawableIds;
import app.resid.LayoutIds;
import app.resid.StyleIds;
import app.resid.StyleableResIds;
import app.resid.ViewResIds;

import app.util2.DensityUtils;

import listener.TitleLayoutClickListener;

/**
 * 统一的标题栏布局：左右两个图标与标题文字
 */
public class TitleLayout extends ConstraintLayout implements View.OnClickListener {
    /**
     * These hold children of the inflated layout; a part removed in the constructor is still
     * referenced here but gets no listener.
     */
    private final ImageView leftIcon;
    private final ImageView rightIcon;
    private final TextView titleView;
    private TitleLayoutClickListener listener;

    public TitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleLayout(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //获取该布局的自定义属性
        TypedArray attributes = context.obtainStyledAttributes(attrs, StyleableResIds.TitleLayout);
        
        //左边图片
        boolean leftIconVisible = attributes.getBoolean(StyleableResIds.TitleLayout_leftIconVisible, true); 
        int leftIconResId = attributes.getResourceId(StyleableResIds.TitleLayout_leftIcon, DrawableIds.defaultTitleIcon);
        // getColor returns a color value, not a resource id; white when the attribute is unset.
        int leftIconColorId = attributes.getColor(StyleableResIds.TitleLayout_leftIconColor, Color.WHITE);
        // getDimension returns pixels, so the 7 dp default is converted to pixels to match.
        float leftIconPadding = attributes.getDimension(StyleableResIds.TitleLayout_leftIconPadding, DensityUtils.dp2px(context, 7F));
        //右边图片
        boolean rightIconVisible = attributes.getBoolean(StyleableResIds.TitleLayout_rightIconVisible, true);
        int rightIconResId = attributes.getResourceId(StyleableResIds.TitleLayout_rightIcon, DrawableIds.defaultTitleIcon);
        int rightIconColorId = attributes.getColor(StyleableResIds.TitleLayout_rightIconColor, Color.WHITE);
        float rightIconPadding = attributes.getDimension(StyleableResIds.TitleLayout_rightIconPadding, DensityUtils.dp2px(context, 7F));
        boolean titleVisible = attributes.getBoolean(StyleableResIds.TitleLayout_titleVisible, true);
        int titleResId = attributes.getResourceId(StyleableResIds.TitleLayout_title, StyleIds.defaultTitle);
        int titleColorId = attributes.getColor(StyleableResIds.TitleLayout_titleColor,Color.WHITE);
        // The 20 sp default is converted to pixels here and back to sp at setTextSize, because
        // setTextSize(float) reads its argument as sp.
        float titleSize = attributes.getDimension(StyleableResIds.TitleLayout_titleSize,DensityUtils.sp2px(context,20));

        // All attribute values are already copied into locals, so the array can be recycled before
        // inflation.
        attributes.recycle();


        // Passing this as the root attaches the layout's children directly to this view, so
        // findViewById finds them on it.
        LayoutInflater.from(context).inflate(LayoutIds.titleLayout, this);
        leftIcon = findViewById(ViewResIds.leftIcon);
        rightIcon = findViewById(ViewResIds.rightIcon);
        titleView = findViewById(ViewResIds.title);
        if(!leftIconVisible){
        	// A removed icon never gets this view as its click listener, so onClick cannot be
        	// reached for it.
        	removeView(leftIcon);
        }else {
        	leftIcon.setOnClickListener(this);
        	leftIcon.setImageResource(leftIconResId);
        	leftIcon.setColorFilter(leftIconColorId);
        	// The float padding is truncated, for example 10.5 px becomes 10, and is used on all
        	// four sides.
        	int padding = (int) leftIconPadding;
			leftIcon.setPadding(padding, padding, padding, padding);
        }
        if(!rightIconVisible){
        	removeView(rightIcon);
        }else{
        	rightIcon.setOnClickListener(this);
        	rightIcon.setImageResource(rightIconResId);
        	rightIcon.setColorFilter(rightIconColorId);
        	int padding = (int) rightIconPadding;
			rightIcon.setPadding(padding, padding, padding, padding);
        }
        if(!titleVisible){
        	removeView(titleView);
        }else{
        	titleView.setText(titleResId);
        	titleView.setTextColor(titleColorId);
        	// Converts the pixel size back to sp so the text keeps the size given in XML.
        	titleView.setTextSize(DensityUtils.px2sp(context, titleSize));
        }
    }

    /**
     * Passing null turns icon clicks back into no-ops.
     */
    public void setTitleLayoutClickListener(final TitleLayoutClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        // Compares by identity; only the two icons have this view as their click listener, so the
        // title never reaches here.
        if (v == leftIcon) {
            listener.onLeftIconClick(v);
        } else if (v == rightIcon) {
            listener.onRightIconClick(v);
        }
    }
}
