/*
 * Lets the user pick one note for a widget. loadData(Object) builds the label row (an all-notes
 * entry with its count plus the stored labels, sorted) and the sorted notes of selectedLabel. Each
 * note's raw data is parsed once into DataEntity lists so searches can match content without
 * re-parsing. onDataLoaded stores both results and runs onSearchChanged, which filters the entries
 * and hands the notes to NoteAdapter. Picking a label in LabelSelector reloads, and tapping a note
 * reaches selectNote through NoteViewHolder.openNote.
 */
package net.calrorex.notes.activity;

import android.appwidget.AppWidgetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.view.recycler.CatchExceptionLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

import app.theme.Theme;

import app.event.AppUtils;
import app.util.EventBus;

import app.notelist.NoteListAdapter;

import app.util2.ScreenUtils;

import app.core.LabelFactory;
import app.core.NotePreferences;
import app.core.NoteSorter;
import app.core.NoteUtils;
import app.core.WidgetUpdater;

import app.thread2.ThreadPools;

import app.widget2.LabelSelector;

import dao.NoteDao;
import dao.NoteWidgetDao;
import app.dao.LabelDao;

import app.ixtator.EmptyStateView;

public class WidgetSelectNoteActivity extends WidgetSelectBaseActivity implements LabelSelector.LabelSelectListener {

	/**
	 * Drives the label row and reports picks back through onLabelSelected and getSelectedLabel.
	 */
	private LabelSelector labelAdapter;
	private NoteAdapter noteAdapter;
	/**
	 * Starts on all notes. loadData(Object) reads it to choose which notes to fetch.
	 */
	private Label selectedLabel = Label.ALL_NOTE;
	private RecyclerView recyclerView;
	private EmptyStateView emptyView;
	/**
	 * All notes of the selected label paired with their parsed content, unfiltered.
	 */
	private final List<NoteEntry> noteEntries = new ArrayList<>();

	/**
	 * Carries both results of one load from loadData(Object) to onDataLoaded.
	 */
	private static class LabelNoteData {
		public List<Label> labels;
		public List<NoteEntry> noteEntries;

		public LabelNoteData(List<Label> labels, List<NoteEntry> noteEntries) {
			this.labels = labels;
			this.noteEntries = noteEntries;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_widget_select_note;
	}

	@Override
	protected void initViews(final View rootView, Bundle savedInstanceState) {
		readIntentExtras();
		setupToolbar(rootView, R.string.select_a_note);
		bindSearchViews(rootView);
		labelAdapter = new LabelSelector(this, this, (RecyclerView) rootView.findViewById(R.id.recyclerView_label));
		recyclerView = rootView.findViewById(R.id.recyclerView);
		noteAdapter = new NoteAdapter(this, recyclerView);
		// Dragging is turned off because the list here is only for picking.
		noteAdapter.setDragEnabled(false);
		// Must follow the assignment of recyclerView and noteAdapter: the method does nothing
		// while recyclerView is null and it calls into noteAdapter.
		updateLayoutManager(getResources().getConfiguration());
		recyclerView.setAdapter(noteAdapter);
		emptyView = new EmptyStateView(recyclerView, rootView.findViewById(R.id.layout_list_empty));
		emptyView.setEmptyMessage(getString(R.string.note_all_list_empty));
		loadData();
	}

	@Override
	protected Object loadData(Object args) {
		List<Label> labels = new ArrayList<Label>();
		Label allNotesLabel = LabelFactory.createAllNotesLabel(this);
		// Only the all-notes entry gets a count set here.
		allNotesLabel.setCount(NoteDao.getInstance().getNoteCount(Label.ALL_NOTE));
		labels.add(allNotesLabel);
		labels.addAll(LabelDao.getInstance().getAllLabels());
		NoteSorter.sortLabels(labels);

		List<Note> notes = NoteDao.getInstance().getNotesByFolder(selectedLabel);
		// Notes are ordered by the sort key belonging to the selected label.
		NoteSorter.sortNotes(NoteSorter.getSortKey(selectedLabel), notes);
		List<NoteEntry> entries = new ArrayList<>(notes.size());
		for (Note note : notes) {
			// Parsing here, during the load, lets every later keystroke search the stored
			// DataEntity lists directly.
			entries.add(new NoteEntry(note, NoteRawJsonUtil.parse(note.getData())));
		}
		return new LabelNoteData(labels, entries);
	}

	@Override
	protected void onDataLoaded(Object args, Object result) {
		LabelNoteData data = (LabelNoteData) result;
		labelAdapter.setLabels(data.labels);
		noteEntries.clear();
		noteEntries.addAll(data.noteEntries);
		// Reapplies the current search text to the new entries.
		onSearchChanged();
	}

	@Override
	public void onThemeChanged(Theme theme) {
		super.onThemeChanged(theme);
		labelAdapter.onThemeChanged(theme);
	}

	/**
	 * Reloads with the same selected label, picking up label changes.
	 */
	public void onLabelChanged(int position) {
		loadData();
	}

	@Override
	public Label getSelectedLabel() {
		return selectedLabel;
	}

	@Override
	public void onLabelSelected(Label label) {
		// Null or re-selecting the current label is ignored, so no needless reload happens.
		if (label != null && !selectedLabel.equals(label)) {
			selectedLabel = label;
			loadData();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rebuilds the layout manager so the span count follows the new orientation.
		updateLayoutManager(newConfig);
		EventBus.getInstance().refresh();
	}

	private void selectNote(final Note note) {
		if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
			ThreadPools.getIoExecutor().execute(new Runnable() {
				@Override
				public void run() {
					NoteWidgetDao.getInstance().saveWidgetNote(widgetId, note.getId());
					// The provider class comes from widgetType, which is -1 when the launching
					// intent had no type.
					WidgetUpdater.broadcastWidgetUpdate(getApplicationContext(), new int[]{widgetId}, WidgetUpdater.getProviderClass(widgetType));
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							onBackPressed();
							AppUtils.goHome(WidgetSelectNoteActivity.this);
						}
					});
				}
			});
		} else {
			onBackPressed();
		}
	}

	@Override
	public void onSearchChanged() {
		List<Note> searchNotes = new ArrayList<>();
		if (!TextUtils.isEmpty(searchText)) {
			String newText = searchText.toLowerCase();
			for (NoteEntry entry : noteEntries) {
				// Matches against parsed content using the lowercased query. The adapter below
				// still gets the trimmed, original-case searchText.
				if (NoteUtils.containsText(entry.dataEntities, newText)) {
					searchNotes.add(entry.note);
				}
			}
		} else {
			for (NoteEntry entry : noteEntries) {
				searchNotes.add(entry.note);
			}
		}
		noteAdapter.updateNotes(searchNotes, searchText);
		// The empty state follows the adapter's item count after the update.
		if (noteAdapter.getItemCount() == 0) {
			emptyView.showEmpty();
		} else {
			emptyView.showContent();
		}
	}

	public void updateLayoutManager(Configuration configuration) {
		if (recyclerView != null) {
			int viewAs = NotePreferences.getInstance().getViewAs();
			RecyclerView.LayoutManager layoutManager;
			// view mode 2 shows the notes as a staggered grid
			if (viewAs == 2) {
				boolean landscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
				int spanCount;
				if (ScreenUtils.isTablet(this)) {
					spanCount = landscape ? 4 : 3;
				} else {
					spanCount = landscape ? 3 : 2;
				}
				layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
				noteAdapter.setStaggered(true);
			} else {
				layoutManager = new CatchExceptionLinearLayoutManager(this);
				noteAdapter.setStaggered(false);
			}
			recyclerView.setLayoutManager(layoutManager);
			// The adapter also gets the raw view mode so item layouts match the chosen manager.
			noteAdapter.setViewType(viewAs);
		}
	}

	/**
	 * A note paired with its parsed content for searching.
	 */
	private static class NoteEntry {
		public Note note;
		public List<DataEntity> dataEntities;

		public NoteEntry(Note note, List<DataEntity> dataEntities) {
			this.note = note;
			this.dataEntities = dataEntities;
		}
	}

	/**
	 * An inner class so its holders can reach the activity's selectNote.
	 */
	public class NoteAdapter extends NoteListAdapter {

		public NoteAdapter(BaseActivity activity, RecyclerView recyclerView) {
			super(activity, recyclerView);
		}

		@Override
		protected NoteViewHolder createItemHolder(View view) {
			return new NoteViewHolder(view);
		}

		public class NoteViewHolder extends NoteListAdapter.NoteViewHolder {

			public NoteViewHolder(View itemView) {
				super(itemView);
			}

			/**
			 * Redirects a tap on a note to selecting it for the widget.
			 */
			@Override
			protected void openNote(Note note) {
				selectNote(note);
			}

		}

	}
}
