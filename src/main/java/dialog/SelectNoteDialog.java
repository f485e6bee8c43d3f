/*
 * Lets the user pick a note, filtered by label and by search text, and hands it to
 * WidgetSettingsNoteActivity with the widget type and skin id given to newInstance. reload() runs
 * loadData, which builds the sorted label list and the sorted notes of the selected label, parsing
 * each note's content once. onDataLoaded caches these in allNotes, and onQueryChanged filters that
 * cache in memory, so typing filters without reloading while changing the label reloads. The
 * selected label and query survive recreation through onSaveInstanceState and are restored before
 * the views are set up. Notes show as a list or a staggered grid depending on the stored view
 * mode.
 */
package dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.core.LabelFactory;
import app.core.NotePreferences;
import app.core.NoteSorter;
import app.core.NoteUtils;
import app.notelist.NoteListAdapter;
import app.util2.ScreenUtils;
import app.ixtator.EmptyStateView;
import app.widget2.LabelSelector;

import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.view.recycler.CatchExceptionLinearLayoutManager;

import app.dao.LabelDao;
import dao.NoteDao;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.WidgetSettingsNoteActivity;
import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

public class SelectNoteDialog extends SearchDialog
    implements LabelSelector.LabelSelectListener {
  private RecyclerView noteRecyclerView;
  private NoteAdapter noteAdapter;
  private EmptyStateView emptyStateView;
  private LabelSelector labelAdapter;
  /**
   * Starts on all notes and decides which folder loadData reads.
   */
  private Label selectedLabel = Label.ALL_NOTE;
  /**
   * Parsed notes of the current label; onQueryChanged filters this list instead of querying again.
   */
  private final List<NoteItem> allNotes = new ArrayList<>();


  /**
   * Pairs a note with its parsed content so that searching does not re-parse the raw data each
   * time.
   */
  private static class NoteItem {
    public Note note;
    public List<DataEntity> dataEntities;

    public NoteItem(Note note, List<DataEntity> dataEntities) {
      this.note = note;
      this.dataEntities = dataEntities;
    }
  }

  public static SelectNoteDialog newInstance(int widgetType, int actionKey) {
    SelectNoteDialog dialog = new SelectNoteDialog();
    Bundle args = new Bundle();
    args.putInt("KEY_WIDGET_TYPE", widgetType);
    // The value given as actionKey is stored under "KEY_SKIN_ID" and passed on as skinId when a
    // note is picked.
    args.putInt("KEY_SKIN_ID", actionKey);
    dialog.setArguments(args);
    return dialog;
  }

  public class NoteAdapter extends NoteListAdapter {

    public NoteAdapter(BaseActivity activity, RecyclerView recyclerView) {
      super(activity, recyclerView);
    }

    @Override
    protected SelectViewHolder createItemHolder(View v) {
      return new SelectViewHolder(v);
    }

    public class SelectViewHolder extends NoteListAdapter.NoteViewHolder {

      public SelectViewHolder(View view) {
        super(view);
      }

      @Override
      protected void openNote(Note note) {
        saveWidgetAndDismiss(note);
      }
    }
  }

  private void saveWidgetAndDismiss(Note note) {

    Bundle args = getArguments();
    if (args != null) {
      // Missing keys fall back to -1.
      int widgetType = args.getInt("KEY_WIDGET_TYPE", -1);
      int skinId = args.getInt("KEY_SKIN_ID", -1);

      WidgetSettingsNoteActivity.launchWithType(activity, note.getId(), widgetType, skinId);
    } else {
      // Without arguments nothing is launched, but the dialog still closes.
      Log.w("myout","Invalid arguments!");
    }

    dismiss();
  }

  @Override
  public void onLabelSelected(Label label) {
    // A null label or the label already selected causes no reload.
    if (label != null && !this.selectedLabel.equals(label)) {
      this.selectedLabel = label;
      reload();
    }
  }

  @Override
  public Label getSelectedLabel() {
    return selectedLabel;
  }

  @Override
  protected Object loadData(Object data) {
    List<Label> labels = new ArrayList<>();
    Label allNotes = LabelFactory.createAllNotesLabel(activity);
    // The all-notes entry carries the total note count.
    allNotes.setCount(NoteDao.getInstance().getNoteCount(Label.ALL_NOTE));
    labels.add(allNotes);
    labels.addAll(LabelDao.getInstance().getAllLabels());
    NoteSorter.sortLabels(labels);
    List<Note> notes = NoteDao.getInstance().getNotesByFolder(this.selectedLabel);
    // Notes are ordered by the sort key of the selected label.
    NoteSorter.sortNotes(NoteSorter.getSortKey(this.selectedLabel), notes);
    List<NoteItem> dataEntities = new ArrayList<>(notes.size());
    for (Note note : notes) {
      // Each note's raw data is parsed once here, for searching in onQueryChanged.
      dataEntities.add(new NoteItem(note, NoteRawJsonUtil.parse(note.getData())));
    }
    return new NoteListData(labels, dataEntities);
  }

  @Override
  protected void onDataLoaded(Object data, Object loadedData) {
    NoteListData noteListData = (NoteListData) loadedData;
    labelAdapter.setLabels(noteListData.labels);
    allNotes.clear();
    allNotes.addAll(noteListData.notes);
    // Reapplies the current query to the freshly loaded notes.
    onQueryChanged();
  }

  @Override
  protected int getContentWidth(Configuration configuration) {
    // Content width is 80 percent of the screen width.
    return (int) (ScreenUtils.getScreenWidth(activity) * 0.8F);
  }

  // 用于暂存笔记列表数据的辅助类
  private static class NoteListData {
    List<Label> labels;
    List<NoteItem> notes;

    NoteListData(List<Label> labels, List<NoteItem> notes) {
      this.labels = labels;
      this.notes = notes;
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    updateLayoutManager(newConfig);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable("KEY_LABEL", selectedLabel);
    outState.putString("KEY_SEARCH_TEXT", query);
  }

  @Override
  protected View onCreateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
    View dialogView = layoutInflater.inflate(R.layout.dialog_select_note, viewGroup, false);

    // Restores the label and query saved in onSaveInstanceState before anything reads them;
    // missing values keep the defaults.
    if (bundle != null) {
      // 恢复状态数据
      Label savedLabel = bundle.getParcelable("KEY_LABEL");
      if (savedLabel != null) {
        selectedLabel = savedLabel;
      }
      String savedQuery = bundle.getString("KEY_SEARCH_TEXT");
      if (savedQuery != null) {
        query = savedQuery;
      }
    }
    initTitle(dialogView, R.string.select_a_note);
    initSearch(dialogView);
    labelAdapter = new LabelSelector(activity, this, dialogView.findViewById(R.id.recyclerView_label));
    noteRecyclerView = dialogView.findViewById(R.id.recyclerView);
    noteAdapter = new NoteAdapter(activity, noteRecyclerView);
    // Dragging is turned off because this list is only used for picking.
    noteAdapter.setDragEnabled(false);
    // Called after noteAdapter exists, because it sets the adapter's staggered flag and view type.
    updateLayoutManager(getResources().getConfiguration());
    noteRecyclerView.setAdapter(noteAdapter);
    View emptyView = dialogView.findViewById(R.id.layout_list_empty);
    emptyStateView = new EmptyStateView(noteRecyclerView, emptyView);
    emptyStateView.setEmptyMessage(getString(R.string.note_all_list_empty));
    if (!TextUtils.isEmpty(query)) {
      if (searchEdit != null) {
        // The listener is removed while the saved text is put back, so restoring it does not count
        // as a new edit, and is added again right after.
        searchEdit.removeTextChangedListener(this);
        searchEdit.setText(query);
        searchEdit.addTextChangedListener(this);
        if (clearButton != null) {
          // Text is present, so the clear button is shown.
          clearButton.setVisibility(View.VISIBLE);
        }
      }
    }

    // The first load uses the restored label and query.
    reload();
    return dialogView;
  }

  @Override
  public void onQueryChanged() {
    List<Note> filteredNotes = new ArrayList<>();
    // An empty query keeps every cached note. Otherwise the query is lowercased and checked
    // against each note's parsed content.
    if (!TextUtils.isEmpty(query)) {
      String queryLowerCase = query.toLowerCase();
      for (NoteItem noteItem : allNotes) {
        if (NoteUtils.containsText(noteItem.dataEntities, queryLowerCase)) {
          filteredNotes.add(noteItem.note);
        }
      }
    } else {
      for (NoteItem noteItem : allNotes) {
        filteredNotes.add(noteItem.note);
      }
    }
    noteAdapter.updateNotes(filteredNotes, query);
    // With no note left after filtering, the empty message replaces the list.
    if (noteAdapter.getItemCount() == 0) {
      emptyStateView.showEmpty();
    } else {
      emptyStateView.showContent();
    }
  }

  public void updateLayoutManager(Configuration configuration) {
    // Does nothing until the recycler view exists, so configuration changes before
    // onCreateContentView are ignored.
    if (noteRecyclerView != null) {
      int viewAs = NotePreferences.getInstance().getViewAs();
      RecyclerView.LayoutManager layoutManager;
      if (viewAs == 2) { // grid mode
        boolean isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Phones use 2 columns in portrait and 3 in landscape; tablets use 3 and 4.
        int spanCount = 2;
        if (ScreenUtils.isTablet(activity)) {
          spanCount = isLandscape ? 4 : 3;
        } else {
          if (isLandscape) {
            spanCount = 3;
          }
        }
        // The adapter's staggered flag must match the manager chosen.
        layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        noteAdapter.setStaggered(true);
      } else {
        layoutManager = new CatchExceptionLinearLayoutManager(activity);
        noteAdapter.setStaggered(false);
      }
      noteRecyclerView.setLayoutManager(layoutManager);
      // The adapter receives the raw view mode value as its view type.
      noteAdapter.setViewType(viewAs);
    }
  }

}
