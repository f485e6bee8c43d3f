/*
 * Runs the widget gallery's label flow end to end under Robolectric. Labels and notes are stored,
 * WidgetActivity is built, and the first row of its label list opens a SelectLabelDialog. The
 * dialog's search filters the category chips, and clicking a chip starts
 * WidgetSettingsLabelActivity with the label's id. Saving there goes with a pin request; the test
 * creates the widget itself, waits for the label link to be stored, and reads the rows
 * NoteRemoteViewService builds for that widget. The main looper is idled between steps so that
 * posted work runs before each check.
 */
package dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screens.await;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.applock.AppLockManager;
import app.dao.LabelDao;
import app.notes.PresetNotes;
import dao.LabelWidgetDao;
import dao.NoteDao;
import net.calrorex.notes.activity.WidgetActivity;
import net.calrorex.notes.activity.WidgetSettingsLabelActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.service.NoteRemoteViewService;
import net.calrorex.notes.widget.ListWidget;
import note.notepad.todo.notebook.R;

@RunWith(RobolectricTestRunner.class)
public class SelectLabelDialogJobTest {

    /**
     * Collects the chip texts of a section's fl_category box, or an empty list when the section is
     * not VISIBLE, so a hidden section counts as having no labels. Every child is cast to
     * TextView.
     */
    private static List<String> titles(View section) {
        List<String> titles = new ArrayList<>();
        ViewGroup flexbox = section.findViewById(R.id.fl_category);
        if (section.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < flexbox.getChildCount(); i++) {
                titles.add(((TextView) flexbox.getChildAt(i)).getText().toString());
            }
        }
        return titles;
    }

    /**
     * Stores the label through LabelDao and returns the same object; later steps compare its
     * getId() with the ids that the dialog and the widget report.
     */
    private static Label label(String title) {
        Label label = new Label();
        label.setTitle(title);
        LabelDao.getInstance().insertLabel(label);
        return label;
    }

    @Test
    public void galleryLabelDialogListsLabelsAndPlacesTheChosenLabelsWidget() throws Exception {
        // Both singleton flags are set before WidgetActivity is built below.
        AppContextHolder.getInstance().setInitialized(true);
        AppLockManager.getInstance().setUnlocked(true);
        Label garden = label("Garden");
        label("Books");
        Note note = PresetNotes.createEmptyNote(RuntimeEnvironment.getApplication());
        note.setTitle("Roses");
        // Only the Roses note is filed under Garden and the second note has no label, so the
        // Garden widget is expected to list exactly one row at the end.
        NoteDao.getInstance().createNote(note, Collections.singletonList(garden.getId()));
        NoteDao.getInstance().createNote(PresetNotes.createEmptyNote(RuntimeEnvironment.getApplication()), Collections.emptyList());

        WidgetActivity gallery = Robolectric.buildActivity(WidgetActivity.class).setup().get();
        // idleFor advances the main looper's clock by one second, so delayed loading work runs
        // before the gallery's fragments are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Fragment labels = gallery.getSupportFragmentManager().findFragmentById(R.id.container_labels);
        RecyclerView items = labels.getView().findViewById(R.id.recyclerView);
        // A RecyclerView creates its view holders only after measure and layout; without these
        // calls findViewHolderForAdapterPosition(0) returns null.
        items.measure(0, 0);
        items.layout(0, 0, 1000, 1000);
        items.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is found by type among the gallery's fragments; findFirst().get() throws if
        // no SelectLabelDialog was added.
        SelectLabelDialog dialog = (SelectLabelDialog) gallery.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SelectLabelDialog).findFirst().get();
        View base = dialog.getDialog().findViewById(R.id.base_category_layout);
        View category = dialog.getDialog().findViewById(R.id.category_layout);
        // The labels load asynchronously, so the test waits for Garden to appear before it asserts
        // on the list.
        await(() -> titles(category).contains("Garden"));
        // The category section holds All notes plus both stored labels, and the base section holds
        // three chips.
        assertTrue(titles(category).containsAll(List.of(gallery.getString(R.string.all_notes), "Garden", "Books")));
        assertEquals(3, titles(base).size());

        EditText search = dialog.getDialog().findViewById(R.id.search_edit_text);
        // A query that matches no label shows layout_list_empty once the looper has run.
        search.setText("zzz");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, dialog.getDialog().findViewById(R.id.layout_list_empty).getVisibility());
        // The filter for gar is checked without idling, so it applies at once: only Garden is
        // left, and base is GONE, which makes titles(base) empty.
        search.setText("gar");
        assertEquals(List.of("Garden"), titles(category));
        assertEquals(View.GONE, base.getVisibility());
        ((ViewGroup) category.findViewById(R.id.fl_category)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity pops the intent that the chip click started. Its key_extra_id
        // long extra carries the chosen label's id, and 0 is used when the extra is absent.
        Intent settingsIntent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(WidgetSettingsLabelActivity.class.getName(), settingsIntent.getComponent().getClassName());
        assertEquals(garden.getId(), settingsIntent.getLongExtra("key_extra_id", 0));

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(gallery));
        // The shadow manager reports pin requests as supported before the settings screen saves.
        widgets.setRequestPinAppWidgetSupported(true);
        WidgetSettingsLabelActivity settings = Robolectric.buildActivity(WidgetSettingsLabelActivity.class, settingsIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.menu_save).performClick();
        // The launcher accepts the pin request and places the widget.
        int widgetId = widgets.createWidget(ListWidget.class, R.layout.widget_layout_list);
        // createWidget returns the new widget id. The label link is stored asynchronously, so the
        // test polls LabelWidgetDao until the widget appears.
        await(() -> LabelWidgetDao.getInstance().getWidget(widgetId) != null);
        assertEquals(garden.getId(), LabelWidgetDao.getInstance().getWidget(widgetId).getLabelId());
        // The list service is set up directly and given the intent that ListWidget builds for this
        // widget id.
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(NoteRemoteViewService.class)
                .onGetViewFactory(ListWidget.createListServiceIntent(gallery, widgetId));
        // onDataSetChanged loads the rows before getCount and getViewAt are read.
        rows.onDataSetChanged();
        assertEquals(1, rows.getCount());
        // RemoteViews.apply inflates the first row against the gallery context, so the text of
        // widget_note_content can be read.
        TextView content = rows.getViewAt(0).apply(gallery, null).findViewById(R.id.widget_note_content);
        assertEquals("Roses", content.getText().toString());
    }
}
