/*
 * Lays out a row of dialog buttons. When the custom style is on and exactly two children are
 * visible, each button is re-measured to the same width and centered in its half of the row. A
 * short vertical divider is drawn between the two buttons. Any other number of visible children
 * uses plain LinearLayout measuring and layout, with no divider. The static flag is shared by
 * every instance and is checked in the constructor and in each measure, layout and draw pass.
 */
package net.calrorex.notes.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.styleable.StyleableAttrs;

import app.image.AppConfig;

import app.theme.ThemeManager;

import app.util2.DensityUtils;

public class DialogButtonLayout extends LinearLayout {
	/**
	 * The value is read from AppConfig once, when the class loads.
	 */
	public static boolean useCustomStyle = AppConfig.initialized;
	private int dividerColor = 0x1a_000000;
	private int dividerWidth;
	private int dividerHeight;
	private Paint dividerPaint;
	public DialogButtonLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (useCustomStyle) {
			TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.dialogButtonAttrs);
			// Indices 2, 1 and 0 in StyleableAttrs.dialogButtonAttrs give the divider width
			// (default 1dp), height (default 16dp) and color.
			dividerWidth = (int) a.getDimension(2, DensityUtils.dp2px(context, 1f));
			dividerHeight = (int) a.getDimension(1, DensityUtils.dp2px(context, 16f));
			dividerColor = a.getColor(0, dividerColor);
			a.recycle();

			// A LinearLayout skips onDraw by default, so without this call the divider would never
			// be drawn.
			setWillNotDraw(false);
			dividerPaint = new Paint();
			dividerPaint.setAntiAlias(true);
			dividerPaint.setStyle(Paint.Style.FILL);
			// This replaces the color read from the attributes with a faint black on light themes
			// or a faint white on dark ones. setDividerColor can still change it later.
			dividerColor = ThemeManager.getInstance().getCurrentTheme().isLightTheme() ? 0x1a000000 : 0x1affffff;
		}
	}

	/**
	 * Only VISIBLE children are counted; INVISIBLE and GONE children are both left out.
	 */
	private int getVisibleChildCount() {
		int count = 0;
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getVisibility() == VISIBLE) {
				count++;
			}
		}
		return count;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (useCustomStyle) {
			int count = getVisibleChildCount();
			if (count == 2) {
				int width = getWidth();
				int height = getHeight();
				int buttonWidth = width / count;

				dividerPaint.setColor(dividerColor);
				dividerPaint.setStrokeWidth(dividerWidth);

				int visibleIndex = 0;
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (child.getVisibility() == VISIBLE) {
						visibleIndex++;
						// For a width of 600, buttonWidth is 300 and the divider falls at x=300
						// after the first visible child. For the second child visibleIndex is 2,
						// which is not less than count, so nothing is drawn.
						float dividerX = visibleIndex * buttonWidth;
						// The divider is dividerHeight tall and centered vertically in the row.
						int startY = (height - dividerHeight) / 2;
						int endY = startY + dividerHeight;

						// 只在非最后一个可见view后绘制分隔线
						if (visibleIndex < count) {
							canvas.drawLine(dividerX, startY, dividerX, endY, dividerPaint);
						}
					}
				}
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (!useCustomStyle) {
			super.onLayout(changed, l, t, r, b);
			return;
		}
		int count = getVisibleChildCount();
		if (count != 2) {
			super.onLayout(changed, l, t, r, b);
			return;
		}
		int height = b - t;
		int width = r - l;
		int buttonWidth = width / count;
		int centerOffset = buttonWidth / 2;

		int visibleIndex = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == VISIBLE) {
				int childWidth = child.getMeasuredWidth();
				int childHeight = child.getMeasuredHeight();
				// Each child is centered in its own half of the row. For example, width 600 and
				// child width 260 give lefts of 150-130=20 and 300+150-130=320.
				int childLeft = visibleIndex * buttonWidth + centerOffset - childWidth / 2;
				int childTop = (height - childHeight) / 2;
				child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
				visibleIndex++;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super measures first so each child's height is known. The exact-width pass below keeps
		// that height.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (useCustomStyle) {
			int count = getVisibleChildCount();
			if (count == 2) {
				int marginStart = DensityUtils.dp2px(getContext(), 8f);
				int marginEnd = DensityUtils.dp2px(getContext(), 8f);
				// The total width removes 24dp in all (8dp counted twice plus 8dp). At a density
				// of 1, a 600 px row gives 576 px, or 288 per button.
				int totalWidth = getMeasuredWidth() - marginStart * 2 - marginEnd;
				int buttonWidth = totalWidth / count;

				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (child.getVisibility() == VISIBLE) {
						int widthSpec = MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY);
						int heightSpec = MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY);
						child.measure(widthSpec, heightSpec);
					}
				}
			}
		}
	}

	/**
	 * The change takes effect on the next draw, which invalidate() requests.
	 */
	public void setDividerColor(int color) {
		this.dividerColor = color;
		invalidate();
	}
}
