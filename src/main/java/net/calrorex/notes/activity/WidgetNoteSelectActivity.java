/*
 * Lets the user pick one note, either to bind it to a note widget or to return it to a calling
 * activity. A label selector filters the note list, and setSelectedLabel triggers a reload when
 * the label changes. loadData returns the label list and the sorted notes for the current label
 * together in a NoteListData. refreshLayout picks a linear list or a staggered grid from the saved
 * layout type and the screen, and runs again on configuration change. Tapping a note reaches
 * selectNote through NoteAdapter's holder.
 */
package net.calrorex.notes.activity;

import app.util2.ScreenUtils;
import app.core.LabelHelper;
import app.core.NoteSorter;
import app.core.NoteWidgetUpdater;
import app.core.NotePreferences;
import app.dao.LabelDao;
import dao.NoteDao;
import app.dao.NoteWidgetDao;
import app.decoration2.LinearSpacingDecoration;
import app.decoration2.StaggeredSpacingDecoration;
import app.ixtator.EmptyStateView;
import app.ui.LabelFolderSelector;
import app.util.AppUtils;
import app.util2.DensityUtils;
import app.common.NavigationBarHelper;
import app.notes.adapter.NoteListAdapter;
import app.thread.ThreadPool;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.prisario.richeditorlibrary.view.recycler.CatchExceptionLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

public class WidgetNoteSelectActivity extends BaseActivity {
    private RecyclerView noteList;
    private WidgetNoteSelectActivity.NoteAdapter noteAdapter;
    private RecyclerView.ItemDecoration itemDecoration;
    private LabelFolderSelector labelAdapter;
    /**
     * The current filter; it stays non-null because setSelectedLabel ignores null.
     */
    private Label selectedLabel = Label.ALL_NOTE;
    private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private EmptyStateView emptyState;
    /**
     * The widget kind from the intent, -1 if absent; it picks which provider class is told to
     * redraw after binding.
     */
    private int widgetType;

    public static void start(BaseActivity activity, int REQUEST_CODE) {
        Intent intent = new Intent(activity, WidgetNoteSelectActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_widget_note_select;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null){
            widgetId = intent.getIntExtra("key_widget_id", 0);
            widgetType = intent.getIntExtra("key_widget_type", -1);
        }
        NavigationBarHelper.adjustStatusBarSpace(findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setTitle(R.string.select_a_note);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In widget mode, MainActivity is started first if it is not the screen below, so
                // going back lands in the app.
                if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                    Activity previous = AppUtils.getPreviousActivity();
                    if (!(previous instanceof MainActivity))
                        startActivity(new Intent(WidgetNoteSelectActivity.this, MainActivity.class));
                }
                onBackPressed();
            }
        });
        labelAdapter = new LabelFolderSelector(this, (RecyclerView) rootView.findViewById(R.id.recyclerView_label));
        noteList = findViewById(R.id.recyclerView);
        noteAdapter = new NoteAdapter(this, noteList);
        // Drag reordering is turned off, because this list is only for picking.
        noteAdapter.setDragEnabledAll(false);

        // The layout manager and decorations are set before the adapter is attached.
        refreshLayout(getResources().getConfiguration());
        noteList.setAdapter(noteAdapter);
        emptyState = new EmptyStateView(noteList, findViewById(R.id.layout_list_empty));
        emptyState.setEmptyMessage(getString(R.string.note_all_list_empty));
        // onIntEvent only reloads, so this starts the first load.
        onIntEvent(0);
    }


    @Override
    protected Object loadData(Object flag) {
        List<Label> labels = new ArrayList<>();
        Label label = LabelHelper.createAllNotesLabel(this);
        // The all-notes entry shows the total note count; labels from LabelDao are shown as
        // stored.
        label.setCount(NoteDao.getInstance().getNoteCount(Label.ALL_NOTE));
        labels.add(label);
        labels.addAll(LabelDao.getInstance().getAllLabels());
        NoteSorter.sortLabels(labels);

        // selectedLabel is read at load time, so a reload after setSelectedLabel shows the new
        // label's notes.
        List<Note> notes = NoteDao.getInstance().getNotesByLabel(selectedLabel);
        String key = selectedLabel.getType() == 2 ? "key_sort_by_all" : "key_sort_by_folder";
        int sort = NotePreferences.getInstance().getPrefInt(key);
        NoteSorter.sortNotes(sort, notes);
        return new NoteListData(labels, notes);
    }

    @Override
    protected void onDataLoaded(Object flag, Object result) {
        NoteListData data = (NoteListData) result;
        labelAdapter.setLabels(data.labels);
        noteAdapter.setNotes(data.notes);
        // The empty view is chosen from the adapter count after setNotes; a label with no notes
        // shows the empty message.
        if (noteAdapter.getItemCount() == 0)
            emptyState.showEmpty();
        else
            emptyState.showContent();
    }

    public Label getSelectedLabel() {
        return selectedLabel;
    }

    public void setSelectedLabel(Label selectedLabel) {
        // Null or the same label does nothing, which avoids a needless reload.
        if (selectedLabel != null && !this.selectedLabel.equals(selectedLabel)) {
            this.selectedLabel = selectedLabel;
            reloadData();
        }
    }


    // Opened for a widget: bind the note to it; otherwise hand the note back to the caller.
    private void selectNote(Note note) {
        // Widget id 0 equals INVALID_APPWIDGET_ID, meaning no widget; in that case the note id
        // goes back to the caller under "EXTRA_DATA".
        if (widgetId != 0) {
            Executor executor = ThreadPool.getExecutor();
            executor.execute(() -> {
                // On a pool thread, the note id is stored for this widget and the provider class
                // for widgetType is told to redraw; the activity then closes on the UI thread.
                NoteWidgetDao.getInstance().updateNote(widgetId, note.getId());

                NoteWidgetUpdater.sendWidgetUpdateBroadcast(
                        getApplicationContext(), new int[]{widgetId}, NoteWidgetUpdater.getProviderClass(widgetType));

                runOnUiThread(() -> {
                    onBackPressed();
                    AppUtils.moveToBackground(WidgetNoteSelectActivity.this);
                });
            });
        } else {
            Intent intent = new Intent();
            intent.putExtra("EXTRA_DATA", note.getId());
            setResult(RESULT_OK, intent);
            onBackPressed();
        }
    }

    private static class NoteListData {
        List<Note> notes;
        List<Label> labels;

        public NoteListData(List<Label> labels, List<Note> notes) {
            this.labels = labels;
            this.notes = notes;
        }
    }

    public void refreshLayout(Configuration newConfig) {
        if (noteList == null)
            return;
        // The old decoration is removed first; otherwise each rerun would stack another spacing
        // decoration.
        if (itemDecoration != null)
            noteList.removeItemDecoration(itemDecoration);
        int viewMode = NotePreferences.getInstance().getLayoutType();
        RecyclerView.LayoutManager lm;
        int decorationSpace = DensityUtils.dp2px(this, 8);
        // Both decoration kinds get 8dp spacing and a 100dp value, converted to pixels for this
        // screen.
        int dp100 = DensityUtils.dp2px(this, 100);
        // Layout type 2 is the staggered grid
        if (viewMode == 2) {
            boolean isLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            boolean isLargeScreen = ScreenUtils.isLargeScreen(this);
            int spanCount;
            // Columns are 3 in portrait and 4 in landscape on large screens, otherwise 2 and 3;
            // for example, a phone turned to landscape gets 3 columns.
            if (isLargeScreen) {
                spanCount = isLand ? 4 : 3;
            } else {
                spanCount = isLand ? 3 : 2;
            }
            lm = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
            itemDecoration = new StaggeredSpacingDecoration((StaggeredGridLayoutManager) lm, decorationSpace, decorationSpace, decorationSpace, dp100);
        } else {
            lm = new CatchExceptionLinearLayoutManager(this);
            itemDecoration = new LinearSpacingDecoration(decorationSpace, decorationSpace, dp100);
        }
        noteList.addItemDecoration(itemDecoration);
        noteList.setLayoutManager(lm);
        // The adapter is told the mode so its item layout matches the chosen manager.
        noteAdapter.setViewMode(viewMode);
    }

    @Override
    public void onIntEvent(int event) {
        // Any int event reloads the data, and the event value is ignored.
        reloadData();
    }

    /**
     * Reuses the shared note list adapter, but its holder sends a tapped note to selectNote.
     */
    public class NoteAdapter extends NoteListAdapter {

        public NoteAdapter(BaseActivity context, RecyclerView recyclerView) {
            super(context, recyclerView);
        }

        @Override
        protected NoteViewHolder newViewHolder(View itemView) {
            return new NoteViewHolder(itemView);
        }

        public class NoteViewHolder extends NoteListAdapter.NoteViewHolder {
            public NoteViewHolder(@NonNull View itemView) {
                super(itemView);
            }

            @Override
            protected void openNote(Note currentNote) {
                selectNote(currentNote);
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On rotation the columns are recomputed from the new orientation, and the saved layout
        // type is read again.
        refreshLayout(newConfig);
    }
}
