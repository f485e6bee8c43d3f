/*
 * Main notes screen: a strip of folders (all notes plus each stored label) above the note list of
 * the selected label, with a locked panel that replaces the list for locked labels. onViewReady
 * picks the starting label from the argument, then saved state, then the default-label preference;
 * it resolves stored ids on the IO executor and posts the result back to start a "KEY_LOCATION"
 * load. loadData returns labels and notes together as FolderData, and onDataLoaded refreshes the
 * strip, settles the lock state and hands the notes to the base list. Drag reordering works as in
 * LabelNoteFragment and saves through SortUpdateTask and SortPersistTask.
 */
package app.notes.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.core.AdManager;
import app.core.LabelFactory;
import app.core.NotePreferences;
import app.core.NoteSorter;
import app.drag.DragSortCallback;
import app.drag.ItemMoveListener;
import app.drag.ItemTouchListener;
import app.util.EventBus;
import events.LabelDeletedEvent;
import events.LabelChangedEvent;
import app.model2.NoteListChangedEvent;
import app.theme.Theme;
import app.thread2.MainHandler;
import app.thread2.ThreadPools;
import app.util2.ClickUtil;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.ViewUtils;
import app.widget2.LabelFolderView;

import com.lb.library.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import app.dao.LabelDao;
import dao.NoteDao;

import net.calrorex.notes.activity.LockVerifyActivity;
import net.calrorex.notes.activity.MainActivity;
import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

public class NoteFolderFragment extends NoteCommonFragment {
    /**
     * Shows a pending ad only when hosted by MainActivity and the fragment is visible and resumed;
     * it is called from both onResume and onHiddenChanged, so either way of becoming visible
     * triggers it.
     */
    private void updateMainActivity() {
        if (!(this.activity instanceof MainActivity) || this.isHidden() || !this.isResumed()) {
            return;
        }
        AdManager.showPendingAd(this.activity);
    }

    private LabelFolderView folderListAdapter;
    /**
     * The fragment's own list, cleared and refilled on each load; initViews seeds it with one
     * all-notes label so it is not empty before the first load.
     */
    private final List<Label> labels = new ArrayList<Label>();
    /**
     * Replaced several times during setup: initViews sets an all-notes label, then onViewReady may
     * swap in the argument label, the saved label or the preference label.
     */
    Label currentLabel = Label.ALL_NOTE;
    /**
     * Decides whether the locked panel covers the list. It is set from the lock date whenever the
     * label changes and cleared after a successful unlock in onActivityResult; onDataLoaded
     * changes it only when the stored lock state differs.
     */
    private boolean locked;
    private ItemTouchHelper itemTouchHelper;
    private View listLayout;
    private View lockedLayout;

    /**
     * Carries both results of loadData to onDataLoaded in the single value a load returns.
     */
    private static class FolderData {
        public List<Label> labels;
        public List<Note> notes;

        public FolderData(List<Label> labels, List<Note> notes) {
            this.labels = labels;
            this.notes = notes;
        }
    }

    /**
     * Linear search of the loaded notes; an id of zero or below means no target and gives -1
     * without scanning.
     */
    private int findPositionById(long targetId) {
        if (targetId <= 0) {
            return -1;
        }

        for (int i = 0; i < notes.size(); i++) {
            if (notes.get(i).getId() == targetId) {
                return i;
            }
        }
        return -1;
    }

    private Label getLabelArgument() {
        Bundle args = getArguments();
        if (args != null) {
            return args.getParcelable("label");
        }
        return null;
    }

    private void loadCurrentLabel() {
        boolean diskAccess = ThreadPools.isMainThread();

        // the label lookup hits the database, so it must leave the main thread
        if (diskAccess) {
            ThreadPools.getIoExecutor().execute(this::loadCurrentLabel);
            return;
        }

        // The last label id may point to a deleted label; a null lookup falls back to the
        // all-notes label.
        long id = NotePreferences.getInstance().getLastLabelId();
        Label label = LabelDao.getInstance().getLabel(id);

        if (label == null) {
            label = LabelFactory.createAllNotesLabel(activity);
        }

        final Label resolved = label;
        // The field writes and the "KEY_LOCATION" load run back on the main thread, and that key
        // makes the strip mark the resolved label.
        MainHandler.getInstance().post(() -> {
            currentLabel = resolved;
            locked = currentLabel.getLockDate() > 0;

            startLoad("KEY_LOCATION");
        });
    }

    /**
     * Set by switchLabel so that the next onDataLoaded calls relayoutIfStaggered once for the new
     * label's notes.
     */
    private boolean pendingReload = false;

    /**
     * Linear and staggered managers put the item's top at the top of the list; any other manager
     * only scrolls the item into view.
     */
    private void scrollToPosition(int position) {
        if (layoutManager == null || recyclerView == null) {
            return;
        }

        final Runnable action = () -> {
            RecyclerView.LayoutManager lm = layoutManager;
            if (lm instanceof LinearLayoutManager) {
                ((LinearLayoutManager) lm).scrollToPositionWithOffset(position, 0);
            } else if (lm instanceof StaggeredGridLayoutManager) {
                ((StaggeredGridLayoutManager) lm).scrollToPositionWithOffset(position, 0);
            } else {
                lm.scrollToPosition(position);
            }
        };

        // A scroll requested during a layout pass is posted to run after it instead of running at
        // once.
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(action);
        } else {
            action.run();
        }
    }

    /**
     * Set when the label is resolved asynchronously. The next onSetup then skips its
     * refresh, because the async load refreshes by itself.
     */
    private boolean suppressRefresh;

    /**
     * Exactly one of the list and the locked panel is visible.
     */
    private void showLockedState(boolean locked) {
        listLayout.setVisibility(locked ? View.GONE : View.VISIBLE);
        lockedLayout.setVisibility(locked ? View.VISIBLE : View.GONE);
    }


    @Override
    protected void scrollToTop(int listIndex) {
        // listIndex is ignored. The target is a note id left pending on the EventBus, cleared at
        // once so it is used only once; if no loaded note has that id, nothing scrolls.
        long targetId = EventBus.getInstance().getPendingValue();
        EventBus.getInstance().clearPendingValue();
        int position = findPositionById(targetId);
        if (position >= 0) {
            scrollToPosition(position);
        }
    }

    public Label getCurrentLabel() {
        return currentLabel;
    }

    @Override
    public void onEvent(Object event) {
        super.onEvent(event);
        if (event instanceof LabelChangedEvent) {
            Label label = ((LabelChangedEvent) event).getLabel();
            // Only the title is copied; the current object stays, with its other fields unchanged.
            if (currentLabel.equals(label)) {
                currentLabel.setTitle(label.getTitle());
            }
        } else if (event instanceof LabelDeletedEvent) {
            Label label = ((LabelDeletedEvent) event).getLabel();
            if (currentLabel.equals(label)) {
                // Deleting the shown label drops back to all notes; nothing here reloads the list.
                currentLabel = LabelFactory.createAllNotesLabel(activity);
                locked = currentLabel.getLockDate() > 0;
            }
        } else if (event instanceof NoteListChangedEvent) {
            // Any note list change reloads with key 0, so the strip is shown with no marked label.
            startLoad(0);
        }
    }

    @Override
    protected void onDataLoaded(Object key, Object data) {
        FolderData folderData = (FolderData) data;
        labels.clear();
        labels.addAll(folderData.labels);

        // The stored lock state wins only when it disagrees with memory on locked versus unlocked.
        // Example: memory lock date 0 and stored lock date positive sets locked to true. When both
        // are positive, locked keeps its value, so an unlock from onActivityResult survives the
        // reload.
        for (Label label : labels) {
            if (label.equals(currentLabel)) {
                boolean isLockedInDB = label.getLockDate() > 0;
                boolean isLockedInMem = currentLabel.getLockDate() > 0;

                currentLabel.setLockDate(label.getLockDate());
                if (isLockedInDB != isLockedInMem) {
                    locked = isLockedInDB;
                }
                break;
            }
        }

        showLockedState(locked);

        // Only a "KEY_LOCATION" load passes currentLabel to showLabels; every other load passes
        // null.
        if ("KEY_LOCATION".equals(key)) {
            folderListAdapter.showLabels(labels, currentLabel);
        } else {
            folderListAdapter.showLabels(labels, null);
        }

        // The base receives only the notes list, not the FolderData.
        super.onDataLoaded(key, folderData.notes);

        // For a locked label the empty state is shown even when the label has notes.
        if (locked) {
            emptyState.showEmpty();
        }

        if (pendingReload) {
            pendingReload = false;

            relayoutIfStaggered();
        }
    }

    @Override
    protected boolean isCloudSyncEnabled() {
        return true;
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        // Tag "calendar" tints an ImageView with the icon color on an accent background; tag
        // "unlock" gives the button white text on a ripple with a 100dp radius. Other tags go to
        // the base.
        if ("calendar".equals(tag) && view instanceof ImageView) {
            ImageView iv = (ImageView) view;
            int iconColor = theme.getIconColor();
            int accentColor = theme.getAccentColor();
            iv.setColorFilter(iconColor);
            ViewUtils.setBackground(view, DrawableUtils.createBackgroundDrawable(0, accentColor));
            return true;
        } else if ("unlock".equals(tag) && view instanceof TextView) {
            TextView button = (TextView) view;
            int iconColor = theme.getIconColor();
            int accentColor = theme.getAccentColor();
            button.setTextColor(Color.WHITE);
            ViewUtils.setBackground(view, DrawableUtils.createRippleDrawable(iconColor, accentColor, DensityUtils.dp(activity, 100)));
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    @Override
    public void onCreateNote(int action) {
        // Only a stored label (type other than -1) creates notes inside itself, mapping action 0
        // to 1 and action 1 to 2; the all-notes label falls through to the base behaviour.
        if (currentLabel.getType() != -1) {
            switch (action) {
                case 0:
                    NoteEditActivity.startCreateNote(activity, currentLabel, 1);
                    break;
                case 1:
                    NoteEditActivity.startCreateNote(activity, currentLabel, 2);
                    break;
            }

            return;
        }

        super.onCreateNote(action);
    }


    @Override
    protected NoteListFragment.NoteAdapter createAdapter(BaseActivity activity, RecyclerView recyclerView) {
        return new FolderNoteAdapter(activity, recyclerView);
    }


    @Override
    protected String getSortPrefKey() {
        if (isAllNotes()) {
            return "key_sort_by_all";
        } else {
            return "key_sort_by_folder";
        }
    }

    /**
     * Has no null check, unlike LabelNoteFragment's version; initViews sets currentLabel before
     * the views are used.
     */
    public boolean isAllNotes() {
        return currentLabel.getType() == -1;
    }

    public static NoteFolderFragment newInstance(Label label) {
        NoteFolderFragment fragment = new NoteFolderFragment();
        Bundle args = new Bundle();
        args.putParcelable("label", label);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A null label or the one already shown is ignored. Otherwise the id is stored as the last
     * label, which loadCurrentLabel reads later.
     */
    public void switchLabel(Label label) {
        if (label != null && !currentLabel.equals(label)) {
            currentLabel = label;

            locked = this.currentLabel.getLockDate() > 0;
            NotePreferences.getInstance().setLastLabelId(this.currentLabel.getId());

            pendingReload = true;

            startLoad(0);
        }
    }

    @Override
    public void onSetup(int position) {
        // The flag skips exactly one onSetup, the one that would run before the label lookup
        // started in onViewReady has finished.
        if (suppressRefresh) {
            suppressRefresh = false;
        } else {
            super.onSetup(position);
        }
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        // 60001 is the request code the unlock button passes to LockVerifyActivity. Only RESULT_OK
        // unlocks, and only the locked flag changes; the label's lock date is left as it was.
        if (request == 60001) {
            if (result == Activity.RESULT_OK) {
                locked = false;
                showLockedState(false);
                startLoad(0);
            }
        } else {
            super.onActivityResult(request, result, data);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateMainActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateMainActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Read back in onViewReady when no "label" argument was given.
        outState.putParcelable("KEY_LAST_LABEL", currentLabel);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onViewReady(View view, Bundle savedInstanceState) {
        super.onViewReady(view, savedInstanceState);

        emptyState.setEmptyMessage(getString(R.string.easy_note_list_empty_tips_labels));

        // An argument label wins, then a saved label; both return without starting a load in this
        // method.
        Label paramLabel = getLabelArgument();
        if (paramLabel != null) {
            currentLabel = paramLabel;
            locked = currentLabel.getLockDate() > 0;
            return;
        }
        if (savedInstanceState != null) {
            Label lastLabel = savedInstanceState.getParcelable("KEY_LAST_LABEL");
            if (lastLabel != null) {
                currentLabel = lastLabel;
                locked = currentLabel.getLockDate() > 0;
                return;
            }
        }
        // -1 restores the last opened label, 0 means all notes, anything else is a label id
        long defaultId = NotePreferences.getInstance().getDefaultLabelId();
        if (defaultId == -1) {
            // Set before the lookup so the base refresh in onSetup is skipped while the label is
            // still unresolved.
            suppressRefresh = true;
            loadCurrentLabel();
        } else if (defaultId == 0) {
            currentLabel = LabelFactory.createAllNotesLabel(activity);
            locked = currentLabel.getLockDate() > 0;
        } else {
            suppressRefresh = true;
            final long labelId = defaultId;
            ThreadPools.getIoExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    Label label = LabelDao.getInstance().getLabel(labelId);
                    if (label != null) {
                        MainHandler.getInstance().post(() -> {
                            currentLabel = label;
                            locked = currentLabel.getLockDate() > 0;
                            startLoad("KEY_LOCATION");
                        });
                    } else {
                        // Falls back to loadCurrentLabel; this already runs on the IO thread, so
                        // that method does its lookup directly without rescheduling.
                        loadCurrentLabel();
                    }
                }
            });
        }
    }

    @Override
    protected void setupRecyclerView(View view, Bundle savedInstanceState) {
        super.setupRecyclerView(view, savedInstanceState);
        // Drags are started only by onLongClick calling startDrag on this helper.
        DragSortCallback dragCallback = new DragSortCallback(null);
        dragCallback.setDragEnabled(false);
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        listLayout = view.findViewById(R.id.recyclerview_layout);
        lockedLayout = view.findViewById(R.id.label_locked_layout);
        View unlockBtn = lockedLayout.findViewById(R.id.unlock);
        unlockBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the lock check only when ClickUtil.isFastClick returns true; the result
                // comes back to onActivityResult with request 60001.
                if (ClickUtil.isFastClick()) {
                    LockVerifyActivity.start(activity, 60001);
                }
            }
        });
    }

    @Override
    protected void onBeforeListSetup(View view, Bundle savedInstanceState) {
        super.onBeforeListSetup(view, savedInstanceState);
        titleText.setText(R.string.notes);

        folderListAdapter = new LabelFolderView(activity, this, (RecyclerView) view.findViewById(R.id.recyclerView_folder));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_note_folder;
    }

    @Override
    protected Object loadData(Object key) {
        List<Label> folderLabels = new ArrayList<Label>();
        // All notes is not a stored label: it is built here, given the count for Label.ALL_NOTE,
        // added before the stored labels and sorted together with them.
        Label allNotes = LabelFactory.createAllNotesLabel(activity);
        allNotes.setCount(NoteDao.getInstance().getNoteCount(Label.ALL_NOTE));
        folderLabels.add(allNotes);
        List<Label> otherLabels = LabelDao.getInstance().getAllLabels();
        folderLabels.addAll(otherLabels);
        NoteSorter.sortLabels(folderLabels);

        List<Note> folderNotes = NoteDao.getInstance().getNotesByFolder(currentLabel);
        // sortNotes is called with the list and its return value is not used; the same list goes
        // into FolderData.
        NoteSorter.sortNotes(currentLabel.getType() == -1 ? "key_sort_by_all" : "key_sort_by_folder", folderNotes);

        return new FolderData(folderLabels, folderNotes);
    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Resets to all notes and seeds the label list before the base builds the views, so
        // currentLabel is not null during that setup.
        currentLabel = LabelFactory.createAllNotesLabel(activity);
        labels.clear();
        labels.add(currentLabel);
        super.initViews(view, inflater, savedInstanceState);
    }

    class FolderNoteAdapter extends NoteListFragment.NoteAdapter implements ItemMoveListener {
        /**
         * True after a move in the current drag; cleared when a drag starts and consumed by
         * onItemClear. It is separate from LabelNoteFragment's sortChanged field.
         */
        private boolean sortChanged;

        public FolderNoteAdapter(BaseActivity activity, RecyclerView recyclerView) {
            super(activity, recyclerView);
        }

        @Override
        public void onItemMoved(int from, int to) {
            if (notes == null) {
                return;
            }

            // Out-of-range positions are ignored, so a stale drag index leaves the list unchanged.
            if (CollectionUtil.isOutOfRange(notes, from)
                    || CollectionUtil.isOutOfRange(notes, to)) {
                return;
            }
            Note note = notes.remove(from);
            notes.add(to, note);

            // The snapshot is a separate list, so later moves in the same drag do not change the
            // list handed to SortUpdateTask.
            ArrayList<Note> subList = new ArrayList<>(notes);
            int size = subList.size();
            // Counts down from the size, so the first note gets the largest value: four notes get
            // 4, 3, 2, 1.
            for (int i = 0; i < size; i++) {
                Note n = subList.get(i);
                n.setSort(size - i);
            }

            // the new order is saved once the drag has paused for a moment
            MainHandler.post("updateNoteCustom", new SortUpdateTask(this, subList), 150);

            sortChanged = true;
        }

        @Override
        public boolean isLockMode() {
            // Any positive lock date counts as locked.
            return currentLabel.getLockDate() > 0;
        }

        @Override
        protected FolderNoteViewHolder createItemHolder(View view) {
            return new FolderNoteViewHolder(view);
        }

        NoteFolderFragment getFragment() {
            return NoteFolderFragment.this;
        }

        public class FolderNoteViewHolder extends SelectableViewHolder implements View.OnLongClickListener, ItemTouchListener {

            public FolderNoteViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public boolean onLongClick(View v) {
                // Enters select mode and starts the drag only when not already selecting;
                // otherwise it returns false and leaves the long press unconsumed.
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
                // Runs as a drag begins, so a drag with no move leaves the flag false and
                // onItemClear does nothing.
                sortChanged = false;
            }

            @Override
            public void onItemClear() {
                if (sortChanged) {
                    sortChanged = false;
                    // Re-sorts the in-memory list with the loadData key, then leaves select mode;
                    // staggered grids also rebuild their item decorations.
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
