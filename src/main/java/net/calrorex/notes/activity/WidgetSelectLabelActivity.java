/*
 * Lets the user pick a label for a list widget, shown as chips in two flexbox sections. One
 * section holds the built-in pin, favorite and reminders labels, built during setup. The other
 * holds an all-notes entry plus the stored labels, which come through the
 * loadData(Object)/onDataLoaded pair. onSearchChanged filters both lists by title and renders
 * them. The lists last rendered are kept so onThemeChanged can rebuild the chips in new colors.
 * Tapping a chip with a widget id present saves the label for that widget on the IO executor,
 * broadcasts a ListWidget update, then goes back and home on the UI thread.
 */
package net.calrorex.notes.activity;

import android.appwidget.AppWidgetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.entity.Label;
import net.calrorex.notes.widget.ListWidget;

import note.notepad.todo.notebook.R;

import app.theme.Theme;
import app.theme.ThemeManager;

import app.event.AppUtils;

import app.util2.DensityUtils;

import app.core.LabelFactory;
import app.core.NoteSorter;
import app.core.WidgetUpdater;

import app.thread2.ThreadPools;

import app.dao.LabelDao;
import dao.LabelWidgetDao;

import app.ixtator.EmptyStateView;

public class WidgetSelectLabelActivity extends WidgetSelectBaseActivity {

	private View baseCategoryLayout;
	private TextView baseCategoryTitle;
	private FlexboxLayout baseCategoryFlexbox;
	private View categoryLayout;
	private TextView categoryTitle;
	private FlexboxLayout categoryFlexbox;

	private EmptyStateView emptyView;

	/**
	 * Unfiltered built-in labels, which onSearchChanged filters.
	 */
	private final List<Label> defaultLabels = new ArrayList<Label>();
	/**
	 * Unfiltered all-notes and stored labels as delivered by onDataLoaded.
	 */
	private final List<Label> userLabels = new ArrayList<Label>();

	/**
	 * The filtered user labels currently shown, kept so onThemeChanged can redraw them.
	 */
	private final List<Label> categoryLabels = new ArrayList<>();
	/**
	 * The filtered built-in labels currently shown, kept for theme redraws.
	 */
	private final List<Label> baseCategoryLabels = new ArrayList<>();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_widget_select_label;
	}

	@Override
	protected void initViews(final View rootView, Bundle savedInstanceState) {
		defaultLabels.clear();
		defaultLabels.addAll(loadDefaultLabels());
		readIntentExtras();
		setupToolbar(rootView, R.string.select_a_label);
		// Must come before setHint below, because bindSearchViews is what assigns searchEditText.
		bindSearchViews(rootView);
		baseCategoryLayout = rootView.findViewById(R.id.base_category_layout);
		baseCategoryTitle = baseCategoryLayout.findViewById(R.id.category);
		baseCategoryTitle.setText(R.string.base_category);
		baseCategoryFlexbox = baseCategoryLayout.findViewById(R.id.fl_category);
		categoryLayout = rootView.findViewById(R.id.category_layout);
		categoryFlexbox = categoryLayout.findViewById(R.id.fl_category);
		categoryTitle = categoryLayout.findViewById(R.id.category);
		emptyView = new EmptyStateView(rootView.findViewById(com.haibin.calendarview.R.id.scrollView),
                rootView.findViewById(R.id.layout_list_empty));
		emptyView.setEmptyMessage(getString(R.string.label_all_list_empty));
		searchEditText.setHint(getString(R.string.search_your_label));
		loadData();
	}

	@Override
	protected Object loadData(Object args) {
		List<Label> labels = new ArrayList<>();
		// The all-notes entry is added before sorting, so its final position depends on
		// sortLabels.
		Label allNotesLabel = LabelFactory.createAllNotesLabel(this);
		labels.add(allNotesLabel);
		labels.addAll(LabelDao.getInstance().getAllLabels());
		return NoteSorter.sortLabels(labels);
	}

	@Override
	protected void onDataLoaded(Object args, Object result) {
		userLabels.clear();
        // The result is the sorted list returned by loadData(Object).
        userLabels.addAll((List<Label>) result);
		// Reapplies whatever search text is already typed to the freshly loaded labels.
		onSearchChanged();
	}

	private void renderBaseCategoryLabels(List<Label> labels) {
		baseCategoryLabels.clear();
		baseCategoryLabels.addAll(labels);
		boolean isNight = ThemeManager.getInstance().getCurrentTheme().isDark();
		int color = isNight ? 0xffffffff : 0xcc000000;
		baseCategoryTitle.setTextColor(color);
		baseCategoryFlexbox.removeAllViews();
		for (Label label : labels) {
			// Labels with empty titles still count toward the section being visible in
			// onSearchChanged but get no chip.
			if (TextUtils.isEmpty(label.getTitle())) {
				continue;
			}
			baseCategoryFlexbox.addView(createLabelView(label, isNight));
		}
	}

	private void renderCategoryLabels(List<Label> labels) {
		categoryLabels.clear();
		categoryLabels.addAll(labels);
		boolean isNight = ThemeManager.getInstance().getCurrentTheme().isDark();
		categoryFlexbox.removeAllViews();
		int color = isNight ? 0xffffffff : 0xcc000000;
		// Colors both section titles, not just its own.
		baseCategoryTitle.setTextColor(color);
		categoryTitle.setTextColor(color);
		for (Label label : labels) {
			if (TextUtils.isEmpty(label.getTitle())) {
				continue;
			}
			categoryFlexbox.addView(createLabelView(label, isNight));
		}
	}

	private View createLabelView(final Label label, boolean isNight) {
		// Inflating with a null parent drops the root layout params from the XML, so they are set
		// by hand below: 36dp height, 10dp right margin and 16dp top margin.
		TextView tv = (TextView) getLayoutInflater().inflate(R.layout.layout_label_item, null);
		ViewGroup.MarginLayoutParams lp = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.rightMargin = DensityUtils.dp2px(this, 10);
		lp.height = DensityUtils.dp2px(this, 36);
		lp.topMargin = DensityUtils.dp2px(this, 16);
		tv.setLayoutParams(lp);
		tv.setText(label.getTitle());
		tv.setBackgroundResource(isNight ? R.drawable.search_item_selector_night : R.drawable.search_item_selector);
		tv.setTextColor(isNight ? 0xffffffff : 0xcc000000);
		tv.setVisibility(View.VISIBLE);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectLabel(label);
			}
		});
		return tv;
	}

	@Override
	public void onThemeChanged(Theme theme) {
		super.onThemeChanged(theme);
		// Copies are passed because each render method clears the field before adding the list.
		// Passing the field itself would empty it and draw nothing.
		renderBaseCategoryLabels(new ArrayList<>(baseCategoryLabels));
		renderCategoryLabels(new ArrayList<>(categoryLabels));
	}

	private void selectLabel(final Label label) {
		// Without a widget id there is nothing to save, so the screen just goes back.
		if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
			ThreadPools.getIoExecutor().execute(new Runnable() {
				@Override
				public void run() {
					LabelWidgetDao.getInstance().saveWidgetLabel(widgetId, label.getId());
					WidgetUpdater.broadcastWidgetUpdate(getApplicationContext(), new int[]{widgetId}, ListWidget.class);
					// onBackPressed and goHome touch the UI, so they are posted back from the IO
					// thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							onBackPressed();
							AppUtils.goHome(WidgetSelectLabelActivity.this);
						}
					});
				}
			});
		} else {
			onBackPressed();
		}
	}

	/**
	 * Fixed order: pin, favorite, reminders.
	 */
	private List<Label> loadDefaultLabels() {
		List<Label> list = new ArrayList<>();
		list.add(LabelFactory.createPinLabel(this));
		list.add(LabelFactory.createFavoriteLabel(this));
		list.add(LabelFactory.createRemindersLabel(this));
		return list;
	}

	@Override
	public void onSearchChanged() {
		List<Label> defaultSearchResult = new ArrayList<>();
		List<Label> userSearchResult = new ArrayList<>();
		if (!TextUtils.isEmpty(searchText)) {
			String queryText = searchText.toLowerCase();
			for (int i = 0, length = defaultLabels.size(); i < length; i++) {
				Label label = defaultLabels.get(i);
				if (LabelFactory.matchesTitle(label, queryText)) {
					defaultSearchResult.add(label);
				}
			}
			for (int i = 0, length = userLabels.size(); i < length; i++) {
				Label label = userLabels.get(i);
				if (LabelFactory.matchesTitle(label, queryText)) {
					userSearchResult.add(label);
				}
			}
		} else {
			// Empty search shows every label in both sections.
			defaultSearchResult.addAll(defaultLabels);
			userSearchResult.addAll(userLabels);
		}
		renderBaseCategoryLabels(defaultSearchResult);
		renderCategoryLabels(userSearchResult);
		// The empty state appears only when both filtered lists are empty. Each section is also
		// hidden on its own when its list is empty.
		if (defaultSearchResult.isEmpty() && userSearchResult.isEmpty()) {
			emptyView.showEmpty();
		} else {
			emptyView.showContent();
		}
		baseCategoryLayout.setVisibility(defaultSearchResult.isEmpty() ? View.GONE : View.VISIBLE);
		categoryLayout.setVisibility(userSearchResult.isEmpty() ? View.GONE : View.VISIBLE);
	}

}
