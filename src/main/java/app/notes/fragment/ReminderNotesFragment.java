/*
 * Lists reminder notes in two sections, upcoming then expired, each headed by a TitleTypeNote row.
 * loadData builds this mixed list from two folder queries. onDataLoaded lets the base class handle
 * the result first, then copies every entry of notes that is not a header into reminderNotes.
 * getAllNotes and the select-all state use that header-free copy, so header rows are never counted
 * as selectable notes.
 */
package app.notes.fragment;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.core.NoteSorter;

import dao.NoteDao;

import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.TitleTypeNote;

import note.notepad.todo.notebook.R;

public class ReminderNotesFragment extends NoteCommonFragment {

	private final List<Note> reminderNotes = new ArrayList<>();

	public static ReminderNotesFragment newInstance() {
		return new ReminderNotesFragment();
	}

	@Override
	protected void onDataLoaded(Object loadArg, Object notes) {
		super.onDataLoaded(loadArg, notes);
		// Cleared first so a reload does not append to the previous load's list.
		reminderNotes.clear();
		for (Note note : this.notes) {
			if (note instanceof TitleTypeNote)
				continue;
			this.reminderNotes.add(note);
		}
	}

	@Override
	protected List<Note> getAllNotes() {
		return reminderNotes;
	}

	/**
	 * Both groups are sorted with the same key that getSortPrefKey returns. A section with no
	 * notes gets no header either; e.g. 2 upcoming and 0 expired notes yield 3 entries: one header
	 * and the two notes.
	 */
	public List<Note> loadReminderNotes() {
		List<Note> reminderNotes = new ArrayList<>();
		List<Note> reminderUpcomingNotes = NoteDao.getInstance().getNotesByFolder(Label.REMIND_NOTE);
		List<Note> reminderCompletedNotes = NoteDao.getInstance().getNotesByFolder(Label.REMINDER_EXPIRED_NOTE);

		List<Note> sortedReminderUpcomingNotes = NoteSorter.sortNotes("key_sort_by_reminder",
				reminderUpcomingNotes);
		List<Note> sortedReminderCompletedNotes = NoteSorter.sortNotes("key_sort_by_reminder",
				reminderCompletedNotes);

		if (!sortedReminderUpcomingNotes.isEmpty()) {
			TitleTypeNote titleTypeNote = new TitleTypeNote(getString(R.string.title_remind_note_upcoming));
			reminderNotes.add(titleTypeNote);
			reminderNotes.addAll(sortedReminderUpcomingNotes);
		}

		if (!sortedReminderCompletedNotes.isEmpty()) {
			TitleTypeNote titleTypeNote = new TitleTypeNote(getString(R.string.title_remind_note_completed));
			reminderNotes.add(titleTypeNote);
			reminderNotes.addAll(sortedReminderCompletedNotes);
		}

		return reminderNotes;
	}

	@Override
	protected String getSortPrefKey() {
		return "key_sort_by_reminder";
	}

	@Override
	protected void onViewReady(View rootView, Bundle savedInstanceState) {
		super.onViewReady(rootView, savedInstanceState);
		titleText.setText(R.string.reminders);
		emptyState.setEmptyMessage(getString(R.string.reminder_notes_empty_tips));
	}

	@Override
	protected void onSelectionChanged() {
		super.onSelectionChanged();
		// The empty check keeps select-all off when there are no notes, since 0 == 0 would
		// otherwise mark it selected.
		selectBoxView.setSelected(!reminderNotes.isEmpty() && selectedNotes.size() == reminderNotes.size());
	}

	@Override
	protected Object loadData(Object arg) {
		return loadReminderNotes();
	}

}
