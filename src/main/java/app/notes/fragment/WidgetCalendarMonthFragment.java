/*
 * Offers a single calendar-month widget preview built from the current month; tapping it opens
 * that widget's settings screen with the item's skin id. initViews fills the adapter at once with
 * an item carrying no notes, then calls loadData(). The loadData(Object) override builds the same
 * item with three preset notes attached, and onDataLoaded swaps the adapter's items for that
 * result.
 */
package app.notes.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.notes.PresetNotes;
import app.notes.SkinRegistry;
import app.widget.CalendarWidgetUtils;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.WidgetSettingsCalendarMonthActivity;
import net.calrorex.notes.entity.CalendarMonthData;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.WidgetCalendarMonthItem;

import note.notepad.todo.notebook.R;

public class WidgetCalendarMonthFragment extends WidgetListFragment<WidgetCalendarMonthItem> {

	public static WidgetCalendarMonthFragment newInstance() {
		return new WidgetCalendarMonthFragment();
	}

	/**
	 * loadNotes decides whether the welcome, empty and checklist presets are attached. Either way,
	 * cells whose day equals the current day are flagged as having notes and reminders, so today
	 * is marked even in the note-free list.
	 */
	private List<WidgetCalendarMonthItem> buildItems(boolean loadNotes) {
		List<Note> notes = new ArrayList<>();
		if (loadNotes) {
			Note note;
			note = PresetNotes.createWelcomeNote(activity);
			notes.add(note);
			note = PresetNotes.createEmptyNote(activity);
			notes.add(note);
			note = PresetNotes.createCheckListNote(activity);
			notes.add(note);
		}
		CalendarMonthData data = CalendarWidgetUtils.getMonthDataNow(false);
		data.setNotes(notes);
		// 42 cells: six weeks of the month grid
		for (int i = 0; i < 42; i++) {
			// Compares day numbers only; every one of the 42 cells with a matching number is
			// flagged.
			if (data.getDay(i) == data.getCurrentDay()) {
				data.setContainNotes(i, true);
				data.setContainReminders(i, true);
			}
		}
		List<WidgetCalendarMonthItem> widgets = new ArrayList<>();
		// Exactly one item, with the 4x5 size label and the default universe skin.
		widgets.add(new WidgetCalendarMonthItem(R.string.widget_size_4x5, SkinRegistry.universeSkinDefault, data));
		return widgets;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object loadData(Object data) {
		return buildItems(true);
	}

	@Override
	protected void onDataLoaded(Object loadArg, Object notes) {
		adapter.setItems((List<WidgetCalendarMonthItem>) notes);
	}

	@Override
	protected void initViews(View rootView, LayoutInflater layoutInflater, Bundle savedInstanceState) {
		super.initViews(rootView, layoutInflater, savedInstanceState);
		adapter.setItems(buildItems(false));
		loadData();
	}

	@Override
	protected ItemAdapter createAdapter() {
		return new CalendarMonthAdapter();
	}

	public class CalendarMonthViewHolder extends ItemViewHolder {

		public CalendarMonthViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void bind(WidgetCalendarMonthItem item) {
			super.bind(item);
		}
	}

	public class CalendarMonthAdapter extends ItemAdapter {

		@NonNull
		@Override
		public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return new CalendarMonthViewHolder(inflater.inflate(R.layout.fragment_widget_calendar_month_item, parent, false));
		}
	}

	@Override
	protected void onItemClick(WidgetCalendarMonthItem item) {
		// Only the skin id is passed on; the month data in the item is not.
		WidgetSettingsCalendarMonthActivity.start(activity, item.getSkin().getId());
	}
}
