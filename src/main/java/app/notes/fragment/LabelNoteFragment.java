/*
 * Lists the notes of one label and lets the user reorder them by long-press drag. onPreCreate
 * takes the label from the "label" argument and falls back to a newly built all-notes label;
 * loadData fetches and sorts that label's notes. On each drag step the inner adapter moves the
 * note in memory, renumbers every note's sort value and posts a LabelSortUpdateTask. That task
 * hands saving to LabelSortPersistTask on an IO thread, which also sets sortChanged, read through
 * isSortChanged. Drags begin explicitly from onLongClick through itemTouchHelper.startDrag.
 */
package app.notes.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.core.LabelFactory;
import app.core.NoteSorter;
import app.drag.DragSortCallback;
import app.drag.ItemMoveListener;
import app.drag.ItemTouchListener;
import app.thread2.MainHandler;

import com.lb.library.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import dao.NoteDao;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

public class LabelNoteFragment extends NoteCommonFragment {
    /**
     * Starts as Label.ALL_NOTE until onPreCreate replaces it with the argument label or a freshly
     * built all-notes label.
     */
    Label currentLabel = Label.ALL_NOTE;
    private ItemTouchHelper itemTouchHelper;

    public static LabelNoteFragment newInstance(Label label) {
        LabelNoteFragment fragment = new LabelNoteFragment();
        Bundle args = new Bundle();
        args.putParcelable("label", label);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Type -1 marks the all-notes label here, in loadData, in onItemClear and in
     * LabelSortPersistTask; a null label gives false.
     */
    public boolean isAllNotes() {
        return currentLabel != null && currentLabel.getType() == -1;
    }

    /**
     * Package-visible so LabelSortPersistTask can set it after a reorder is saved; nothing in this
     * class resets it.
     */
    boolean sortChanged;

    public boolean isSortChanged() {
        return sortChanged;
    }

    @Override
    protected NoteListFragment.NoteAdapter createAdapter(BaseActivity activity, RecyclerView recyclerView) {
        return new LabelNoteAdapter(activity, recyclerView);
    }

    @Override
    protected void onSelectModeChanged(boolean selectMode) {
        super.onSelectModeChanged(selectMode);
        menuBack.setVisibility(View.VISIBLE);
        // Menu visibility follows the selection mode, while the back button stays visible in both
        // modes.
        selectionAdapterHelper.setMenuVisible(selectMode);
    }

    @Override
    protected void onViewReady(View view, Bundle savedInstanceState) {
        super.onViewReady(view, savedInstanceState);
        menuBack.setVisibility(View.VISIBLE);
        titleText.setText(currentLabel.getTitle());
        emptyState.setEmptyMessage(getString(R.string.easy_note_list_empty_tips_labels));

        // The callback is built with setDragEnabled(false) and attached once; drags here are
        // started by the long-press handler calling startDrag.
        DragSortCallback dragCallback = new DragSortCallback(null);
        dragCallback.setDragEnabled(false);
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_label_note;
    }

    @Override
    protected void onPreCreate() {
        // A missing "label" argument and one that holds null both end with the all-notes label
        // built below.
        Bundle args = getArguments();
        if (args != null) {
            currentLabel = args.getParcelable("label");
        }

        if (currentLabel == null) {
            currentLabel = LabelFactory.createAllNotesLabel(activity);
        }
    }

    @Override
    protected Object loadData(Object key) {
        // The key is "key_sort_by_all" for the all-notes label (type -1) and "key_sort_by_folder"
        // otherwise. LabelSortPersistTask writes the same keys, so a manual reorder changes the
        // mode that sorts this list.
        List<Note> folderNotes = NoteDao.getInstance().getNotesByFolder(currentLabel);
        return NoteSorter.sortNotes(currentLabel.getType() == -1 ? "key_sort_by_all" : "key_sort_by_folder", folderNotes);
    }

    class LabelNoteAdapter extends NoteListFragment.NoteAdapter implements ItemMoveListener {
        /**
         * True once a move has happened in the current drag; cleared when a drag starts and
         * consumed in onItemClear.
         */
        private boolean itemMoved;

        public LabelNoteAdapter(BaseActivity activity, RecyclerView recyclerView) {
            super(activity, recyclerView);
        }

        @Override
        public void onItemMoved(int from, int to) {
            if (notes == null) {
                return;
            }

            // Out-of-range positions are dropped instead of throwing, so a stale drag index leaves
            // the list unchanged.
            if (CollectionUtil.isOutOfRange(notes, from)
                    || CollectionUtil.isOutOfRange(notes, to)) {
                return;
            }
            Note note = notes.remove(from);
            notes.add(to, note);

            // The snapshot is a separate list, so later removes and adds on notes during the same
            // drag do not change the list handed to the save task.
            ArrayList<Note> subList = new ArrayList<>(notes);
            int size = subList.size();
            for (int i = 0; i < size; i++) {
                Note n = subList.get(i);
                // Sort values count down from the size, so the first note gets the largest: with
                // three notes A, B, C the values are 3, 2, 1.
                n.setSort(size - i);
            }

            // the new order is saved once the drag has paused for a moment
            MainHandler.post("updateNoteCustom", new LabelSortUpdateTask(this, subList), 150);

            itemMoved = true;
        }

        @Override
        public boolean isLockMode() {
            // Any positive lock date counts as locked; zero or a negative value does not.
            return currentLabel.getLockDate() > 0;
        }

        @Override
        protected LabelNoteViewHolder createItemHolder(View view) {
            return new LabelNoteViewHolder(view);
        }

        LabelNoteFragment getFragment() {
            return LabelNoteFragment.this;
        }

        public class LabelNoteViewHolder extends SelectableViewHolder implements View.OnLongClickListener, ItemTouchListener {

            public LabelNoteViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public boolean onLongClick(View v) {
                // Entering select mode and starting the drag happen only when not already
                // selecting; in select mode it returns false and leaves the long press unconsumed.
                if (!selectMode) {
                    setSelectMode(true, note);
                    foreground.setSelected(true);

                    itemTouchHelper.startDrag(this);
                    return true;
                }
                return false;
            }

            @Override
            public void onItemSelected() {
                // Runs as a drag begins, so a drag that moves nothing leaves itemMoved false and
                // onItemClear does nothing.
                itemMoved = false;
            }

            @Override
            public void onItemClear() {
                if (itemMoved) {
                    itemMoved = false;
                    // Re-sorts the in-memory list with the key loadData uses, then leaves select
                    // mode; staggered grids also rebuild their item decorations because cells have
                    // changed place.
                    NoteSorter.sortNotes(currentLabel.getType() == -1 ? "key_sort_by_all" : "key_sort_by_folder", notes);
                    setSelectMode(false, null);

                    if (recyclerView != null) {
                        if (layoutManager instanceof StaggeredGridLayoutManager) {
                            recyclerView.invalidateItemDecorations();
                        }
                    }
                }
            }
        }
    }
}
