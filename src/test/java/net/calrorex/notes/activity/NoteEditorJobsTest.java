/*
 * Exercises the note editor as the app opens it: saving, undo history, checked-item sorting,
 * reminders, recording, links, shared content, the more menu, styles, fonts and backgrounds.
 * Before each test, openEditor follows started activities from the new-note intent until it
 * reaches a live NoteEditActivity, and keeps that activity and its RichTextEditor in fields that
 * the tests use. Much of the editor's work runs on worker threads, so the tests alternate real
 * sleeps with advancing Robolectric's main looper, polling until a saved id, a changed entity or a
 * finishing activity appears. Helpers write files to the cache folder, hand shares to whichever
 * activity the manifest resolves, and read content back from the editor's serialized entities.
 */
package net.calrorex.notes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screens.collectEditTexts;
import static testsupport.Screens.find;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.graphics.Bitmap;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FontStoreActivity;
import com.prisario.richeditorlibrary.editor.SpanUtils;
import com.prisario.richeditorlibrary.editor.span.AlignSpan;
import com.prisario.richeditorlibrary.editor.span.BoldStyleSpan;
import com.prisario.richeditorlibrary.editor.span.CustomStrikethroughSpan;
import com.prisario.richeditorlibrary.editor.span.CustomUnderlineSpan;
import com.prisario.richeditorlibrary.editor.span.FontBgColorSpan;
import com.prisario.richeditorlibrary.editor.span.FontColorSpan;
import com.prisario.richeditorlibrary.editor.span.FontSizeSpan;
import com.prisario.richeditorlibrary.editor.span.HeadlineSpan;
import com.prisario.richeditorlibrary.editor.span.IndentSpan;
import com.prisario.richeditorlibrary.editor.span.ItalicStyleSpan;
import com.prisario.richeditorlibrary.editor.span.PointListSpan;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.core.LabelFactory;
import app.dao.LabelDao;
import app.menu.LabelSelectPopup;
import app.util.NoteBackground;
import app.image.AppConfig;
import app.util.FontManager;
import dao.NoteDao;
import dialog.NoteBgDialog;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.view.inputstyle.TextStyleLayout;

import com.prisario.richeditorlibrary.editor.EntityType;
import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;
import com.prisario.richeditorlibrary.editor.RichTextEditor;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.view.RichEditText;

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
    /**
     * The missing-id test replaces this with an editor opened by id; the helpers it calls
     * afterwards use the new one.
     */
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
        // Follows at most six activity starts; the loop also ends when a screen starts nothing,
        // which leaves intent null.
        for (int hops = 0; intent != null && hops < 6; hops++) {
            current = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // An editor that is already finishing is not the target, so the loop moves on to
            // whatever that editor started.
            if (current instanceof NoteEditActivity && !current.isFinishing()) break;
            // The welcome screen's set-up runs on its own thread, so real time passes as well.
            for (int i = 0; i < 50 && shadowOf(current).peekNextStartedActivity() == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Thread.sleep(100);
            }
            // getNextStartedActivity consumes the start that peekNextStartedActivity only looked
            // at, so the next hop sees a fresh queue.
            intent = shadowOf(current).getNextStartedActivity();
        }
        activity = (NoteEditActivity) current;
        editor = activity.editor;
        assertNotNull(editor);
    }

    /**
     * Builds one entity of the given type with its text and checked flag set, for describing
     * content to load.
     */
    private static DataEntity entity(EntityType type, String text, boolean checked) {
        DataEntity entity = new DataEntity(type);
        entity.setText(text);
        entity.setChecked(checked);
        return entity;
    }

    /**
     * Replaces the editor's content with a title entity, then the given entities, then an empty
     * text entity, so the given ones sit at index 1 onward. The content passes through the JSON
     * form that notes are stored in, and the main looper is idled so posted view work is done
     * before the test reads entities.
     */
    private void load(DataEntity... entities) {
        List<DataEntity> list = new ArrayList<>();
        list.add(entity(EntityType.TEXT_TITLE, "List", false));
        for (DataEntity e : entities) list.add(e);
        list.add(entity(EntityType.TEXT, "", false));
        editor.loadContent(NoteRawJsonUtil.toJson(list), true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Texts of all entities in editor order, title first; comparing these lists checks both order
     * and presence.
     */
    private List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (DataEntity e : editor.getEntities()) texts.add(e.getText());
        return texts;
    }

    @Test
    public void typedNoteIsSavedAndDeletedWhenEmptied() throws Exception {
        // The new note's layout is expected to hold exactly two fields, the title and then the
        // body.
        List<android.widget.EditText> fields = new ArrayList<>();
        collectEditTexts(activity.findViewById(R.id.richTextEditorLayout), fields);
        assertEquals(2, fields.size());
        fields.get(0).setText("Groceries");
        fields.get(1).setText("milk and bread");
        // onPause starts the save. The loop treats an id of 0 or less as not yet saved and polls
        // for up to 30 rounds.
        activity.onPause();
        for (int i = 0; i < 30 && activity.note.getId() <= 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        net.calrorex.notes.entity.Note saved = dao.NoteDao.getInstance().getNote(activity.note.getId());
        assertEquals("Groceries", saved.getTitle());
        assertTrue(saved.getData().contains("milk and bread"));

        // With both fields emptied, leaving by back removes the stored row instead of keeping an
        // empty note; the loop waits until getNote returns null.
        fields.get(0).setText("");
        fields.get(1).setText("");
        activity.onBackPressed();
        for (int i = 0; i < 30 && dao.NoteDao.getInstance().getNote(saved.getId()) != null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(null, dao.NoteDao.getInstance().getNote(saved.getId()));
    }

    @Test
    public void noteOpenedByAMissingIdIsSavedUnderThatId() throws Exception {
        // A widget or reminder may still name a note that is gone: the editor's new note takes
        // that id, below the largest id in use.
        android.database.sqlite.SQLiteDatabase db = app.database2.DatabaseManager.getInstance().getDatabase();
        // Row 50 puts the largest id in use above 40, which is the missing id the editor is then
        // opened with.
        db.execSQL("insert into notes2 (_id, title, sync_id, data_version) values (50, 'later', 'later-id', 1)");
        app.database2.DatabaseManager.getInstance().closeDatabase();
        activity = Robolectric.buildActivity(NoteEditActivity.class,
                NoteEditActivity.editNoteIntent(RuntimeEnvironment.getApplication(), 40)).setup().get();
        settle(4);
        typeNote("Parcel", "left at the door");
        activity.onPause();
        for (int i = 0; i < 30 && activity.note.getId() <= 0; i++) settle(2);
        assertEquals(40, activity.note.getId());
        assertEquals("Parcel", NoteDao.getInstance().getNote(40).getTitle());
    }

    @Test
    public void undoAndRedoRestoreTheNote() {
        // After load the indexes are: 0 title, 1 first, 2 milk, 3 the empty trailing text.
        load(entity(EntityType.TEXT, "first", false), entity(EntityType.TEXT_CHECK, "milk", false));
        List<String> before = texts();
        DataEntity milk = editor.getEntities().get(2);

        editor.removeEntity(milk);
        assertFalse(texts().contains("milk"));
        // One undo puts the removed entity back in its old place, so the whole list matches the
        // copy taken before the removal.
        editor.undo();
        assertEquals(before, texts());
        editor.redo();
        assertFalse(texts().contains("milk"));
        // A new change clears what could be redone.
        editor.undo();
        // After the undo, milk is back; saving a snapshot here drops the removal from what redo
        // could apply, so the next redo leaves the list equal to before.
        editor.saveSnapshot();
        editor.redo();
        assertEquals(before, texts());
    }

    @Test
    public void historyKeeps128Steps() {
        load(entity(EntityType.TEXT, "a", false));
        // Saving an unchanged note again adds no undo step.
        editor.saveSnapshot();
        // One undo after these saves is enough to disable the undo button, which shows that the
        // repeated saves added nothing.
        editor.saveSnapshot();
        editor.undo();
        assertFalse(activity.findViewById(R.id.do_undo).isEnabled());
        DataEntity a = editor.getEntities().get(1);
        // Saves 130 distinct texts, each as its own step, which is two more than the history
        // holds, so the oldest steps are dropped.
        for (int i = 0; i < 130; i++) {
            a.setText("a" + i);
            editor.saveSnapshot();
        }
        // 127 undos still leave a step to undo; the 128th empties the history, and the redo button
        // is then enabled.
        for (int i = 0; i < 127; i++) editor.undo();
        assertTrue(activity.findViewById(R.id.do_undo).isEnabled());
        editor.undo();
        assertFalse(activity.findViewById(R.id.do_undo).isEnabled());
        assertTrue(activity.findViewById(R.id.do_redo).isEnabled());
    }

    @Test
    public void checkedItemsMoveDownOnlyWithTheSetting() {
        // The setting is on for the first half of this test and is turned off further down.
        NotePreferences.getInstance().setSortCheckedItem(true);
        load(entity(EntityType.TEXT_CHECK, "a", false), entity(EntityType.TEXT_CHECK, "b", false),
                entity(EntityType.TEXT_CHECK, "c", false));
        // Indexes: 0 title, 1 a, 2 b, 3 c, 4 empty text.
        DataEntity a = editor.getEntities().get(1);
        a.setChecked(true);
        // With sorting on, checking a and moving it gives the order b, c, a: a goes below the
        // unchecked items, to index 3.
        editor.moveCheckItem(a);
        assertEquals("b", texts().get(1));
        assertEquals("a", texts().get(3));

        // A new item added below the run goes above its checked items.
        editor.insertCheckItemAt(4);
        // Inserting at 4 put the new item at index 3, the slot just above the checked a, which
        // shifts a to index 4.
        DataEntity added = editor.getEntities().get(3);
        assertTrue(added.isCheckList());
        assertFalse(added.isChecked());
        assertEquals("a", texts().get(4));

        // With sorting off, checking b and calling moveCheckItem leaves b at index 1.
        NotePreferences.getInstance().setSortCheckedItem(false);
        DataEntity b = editor.getEntities().get(1);
        b.setChecked(true);
        editor.moveCheckItem(b);
        assertEquals("b", texts().get(1));
    }

    @Test
    public void reminderEventsReachOnlyTheirNote() {
        // Only the note id is set. The event for 41 leaves the alert date at its default of 0, and
        // the one for 42 stores 5000.
        activity.note.setId(42);
        EventBus.getInstance().postEvent(new ReminderTriggeredEvent(41, 5000L));
        assertEquals(0L, activity.note.getAlertDate());
        EventBus.getInstance().postEvent(new ReminderTriggeredEvent(42, 5000L));
        assertEquals(5000L, activity.note.getAlertDate());
    }

    @Test
    public void recordingStoppedOutsideTheDialogLandsInTheNote() throws Exception {
        load(entity(EntityType.TEXT, "", false));
        // The dialog is shown under the tag that the test looks up at the end to see it removed.
        new app.dialog.RecordDialog().show(activity.getSupportFragmentManager(), "DialogRecord");
        shadowOf(Looper.getMainLooper()).idle();
        // The test expects the recording at index 1, where load put the empty text entity, after
        // the cursor info is reset here.
        editor.resetCursorInfo();
        assertTrue(app.audio.AudioRecorder.getInstance().start());
        // Creates an empty file at the recorder's output path, so a file exists there when the
        // recording is taken into the note.
        new java.io.File(app.audio.AudioRecorder.getInstance().getOutputPath()).createNewFile();

        // the recording's time limit or the notification's stop button
        NoteEditActivity.refreshEditorState();
        // refreshEditorState is called statically rather than through the dialog; polling for up
        // to 20 rounds waits for entity 1 to become audio.
        for (int i = 0; i < 20 && editor.getEntities().get(1).getType() != EntityType.AUDIO.getValue(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(EntityType.AUDIO.getValue(), editor.getEntities().get(1).getType());
        // After the stop, the recorder has been released and the dialog has been removed from the
        // fragment manager.
        assertFalse(app.audio.AudioRecorder.getInstance().hasRecorder());
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("DialogRecord"));
    }

    @Test
    public void tappedLinksOpenMailBrowserOrDialer() {
        // Drains every start recorded so far, so each getNextStartedActivity call below returns
        // the one that handleLink has just made.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // screens the editor opened while starting are not part of this check
        }
        // A mail address opens a chooser that wraps a SENDTO intent.
        assertTrue(editor.handleLink("me@example.org"));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        assertEquals(Intent.ACTION_SENDTO, ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // A web link opens a chooser that wraps a VIEW intent whose data is exactly the link,
        // query included.
        assertTrue(editor.handleLink("https://example.org/a?b=1"));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, web.getAction());
        Intent view = web.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/a?b=1", view.getDataString());

        // A phone number starts the dialer directly, without a chooser, and its spaces are removed
        // in the tel URI.
        assertTrue(editor.handleLink("+1 555 0100"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15550100", dial.getDataString());

        // Text that holds no link makes handleLink return false.
        assertFalse(editor.handleLink("just words"));
    }

    /** Lets the editor's worker threads and posted work finish. */
    private static void settle(int rounds) throws InterruptedException {
        // Each round sleeps 50 ms of real time for worker threads, then moves the main looper's
        // clock 500 ms ahead and runs whatever falls due; settle(4) is 200 ms real and 2 s of
        // looper time.
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /** Opens the editor's more menu and taps the item with the given text. */
    private void tapMoreMenu(int textId) throws Exception {
        // The menu button ignores taps within 680 ms of the last one, whichever test made it.
        java.lang.reflect.Field last = app.util2.ClickUtil.class.getDeclaredField("lastClickTime");
        // The field is static, hence the null target; setting it to 0 puts the last tap far enough
        // in the past for the next tap to count.
        last.setAccessible(true);
        last.setLong(null, 0L);
        activity.findViewById(R.id.menu_more).performClick();
        settle(2);
        // The menu is a popup window, and the item is found by its visible text inside the popup's
        // content view.
        View item = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                activity.getString(textId));
        assertNotNull(activity.getString(textId), item);
        while (!item.isClickable()) item = (View) item.getParent();
        item.performClick();
        settle(4);
    }

    /**
     * Puts the title and body into the editor's first two fields, then settles so text watchers
     * and posted work run.
     */
    private void typeNote(String title, String body) throws InterruptedException {
        List<android.widget.EditText> fields = new ArrayList<>();
        collectEditTexts(activity.findViewById(R.id.richTextEditorLayout), fields);
        fields.get(0).setText(title);
        fields.get(1).setText(body);
        settle(2);
    }

    private static void clickPositive() throws InterruptedException {
        // Taps OK on the most recently shown dialog, then gives the confirmed action eight rounds
        // to finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        settle(8);
    }

    /**
     * Copies an asset into the cache folder under a new name; the tests reuse one asset under
     * names ending in .mp4 or .pdf, so only the name differs.
     */
    private static File fileFromAsset(String asset, String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (java.io.InputStream in = RuntimeEnvironment.getApplication().getAssets().open(asset);
             java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            in.transferTo(out);
        }
        return file;
    }

    /**
     * Writes a blank 8 by 8 PNG to the cache folder under the given name.
     */
    private static File image(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Hands the share to the activity that the manifest's filters pick, as the system does. */
    private static NoteEditActivity openShare(Intent share) throws Exception {
        // Resolution uses the share's action and type as a real share would; a null result means
        // no activity in the manifest accepts the share.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(share, 0);
        assertNotNull(target);
        // Making the intent explicit lets Robolectric build the resolved class, which is loaded by
        // name because ResolveInfo gives only its name.
        share.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        NoteEditActivity opened = (NoteEditActivity) Robolectric.buildActivity(
                Class.forName(target.activityInfo.name, true, NoteEditorJobsTest.class.getClassLoader())
                        .asSubclass(Activity.class), share).setup().get();
        // Ten rounds give the editor time to bring the shared content in before the tests read it.
        settle(10);
        return opened;
    }

    private static List<DataEntity> saved(NoteEditActivity opened) {
        // Reads the editor's current content through its serialized form, the same form that a
        // saved note's data is parsed from.
        return NoteRawJsonUtil.parse(opened.editor.serialize());
    }

    private static int count(List<DataEntity> entities, EntityType type) {
        int n = 0;
        // Compares against the type's int value, because entities report their type as an int.
        for (DataEntity e : entities) if (e.getType() == type.getValue()) n++;
        return n;
    }

    @Test
    public void sharedTextImagesVideosAndFilesBecomeNewNotes() throws Exception {
        NoteEditActivity text = openShare(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "read this later"));
        // Plain text arrives as EXTRA_TEXT and must end up in the serialized content.
        assertTrue(text.editor.serialize().contains("read this later"));

        NoteEditActivity one = openShare(new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image("shared.png"))));
        assertEquals(1, count(saved(one), EntityType.IMAGE));

        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.fromFile(image("a.png")));
        uris.add(Uri.fromFile(image("b.png")));
        NoteEditActivity many = openShare(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris));
        List<DataEntity> images = saved(many);
        assertEquals(2, count(images, EntityType.IMAGE));
        // The two images must end up at two different media paths.
        assertTrue(!images.get(1).getMediaPath().equals(images.get(2).getMediaPath()));

        ArrayList<Uri> clips = new ArrayList<>();
        // A video shared through SEND_MULTIPLE with one clip must give one video entity.
        clips.add(Uri.fromFile(fileFromAsset("Terms.html", "clip.mp4")));
        NoteEditActivity video = openShare(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("video/mp4")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, clips));
        assertEquals(1, count(saved(video), EntityType.VIDEO));

        NoteEditActivity file = openShare(new Intent(Intent.ACTION_SEND).setType("application/pdf")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileFromAsset("Terms.html", "terms.pdf"))));
        // The attached file keeps its shared name at the end of its media path.
        DataEntity attached = saved(file).get(1);
        assertEquals(EntityType.FILE.getValue(), attached.getType());
        assertTrue(attached.getMediaPath().endsWith("terms.pdf"));
    }

    @Test
    public void sharedFilesWithOneNameKeepTheirOwnContent() throws Exception {
        File first = fileFromAsset("Terms.html", "plan.pdf");
        String firstPath = saved(openShare(new Intent(Intent.ACTION_SEND).setType("application/pdf")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(first)))).get(1).getMediaPath();
        // Same file name in another folder with different bytes; the editor must not write this
        // one over the first copy.
        File second = new File(first.getParentFile(), "other/plan.pdf");
        second.getParentFile().mkdirs();
        java.nio.file.Files.write(second.toPath(), "second plan".getBytes());
        String secondPath = saved(openShare(new Intent(Intent.ACTION_SEND).setType("application/pdf")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(second)))).get(1).getMediaPath();
        assertFalse(firstPath.equals(secondPath));
        // The first stored file still has the asset's length after the second share.
        assertEquals(first.length(), new File(firstPath).length());
        assertEquals("second plan", new String(java.nio.file.Files.readAllBytes(new File(secondPath).toPath())));
    }

    @Test
    public void moreMenuFavouritesPinsAndLocksTheNote() throws Exception {
        typeNote("Plans", "call the bank");
        tapMoreMenu(R.string.favorite);
        assertTrue(activity.note.getFavoriteDate() > 0);
        tapMoreMenu(R.string.pin);
        assertTrue(activity.note.getPinDate() > 0);

        // Without a password the lock screen sets one first.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // screens opened while starting
        }
        tapMoreMenu(R.string.lock);
        // Locking starts LockVerifyActivity; the test answers it with RESULT_OK, and the note's
        // lock date is then set.
        Intent verify = shadowOf(activity).getNextStartedActivity();
        assertEquals(LockVerifyActivity.class.getName(), verify.getComponent().getClassName());
        shadowOf(activity).receiveResult(verify, Activity.RESULT_OK, null);
        assertTrue(activity.note.getLockDate() > 0);
        // Unlocking sets the lock date back to 0.
        tapMoreMenu(R.string.unlock);
        assertEquals(0L, activity.note.getLockDate());

        // Moving the note to a locked label locks it.
        Label secret = LabelFactory.createCustomLabel("Secret");
        // A nonzero lock date on a label marks it as locked.
        secret.setLockDate(1000L);
        assertTrue(LabelDao.getInstance().insertLabel(secret));
        // Selecting the locked label both moves the note to it and gives the note a lock date.
        LabelSelectPopup.selectLabel(activity, secret);
        settle(6);
        assertTrue(activity.note.getLockDate() > 0);
        assertEquals(secret.getId(), activity.note.getLabelId());

        // The flags were set in memory; onPause stores them, and the stored row must carry all
        // three.
        activity.onPause();
        settle(10);
        Note stored = NoteDao.getInstance().getNote(activity.note.getId());
        assertTrue(stored.getFavoriteDate() > 0 && stored.getPinDate() > 0 && stored.getLockDate() > 0);
    }

    @Test
    public void movingASavedNoteToALabelShowsTheLabelChip() throws Exception {
        typeNote("Trip", "tickets");
        // The note is saved first, so it has a valid id before it is moved to a label.
        activity.onPause();
        settle(10);
        assertTrue(activity.note.isValid());
        Label work = LabelFactory.createCustomLabel("Work");
        assertTrue(LabelDao.getInstance().insertLabel(work));
        LabelSelectPopup.selectLabel(activity, work);
        settle(6);
        // The chip sits in the flexbox of the editor's layout and shows the label's name.
        TextView chip = activity.findViewById(R.id.flexboxLayout).findViewById(R.id.edit_label);
        assertEquals("Work", chip.getText().toString());
    }

    @Test
    public void moreMenuCopiesArchivesAndDeletesTheNote() throws Exception {
        typeNote("Receipts", "march");
        activity.onPause();
        settle(10);
        long first = activity.note.getId();
        assertTrue(first > 0);

        // Making a copy switches the editor to the new note, so the note id changes while the
        // original keeps its row and title.
        tapMoreMenu(R.string.make_a_copy);
        settle(6);
        long copy = activity.note.getId();
        assertTrue(copy != first);
        assertEquals("Receipts", NoteDao.getInstance().getNote(copy).getTitle());
        assertEquals("Receipts", NoteDao.getInstance().getNote(first).getTitle());

        // Archive and delete each ask for confirmation, which clickPositive gives; the copy, now
        // open, is archived and then trashed, and deleting finishes the editor.
        tapMoreMenu(R.string.archive);
        clickPositive();
        assertTrue(NoteDao.getInstance().getNote(copy).getArchiveDate() > 0);

        tapMoreMenu(R.string.delete);
        clickPositive();
        assertTrue(NoteDao.getInstance().getNote(copy).getTrashDate() > 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void findReadModeAndDetails() throws Exception {
        typeNote("Recipe", "apple pie with apple cream");
        // The body has apple twice, so the counter reads 1/2 and the next button moves it to 2/2.
        tapMoreMenu(R.string.search);
        settle(4);
        EditText search = activity.findViewById(R.id.search_edittext);
        search.setText("apple");
        settle(4);
        TextView count = activity.findViewById(R.id.search_count);
        assertEquals("1/2", count.getText().toString());
        activity.findViewById(R.id.search_next).performClick();
        assertEquals("2/2", count.getText().toString());
        activity.onBackPressed();
        settle(2);

        tapMoreMenu(R.string.editing_mode);
        assertTrue(editor.isReadMode());
        tapMoreMenu(R.string.reading_mode);
        assertFalse(editor.isReadMode());

        tapMoreMenu(R.string.note_details);
        androidx.fragment.app.DialogFragment details = (androidx.fragment.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("DialogDetails");
        assertNotNull(details);
        // The expected count of 6 equals the title's one word plus the body's five.
        assertEquals("6", ((TextView) details.getDialog().findViewById(R.id.tv_word_count)).getText().toString());
    }

    @Test
    public void textStylesAreSavedAndReadBack() throws Exception {
        // The body is Heading, newline, styled words, newline, item; Heading plus its newline is 8
        // characters, so the selection from 8 to 14 covers styled.
        typeNote("Styled", "Heading\nstyled words\nitem");
        List<android.widget.EditText> fields = new ArrayList<>();
        collectEditTexts(activity.findViewById(R.id.richTextEditorLayout), fields);
        EditText body = fields.get(1);
        body.requestFocus();
        settle(2);

        // Characters 0 to 7 are Heading, which gets the headline style.
        body.setSelection(0, 7);
        activity.findViewById(R.id.headline).performClick();
        body.setSelection(8, 14);
        for (int id : new int[]{R.id.bold, R.id.italics, R.id.underline, R.id.delete_line}) {
            activity.findViewById(id).performClick();
        }
        // The colour setters are called on the style panel directly, found by its type anywhere
        // under the input style layout.
        TextStyleLayout style = findView(activity.findViewById(R.id.input_style_layout), TextStyleLayout.class);
        style.setTextColor(0xFFE64347);
        style.setTextBackgroundColor(0xFFFFEB3B);
        SeekBar size = activity.findViewById(R.id.seekbar);
        // The listener is called as if a user moved the bar to progress 21; the stored size
        // checked later is 30.
        shadowOf(size).getOnSeekBarChangeListener().onProgressChanged(size, 21, true);
        activity.findViewById(R.id.align_center).performClick();
        activity.findViewById(R.id.add_indent).performClick();
        // The keyboard ending a batch edit takes none of these away.
        ((RichEditText) body).onComposingTextInputEndBatchEdit();
        // The cursor moves to the end, on the last line item, so the bullet applies to that line.
        body.setSelection(body.length());
        activity.findViewById(R.id.list_for_point).performClick();

        activity.onPause();
        settle(10);
        // Entity 1 is the body; its text and span data are turned back into spans the way the app
        // reads a saved note.
        DataEntity text = NoteRawJsonUtil.parse(NoteDao.getInstance().getNote(activity.note.getId()).getData()).get(1);
        SpannableStringBuilder read = SpanUtils.deserialize(activity, text.getText(), text.getSpan());
        assertEquals(1, read.getSpans(0, 7, HeadlineSpan.class).length);
        for (Class<?> type : new Class<?>[]{BoldStyleSpan.class, ItalicStyleSpan.class, CustomUnderlineSpan.class,
                CustomStrikethroughSpan.class, FontBgColorSpan.class, AlignSpan.class, IndentSpan.class}) {
            // Positions 9 to 10 lie inside styled, so each style must be present exactly once
            // there.
            assertEquals(type.getSimpleName(), 1, read.getSpans(9, 10, type).length);
        }
        assertEquals(0xFFE64347, read.getSpans(9, 10, FontColorSpan.class)[0].getForegroundColor());
        assertEquals(30, read.getSpans(9, 10, FontSizeSpan.class)[0].getSize());
        // Start of the last line, item, found just after the last newline.
        int item = read.toString().lastIndexOf('\n') + 1;
        assertEquals(1, read.getSpans(item, item + 1, PointListSpan.class).length);
    }

    /**
     * Depth-first search that returns the first view of the type, root included, or null if there
     * is none.
     */
    private static <T> T findView(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = findView(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void bundledAndImportedFontsApplyToTheNote() throws Exception {
        typeNote("Fonts", "hello");
        activity.findViewById(R.id.edit_font_type).performClick();
        settle(4);
        RecyclerView fonts = activity.findViewById(R.id.edit_size_recycle);
        // The recycler is measured and laid out at 600 by 4000 pixels so that its holders are
        // bound and a position can be looked up.
        fonts.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        fonts.layout(0, 0, 600, 4000);
        List<FontManager.FontData> list = FontManager.getInstance().getFontList();
        int italiana = -1;
        // The position is taken from FontManager's list, which the test expects the recycler to
        // show in the same order; italiana stays -1 if no font matches.
        for (int i = 0; i < list.size(); i++) if ("fonts/Italiana.ttf".equals(list.get(i).getName())) italiana = i;
        fonts.findViewHolderForAdapterPosition(italiana).itemView.performClick();
        settle(6);
        assertEquals("fonts/Italiana.ttf", activity.note.getFontName());

        while (shadowOf(activity).getNextStartedActivity() != null) {
            // screens opened while starting
        }
        // Adding a font opens the font store; its intent is kept so the store's result can later
        // be handed back to the editor.
        activity.findViewById(R.id.add_font_type).performClick();
        Intent storeIntent = shadowOf(activity).getNextStartedActivity();
        FontStoreActivity store = Robolectric.buildActivity(FontStoreActivity.class, storeIntent).setup().get();
        store.findViewById(R.id.add_font_type).performClick();
        Intent picker = shadowOf(store).getNextStartedActivity();
        // The picker answers with a font file copied under the name MyHand.ttf, which the imported
        // font keeps.
        shadowOf(store).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(fileFromAsset("fonts/Actor-Regular.ttf", "MyHand.ttf"))));
        // The store finishes once the import completes; the loop allows up to 40 rounds.
        for (int i = 0; i < 40 && !store.isFinishing(); i++) settle(1);
        assertTrue(store.isFinishing());
        // Robolectric does not pass results between activities by itself, so the store's result
        // code and data are handed to the editor here.
        shadowOf(activity).receiveResult(storeIntent, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        settle(6);
        // An imported font is named Local/ followed by its file name, and that name must load a
        // typeface.
        assertEquals("Local/MyHand.ttf", activity.note.getFontName());
        assertNotNull(FontManager.getInstance().loadTypeface(activity, activity.note.getFontName()));
    }

    @Test
    public void presetAndOwnPhotoBackgrounds() throws Exception {
        typeNote("Walls", "blue");
        activity.findViewById(R.id.open_background).performClick();
        settle(4);
        NoteBgDialog dialog = (NoteBgDialog) activity.getSupportFragmentManager().findFragmentByTag("DialogNoteBg");
        NoteBackground preset = AppConfig.themes.get(1);
        // Applies the second preset theme directly through the dialog.
        dialog.applyBg(preset, null, 0);
        assertEquals(preset.getId(), activity.note.getCoverId());

        File photo = image("wall.png");
        // Finds the pager page whose category id is 6, whose fragment is the one that takes a
        // picked photo.
        int page = 0;
        while (doodle.ThemeCategories.categoryIds[page] != 6) page++;
        ((androidx.viewpager.widget.ViewPager) dialog.getView().findViewById(R.id.viewPager)).setCurrentItem(page);
        settle(4);
        Fragment gallery = dialog.getFragmentAt(page);
        // A result with request code 15 and EXTRA_DATA holding a path is what the test expects
        // this page to act on.
        gallery.onActivityResult(15, Activity.RESULT_OK, new Intent().putExtra("EXTRA_DATA", photo.getAbsolutePath()));
        settle(4);
        // A photo of the user's own sets the cover id to -1 and keeps the photo's path as the
        // cover path.
        assertEquals(-1, activity.note.getCoverId());
        assertEquals(photo.getAbsolutePath(), activity.note.getCoverPath());

        // The path must also reach the stored row once the pause has saved the note.
        activity.onPause();
        settle(10);
        assertEquals(photo.getAbsolutePath(), NoteDao.getInstance().getNote(activity.note.getId()).getCoverPath());
    }
}
