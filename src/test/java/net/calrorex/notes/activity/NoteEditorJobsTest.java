package net.calrorex.notes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.prisario.richeditorlibrary.editor.EntityType;
import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;
import com.prisario.richeditorlibrary.editor.RichTextEditor;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.core.NotePreferences;
import app.message.ReminderTriggeredEvent;
import app.util.EventBus;
import note.notepad.todo.notebook.R;

/**
 * The note editor as the app opens it: undo and redo, checked items moving down, link taps.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteEditorJobsTest {
    private NoteEditActivity activity;
    private RichTextEditor editor;

    /**
     * Opens a new note the way the app does; before the app is set up, the editor first passes
     * through the welcome screen, which comes back to it.
     */
    @Before
    public void openEditor() throws Exception {
        Intent intent = NoteEditActivity.createNoteIntent(RuntimeEnvironment.getApplication(), null, 1);
        Activity current = null;
        for (int hops = 0; intent != null && hops < 6; hops++) {
            current = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            if (current instanceof NoteEditActivity && !current.isFinishing()) break;
            // The welcome screen's set-up runs on its own thread, so real time passes as well.
            for (int i = 0; i < 50 && shadowOf(current).peekNextStartedActivity() == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Thread.sleep(100);
            }
            intent = shadowOf(current).getNextStartedActivity();
        }
        activity = (NoteEditActivity) current;
        editor = activity.editor;
        assertNotNull(editor);
    }

    private static DataEntity entity(EntityType type, String text, boolean checked) {
        DataEntity entity = new DataEntity(type);
        entity.setText(text);
        entity.setChecked(checked);
        return entity;
    }

    private void load(DataEntity... entities) {
        List<DataEntity> list = new ArrayList<>();
        list.add(entity(EntityType.TEXT_TITLE, "List", false));
        for (DataEntity e : entities) list.add(e);
        list.add(entity(EntityType.TEXT, "", false));
        editor.loadContent(NoteRawJsonUtil.toJson(list), true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (DataEntity e : editor.getEntities()) texts.add(e.getText());
        return texts;
    }

    @Test
    public void typedNoteIsSavedAndDeletedWhenEmptied() throws Exception {
        List<android.widget.EditText> fields = new ArrayList<>();
        collectEditTexts(activity.findViewById(R.id.richTextEditorLayout), fields);
        assertEquals(2, fields.size());
        fields.get(0).setText("Groceries");
        fields.get(1).setText("milk and bread");
        activity.onPause();
        for (int i = 0; i < 30 && activity.note.getId() <= 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        net.calrorex.notes.entity.Note saved = dao.NoteDao.getInstance().getNote(activity.note.getId());
        assertEquals("Groceries", saved.getTitle());
        assertTrue(saved.getData().contains("milk and bread"));

        fields.get(0).setText("");
        fields.get(1).setText("");
        activity.onBackPressed();
        for (int i = 0; i < 30 && dao.NoteDao.getInstance().getNote(saved.getId()) != null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(null, dao.NoteDao.getInstance().getNote(saved.getId()));
    }

    private static void collectEditTexts(android.view.View view, List<android.widget.EditText> out) {
        if (view instanceof android.widget.EditText) out.add((android.widget.EditText) view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectEditTexts(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void undoAndRedoRestoreTheNote() {
        load(entity(EntityType.TEXT, "first", false), entity(EntityType.TEXT_CHECK, "milk", false));
        List<String> before = texts();
        DataEntity milk = editor.getEntities().get(2);

        editor.removeEntity(milk);
        assertFalse(texts().contains("milk"));
        editor.undo();
        assertEquals(before, texts());
        editor.redo();
        assertFalse(texts().contains("milk"));
        // A new change clears what could be redone.
        editor.undo();
        editor.saveSnapshot();
        editor.redo();
        assertEquals(before, texts());
    }

    @Test
    public void historyKeeps128Steps() {
        load(entity(EntityType.TEXT, "a", false));
        for (int i = 0; i < 130; i++) editor.saveSnapshot();
        for (int i = 0; i < 127; i++) editor.undo();
        assertTrue(activity.findViewById(R.id.do_undo).isEnabled());
        editor.undo();
        assertFalse(activity.findViewById(R.id.do_undo).isEnabled());
        assertTrue(activity.findViewById(R.id.do_redo).isEnabled());
    }

    @Test
    public void checkedItemsMoveDownOnlyWithTheSetting() {
        NotePreferences.getInstance().setSortCheckedItem(true);
        load(entity(EntityType.TEXT_CHECK, "a", false), entity(EntityType.TEXT_CHECK, "b", false),
                entity(EntityType.TEXT_CHECK, "c", false));
        DataEntity a = editor.getEntities().get(1);
        a.setChecked(true);
        editor.moveCheckItem(a);
        assertEquals("b", texts().get(1));
        assertEquals("a", texts().get(3));

        // A new item added below the run goes above its checked items.
        editor.insertCheckItemAt(4);
        DataEntity added = editor.getEntities().get(3);
        assertTrue(added.isCheckList());
        assertFalse(added.isChecked());
        assertEquals("a", texts().get(4));

        NotePreferences.getInstance().setSortCheckedItem(false);
        DataEntity b = editor.getEntities().get(1);
        b.setChecked(true);
        editor.moveCheckItem(b);
        assertEquals("b", texts().get(1));
    }

    @Test
    public void reminderEventsReachOnlyTheirNote() {
        activity.note.setId(42);
        EventBus.getInstance().postEvent(new ReminderTriggeredEvent(41, 5000L));
        assertEquals(0L, activity.note.getAlertDate());
        EventBus.getInstance().postEvent(new ReminderTriggeredEvent(42, 5000L));
        assertEquals(5000L, activity.note.getAlertDate());
    }

    @Test
    public void recordingStoppedOutsideTheDialogLandsInTheNote() throws Exception {
        load(entity(EntityType.TEXT, "", false));
        new app.dialog.RecordDialog().show(activity.getSupportFragmentManager(), "DialogRecord");
        shadowOf(Looper.getMainLooper()).idle();
        editor.resetCursorInfo();
        assertTrue(app.audio.AudioRecorder.getInstance().start());
        new java.io.File(app.audio.AudioRecorder.getInstance().getOutputPath()).createNewFile();

        // the recording's time limit or the notification's stop button
        NoteEditActivity.refreshEditorState();
        for (int i = 0; i < 20 && editor.getEntities().get(1).getType() != EntityType.AUDIO.getValue(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(EntityType.AUDIO.getValue(), editor.getEntities().get(1).getType());
        assertFalse(app.audio.AudioRecorder.getInstance().hasRecorder());
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("DialogRecord"));
    }

    @Test
    public void tappedLinksOpenMailBrowserOrDialer() {
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // screens the editor opened while starting are not part of this check
        }
        assertTrue(editor.handleLink("me@example.org"));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        assertEquals(Intent.ACTION_SENDTO, ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        assertTrue(editor.handleLink("https://example.org/a?b=1"));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, web.getAction());
        Intent view = web.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/a?b=1", view.getDataString());

        assertTrue(editor.handleLink("+1 555 0100"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15550100", dial.getDataString());

        assertFalse(editor.handleLink("just words"));
    }
}
