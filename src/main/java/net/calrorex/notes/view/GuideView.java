/*
 * Draws a full-view tutorial overlay: a translucent mask with two highlighted rectangles, each
 * filled with a theme color. A pre-rendered item bitmap sits over each rectangle, and the two
 * bitmaps swap vertical positions and swap back over one 2-second animation. A message bubble is
 * drawn below the second rectangle. setHighlightRects must be called before anything beyond the
 * plain mask appears, and the item bitmaps also need buildGuideBitmaps. The view consumes every
 * touch and reports each ACTION_UP to its listener.
 */
package net.calrorex.notes.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import note.notepad.todo.notebook.R;

import app.theme.ThemeManager;

import app.util2.DensityUtils;
import app.util2.ScreenUtils;
import app.util2.DrawableUtils;
import app.util2.ViewUtils;

public class GuideView extends View {
	private Paint maskPaint;
	private Paint clearPaint;
	/**
	 * The two rectangles are stored as passed, not copied, and are drawn in this view's
	 * coordinates.
	 */
	private Rect highlightRect;
	private Rect secondHighlightRect;
	private OnGuideClickListener guideClickListener;
	private ValueAnimator animator;
	/**
	 * Ranges from 0 to 1 and is driven by the animator; drawHighlightBitmaps maps it to positions.
	 */
	private float progress = 0f;
	/**
	 * Both bitmaps are owned by this view and are recycled and set to null when it is detached.
	 */
	private Bitmap firstBitmap;
	private Bitmap secondBitmap;

	public GuideView(Context context) {
		this(context, null);
	}

	public GuideView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GuideView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaints();
	}

	private void drawBubble(Canvas canvas, Rect highlightRect) {
		// The bubble layout is inflated, laid out and rendered into a new bitmap on every draw.
		View bubbleView = LayoutInflater.from(getContext()).inflate(R.layout.label_edit_item_bubble, null);
		boolean isLandscape = ScreenUtils.isLandscape(getContext());

		// 设置对应方向的背景
		bubbleView.setBackgroundResource(isLandscape ? 2131231047 : 2131231046);

		// The bubble is 80% of this view's width; for example, a width of 1080 gives 864.
		int width = (int) (getWidth() * 0.8f);
		int height = (int) getResources().getDimension(isLandscape ? R.dimen.guide_bubble_height_landscape : R.dimen.guide_bubble_height_portrait);
		bubbleView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		bubbleView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		bubbleView.layout(0, 0, width, height);

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas bitmapCanvas = new Canvas(bitmap);
		bubbleView.draw(bitmapCanvas);

		float bubbleLeft = highlightRect.left;
		// The bubble sits a spacing dimension below the rectangle and is shifted right from its
		// left edge by a padding dimension.
		float bubbleTop = highlightRect.bottom + getResources().getDimension(
				isLandscape ? R.dimen.guide_bubble_spacing_landscape : R.dimen.guide_bubble_spacing_portrait);

		canvas.drawBitmap(bitmap, bubbleLeft + getResources().getDimension(R.dimen.guide_bubble_padding_start), bubbleTop, null);
		if (!bitmap.isRecycled()) {
			// The bubble bitmap is released right after drawing, and the next frame builds a new
			// one.
			bitmap.recycle();
		}
	}

	private void drawHighlightBitmaps(Canvas canvas) {
		// Nothing is drawn until buildGuideBitmaps has run, or after the bitmaps were freed on
		// detach.
		if (firstBitmap == null || secondBitmap == null) return;

		float firstTop, secondTop;

		// In the first half each bitmap slides to the other rectangle's top, and in the second
		// half it slides back. With tops of 100 and 300: at progress 0.25 both are at 200; at 0.5
		// the first is at 300 and the second at 100; at 1 they are back at 100 and 300.
		// Horizontally, each bitmap stays at its own rectangle's left edge.
		if (progress <= 0.5f) {
			float secondProgress = progress / 0.5f;
			firstTop = highlightRect.top + (secondHighlightRect.top - highlightRect.top) * secondProgress;
			secondTop = secondHighlightRect.top - (secondHighlightRect.top - highlightRect.top) * secondProgress;
		} else {
			float secondProgress = (progress - 0.5f) / 0.5f;
			firstTop = secondHighlightRect.top - (secondHighlightRect.top - highlightRect.top) * secondProgress;
			secondTop = highlightRect.top + (secondHighlightRect.top - highlightRect.top) * secondProgress;
		}

		Paint bitmapPaint = new Paint();
		canvas.drawBitmap(firstBitmap, highlightRect.left, firstTop, bitmapPaint);
		bitmapPaint = new Paint();
		canvas.drawBitmap(secondBitmap, secondHighlightRect.left, secondTop, bitmapPaint);
	}

	private void initPaints() {
		setClickable(true);
		maskPaint = new Paint();
		maskPaint.setColor(Color.parseColor("#80000000"));
		maskPaint.setStyle(Paint.Style.FILL);
		maskPaint.setAntiAlias(true);

		clearPaint = new Paint();
		clearPaint.setColor(Color.TRANSPARENT);
		// CLEAR erases the pixels under it to transparent, which cuts holes in the mask.
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		clearPaint.setStyle(Paint.Style.FILL);
		clearPaint.setAntiAlias(true);

		// The animation runs 0 to 1 over 2000 ms. No repeat count is set, so each start plays it
		// once.
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(2000);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each frame stores the value and redraws, which moves the bitmaps.
				progress = (float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	/**
	 * Renders the two guide item layouts off-screen into bitmaps of the given item size, with
	 * theme-based background, text and icon colors. Each count is shown in parentheses; for
	 * example, 3 becomes "(3)". The call must come after construction and before the bitmaps can
	 * appear in onDraw.
	 */
	public void buildGuideBitmaps(int itemWidth, int itemHeight, int firstLabelCount, int secondLabelCount) {
		// 第一个引导控件
		LinearLayout firstGuideLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.label_edit_item_guide_first, null);
		// A dark foreground gets black text and icons. Otherwise they are white.
		boolean isDarkForeground = ThemeManager.getInstance().getCurrentTheme().isDarkForeground();
		View contentLayout = firstGuideLayout.findViewById(R.id.content_layout);
		ViewUtils.setBackground(contentLayout, DrawableUtils.createRoundDrawable(0x1A7E84A3, ThemeManager.getInstance().getCurrentTheme().getThemeColor(), DensityUtils.dp2px(getContext(), 24f)));
		TextView title1 = firstGuideLayout.findViewById(com.haibin.calendarview.R.id.title);
		title1.setTextColor(isDarkForeground ? Color.BLACK : Color.WHITE);
		TextView count1 = firstGuideLayout.findViewById(R.id.count);
		count1.setText("(" + firstLabelCount + ")");
		count1.setTextColor(isDarkForeground ? Color.BLACK : Color.WHITE);
		// A detached view has no size until it is measured and laid out here, so draw would render
		// nothing without these steps.
		firstGuideLayout.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
		firstGuideLayout.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
		firstGuideLayout.layout(0, 0, itemWidth, itemHeight);
		firstBitmap = Bitmap.createBitmap(itemWidth, itemHeight, Bitmap.Config.ARGB_8888);
		Canvas firstCanvas = new Canvas(firstBitmap);
		firstGuideLayout.draw(firstCanvas);
		// 第二个引导控件
		LinearLayout secondGuideLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.label_edit_item_guide_second, null);
		contentLayout = secondGuideLayout.findViewById(R.id.content_layout);
		ViewUtils.setBackground(contentLayout, DrawableUtils.createRoundDrawable(0x1A7E84A3, ThemeManager.getInstance().getCurrentTheme().getThemeColor(), DensityUtils.dp2px(getContext(), 24f)));
		TextView title2 = secondGuideLayout.findViewById(com.haibin.calendarview.R.id.title);
		title2.setTextColor(isDarkForeground ? Color.BLACK : Color.WHITE);
		TextView count2 = secondGuideLayout.findViewById(R.id.count);
		count2.setTextColor(isDarkForeground ? Color.BLACK : Color.WHITE);
		count2.setText("(" + secondLabelCount + ")");
		AppCompatImageView more = secondGuideLayout.findViewById(R.id.more);
		more.setColorFilter(isDarkForeground ? Color.BLACK : Color.WHITE);
		// 绘制对应的位图
		secondGuideLayout.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
		secondGuideLayout.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
		secondGuideLayout.layout(0, 0, itemWidth, itemHeight);
		secondBitmap = Bitmap.createBitmap(itemWidth, itemHeight, Bitmap.Config.ARGB_8888);
		Canvas secondCanvas = new Canvas(secondBitmap);
		secondGuideLayout.draw(secondCanvas);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every event goes to onTouchEvent and true is returned, so touches never reach the views
		// below the overlay.
		onTouchEvent(event);
		return true;
	}

	public void setHighlightRects(Rect rect1, Rect rect2) {
		this.highlightRect = rect1;
		this.secondHighlightRect = rect2;
		invalidate();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// isStarted is false again once the animation ends, so reattaching replays it.
		if (animator != null && !animator.isStarted()) {
			animator.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (firstBitmap != null && !firstBitmap.isRecycled()) {
			// Setting the fields to null makes drawHighlightBitmaps skip drawing until
			// buildGuideBitmaps runs again.
			firstBitmap.recycle();
			firstBitmap = null;
		}
		if (secondBitmap != null && !secondBitmap.isRecycled()) {
			secondBitmap.recycle();
			secondBitmap = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (highlightRect != null && secondHighlightRect != null) {
			// The mask and the two cut-outs are drawn in an offscreen layer, so CLEAR erases only
			// mask pixels. When the layer is restored, the holes let the content underneath show
			// through.
			int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
			canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
			canvas.drawRect(highlightRect, clearPaint);
			canvas.drawRect(secondHighlightRect, clearPaint);
			canvas.restoreToCount(saveCount);
			// 填充高亮区域背景
			Paint framePaint = new Paint();
			// The holes are then filled solid: white for a dark foreground, otherwise a fixed dark
			// color.
			framePaint.setColor(ThemeManager.getInstance().getCurrentTheme().isDarkForeground() ? Color.WHITE : 0xFF202225);
			framePaint.setStyle(Paint.Style.FILL);
			canvas.drawRect(highlightRect, framePaint);
			canvas.drawRect(secondHighlightRect, framePaint);
			// 绘制中间的位图
			drawHighlightBitmaps(canvas);
			// 绘制气泡提示
			drawBubble(canvas, secondHighlightRect);
		} else {
			// 如果没有高亮区域，则绘制全局蒙版
			canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP calls the listener. Returning true keeps the whole gesture delivered
		// here.
		if (guideClickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
			guideClickListener.onGuideClick();
		}
		return true;
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Becoming visible restarts the animation if it is not running, so it replays after the
		// view is hidden and shown again.
		if (visibility == VISIBLE) {
			if (animator != null && !animator.isRunning()) {
				animator.start();
			}
		}
	}

	public void setOnGuideClickListener(OnGuideClickListener listener) {
		this.guideClickListener = listener;
	}

	public interface OnGuideClickListener {
		void onGuideClick();
	}
}
