/*
 * Builds the overflow menu. Sort and view-mode headers appear only for a NoteListFragment,
 * followed by a remove-ads or VIP entry and settings. Red-dot placeholders in extraLayout become
 * visible when ads are enabled and the dots are still flagged as shown. Opening the ads/VIP entry
 * clears that flag and posts a SyncStateEvent. The sort and view entries open follow-up menus at
 * the same anchorView.
 */
package app.menu;

import android.view.View;

import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

import app.image.AppConfig;

import net.calrorex.notes.activity.RemoveAdsActivity;
import net.calrorex.notes.activity.SettingsActivity;
import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import app.core.NotePreferences;
import app.util.EventBus;
import app.event.SyncStateEvent;
import app.dialog.ThemedListFragment;
import app.notes.fragment.NoteListFragment;

import app.popup.PopupItem;

import app.dialog.TopPopupWindow;

/** “更多”菜单（排序/布局、VIP、设置） */
public class MoreMenu extends TopPopupWindow<BaseActivity> {

    private ThemedListFragment displayMode;
    private View extraLayout;

    public MoreMenu(BaseActivity activity, ThemedListFragment displayMode) {
        super(activity, false);
        // displayMode is stored before inflateContent(); createItems and onItemClick read it.
        this.displayMode = displayMode;
        inflateContent();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_more_menu;
    }

    @Override
    protected void onContentCreated(View contentView) {
        // Assigned before the super call; createItems dereferences extraLayout when red dots are
        // on, so it has to be set first.
        extraLayout = contentView.findViewById(R.id.extra_layout);
        super.onContentCreated(contentView);
    }

    @Override
    protected List<PopupItem> createItems() {
        // 1 only when ads are enabled and the red-dot preference is still on, otherwise 0.
        int showRedDot = (AppConfig.enabled && NotePreferences.getInstance().isRedDotsShown()) ? 1 : 0;
        List<PopupItem> items = new ArrayList<>();
        if (displayMode instanceof NoteListFragment) {
            items.add(PopupItem.createHeader(R.string.sort_by));
            items.add(PopupItem.createHeader(R.string.view_as));
            if (showRedDot != 0) {
                extraLayout.findViewById(R.id.placeholder_1).setVisibility(View.VISIBLE);
                extraLayout.findViewById(R.id.placeholder_2).setVisibility(View.VISIBLE);
            }
        }
        // The item id is also its title: remove_ads when ads are enabled, otherwise vip_title. One
        // case handles both.
        items.add(PopupItem.create(AppConfig.enabled ? R.string.remove_ads : R.string.vip_title));
        if (showRedDot != 0) {
            extraLayout.findViewById(R.id.placeholder_3).setVisibility(View.VISIBLE);
        }
        items.add(PopupItem.create(R.string.settings));
        return items;
    }

    @Override
    protected void onItemClick(PopupItem item) {
        dismiss();
        switch (item.getId()) {
            case R.string.remove_ads:
            case R.string.vip_title:
                // Opening this entry turns the red dots off for good and posts a SyncStateEvent on
                // the event bus before starting RemoveAdsActivity.
                NotePreferences.getInstance().setRedDotsShown(false);
                EventBus.getDefault().post(new SyncStateEvent());
                RemoveAdsActivity.start(activity);
                break;
            case R.string.settings:
                AndroidUtil.start(activity, SettingsActivity.class);
                break;
            case R.string.sort_by:
                new SortMenu(activity, displayMode).show(anchorView);
                break;
            case R.string.view_as:
                // The view-mode menu opens only when displayMode is a NoteListFragment.
                if (displayMode instanceof NoteListFragment) {
                    new ViewModeMenu(activity).show(anchorView);
                }
                break;
        }
    }
}
