/*
 * Widget picker page offering one 4x3 label widget preview that uses the popular skin and the "all
 * notes" label. initViews first shows the preview with an empty note list. The loadData(Object)
 * override rebuilds it with three preset notes, which onDataLoaded puts into the adapter. Tapping
 * the item opens a label-selection dialog for the item's skin.
 */
package app.notes.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.notes.PresetNotes;
import app.notes.SkinRegistry;
import app.core.LabelFactory;
import app.event.ClickThrottle;
import dialog.SelectLabelDialog;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.WidgetLabelItem;

import note.notepad.todo.notebook.R;

/**
 * 标签桌面组件模节
 */
public class WidgetLabelFragment extends WidgetListFragment<WidgetLabelItem> {

    public static WidgetLabelFragment newInstance() {
        return new WidgetLabelFragment();
    }

    @Override
    protected ItemAdapter createAdapter() {
        return new WidgetLabelAdapter();
    }

    @Override
    protected Object loadData(Object param) {
        return buildItems(true);
    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        super.initViews(view, inflater, savedInstanceState);
        // Placeholder with the same label but no notes, shown until onDataLoaded replaces it.
        adapter.setItems(buildItems(false));
        loadData();
    }

    /**
     * Each call creates a fresh all-notes label; the notes list stays empty unless isNeedAddNotes
     * is true.
     */
    private List<WidgetLabelItem> buildItems(boolean isNeedAddNotes) {
        Label label = LabelFactory.createAllNotesLabel(activity);
        List<Note> notes = new ArrayList<>();
        if (isNeedAddNotes) {
            notes.add(PresetNotes.createWelcomeNote(activity));
            notes.add(PresetNotes.createEmptyNote(activity));
            notes.add(PresetNotes.createCheckListNote(activity));
        }

        List<WidgetLabelItem> items = new ArrayList<>();
        items.add(new WidgetLabelItem(R.string.widget_size_4x3, SkinRegistry.popularSkinDefault, label, notes));
        return items;
    }

    @Override
    protected void onDataLoaded(Object param, Object result) {
        // Swaps in the list built with preset notes.
        adapter.setItems((List<WidgetLabelItem>) result);
    }

    @Override
    protected void onItemClick(WidgetLabelItem item) {
        // 弹出窗口：标签列表
        if (ClickThrottle.allowClick()) {
            SelectLabelDialog.newInstance(item.getSkin().getId()).show(getParentFragmentManager(), null);
        }
    }

    public class WidgetLabelAdapter extends ItemAdapter {
        public WidgetLabelAdapter() {
            super();
        }

        @Override
        public WidgetListFragment<WidgetLabelItem>.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new WidgetLabelViewHolder(inflater.inflate(R.layout.fragment_widget_label_item, parent, false));
        }
    }

    public class WidgetLabelViewHolder extends ItemViewHolder {

        public WidgetLabelViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(WidgetLabelItem item) {
            super.bind(item);
        }
    }
}
