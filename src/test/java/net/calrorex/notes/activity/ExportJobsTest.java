/*
 * Checks export and share from the note editor's menus, export of all notes from the backup
 * screen, and home-screen shortcuts. openEditor reaches the editor through follow, which builds
 * each started activity in turn, and loads a title plus the given body entities as JSON. Exports
 * are found by file name in two export folders, and the @Before step empties them and
 * FileProvider's root cache so each test starts with none. Results that arrive later, such as
 * dialogs, started intents and shortcut counts, are read through await.
 */
package net.calrorex.notes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.content.pm.ShortcutManagerCompat;

import com.lb.library.AppContextHolder;
import com.prisario.richeditorlibrary.editor.DataEntityFactory;
import com.prisario.richeditorlibrary.editor.EntityType;
import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;
import com.prisario.richeditorlibrary.editor.RichTextEditor;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import app.applock.AppLockManager;
import app.dao.LabelDao;
import app.event.ShortcutUtils;
import app.util.StoragePaths;
import dao.NoteDao;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;
import note.notepad.todo.notebook.R;
import popup.DialogActions;

/**
 * Export and share from the note editor's menus, export of all notes from the backup screen, and
 * the home-screen shortcuts.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportJobsTest {

    /**
     * Polls up to 50 times, each advancing the main looper 200 ms and sleeping 100 ms so
     * background work can finish; stops at the first value that is neither null nor FALSE and
     * otherwise returns the last value for the caller to assert.
     */
    private static <T> T await(Supplier<T> check) throws InterruptedException {
        T value = check.get();
        for (int i = 0; i < 50 && (value == null || Boolean.FALSE.equals(value)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
            value = check.get();
        }
        return value;
    }

    private static <T extends Activity> T follow(Intent intent, Class<T> target) throws Exception {
        Activity current = null;
        // At most six activities are built; the chain also ends when no next intent was started.
        for (int hops = 0; intent != null && hops < 6; hops++) {
            current = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Stops at the first unfinished instance of the target class.
            if (target.isInstance(current) && !current.isFinishing()) break;
            Activity from = current;
            // Peek waits without consuming the intent, so getNextStartedActivity below still
            // returns it.
            await(() -> shadowOf(from).peekNextStartedActivity());
            intent = shadowOf(current).getNextStartedActivity();
        }
        return target.cast(current);
    }

    private static NoteEditActivity openEditor(DataEntity... body) throws Exception {
        NoteEditActivity activity = follow(
                NoteEditActivity.createNoteIntent(RuntimeEnvironment.getApplication(), null, 1), NoteEditActivity.class);
        List<DataEntity> list = new ArrayList<>();
        list.add(entity(EntityType.TEXT_TITLE, "Trip"));
        for (DataEntity e : body) list.add(e);
        // The body is replaced by a title entity followed by the given entities, serialised to
        // JSON.
        activity.editor.loadContent(NoteRawJsonUtil.toJson(list), true);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static DataEntity entity(EntityType type, String text) {
        DataEntity entity = new DataEntity(type);
        entity.setText(text);
        return entity;
    }

    private static String dialogMessage() throws InterruptedException {
        Dialog dialog = await(ShadowDialog::getLatestDialog);
        assertNotNull(dialog);
        return ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
    }

    private static File[] exported(String folder) {
        // Only files named Notes_ followed by at least one character and ending in .txt count as
        // exports.
        return new File(folder).listFiles((dir, name) -> name.matches("Notes_.+\\.txt"));
    }

    private static Note note(String text, Long... labelIds) {
        Note note = new Note();
        note.setTitle("");
        note.setData(NoteRawJsonUtil.toJson(DataEntityFactory.createTextListWith(text)));
        // labelIds is a varargs list, so a call with no ids passes an empty label list.
        NoteDao.getInstance().createNote(note, Arrays.asList(labelIds));
        return note;
    }

    @Before
    public void clearExports() throws Exception {
        // FileProvider keeps its folders per authority for the process; each test has new ones.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Editor exports land in one folder and backup-screen exports in the other; emptying both
        // lets each test expect exactly one new file.
        for (File file : exported(StoragePaths.getExportDir())) file.delete();
        for (File file : exported(app.event.StoragePaths.getExportDir())) file.delete();
    }

    @After
    public void closeDialogs() {
        // Closes every dialog so none stays open into the next test.
        DialogActions.dismissAll();
    }

    @Test
    public void exportAsTextAndImageNameWhereTheFileWentAndThePictureIsShared() throws Exception {
        NoteEditActivity activity = openEditor(entity(EntityType.TEXT, "pack the tent"));

        View anchor = activity.getWindow().getDecorView();
        // Cleared so dialogMessage waits for the dialog of this action, not one left from before.
        ShadowDialog.reset();
        // The export submenu is opened before its item, in the order a user would press them.
        activity.onOptionMenuItem(R.id.open_export_menu, anchor);
        activity.onOptionMenuItem(R.id.menu_export_txt, anchor);
        String message = dialogMessage();
        File[] files = exported(StoragePaths.getExportDir());
        assertEquals(1, files.length);
        assertTrue(message.contains(files[0].getName()));
        String text = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("Trip") && text.contains("pack the tent"));

        ShadowDialog.reset();
        activity.onOptionMenuItem(R.id.menu_export_image, anchor);
        message = dialogMessage();
        // (?s) lets the dot match line breaks, so the file name and DCIM/Notes may stand on
        // different lines.
        assertTrue(message, message.matches("(?s).*Notes_export_\\S+\\.jpg.*DCIM/Notes.*"));

        activity.onOptionMenuItem(R.id.open_send_menu, anchor);
        activity.onOptionMenuItem(R.id.menu_send_as_picture, anchor);
        Intent picture = await(() -> shadowOf(activity).getNextStartedActivity());
        assertNotNull(picture);
        // The started intent is a chooser; the actual send intent sits inside it under
        // EXTRA_INTENT.
        Intent send = picture.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareCapsTheTextSendsMediaThroughTheProviderAndToastsWhenEmpty() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        DataEntity image = new DataEntity(EntityType.IMAGE);
        image.setMediaPath(photo.getPath());
        StringBuilder longText = new StringBuilder();
        while (longText.length() < 20000) longText.append("0123456789");
        NoteEditActivity activity = openEditor(entity(EntityType.TEXT, longText.toString()), image);

        View anchor = activity.getWindow().getDecorView();
        activity.onOptionMenuItem(R.id.open_send_menu, anchor);
        activity.onOptionMenuItem(R.id.menu_send_as_text, anchor);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(16384, sent.getStringExtra(Intent.EXTRA_TEXT).length());

        activity.onOptionMenuItem(R.id.menu_send_as_image, anchor);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Accepts the media either as a list of URIs or as a single stream extra.
        if (uris == null) uris = new ArrayList<>(List.of((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)));
        assertEquals(activity.getString(R.string.file_provider_authorities), uris.get(0).getAuthority());

        activity.onOptionMenuItem(R.id.menu_send_as_video, anchor);
        // The note has no video, so sending as video shows this toast instead of starting
        // anything.
        assertEquals(activity.getString(R.string.video_not_found_tips), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exportAllFromBackupScreenPutsNotesWithoutLabelFirst() throws Exception {
        Label work = new Label();
        work.setTitle("Camping");
        assertTrue(LabelDao.getInstance().insertLabel(work));
        note("tent pegs", work.getId());
        note("loose thoughts");
        AppContextHolder.getInstance().setInitialized(true);
        AppLockManager.getInstance().setUnlocked(true);
        BackupAndSyncActivity screen = follow(
                new Intent(RuntimeEnvironment.getApplication(), BackupAndSyncActivity.class), BackupAndSyncActivity.class);

        ShadowDialog.reset();
        screen.findViewById(R.id.pref_export_text).performClick();
        String message = dialogMessage();
        File[] files = exported(app.event.StoragePaths.getExportDir());
        assertEquals(1, files.length);
        assertTrue(message.contains(files[0].getName()));
        String all = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        // Notes without a label must come before the Camping heading, and the labelled note after
        // it.
        assertTrue(all, all.indexOf("loose thoughts") < all.indexOf("-Camping (")
                && all.indexOf("-Camping (") < all.indexOf("tent pegs"));
    }

    @Test
    public void startAddsFourShortcutsAndANoteIsPinned() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Comparing with Boolean.TRUE makes the check fail if await ran out before four dynamic
        // shortcuts appeared.
        assertEquals(Boolean.TRUE, await(() -> ShortcutManagerCompat.getDynamicShortcuts(app).size() == 4));

        Note note = note("pinned words");
        ShortcutUtils.pinNote(welcome, note);
        ShortcutManager manager = app.getSystemService(ShortcutManager.class);
        assertEquals(Boolean.TRUE, await(() -> manager.getPinnedShortcuts().size() == 1));
        // The pinned shortcut's id is the note's id as a string.
        assertEquals(String.valueOf(note.getId()), manager.getPinnedShortcuts().get(0).getId());
    }
}
