/*
 * Widget picker page offering one 4x4 single-note widget preview with the ninth universe skin and
 * widget type 21. initViews shows a preview built on the all-notes placeholder note. The
 * loadData(Object) override builds the preset-note version, and onDataLoaded puts it into the
 * adapter. Tapping opens a note-selection dialog for this widget type and skin.
 */
package app.notes.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.NoteUtils;
import app.event.ClickThrottle;
import app.notes.PresetNotes;
import app.notes.SkinRegistry;
import dialog.SelectNoteDialog;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.WidgetNoteItem;

import note.notepad.todo.notebook.R;

/**
 * 4x4的便签桌面组件模节
 */
public class WidgetNote4x4Fragment extends WidgetListFragment<WidgetNoteItem> {

    public static WidgetNote4x4Fragment newInstance() {
        return new WidgetNote4x4Fragment();
    }

    @Override
    protected ItemAdapter createAdapter() {
        return new WidgetNote4x4Adapter();
    }

    @Override
    protected Object loadData(Object param) {
        return buildItems(true);
    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        super.initViews(view, inflater, savedInstanceState);
        // Placeholder built from NoteUtils.createAllNotesNote(), shown until the loaded list
        // arrives.
        adapter.setItems(buildItems(false));
        loadData();
    }

    /**
     * Builds either three preset notes or one placeholder note, and uses exactly one of them for
     * the single item.
     */
    private List<WidgetNoteItem> buildItems(boolean isNeedAddNotes) {
        Note[] notes = null;
        if (isNeedAddNotes) {
            notes = new Note[3];
            notes[0] = PresetNotes.createWelcomeNote(activity);
            notes[1] = PresetNotes.createEmptyNote(activity);
            notes[2] = PresetNotes.createCheckListNote(activity);
        } else {
            notes = new Note[1];
            notes[0] = NoteUtils.createAllNotesNote();
        }

        List<WidgetNoteItem> items = new ArrayList<>();
        // The index 3 % notes.length wraps into range: with three notes, 3 % 3 = 0 picks the
        // welcome note; with one, 3 % 1 = 0 picks the placeholder. Widget type 21 is read back by
        // onItemClick through getWidgetType().
        items.add(new WidgetNoteItem(21, R.string.widget_size_4x4, SkinRegistry.universeSkinNinth, notes[3 % notes.length]));
        return items;
    }

    @Override
    protected void onDataLoaded(Object param, Object result) {
        adapter.setItems((List<WidgetNoteItem>) result);
    }

    @Override
    protected void onItemClick(WidgetNoteItem item) {
        // 弹出窗口：便签列表
        if (ClickThrottle.allowClick()) {
            // Passes the item's widget type and skin id, so the dialog is opened for this 4x4
            // widget.
            SelectNoteDialog.newInstance(item.getWidgetType(), item.getSkin().getId())
                    .show(getParentFragmentManager(), null);
        }
    }

    public class WidgetNote4x4Adapter extends ItemAdapter {
        public WidgetNote4x4Adapter() {
            super();
        }

        @Override
        public WidgetListFragment<WidgetNoteItem>.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new WidgetNote4x4ViewHolder(inflater.inflate(R.layout.fragment_widget_note_4x4_item, parent, false));
        }
    }

    public class WidgetNote4x4ViewHolder extends ItemViewHolder {

        public WidgetNote4x4ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(WidgetNoteItem item) {
            super.bind(item);
        }
    }
}
