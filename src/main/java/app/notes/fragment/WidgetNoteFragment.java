/*
 * Widget picker page offering one 3x2 single-note widget preview with the default nature skin and
 * widget type 11. initViews shows a preview built on the all-notes placeholder note. The
 * loadData(Object) override builds the version with preset notes, which onDataLoaded puts into the
 * adapter. Tapping opens a note-selection dialog for that type and skin.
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
 * 3x2的便签桌面组件模节
 */
public class WidgetNoteFragment extends WidgetListFragment<WidgetNoteItem> {

    public static WidgetNoteFragment newInstance() {
        return new WidgetNoteFragment();
    }

    @Override
    protected ItemAdapter createAdapter() {
        return new WidgetNoteAdapter();
    }

    @Override
    protected Object loadData(Object param) {
        return buildItems(true);
    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        super.initViews(view, inflater, savedInstanceState);
        // Placeholder shown first; onDataLoaded replaces it with the preset-note version.
        adapter.setItems(buildItems(false));
        loadData();
    }

    /**
     * Fills a note array of length 3 or 1 and builds the single preview item from one entry.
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
        // 0 % notes.length is 0 for both array sizes, so the welcome note or the placeholder note
        // is used. Widget type 11 is passed on to SelectNoteDialog through getWidgetType().
        items.add(new WidgetNoteItem(11, R.string.widget_size_3x2, SkinRegistry.natureSkinDefault, notes[0 % notes.length]));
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
            SelectNoteDialog.newInstance(item.getWidgetType(), item.getSkin().getId())
                    .show(getParentFragmentManager(), null);
        }
    }

    public class WidgetNoteAdapter extends ItemAdapter {
        public WidgetNoteAdapter() {
            super();
        }

        @Override
        public WidgetListFragment<WidgetNoteItem>.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new WidgetNoteViewHolder(inflater.inflate(R.layout.fragment_widget_note_item, parent, false));
        }
    }

    public class WidgetNoteViewHolder extends ItemViewHolder {

        public WidgetNoteViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(WidgetNoteItem item) {
            super.bind(item);
        }
    }
}
