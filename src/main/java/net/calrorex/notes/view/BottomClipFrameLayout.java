/*
 * Measures its children at their natural height and places each one horizontally centered against
 * the bottom padding edge. Its own height is the tallest child plus padding, capped or replaced by
 * the parent's height constraint. A child taller than that extends above the top edge and is
 * clipped there.
 */
package net.calrorex.notes.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 底部对齐容器：子view水平居中、底部对齐，超出的部分在顶部被裁掉。
 */
public class BottomClipFrameLayout extends FrameLayout {

	public BottomClipFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupClipping();
	}

	public BottomClipFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setupClipping();
	}

	private void setupClipping() {
		// Both clipping flags keep the part of a child that lies beyond the bounds or inside the
		// padding from being drawn.
		setClipChildren(true);
		setClipToPadding(true);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// 手动指定子视图位置：水平居中，底部对齐
		int containerWidth = getWidth();
		int containerHeight = getHeight();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// GONE children take no space and are skipped. INVISIBLE ones are still placed.
			if (child.getVisibility() == GONE) continue;

			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();

			// 计算可用宽度（考虑padding）
			int availableWidth = containerWidth - getPaddingLeft() - getPaddingRight();

			// 水平居中
			int childLeft = getPaddingLeft() + (availableWidth - childWidth) / 2;

			// 底部对齐
			int childTop = containerHeight - getPaddingBottom() - childHeight;

			// childTop goes negative when the child is taller than the space above the bottom
			// padding. For example, height 100, bottom padding 10 and child 150 give a top of -60.
			// childLeft centers in the padded width: width 200 with no padding and child 180 gives
			// a left of 10.
			child.layout(childLeft, childTop,
					childLeft + childWidth,
					childTop + childHeight);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The reported width is always the full spec size, whatever the spec mode.
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		// 确保宽度不能小于0
		int availableWidth = Math.max(widthSize - getPaddingLeft() - getPaddingRight(), 0);

		// Children may be up to the padded width but get no height limit, so their measured height
		// is their natural height.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

		int maxChildHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) continue;

			child.measure(childWidthSpec, childHeightSpec);
			maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
		}

		// 计算实际内容高度
		int contentHeight = maxChildHeight + getPaddingTop() + getPaddingBottom();
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
		// EXACTLY uses the parent's height as given, and AT_MOST caps the content height.
		// UNSPECIFIED keeps the content height. For example, content 300 with AT_MOST 200 measures
		// 200, and onLayout then clips the child's top 100.
		if (heightMode == MeasureSpec.EXACTLY) {
			contentHeight = measuredHeight;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			contentHeight = Math.min(contentHeight, measuredHeight);
		}
		setMeasuredDimension(widthSize, Math.max(contentHeight, 0));
	}
}
