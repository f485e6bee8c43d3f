package net.calrorex.notes.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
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

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.applock.AppLockManager;
import app.notes.PresetNotes;
import dao.NoteDao;
import dao.NoteWidgetDao;
import net.calrorex.notes.activity.WidgetActivity;
import net.calrorex.notes.activity.WidgetSettingsNoteActivity;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.NoteWidget;
import note.notepad.todo.notebook.R;

@RunWith(RobolectricTestRunner.class)
public class WidgetJobsTest {

    private Context context;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        AppContextHolder.getInstance().setInitialized(true);
        AppLockManager.getInstance().setUnlocked(true);
        context = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(context));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    private static void clickFirst(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // Clicks less than 680 ms apart are dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View item = list.findViewHolderForAdapterPosition(0).itemView;
        View foreground = item.findViewById(R.id.foreground);
        (foreground != null ? foreground : item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Note createNote(Note note) {
        NoteDao.getInstance().createNote(note, Collections.emptyList());
        return note;
    }

    @Test
    public void galleryOpensSettingsAndPinnedWidgetKeepsItsStyle() throws Exception {
        WidgetActivity gallery = Robolectric.buildActivity(WidgetActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment notes = gallery.getSupportFragmentManager().findFragmentById(R.id.container_notes);
        clickFirst(notes.getView().findViewById(R.id.recyclerView));
        DialogFragment dialog = (DialogFragment) gallery.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).findFirst().get();
        RecyclerView noteList = dialog.getDialog().findViewById(R.id.recyclerView);
        await(() -> noteList.getAdapter() != null && noteList.getAdapter().getItemCount() > 0);
        clickFirst(noteList);
        Intent settingsIntent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(WidgetSettingsNoteActivity.class.getName(), settingsIntent.getComponent().getClassName());
        long noteId = settingsIntent.getLongExtra("key_extra_id", 0);
        assertTrue(noteId > 0);

        widgets.setRequestPinAppWidgetSupported(true);
        WidgetSettingsNoteActivity settings = Robolectric.buildActivity(WidgetSettingsNoteActivity.class, settingsIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.menu_save).performClick();
        // The launcher accepts the pin request and places the widget.
        int widgetId = widgets.createWidget(NoteWidgetProvider3x2_01.class, R.layout.widget_layout_note);
        await(() -> NoteWidgetDao.getInstance().getWidget(widgetId) != null);
        NoteWidget row = NoteWidgetDao.getInstance().getWidget(widgetId);
        assertEquals(noteId, row.getNoteId());
        assertEquals(11, row.getWidgetType());
        assertEquals(14, row.getWidgetTextSize());
    }

    @Test
    public void noteWidgetShowsNoteAndLockFollowsTheNote() throws Exception {
        Note note = createNote(PresetNotes.createCheckListNote(context));
        NoteWidgetDao.getInstance().insert(note.getId(), 7, 21, 0, 1f, 14);
        widgets.bindAppWidgetId(7, new ComponentName(context, NoteWidgetProvider4x4_01.class));
        // The update runs on the main thread here: Robolectric draws RemoteViews on the caller's thread.
        NoteWidgetProvider4x4_01 provider = new NoteWidgetProvider4x4_01();
        provider.updateWidgets(context, AppWidgetManager.getInstance(context), new int[]{7}, null);
        View view = widgets.getViewFor(7);
        assertEquals(View.VISIBLE, view.findViewById(R.id.widget_list_view).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.widget_lock).getVisibility());
    }
}
