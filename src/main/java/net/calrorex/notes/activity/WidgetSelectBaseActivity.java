/*
 * Screens that pick an item for a home-screen widget share this base: it colors the search-bar
 * views by tag, wires a search field whose edits flow through afterTextChanged into the
 * onSearchChanged hook, and sets up a toolbar whose back button may open MainActivity first.
 * Subclasses call readIntentExtras, setupToolbar and bindSearchViews during their setup.
 * afterTextChanged and onClick use clearButton and searchEditText, so bindSearchViews must run
 * before any edit or click reaches them.
 */
package net.calrorex.notes.activity;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import app.theme.Theme;

import app.event.AppUtils;

import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.KeyboardUtil;
import app.util2.StatusBarUtil;

public abstract class WidgetSelectBaseActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

	protected EditText searchEditText;
	protected ImageView clearButton;
	protected String searchText = "";
	/**
	 * Starts at 0, which equals AppWidgetManager.INVALID_APPWIDGET_ID, so until readIntentExtras
	 * finds an id the screen acts as if no widget is being configured.
	 */
	protected int widgetId = 0;
	/**
	 * Stays unset until readIntentExtras runs, which makes it -1 when the intent lacks the extra.
	 */
	protected int widgetType;


	/**
	 * Static so other screens can reuse it. It returns true for every tag it owns, even when the
	 * view is not of the expected type and nothing gets applied, so the caller stops looking for
	 * another handler.
	 */
	public static boolean applyWidgetTheme(Context context, Theme theme, Object tag, View view) {
		if ("CategoryItem".equals(tag)) {
			// Uses a 12dp corner radius for category items, while the search background below uses
			// 100dp to get a pill shape.
			view.setBackground(DrawableUtils.createRoundDrawable(DensityUtils.dp2px(context, 12), theme.isLight() ? 0x0d000000 : 0x0dffffff));
			return true;
		}
		if ("searchEditBg".equals(tag)) {
			view.setBackground(DrawableUtils.createRoundDrawable(DensityUtils.dp2px(context, 100), theme.isLight() ? 0x0d000000 : 0x0dffffff));
			return true;
		}
		if ("searchClear".equals(tag)) {
			if (view instanceof ImageView) {
				((ImageView) view).setImageResource(theme.isLight() ? R.drawable.vector_search_clear_b : R.drawable.vector_search_clear_w);
				view.setBackgroundResource(theme.isLight() ? R.drawable.b_selector_image_bg_ab : R.drawable.b_selector_image_bg_aw);
			}
			return true;
		}
		if ("searchIcon".equals(tag)) {
			if (view instanceof ImageView) {
				ImageViewCompat.setImageTintList((ImageView) view, theme.isLight() ? ColorStateList.valueOf(0x66000000) : ColorStateList.valueOf(0xff797a7c));
			}
			return true;
		}
		if ("searchEditText".equals(tag)) {
			if (view instanceof EditText) {
				EditText editText = (EditText) view;
				editText.setTextColor(theme.getTextColor());
				// An alpha of 77 out of 255 gives the hint roughly 30% of the text color's
				// opacity.
				editText.setHintTextColor(ColorUtils.setAlphaComponent(theme.getTextColor(), 77));
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean applyTheme(Theme theme, Object tag, View view) {
		// Widget tags are checked first, and any other tag falls through to the base activity's
		// handling.
		if (applyWidgetTheme(this, theme, tag, view)) {
			return true;
		}
		return super.applyTheme(theme, tag, view);
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// A null Editable is treated as empty text.
		searchText = editable != null ? editable.toString() : "";
		// Visibility is decided before trimming, so a field holding only "  " still shows the
		// clear button while searchText becomes "".
		clearButton.setVisibility(TextUtils.isEmpty(searchText) ? View.INVISIBLE : View.VISIBLE);
		searchText = searchText.trim();
		onSearchChanged();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onClick(View view) {
		// Clearing the field fires afterTextChanged, which hides the clear button and reruns the
		// search with empty text.
		searchEditText.setText("");
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * No-op hook that subclasses override to refilter whenever searchText changes.
	 */
	protected void onSearchChanged() {
	}

	/** Bind search layout views and hook search listeners. */
	protected void bindSearchViews(final View rootView) {
		View searchLayout = rootView.findViewById(R.id.search_layout);
		clearButton = searchLayout.findViewById(R.id.search_clear);
		clearButton.setOnClickListener(this);
		searchEditText = searchLayout.findViewById(R.id.search_edit_text);
		searchEditText.addTextChangedListener(this);
		// The search key hides the keyboard and consumes the action. Any other action returns
		// false so the default handling still runs.
		searchEditText.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				KeyboardUtil.hideSoftInput(searchEditText, this);
				return true;
			}
			return false;
		});
	}

	/** Setup toolbar with title and back click handling. */
	protected void setupToolbar(final View rootView, int titleRes) {
		// Looks the status bar spacer up on the activity, not on rootView.
		StatusBarUtil.fitStatusBarSpace(findViewById(R.id.status_bar_space));
		Toolbar toolbar = rootView.findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.vector_back);
		toolbar.setTitle(titleRes);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When a widget id is present and the screen was not reached from MainActivity,
				// MainActivity is started before finishing, so going back lands inside the app.
				if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID
						&& !(AppUtils.getPreviousActivity() instanceof MainActivity)) {
					startActivity(new Intent(WidgetSelectBaseActivity.this, MainActivity.class));
				}
				onBackPressed();
			}
		});
	}

	protected void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			// Missing extras give INVALID_APPWIDGET_ID and -1.
			widgetId = intent.getIntExtra("key_widget_id", AppWidgetManager.INVALID_APPWIDGET_ID);
			widgetType = intent.getIntExtra("key_widget_type", -1);
		}
	}

}
