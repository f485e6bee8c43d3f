/*
 * Widget picker page offering one 4x1 shortcut widget preview with the default color skin. Unlike
 * the note, label and calendar pages, it has no data loading step: initViews puts the fixed item
 * straight into the adapter. Tapping the item launches the shortcut widget settings screen for the
 * item's skin id.
 */
package app.notes.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.notes.SkinRegistry;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.WidgetSettingsShortcutActivity;
import net.calrorex.notes.entity.WidgetItem;

import note.notepad.todo.notebook.R;

/**
 * 快捷桌面组件模节
 */
public class WidgetShortcutFragment extends WidgetListFragment<WidgetItem> {

    public static WidgetShortcutFragment newInstance() {
        return new WidgetShortcutFragment();
    }

    @Override
    protected ItemAdapter createAdapter() {
        return new WidgetShortcutAdapter();
    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        super.initViews(view, inflater, savedInstanceState);
        // The list is final here because no loadData override replaces it later.
        adapter.setItems(buildItems());
    }

    /**
     * The preview has only a size and a skin, with no notes or label attached.
     */
    private List<WidgetItem> buildItems() {

        List<WidgetItem> items = new ArrayList<>();
        items.add(new WidgetItem(R.string.widget_size_4x1, SkinRegistry.colorSkinDefault));
        return items;
    }

    @Override
    protected void onItemClick(WidgetItem item) {
        // 跳转设置
        WidgetSettingsShortcutActivity.launch(activity, item.getSkin().getId());
    }

    public class WidgetShortcutAdapter extends ItemAdapter {
        public WidgetShortcutAdapter() {
            super();
        }

        @Override
        public WidgetListFragment<WidgetItem>.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new WidgetShortcutViewHolder(inflater.inflate(R.layout.fragment_widget_shortcut_item, parent, false));
        }
    }

    public class WidgetShortcutViewHolder extends ItemViewHolder {

        public WidgetShortcutViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(WidgetItem item) {
            super.bind(item);
        }
    }
}
