/*
 * Robolectric tests that drive the app's home-screen widgets from the outside. They cover the
 * widget gallery and settings screen through a pin request, each provider's rendered RemoteViews,
 * the RemoteViewsFactory rows behind list widgets, the intents the buttons start, calendar paging,
 * cleanup when a note is trashed or a widget is removed, and the size math from widget options.
 * Most tests first store a widget row through a DAO and then call render, which binds the id to
 * the provider class, runs the update on the main thread and returns the shadow's view. click taps
 * a view in that result and returns the activity intent it started.
 */
package net.calrorex.notes.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screens.await;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.text.format.DateUtils;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;

import app.applock.AppLockManager;
import app.core.NotePreferences;
import app.core.WidgetUpdater;
import app.dao.LabelDao;
import app.notes.PresetNotes;
import app.util2.DensityUtils;
import app.widget.CalendarWidgetUtils;
import app.widget.WidgetViews;
import com.prisario.richeditorlibrary.activity.DoodleActivity;
import dao.CalendarWidgetDao;
import dao.LabelWidgetDao;
import dao.ShortcutWidgetDao;
import dao.NoteDao;
import dao.NoteWidgetDao;
import net.calrorex.notes.activity.MainActivity;
import net.calrorex.notes.activity.WidgetActivity;
import net.calrorex.notes.activity.WidgetSettingsNoteActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.NoteWidget;
import net.calrorex.notes.service.CalendarNoteRemoteViewService;
import net.calrorex.notes.service.ContentRemoteViewService;
import net.calrorex.notes.service.NoteRemoteViewService;
import note.notepad.todo.notebook.R;

@RunWith(RobolectricTestRunner.class)
public class WidgetJobsTest {

    /**
     * Application context shared by every test; broadcasts and intents are built with it.
     */
    private Context context;
    /**
     * Shadow of the app's AppWidgetManager: through it the tests bind widget ids to provider
     * classes, enable pin requests, create widgets and read back rendered views.
     */
    private ShadowAppWidgetManager widgets;

    /**
     * Runs before each test: puts both singletons into their initialized and unlocked state, then
     * takes the application context and its widget manager shadow.
     */
    @Before
    public void setUp() {
        AppContextHolder.getInstance().setInitialized(true);
        AppLockManager.getInstance().setUnlocked(true);
        context = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(context));
    }

    private static void clickFirst(RecyclerView list) {
        // A RecyclerView that has never been measured and laid out holds no view holders, so
        // findViewHolderForAdapterPosition(0) below would return null; a 1000 by 1000 layout pass
        // makes the first rows exist.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // Clicks less than 680 ms apart are dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View item = list.findViewHolderForAdapterPosition(0).itemView;
        // A row with a child whose id is R.id.foreground takes the click there; any other row is
        // clicked on the item view itself.
        View foreground = item.findViewById(R.id.foreground);
        (foreground != null ? foreground : item).performClick();
        // Runs what the click posted to the main looper, such as a started activity or a shown
        // dialog, before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Stores the note with no labels and returns the same object, whose id the callers then read.
     */
    private Note createNote(Note note) {
        NoteDao.getInstance().createNote(note, Collections.emptyList());
        return note;
    }

    @Test
    public void galleryOpensSettingsAndPinnedWidgetKeepsItsStyle() throws Exception {
        // setup() takes the gallery through create, start and resume; the idle lets its fragments
        // attach so findFragmentById can find the notes container.
        WidgetActivity gallery = Robolectric.buildActivity(WidgetActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment notes = gallery.getSupportFragmentManager().findFragmentById(R.id.container_notes);
        clickFirst(notes.getView().findViewById(R.id.recyclerView));
        // The first tap opens a note picker as a DialogFragment, the first dialog fragment the
        // manager holds.
        DialogFragment dialog = (DialogFragment) gallery.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).findFirst().get();
        RecyclerView noteList = dialog.getDialog().findViewById(R.id.recyclerView);
        // await checks again until the picker's list has an adapter with at least one row, since
        // the rows may not be there when the dialog first shows.
        await(() -> noteList.getAdapter() != null && noteList.getAdapter().getItemCount() > 0);
        clickFirst(noteList);
        // Picking a note places no widget yet: it opens the settings screen with the note's id as
        // key_extra_id.
        Intent settingsIntent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(WidgetSettingsNoteActivity.class.getName(), settingsIntent.getComponent().getClassName());
        long noteId = settingsIntent.getLongExtra("key_extra_id", 0);
        assertTrue(noteId > 0);

        // With pin requests supported, tapping save on the settings screen asks the launcher to
        // pin the widget.
        widgets.setRequestPinAppWidgetSupported(true);
        WidgetSettingsNoteActivity settings = Robolectric.buildActivity(WidgetSettingsNoteActivity.class, settingsIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.menu_save).performClick();
        // The launcher accepts the pin request and places the widget.
        int widgetId = widgets.createWidget(NoteWidgetProvider3x2_01.class, R.layout.widget_layout_note);
        // The row for the new id may be written after createWidget returns, so the test polls
        // until it appears.
        await(() -> NoteWidgetDao.getInstance().getWidget(widgetId) != null);
        NoteWidget row = NoteWidgetDao.getInstance().getWidget(widgetId);
        assertEquals(noteId, row.getNoteId());
        // The row keeps the chosen note along with the style values 11 and 14 from the settings
        // screen.
        assertEquals(11, row.getWidgetType());
        assertEquals(14, row.getWidgetTextSize());
    }

    @Test
    public void addTappedTwiceAnnouncesThePinnedWidgetOnce() {
        widgets.setRequestPinAppWidgetSupported(true);
        // Opened with a widget type and no note id, then saved twice in a row.
        Intent intent = new Intent(context, WidgetSettingsNoteActivity.class).putExtra("key_widget_type", 11);
        WidgetSettingsNoteActivity settings = Robolectric.buildActivity(WidgetSettingsNoteActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.menu_save).performClick();
        settings.findViewById(R.id.menu_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The launcher confirms the pin later.
        ShadowToast.reset();
        context.sendBroadcast(new Intent("action_widget_add_success"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void noteWidgetShowsNoteRowsButtonsAndLock() {
        Note note = createNote(PresetNotes.createCheckListNote(context));
        // Ties the check-list note to widget id 7; the same 7 and 21 go into the RemoteViews
        // service intent below.
        NoteWidgetDao.getInstance().insert(note.getId(), 7, 21, 0, 1f, 14);
        View view = render(new NoteWidgetProvider4x4_01(), 7);
        assertEquals(View.GONE, view.findViewById(R.id.widget_lock).getVisibility());
        // The rows come from the factory the service builds for that intent; onDataSetChanged
        // loads them before getCount is read.
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(ContentRemoteViewService.class)
                .onGetViewFactory(BaseNoteWidgetProvider.createRemoteViewsIntent(context, 7, 21));
        rows.onDataSetChanged();
        // The preset check-list note yields at least four rows.
        assertTrue(rows.getCount() >= 4);
        assertEquals(note.getId(), click(view, R.id.widget_title).getLongExtra("noteId", 0));
        assertEquals(7, click(view, R.id.widget_setting).getIntExtra("key_widget_id", 0));
        assertEquals("ACTION_CREATE", click(view, R.id.widget_select).getAction());

        // Once the note has a lock date, the re-rendered widget shows the lock and hides the list,
        // and the factory reports no rows.
        NoteDao.getInstance().setNoteLockDate(note, System.currentTimeMillis());
        view = render(new NoteWidgetProvider4x4_01(), 7);
        assertEquals(View.VISIBLE, view.findViewById(R.id.widget_lock).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.widget_list_view).getVisibility());
        rows.onDataSetChanged();
        assertEquals(0, rows.getCount());
    }

    private View render(BaseWidgetProvider provider, int widgetId) {
        // The id is bound to the provider's class before the update, so the shadow has a widget to
        // draw for it.
        widgets.bindAppWidgetId(widgetId, new ComponentName(context, provider.getClass()));
        // Robolectric draws RemoteViews on the calling thread, so the update runs on the main thread.
        provider.updateWidgets(context, AppWidgetManager.getInstance(context), new int[]{widgetId}, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the view the shadow inflated from the last RemoteViews sent to that id.
        return widgets.getViewFor(widgetId);
    }

    private Intent click(View widget, int id) {
        // Performs the click, then takes the next started activity from the application shadow, so
        // successive calls each return their own intent; a click that starts nothing yields null.
        widget.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void labelListWidgetListsNotesOfItsLabel() {
        Label label = new Label();
        label.setTitle("Work");
        // insertLabel gives the label its id, which both the note and the widget row below use.
        LabelDao.getInstance().insertLabel(label);
        Note note = PresetNotes.createEmptyNote(context);
        note.setTitle("Plan");
        NoteDao.getInstance().createNote(note, Collections.singletonList(label.getId()));
        LabelWidgetDao.getInstance().insert(label.getId(), 8, 0, 1f, 14);

        View view = render(new ListWidget(), 8);
        assertEquals("Work", ((TextView) view.findViewById(R.id.widget_title)).getText().toString());
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(NoteRemoteViewService.class)
                .onGetViewFactory(ListWidget.createListServiceIntent(context, 8));
        rows.onDataSetChanged();
        // Only the "Plan" note carries the label, so the list has one row.
        assertEquals(1, rows.getCount());

        Intent title = click(view, R.id.widget_title);
        assertEquals(MainActivity.class.getName(), title.getComponent().getClassName());
        // The title tap opens MainActivity with the label passed as the "folder" extra.
        assertEquals(label.getId(), ((Label) title.getParcelableExtra("folder")).getId());
        // A row tap is driven by handing ListWidget an item-click intent with the note id directly
        // through onReceive; it opens that note.
        Intent row = new Intent(context, ListWidget.class).setAction("action.item.click").putExtra("key_note_id", note.getId());
        new ListWidget().onReceive(context, row);
        assertEquals(note.getId(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getLongExtra("noteId", 0));
    }

    @Test
    public void shortcutWidgetCreatesEachKindOfNote() {
        // No row is inserted first: rendering the shortcut widget stores its own row, as the last
        // assertion shows.
        View view = render(new CreateWidget(), 9);
        int[] buttons = {R.id.create_normal_note, R.id.create_list_note, R.id.create_attachment_note, R.id.create_record_note};
        // The four create buttons map in order to createMode 1 through 4, each on an ACTION_CREATE
        // intent.
        for (int i = 0; i < buttons.length; i++) {
            Intent intent = click(view, buttons[i]);
            assertEquals("ACTION_CREATE", intent.getAction());
            assertEquals(i + 1, intent.getIntExtra("createMode", 0));
        }
        // The doodle button opens DoodleActivity directly instead.
        assertEquals(DoodleActivity.class.getName(), click(view, R.id.create_doodle_note).getComponent().getClassName());
        assertNotNull(ShortcutWidgetDao.getInstance().getWidget(9));
    }

    @Test
    public void weekWidgetStepsWeeksAndListsTheChosenDay() {
        View view = render(new CalendarWeekWidgetProvider(), 10);
        // Rendering alone stores the calendar row for id 10.
        assertNotNull(CalendarWidgetDao.getInstance().getWidget(10));
        RemoteViewsService.RemoteViewsFactory day = Robolectric.setupService(CalendarNoteRemoteViewService.class)
                .onGetViewFactory(CalendarWeekWidgetProvider.createCalendarServiceIntent(context, 10, System.currentTimeMillis()));
        day.onDataSetChanged();
        // The day's existing notes form the baseline, so the counts below hold whatever notes are
        // already stored.
        int today = day.getCount();
        Note note = PresetNotes.createEmptyNote(context);
        // A note dated a week back stays out of today's list; moving it to now adds it.
        note.setShowDate(System.currentTimeMillis() - 7 * DateUtils.DAY_IN_MILLIS);
        createNote(note);
        day.onDataSetChanged();
        assertEquals(today, day.getCount());
        note.setShowDate(System.currentTimeMillis());
        NoteDao.getInstance().updateNote(note);
        day.onDataSetChanged();
        assertEquals(today + 1, day.getCount());
        Intent add = click(view, R.id.widget_add_note);
        assertEquals("ACTION_CREATE", add.getAction());
        assertTrue(add.getLongExtra("showDate", 0) > 0);

        // The week shown before the toggle; the extra set to true steps it forward.
        long before = CalendarWidgetUtils.getWeekCalendar(-1).getTimeInMillis();
        new CalendarWeekWidgetProvider().onReceive(context, new Intent("action.toggle.week").putExtra("key_toggle_operation", true));
        // The stored last date moves by seven days; the one-hour delta covers a week that spans a
        // daylight-saving change.
        assertEquals(7 * DateUtils.DAY_IN_MILLIS, NotePreferences.getInstance().getWidgetLastDate() - before, DateUtils.HOUR_IN_MILLIS);
    }

    @Test
    public void monthWidgetMovesToNextMonth() {
        View view = render(new CalendarMonthWidgetProvider(), 11);
        assertNotNull(CalendarWidgetDao.getInstance().getWidget(11));
        int month = CalendarWidgetUtils.getMonthCalendar(-1).get(Calendar.MONTH);
        new CalendarMonthWidgetProvider().onReceive(context, new Intent("action.toggle.month").putExtra("key_toggle_operation", true));
        // Modulo 12 wraps a December start: month 11 becomes 0, January.
        assertEquals((month + 1) % 12, CalendarWidgetUtils.getMonthCalendar(-1).get(Calendar.MONTH));
    }

    @Test
    public void trashedNoteClearsItsWidgetsAndRemovedWidgetLosesItsRow() throws Exception {
        Note note = createNote(PresetNotes.createEmptyNote(context));
        NoteWidgetDao.getInstance().insert(note.getId(), 12, 11, 0, 1f, 14);
        // The call deletes the row for widget 12 and sends an APPWIDGET_UPDATE broadcast naming id
        // 12.
        WidgetUpdater.refreshWidgetsOfNotesAndClear(context, Collections.singletonList(note), true);
        assertNull(NoteWidgetDao.getInstance().getWidget(12));
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction());
        assertEquals(12, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)[0]);

        // A label widget row for id 13, with label id 0.
        LabelWidgetDao.getInstance().insert(0, 13, 0, 1f, 14);
        new ListWidget().onDeleted(context, new int[]{13});
        // The row may still exist when onDeleted returns, so the test polls until it is gone.
        await(() -> LabelWidgetDao.getInstance().getWidget(13) == null);
    }

    @Test
    public void widgetSizeIsNarrowAndTallInPortraitAndWideAndLowInLandscape() {
        Bundle options = new Bundle();
        // In dp the width ranges from 260 to 300 and the height from 100 to 400.
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 260);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 300);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 100);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 400);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        widgets.bindAppWidgetId(14, new ComponentName(context, ListWidget.class));
        manager.updateAppWidgetOptions(14, options);
        // Portrait takes the minimum width and the maximum height, 260 by 400 dp, converted to
        // pixels.
        int[] portrait = {DensityUtils.dpToPx(context, 260), DensityUtils.dpToPx(context, 400)};
        assertArrayEquals(portrait, WidgetViews.getWidgetSize(context, manager, 14));
        // Both sizes already fall within the clamp, so the clamped result is the same.
        assertArrayEquals(portrait, WidgetViews.getClampedWidgetSize(context, manager, 14));
        RuntimeEnvironment.setQualifiers("+land");
        // Landscape takes the maximum width and the minimum height, 300 by 100 dp.
        int[] landscape = {DensityUtils.dpToPx(context, 300), DensityUtils.dpToPx(context, 100)};
        assertArrayEquals(landscape, WidgetViews.getWidgetSize(context, manager, 14));
        assertArrayEquals(landscape, WidgetViews.getClampedWidgetSize(context, manager, 14));
    }
}
