/*
 * Shows a calendar of notes beside an agenda for the selected day. loadData fetches every note,
 * sorted, and onDataLoaded copies them into allNotes. It then asks buildSchemeMap to mark the days
 * that have notes or reminders and calls refreshAgenda to build the day's list. Picking a day in
 * the calendar only updates selectedDate and reruns refreshAgenda over the cached notes, with no
 * new load. buildSchemeMap and refreshAgenda both use the temp Calendar field as scratch space.
 * The label from the intent is used only when a new note is created from the empty view or the
 * create button.
 */
package net.calrorex.notes.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.prisario.richeditorlibrary.view.recycler.CatchExceptionLinearLayoutManager;

import dialog.MonthPickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.core.NotePreferences;
import app.core.NoteSorter;
import popup.DismissablePopup;
import app.util.CalendarUtils;
import app.menu.CalendarMenu;
import app.notelist.NoteListAdapter;
import app.notes.SkinRegistry;
import app.util2.ClickUtil;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.ScreenUtils;
import app.util2.ViewUtils;

import dao.NoteDao;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.TitleTypeNote;
import net.calrorex.notes.view.custom.CustomWeekBar;

import note.notepad.todo.notebook.R;

import app.theme.Theme;

/**
 * Implements the calendar library's listeners; onCalendarOutOfRange and onViewChange do nothing.
 */
public class CalendarActivity extends BaseActivity implements View.OnClickListener,
        CalendarView.OnMonthChangeListener,
        CalendarView.OnCalendarSelectListener,
        CalendarView.OnViewChangeListener {
    private CalendarView calendarView;
    private CalendarLayout calendarLayout;
    private ImageView moreMenuBtn;

    private TextView dateText;
    private String[] monthStringArray;
    private View emptyView;
    private RecyclerView recyclerView;
    private NoteListAdapter noteAdapter;
    /**
     * The day whose agenda is shown. It keeps the time of day from creation, so all comparisons
     * use date fields or day bounds.
     */
    private Calendar selectedDate;
    /**
     * Scratch calendar reused to split note timestamps into year, month and day.
     */
    private Calendar temp;
    /**
     * Falls back to ALL_NOTE when no label is passed.
     */
    private Label label;
    /**
     * Final and refilled in place on each load; refreshAgenda filters this cache instead of
     * querying the database.
     */
    private final List<Note> allNotes = new ArrayList<>();

    /**
     * Day keys are "year-month-day" with a 1-based month and no zero padding, so Calendar.MONTH 0
     * gives the middle part "1". Reminders are keyed by alert date and notes by show date.
     */
    private Map<String, com.haibin.calendarview.Calendar> buildSchemeMap(List<Note> notes) {
        Set<String> noteDays = new HashSet<>();
        Set<String> reminderDays = new HashSet<>();

        for (Note note : notes) {
            temp.setTimeInMillis(note.getShowDate());
            noteDays.add(formatDateKey(temp));

            // An alert date of zero or less counts as no reminder.
            if (note.getAlertDate() > 0) {
                temp.setTimeInMillis(note.getAlertDate());
                reminderDays.add(formatDateKey(temp));
            }
        }

        // The union gives one entry per day; a day with both a note and a reminder gets two
        // schemes on the same entry.
        Set<String> allDays = new HashSet<>();
        allDays.addAll(noteDays);
        allDays.addAll(reminderDays);

        Map<String, com.haibin.calendarview.Calendar> schemes = new HashMap<>();
        for (String dateKey : allDays) {
            com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
            // The key is parsed back into numbers, which depends on formatDateKey's exact
            // "%d-%d-%d" layout.
            String[] parts = dateKey.split("-");
            calendar.setYear(Integer.parseInt(parts[0]));
            calendar.setMonth(Integer.parseInt(parts[1]));
            calendar.setDay(Integer.parseInt(parts[2]));

            List<com.haibin.calendarview.Calendar.Scheme> schemeList = new ArrayList<>();
            if (noteDays.contains(dateKey)) {
                schemeList.add(new com.haibin.calendarview.Calendar.Scheme(0, "note"));
            }
            if (reminderDays.contains(dateKey)) {
                schemeList.add(new com.haibin.calendarview.Calendar.Scheme(0, "reminder"));
            }
            calendar.setSchemes(schemeList);

            // Keyed by the library Calendar's own toString(), which is the key form passed to
            // setSchemeDate, rather than by dateKey.
            schemes.put(calendar.toString(), calendar);
        }

        return schemes;
    }

    private String formatDateKey(Calendar calendar) {
        return String.format(Locale.getDefault(), "%d-%d-%d",
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Loaded from resources on first use and cached afterwards.
     */
    private String[] getMonthNames() {
        if (monthStringArray == null) {
            monthStringArray = getResources().getStringArray(R.array.month_string_array);
        }
        return monthStringArray;
    }

    /**
     * Compares only year, month and day, so the time of day stored in selectedDate does not
     * matter. The result is passed to the calendar menu.
     */
    private boolean isToday() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DAY_OF_MONTH);
        return selectedDate.get(Calendar.YEAR) == year
                && selectedDate.get(Calendar.MONTH) == month
                && selectedDate.get(Calendar.DAY_OF_MONTH) == day;
    }

    public static void start(BaseActivity activity, Label label) {
        Intent intent = new Intent(activity, CalendarActivity.class);
        intent.putExtra("label", label);
        activity.startActivity(intent);
    }

    /**
     * Reminders are matched by an alert time between 00:00:00.000 and 23:59:59.999 of the selected
     * day, and notes by show date on the same date. A note with both on that day appears in both
     * sections.
     */
    private void refreshAgenda() {
        Calendar startCal = Calendar.getInstance();
        startCal.setTimeInMillis(selectedDate.getTimeInMillis());
        startCal.set(Calendar.HOUR_OF_DAY, 0);
        startCal.set(Calendar.MINUTE, 0);
        startCal.set(Calendar.SECOND, 0);
        startCal.set(Calendar.MILLISECOND, 0);
        long dayStart = startCal.getTimeInMillis();

        Calendar endCal = Calendar.getInstance();
        endCal.setTimeInMillis(selectedDate.getTimeInMillis());
        endCal.set(Calendar.HOUR_OF_DAY, 23);
        endCal.set(Calendar.MINUTE, 59);
        endCal.set(Calendar.SECOND, 59);
        endCal.set(Calendar.MILLISECOND, 999);
        long dayEnd = endCal.getTimeInMillis();

        List<Note> todayReminders = new ArrayList<>();
        List<Note> todayNotes = new ArrayList<>();

        if (!allNotes.isEmpty()) {
            for (Note note : allNotes) {
                if (note.getAlertDate() > 0) {
                    long alertTime = note.getAlertDate();
                    if (alertTime >= dayStart && alertTime <= dayEnd) {
                        todayReminders.add(note);
                    }
                }

                temp.setTimeInMillis(note.getShowDate());
                if (temp.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR)
                        && temp.get(Calendar.MONTH) == selectedDate.get(Calendar.MONTH)
                        && temp.get(Calendar.DAY_OF_MONTH) == selectedDate.get(Calendar.DAY_OF_MONTH)) {
                    todayNotes.add(note);
                }
            }
        }

        // Reminders come first, and each section gets a header only if it has notes. When both are
        // empty, showEmptyView runs.
        List<Note> combinedList = new ArrayList<>();

        if (!todayReminders.isEmpty()) {
            // Reminders and notes use different sort keys, so each section has its own order.
            NoteSorter.sortNotes("key_sort_by_reminder", todayReminders);
            combinedList.add(new TitleTypeNote(getString(R.string.calendar_today_reminder)));
            combinedList.addAll(todayReminders);
        }

        if (!todayNotes.isEmpty()) {
            NoteSorter.sortNotes("key_sort_by_all", todayNotes);
            combinedList.add(new TitleTypeNote(getString(R.string.calendar_notes)));
            combinedList.addAll(todayNotes);
        }

        noteAdapter.setNotes(combinedList);

        if (noteAdapter.getItemCount() == 0) {
            showEmptyView();
        } else {
            showListView();
        }
    }

    /**
     * The empty layout is 160 dp in landscape and 360 dp in portrait, converted to pixels for this
     * screen.
     */
    private void updateEmptyHeight(Configuration newConfig) {
        boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        int height = isLandscape ? 160 : 360;
        ViewGroup.LayoutParams params = emptyView.getLayoutParams();
        params.height = DensityUtils.dip2px(this, height);
        emptyView.setLayoutParams(params);
    }

    /**
     * Both views are null-checked, and the switch is posted to the RecyclerView's queue, so it
     * runs on the main thread after the current work.
     */
    public void showEmptyView() {
        if (emptyView != null && recyclerView != null) {
            recyclerView.post(() -> {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            });
        }
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        // Both calendars start at the current time and must exist before any listener or
        // refreshAgenda can read them.
        temp = Calendar.getInstance();
        selectedDate = Calendar.getInstance();

        Intent intent = getIntent();
        if (intent != null) {
            label = intent.getParcelableExtra("label");
        }
        if (label == null) {
            label = Label.ALL_NOTE;
        }

        View titleLayout = rootView.findViewById(R.id.title_layout);

        titleLayout.findViewById(R.id.menu_back).setOnClickListener(this);

        moreMenuBtn = titleLayout.findViewById(R.id.menu_more);
        moreMenuBtn.setOnClickListener(this);

        titleLayout.findViewById(R.id.month_previous).setOnClickListener(this);
        titleLayout.findViewById(R.id.month_next).setOnClickListener(this);
        dateText = titleLayout.findViewById(R.id.date);
        dateText.setOnClickListener(this);
        calendarLayout = rootView.findViewById(R.id.calendarLayout);
        calendarView = rootView.findViewById(R.id.calendarView);
        CalendarUtils.applyWeekStart(calendarView);
        calendarView.setOnMonthChangeListener(this);
        calendarView.setOnCalendarSelectListener(this);
        calendarView.setOnViewChangeListener(this);

        View weekBar = calendarView.findViewById(com.haibin.calendarview.R.id.ll_week);
        if (weekBar instanceof CustomWeekBar) {
            CustomWeekBar customWeekBar = (CustomWeekBar) weekBar;
            customWeekBar.setMarginHorizontal(DensityUtils.dip2px(this, 10f));
        }

        recyclerView = rootView.findViewById(R.id.recyclerView);
        noteAdapter = new NoteListAdapter(this, recyclerView);
        // Dragging is off, because the agenda order comes from the sorter and the section headers.
        noteAdapter.setDragEnabled(false);
        // The layout manager depends on the saved view style and orientation, and the adapter's
        // staggered flag is set with it.
        updateLayoutManager(getResources().getConfiguration());
        recyclerView.setAdapter(noteAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    recyclerView.invalidateItemDecorations();
                }
            }
        });
        emptyView = rootView.findViewById(R.id.layout_list_empty);
        // Must follow the emptyView lookup on the line above, because the method resizes that
        // view.
        updateEmptyHeight(getResources().getConfiguration());


        rootView.findViewById(R.id.empty_layout).setOnClickListener(this);
        rootView.findViewById(R.id.create_note).setOnClickListener(this);

        int year = temp.get(Calendar.YEAR);
        int month = temp.get(Calendar.MONTH);
        int day = temp.get(Calendar.DAY_OF_MONTH);
        // The library's months are 1-based while java.util.Calendar's are 0-based, hence the +1.
        calendarView.scrollToCalendar(year, month + 1, day);

        calendarLayout.setModeBothMonthWeekView();

        // Fills the title text for the month the calendar currently shows.
        onMonthChange(calendarView.getCurYear(),calendarView.getCurMonth());

        // Starts the first load; onDataChanged simply calls reloadData.
        onDataChanged(0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_calendar;
    }

    @Override
    public boolean applyTheme(Theme theme, Object type, View view) {
        // Days outside the current month use the primary color with alpha 80 of 255, roughly a
        // third opaque.
        if ("CalendarView".equals(type) && view instanceof CalendarView) {
            CalendarView calendarView = (CalendarView) view;
            int text = theme.getTextColor();
            int back = theme.getPrimaryColor();
            int noCurText = ColorUtils.setAlphaComponent(back, 80);
            calendarView.setTextColor(text, back, noCurText, 0, 0);
            int color = theme.isLight() ? 0xFFF8F6F4 : 0xFF121214;
            calendarView.setWeeColor(color, 0xFF858585);
            return true;
        } else if ("arrowPrevious".equals(type) && view instanceof ImageView) {
            view.setBackgroundResource(theme.isLight() ? R.drawable.b_selector_image_bg_ab : R.drawable.b_selector_image_bg_aw);
            ((ImageView) view).setImageResource(theme.isLight() ? R.drawable.vector_calendar_previous : R.drawable.vector_calendar_previous_night);
            return true;
        } else if ("arrowNext".equals(type) && view instanceof ImageView) {
            view.setBackgroundResource(theme.isLight() ? R.drawable.b_selector_image_bg_ab : R.drawable.b_selector_image_bg_aw);
            ((ImageView) view).setImageResource(theme.isLight() ? R.drawable.vector_calendar_next : R.drawable.vector_calendar_next_night);
            return true;
        } else if ("date".equals(type) && view instanceof TextView) {
            ((TextView) view).setTextColor(theme.getPrimaryColor());
            // The pressed-state background is added only when the view has a click listener.
            if (view.hasOnClickListeners()) {
                ViewUtils.setBackground(view, DrawableUtils.createRectDrawable(Color.TRANSPARENT, theme.getPressedColor(), DensityUtils.dip2px(this, 4f)));
            }
            return true;
        } else if ("emptyBg".equals(type)) {
            view.setBackgroundResource(theme.isLight() ? R.drawable.calendar_empty_bg_b : R.drawable.calendar_empty_bg_w);
            return true;
        }
        return super.applyTheme(theme, type, view);
    }

    @Override
    protected Object loadData(Object oldData) {
        // Always loads every note, whatever label was passed in, so the calendar marks all notes.
        List<Note> notes = NoteDao.getInstance().getNotesByFolder(Label.ALL_NOTE);
        NoteSorter.sortNotes("key_sort_by_all", notes);
        return notes;
    }

    @Override
    protected void onDataLoaded(Object oldData, Object newData) {
        List<Note> notes = (List<Note>) newData;
        allNotes.clear();
        allNotes.addAll(notes);

        // An empty map is still passed so that markers from an earlier load are removed.
        if (!allNotes.isEmpty()) {
            Map<String, com.haibin.calendarview.Calendar> schemeMap = buildSchemeMap(allNotes);
            calendarView.setSchemeDate(schemeMap);
        } else {
            calendarView.setSchemeDate(new HashMap<>());
        }

        refreshAgenda();
    }

    @Override
    public void onDataChanged(int type) {
        reloadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (noteAdapter != null) {
            // Results go on to the adapter, which handles the screens its rows open.
            noteAdapter.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

    }


    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        // 选中具体日期，刷新列表
        selectedDate.set(Calendar.YEAR, calendar.getYear());
        selectedDate.set(Calendar.MONTH, calendar.getMonth() - 1);
        selectedDate.set(Calendar.DAY_OF_MONTH, calendar.getDay());
        refreshAgenda();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.menu_back) {
            onBackPressed();
        } else if (id == R.id.month_next) {
            calendarView.scrollToNext(true);
        } else if (id == R.id.month_previous) {
            calendarView.scrollToPre(true);
        } else if (id == R.id.menu_more) {
            if (ClickUtil.isFastClick()) {
                // isExpand() being true means the month view is showing, which the menu uses to
                // choose its items.
                boolean isMonthView = calendarLayout.isExpand();
                CalendarMenu calendarMenu = new CalendarMenu(this, isMonthView, isToday());
                calendarMenu.show(v);
            }
        } else if (id == R.id.date) {
            // The picker gets a 1-based month, and a pick scrolls the calendar to day 1 of the
            // chosen month.
            MonthPickerDialog monthPickerDialog = MonthPickerDialog.newInstance(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH) + 1);
            monthPickerDialog.setPickListener((year, month) -> calendarView.scrollToCalendar(year, month, 1));
            monthPickerDialog.show(getSupportFragmentManager(), "DialogMonthPicker");
        } else if (id == R.id.empty_layout || id == R.id.create_note) {
            // 创建笔记，设置所选日期
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, selectedDate.get(Calendar.YEAR));
            calendar.set(Calendar.MONTH, selectedDate.get(Calendar.MONTH));
            calendar.set(Calendar.DAY_OF_MONTH, selectedDate.get(Calendar.DAY_OF_MONTH));
            NoteEditActivity.startCreateNoteWithDate(this, label, 1, calendar.getTimeInMillis());
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Open popups are closed because their anchors move when the layout changes.
        DismissablePopup.dismissAll();
        updateLayoutManager(newConfig);
        updateEmptyHeight(newConfig);
    }

    @Override
    public void onMonthChange(int year, int month) {
        String[] monthNames = getMonthNames();
        // Maps month 1..12 to index 0..11; for example, month 12 uses monthNames[11].
        dateText.setText(year + "-" + monthNames[(month - 1) % 12]);
    }

    @Override
    public void onViewChange(boolean isMonthView) {

    }

    public void showListView() {
        if (emptyView != null && recyclerView != null) {
            recyclerView.post(() -> {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            });
        }
    }

    /**
     * Handles item ids from the more menu. The widget item opens month-widget settings when the
     * calendar is expanded and week-widget settings otherwise.
     */
    public void onMenuItemClick(int itemId) {
        if (itemId == R.id.menu_today_layout) {
            // 切换到今天
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            calendarView.scrollToCalendar(year, month + 1, day);
        } else if (itemId == R.id.menu_expand_layout) {
            if (calendarLayout.isExpand()) {
                calendarLayout.shrink();
            } else {
                calendarLayout.expand();
            }
        } else if (itemId == R.id.menu_add_widget_layout) {
            if (calendarLayout.isExpand()) {
                WidgetSettingsCalendarMonthActivity.start(this, SkinRegistry.universeSkinDefault.getId());
            } else {
                WidgetSettingsCalendarWeekActivity.start(this, SkinRegistry.cleanSkinDefault.getId());
            }
        }
    }

    /**
     * A view style of 2 uses a staggered grid with 4 or 3 columns on a pad and 3 or 2 on a phone,
     * landscape first. Any other value uses a single-column list. Returns early while recyclerView
     * is not yet set.
     */
    public void updateLayoutManager(Configuration newConfig) {
        if (recyclerView == null) {
            return;
        }

        int viewAs = NotePreferences.getInstance().getViewAs();
        RecyclerView.LayoutManager layoutManager;

        if (viewAs == 2) {
            boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            int columnCount;
            if (ScreenUtils.isPad(this)) {
                columnCount = isLandscape ? 4 : 3;
            } else {
                columnCount = isLandscape ? 3 : 2;
            }
            layoutManager = new StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL);
            noteAdapter.setStaggered(true);
        } else {
            layoutManager = new CatchExceptionLinearLayoutManager(this);
            noteAdapter.setStaggered(false);
        }

        recyclerView.setLayoutManager(layoutManager);
        noteAdapter.setViewType(viewAs);
    }
}
