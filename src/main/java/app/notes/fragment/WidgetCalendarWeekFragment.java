/*
 * Widget picker page offering one 4x3 calendar-week widget preview with the clean skin. initViews
 * shows a preview right away without sample notes. The loadData(Object) override then builds the
 * same preview with three preset notes, and onDataLoaded puts that list into the adapter. Tapping
 * the item opens the calendar-week widget settings screen for its skin id.
 */
package app.notes.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.notes.PresetNotes;
import app.notes.SkinRegistry;
import app.widget.CalendarWidgetUtils;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.WidgetSettingsCalendarWeekActivity;
import net.calrorex.notes.entity.CalendarWeekData;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.WidgetCalendarWeekItem;

import note.notepad.todo.notebook.R;

/**
 * 日历周工具类桌面组件
 */
public class WidgetCalendarWeekFragment extends WidgetListFragment<WidgetCalendarWeekItem> {

    public static WidgetCalendarWeekFragment newInstance() {
        return new WidgetCalendarWeekFragment();
    }

    @Override
    protected ItemAdapter createAdapter() {
        return new CalendarWeekAdapter();
    }

    @Override
    protected Object loadData(Object param) {
        return buildItems(true);
    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        super.initViews(view, inflater, savedInstanceState);
        // Filled first without notes so the page isn't empty before the loaded list arrives.
        adapter.setItems(buildItems(false));
        loadData();
    }

    /**
     * Builds one preview item from the current week's data, optionally with the welcome, empty and
     * checklist preset notes attached.
     */
    private List<WidgetCalendarWeekItem> buildItems(boolean isNeedAddNotes) {
        List<Note> notes = new ArrayList<>();
        if (isNeedAddNotes) {
            notes.add(PresetNotes.createWelcomeNote(activity));
            notes.add(PresetNotes.createEmptyNote(activity));
            notes.add(PresetNotes.createCheckListNote(activity));
        }

        CalendarWeekData calendarWeekData = CalendarWidgetUtils.getWeekDataNow(false);
        calendarWeekData.setNotes(notes);
        // Of the seven days of the week, only the day equal to getCurrentDay() is marked as having
        // notes and reminders, so the preview highlights today.
        for (int i = 0; i < 7; i++) {
            int day = calendarWeekData.getDay(i);
            if (day == calendarWeekData.getCurrentDay()) {
                calendarWeekData.setContainNotes(i, true);
                calendarWeekData.setContainReminders(i, true);
            }
        }

        List<WidgetCalendarWeekItem> items = new ArrayList<>();
        items.add(new WidgetCalendarWeekItem(R.string.widget_size_4x3, SkinRegistry.cleanSkinDefault, calendarWeekData));
        return items;
    }

    @Override
    protected void onDataLoaded(Object param, Object result) {
        // Replaces the placeholder list with the result of loadData(Object), which is always the
        // list that buildItems returns.
        adapter.setItems((List<WidgetCalendarWeekItem>) result);
    }

    @Override
    protected void onItemClick(WidgetCalendarWeekItem item) {
        // 跳转设置
        WidgetSettingsCalendarWeekActivity.start(activity, item.getSkin().getId());
    }

    public class CalendarWeekAdapter extends ItemAdapter {
        public CalendarWeekAdapter() {
            super();
        }

        @Override
        public WidgetListFragment<WidgetCalendarWeekItem>.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CalendarWeekViewHolder(inflater.inflate(R.layout.fragment_widget_calendar_item, parent, false));
        }
    }

    public class CalendarWeekViewHolder extends ItemViewHolder {

        public CalendarWeekViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(WidgetCalendarWeekItem item) {
            super.bind(item);
        }
    }
}
