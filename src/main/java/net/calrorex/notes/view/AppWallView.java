/*
 * Shows a button with a count badge; the count is taken from AppWallManager, and a click opens the
 * manager's wall. While attached to a window, the view is registered as a data listener and
 * refreshes the badge on each change. It unregisters when detached. Each time the view becomes
 * visible it plays a loaded pop animation.
 */
package net.calrorex.notes.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import observer.AppWallObserver;

import note.notepad.todo.notebook.R;

import app.appwall.AppWallManager;

public class AppWallView extends RelativeLayout implements OnClickListener, AppWallObserver.OnDataChangedListener {
	private final Animation popAnimation;
	private final AppWallCountView countView;
	/**
	 * The starting value is GONE, so the first VISIBLE notification counts as a change and plays
	 * the animation.
	 */
	private int lastVisibility = GONE;

	public AppWallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The direction is fixed to left-to-right so the inflated layout is not mirrored in
		// right-to-left locales.
		setLayoutDirection(LAYOUT_DIRECTION_LTR);
		View.inflate(context, R.layout.layout_gift_appwall, this);
		countView = findViewById(R.id.appwall_count);
		setOnClickListener(this);

		popAnimation = AnimationUtils.loadAnimation(context, R.anim.big_to_small);
	}

	@Override
	protected void onAttachedToWindow() {
		// The badge is refreshed before registering, so it is correct even if no change event ever
		// arrives.
		onDataChanged();
		AppWallManager.getInstance().addListener(this);
		super.onAttachedToWindow();
	}

	@Override
	public void onClick(View v) {
		AppWallManager.getInstance().show(getContext());
	}

	@Override
	public void onDataChanged() {
		// A count of zero or less hides the badge, but the text is still updated.
		countView.setVisibility(AppWallManager.getInstance().getCount() > 0 ? VISIBLE : GONE);
		countView.setText(String.valueOf(AppWallManager.getInstance().getCount()));
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		AppWallManager.getInstance().removeListener(this);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (lastVisibility != visibility) {
			lastVisibility = visibility;
			// The animation plays only if this view is itself VISIBLE too. For example, a parent
			// becoming visible while this view is GONE plays nothing.
			if (visibility == VISIBLE && getVisibility() == VISIBLE) {
				startAnimation(popAnimation);
			}
		}
	}

	public void setIconColor(boolean isDark) {
	}
}
