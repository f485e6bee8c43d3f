/*
 * Builds a menu page of four icon-and-title rows plus settings, trash, sync and remove-ads
 * entries, and sends each click to an activity start. initViews points every clickable view at the
 * fragment itself, so onClick switches on the view id. The remove-ads row and the app-wall view
 * are restyled from AppConfig.enabled whenever a SyncStateEvent reaches onEvent. initViews fires
 * one such event itself, so the first state is set before any real event arrives. Every event is
 * also passed to super and, once it exists, to the HotAppItem helper.
 */
package app.notes.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.library.AndroidUtil;

import app.core.AdManager;
import app.core.NotePreferences;
import app.dialog.ThemedListFragment;
import app.event.SyncStateEvent;
import app.image.AppConfig;
import app.menu.MoreMenu;
import app.settings.HotAppItem;
import app.settings.RateUsItem;
import app.settings.SharePref;
import app.theme.Theme;
import app.util2.ClickUtil;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.StatusBarUtil;

import net.calrorex.notes.activity.BackupAndSyncActivity;
import net.calrorex.notes.activity.CalendarActivity;
import net.calrorex.notes.activity.ContainerActivity;
import net.calrorex.notes.activity.LabelEditActivity;
import net.calrorex.notes.activity.RemoveAdsActivity;
import net.calrorex.notes.activity.SettingsActivity;
import net.calrorex.notes.activity.WidgetActivity;
import net.calrorex.notes.entity.Label;

import note.notepad.todo.notebook.R;

/**
 * Drawer-style "more" page. Its calendar, widget and sync entries open only through
 * AdManager.showFeatureInterstitial. Its remove-ads entry changes with AppConfig.enabled.
 */
public class MainMoreFragment extends ThemedListFragment implements View.OnClickListener {

	/**
	 * Parallel to menuTitles: index i of both arrays describes one row (0 archive, 1 calendar, 2
	 * edit labels, 3 widget), and bindMenuItem reads both with the same index, so the two must
	 * keep the same length and order.
	 */
	public static final int[] menuIcons = new int[] { R.drawable.left_menu_archive, R.drawable.vector_calendar_tab,
			R.drawable.left_menu_edit_labels_tab, R.drawable.left_menu_widget };
	public static final int[] menuTitles = new int[] { R.string.archive, R.string.calendar, R.string.edit_labels,
			R.string.widget };

	private View appWallView;
	private ImageView removeAdsIcon;
	private ImageView removeAdsDots;
	private TextView removeAdsTitle;

	private HotAppItem bannerHelper;

	public static MainMoreFragment newInstance() {
		return new MainMoreFragment();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_main_more;
	}

	/**
	 * Fills one row's icon and title from the two arrays at index; an index outside 0..3 throws
	 * ArrayIndexOutOfBoundsException. Only index 1 also fills and shows the today_count view.
	 */
	private void bindMenuItem(View item, int index) {
		ImageView icon = item.findViewById(R.id.icon);
		TextView title = item.findViewById(R.id.title);
		if (index == 1) { // 日历项显示今日日期
			TextView todayText = item.findViewById(R.id.today_count);
			// Day of month from the default calendar and time zone, e.g. 7 on the seventh; it is
			// set once here and is not refreshed while the view lives.
			todayText.setText(String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH)));
			todayText.setVisibility(View.VISIBLE);
		}
		icon.setImageResource(menuIcons[index]);
		title.setText(menuTitles[index]);
	}

	@Override
	protected void initViews(View rootView, LayoutInflater layoutInflater, Bundle savedInstanceState) {
		StatusBarUtil.fitStatusBar(rootView.findViewById(R.id.status_bar_space));
		View titleLayout = rootView.findViewById(R.id.title_layout);
		titleLayout.findViewById(R.id.menu_more).setOnClickListener(this);
		appWallView = titleLayout.findViewById(R.id.appwall_view);

		View archiveItem = rootView.findViewById(R.id.item_archive);
		View calendarItem = rootView.findViewById(R.id.item_calendar);
		View labelEditItem = rootView.findViewById(R.id.item_label_edit);
		View widgetItem = rootView.findViewById(R.id.item_widget);
		// These indices must match the array order above; index 1 is the calendar row, the only
		// one that gets the day number.
		bindMenuItem(archiveItem, 0);
		bindMenuItem(calendarItem, 1);
		bindMenuItem(labelEditItem, 2);
		bindMenuItem(widgetItem, 3);
		archiveItem.setOnClickListener(this);
		calendarItem.setOnClickListener(this);
		labelEditItem.setOnClickListener(this);
		widgetItem.setOnClickListener(this);

		rootView.findViewById(R.id.settings).setOnClickListener(this);
		rootView.findViewById(R.id.trashed).setOnClickListener(this);
		rootView.findViewById(R.id.sync_and_backup).setOnClickListener(this);

		View removeAdsView = rootView.findViewById(R.id.remove_ads);
		removeAdsView.setOnClickListener(this);
		removeAdsIcon = removeAdsView.findViewById(R.id.remove_ads_icon);
		removeAdsDots = removeAdsView.findViewById(R.id.remove_ads_dots);
		removeAdsTitle = removeAdsView.findViewById(R.id.remove_ads_title);
		// Kept in a field so onEvent can forward events to it; the RateUsItem and SharePref
		// objects below are not kept.
		bannerHelper = new HotAppItem(activity, rootView);
		new RateUsItem(activity, rootView);
		new SharePref(activity, rootView);
		// Runs the SyncStateEvent branch once, so the remove-ads row and app-wall visibility match
		// AppConfig.enabled from the start; it must come after the remove-ads views and
		// bannerHelper are assigned.
		onEvent(new SyncStateEvent());
	}

	/**
	 * When AppConfig.enabled is false, the app wall hides, the row shows the VIP icon and title,
	 * and the red dot hides whatever the saved preference says; the dot shows only when both
	 * AppConfig.enabled and isRedDotsShown are true.
	 */
	@Override
	public void onEvent(Object event) {
		super.onEvent(event);
		if (event instanceof SyncStateEvent) {
			appWallView.setVisibility(AppConfig.enabled ? View.VISIBLE : View.GONE);
			removeAdsIcon.setImageResource(
					AppConfig.enabled ? R.drawable.left_menu_remove_ads : R.drawable.left_menu_vip_pro);
			removeAdsDots.setVisibility(
					AppConfig.enabled && NotePreferences.getInstance().isRedDotsShown() ? View.VISIBLE : View.GONE);
			removeAdsTitle.setText(AppConfig.enabled ? R.string.remove_ads : R.string.vip_title);
		}
		// bannerHelper is null until initViews runs, so events that arrive earlier reach only
		// super.
		if (bannerHelper != null) {
			bannerHelper.onEvent(event);
		}
	}

	@Override
	public boolean applyTheme(Theme theme, Object key, View view) {
		if ("mainItemBackground".equals(key)) {
			view.setBackground(DrawableUtils.createSelector(0x1A029DFF, 0x10000000, DensityUtils.dp2px(activity, 12)));
			return true;
		} else if ("mainItem".equals(key)) {
			if (view instanceof ImageView) {
				((ImageView) view).setColorFilter(theme.getIconColor());
			} else if (view instanceof TextView) {
				((TextView) view).setTextColor(theme.getTextColor());
			}
			return true;
		} else if ("mainItemText".equals(key)) {
			if (view instanceof TextView) {
				((TextView) view).setTextColor(theme.isDark() ? Color.WHITE : 0xFF1D2F3B);
			}
			return true;
		} else if ("divider".equals(key)) {
			view.setBackgroundColor(theme.isDark() ? 0x0FFFFFFF : 0x0F000000);
			return true;
		}
		return super.applyTheme(theme, key, view);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.menu_more) {
			new MoreMenu(activity, this).show(v);
		} else if (id == R.id.item_archive) {
			// ContainerActivity serves both archive and trash; the int picks which, 0 here and 1
			// for the trash entry below.
			ContainerActivity.start(activity, 0);
		} else if (id == R.id.item_calendar) {
			// The start is deferred in a Runnable handed to the ad call.
			AdManager.showFeatureInterstitial(activity, new Runnable() {
				@Override
				public void run() {
					CalendarActivity.start(activity, Label.ALL_NOTE);
				}
			});
		} else if (id == R.id.item_label_edit) {
			AndroidUtil.start(activity, LabelEditActivity.class);
		} else if (id == R.id.item_widget) {
			AdManager.showFeatureInterstitial(activity, new Runnable() {
				@Override
				public void run() {
					WidgetActivity.start(activity);
				}
			});
		} else if (id == R.id.settings) {
			AndroidUtil.start(activity, SettingsActivity.class);
		} else if (id == R.id.trashed) {
			ContainerActivity.start(activity, 1);
		} else if (id == R.id.sync_and_backup) {
			AdManager.showFeatureInterstitial(activity, new Runnable() {
				@Override
				public void run() {
					AndroidUtil.start(activity, BackupAndSyncActivity.class);
				}
			});
		} else if (id == R.id.remove_ads) {
			// The red dot is cleared on screen and in preferences before the click check, so it
			// stays hidden even when this tap does not open the screen.
			removeAdsDots.setVisibility(View.GONE);
			NotePreferences.getInstance().setRedDotsShown(false);
			// RemoveAdsActivity opens only when ClickUtil.isFastClick() returns true for this tap.
			if (ClickUtil.isFastClick()) {
				RemoveAdsActivity.start(activity);
			}
		}

	}
}
