/*
 * Exercises backup and restore through the activities: writing and restoring a local .nbkf backup,
 * merging a version 2 file from the old schema into labels, rebasing media paths, Google sign-in
 * and sign-out, and Drive backup, restore, delete and two-way sync. A DriveServer started once per
 * class is reached through the drive.root.url property, and stub.signin.email names the signed-in
 * account; both properties are cleared after the class. Tests read and write the notes2, labels
 * and note_maps tables directly through helpers, and they wait for asynchronous work by polling
 * dialogs, toasts and list counts.
 */
package net.calrorex.notes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screens.await;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lb.library.AppContextHolder;
import com.prisario.oldnotes.editor.entity.BaseEntity;
import com.prisario.oldnotes.entity.Note;
import com.prisario.richeditorlibrary.editor.EntityType;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import app.backup.BackupCallback;
import app.core.NotePreferences;
import app.database2.DatabaseManager;
import app.db.migration.NotesDbCreator;
import app.event.StoragePaths;
import backup.BackupVersion2;
import backup.MediaPaths;
import backupfile.BackupFiles;
import cloud.dalvetec.DriveHelper;
import dialog.NoteDialogs;
import note.codec.NoteEntityCodec;
import note.notepad.todo.notebook.R;
import stubs.drive.DriveServer;

@RunWith(RobolectricTestRunner.class)
public class BackupJobsTest {

    /**
     * sync_id of the preset default note. Tests delete this note and expect each restore to bring
     * back exactly one row with this id.
     */
    private static final String DEFAULT_NOTE = "preset-sync-id-note-default";

    private static DriveServer server;

    @BeforeClass
    public static void startDrive() throws Exception {
        server = new DriveServer(Files.createTempDirectory("drive").toFile());
        System.setProperty("drive.root.url", server.start());
    }

    @AfterClass
    public static void stopDrive() {
        server.stop();
        System.clearProperty("drive.root.url");
        System.clearProperty("stub.signin.email");
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Before
    public void setUp() {
        // The initialized flag is set for each test and cleared after it, so later tests do not
        // see it set.
        AppContextHolder.getInstance().setInitialized(true);
    }

    @After
    public void tearDown() {
        AppContextHolder.getInstance().setInitialized(false);
    }

    /**
     * True only while the latest dialog is still showing and contains the view, so a dismissed or
     * older dialog does not count.
     */
    private static boolean shownDialogHas(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null;
    }

    private static void awaitToast(int text) throws InterruptedException {
        String expected = getString(text);
        // Only the latest toast is compared, so an earlier toast with the same text is missed once
        // a newer one appears; tests reset the toasts before waiting for a text again.
        await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Returns column 0 of the first row, so each query must yield a row, as a count does.
     * closeDatabase runs in finally even when the query throws.
     */
    private static int count(String sql, String... args) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try (Cursor c = db.rawQuery(sql, args)) {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * Runs one statement between getDatabase and closeDatabase.
     */
    private static void exec(String sql, Object... args) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        db.execSQL(sql, args);
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * The tests pass false for the local backup list and true for the Drive list.
     */
    private static BackupLocalActivity openList(boolean fromCloud) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackupLocalActivity.class);
        intent.putExtra("fromCloud", fromCloud);
        return Robolectric.buildActivity(BackupLocalActivity.class, intent).setup().get();
    }

    private static void clickRow(RecyclerView list, int position) {
        // The list is measured and laid out so that its view holders exist before one is looked up
        // and clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void clickDialogItem(int position) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        // performItemClick needs the row view, which is taken from the dialog's adapter for that
        // position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void localBackupIsWrittenAndRestoreMergesItBack() throws Exception {
        BackupLocalActivity activity = openList(false);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // After the backup tap, the test waits for the dialog showing the file name, then expects
        // a file of that name in the backup dir, larger than 100 bytes.
        activity.findViewById(R.id.backup_text).performClick();
        await(() -> shownDialogHas(R.id.tv_file_name));
        TextView name = ShadowDialog.getLatestDialog().findViewById(R.id.tv_file_name);
        // The name must start with Notes_ and end with .nbkf.
        assertTrue(name.getText().toString().matches("Notes_.+\\.nbkf"));
        java.io.File backup = new java.io.File(StoragePaths.getBackupDir(), name.getText().toString());
        assertTrue(backup.length() > 100);
        await(() -> list.getAdapter().getItemCount() == 1);

        // The default note is removed and a later note is added before the restore. Restore is
        // expected to bring the default note back and keep the later one, so it merges rather than
        // replaces.
        exec("delete from notes2 where sync_id = ?", DEFAULT_NOTE);
        exec("insert into notes2 (title, sync_id, data_version) values ('later', 'later-id', 1)");
        // The row's menu hands the file on through the FileProvider, whose roots Robolectric
        // caches for the whole run; the file's own Uri takes the same restore path.
        NoteDialogs.confirmRestoreFromUri(activity, Uri.fromFile(backup));
        confirmDialog();
        awaitToast(R.string.restore_succeed);
        assertEquals(1, count("select count(*) from notes2 where sync_id = ?", DEFAULT_NOTE));
        assertEquals(1, count("select count(*) from notes2 where sync_id = 'later-id'"));
    }

    @Test
    public void versionTwoBackupMergesIntoLabelsWithoutReplacingNotes() throws Exception {
        // A version 2 file comes from the old schema: its default folders and note, and a note
        // with an image, filed under a folder that the new schema has no label for.
        java.io.File image = new java.io.File(StoragePaths.getImagesDir(), "trip.png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        BaseEntity text = new BaseEntity();
        text.setContent("trip text");
        BaseEntity picture = new BaseEntity(EntityType.IMAGE);
        picture.imageEntityList.add(new BaseEntity.ImageEntity(image.getPath()));
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        NotesDbCreator old = new NotesDbCreator();
        old.createTables(RuntimeEnvironment.getApplication(), db);
        old.insertDefaults(RuntimeEnvironment.getApplication(), db);
        db.execSQL("insert into notes_folder (title, sorting_time) values ('Trip', 5)");
        db.execSQL("insert into notes (folder_id, content) values ((select _id from notes_folder where title = 'Trip'), ?)",
                new Object[]{NoteEntityCodec.toJson(Arrays.asList(text, picture))});
        DatabaseManager.getInstance().closeDatabase();
        java.io.File file = new java.io.File(StoragePaths.getBackupDir(), "Notes_v2.nbkf");
        // The callback does nothing; backupToFile writes the version 2 file at the given path.
        new BackupVersion2(new BackupCallback() {
            public boolean isCancelled() { return false; }
            public void onSuccess(Context context, boolean wasCancelled) { }
            public void onError(Context context, Exception e) { }
            public void onProgress(int percent) { }
        }).backupToFile(file.getPath());
        // The image is deleted after the backup, so if it exists after the restore it came back
        // from the backup file.
        assertTrue(image.delete());
        // A label titled like the work label already exists before the restore, and exactly one
        // must remain afterwards, so that folder merges into it instead of duplicating it.
        exec("insert into labels (title) values (?)", getString(R.string.labels_work));
        int labels = count("select count(*) from labels");

        NoteDialogs.confirmRestoreFromUri(openList(false), Uri.fromFile(file));
        confirmDialog();
        awaitToast(R.string.restore_succeed);
        // Two labels are added by the restore, Trip among them.
        assertEquals(labels + 2, count("select count(*) from labels"));
        assertEquals(1, count("select count(*) from labels where title = ?", getString(R.string.labels_work)));
        assertEquals(1, count("select count(*) from notes2 where sync_id = ?", DEFAULT_NOTE));
        // The Trip note must be linked to the Trip label through note_maps, and its data must hold
        // the text before the image path.
        assertEquals(1, count("select count(*) from notes2 n join note_maps m on m.note_id = n._id join labels l "
                + "on l._id = m.label_id where l.title = 'Trip' and n.data like '%trip text%trip.png%'"));
        assertTrue(image.exists());
    }

    @Test
    public void rebasingPathsKeepsTheContentOfALaterNoteThatIsNoEntityList() {
        // One note holds an entity list with an image under an old device path. The other holds
        // plain text that is not entity JSON.
        BaseEntity picture = new BaseEntity(EntityType.IMAGE);
        picture.imageEntityList.add(new BaseEntity.ImageEntity("/old/device/images/trip.png"));
        Note moved = new Note();
        moved.setContent(NoteEntityCodec.toJson(Arrays.asList(picture)));
        Note plain = new Note();
        plain.setContent("plain old text");

        // After rebasing, the image path points into StoragePaths.getImagesDir(), while the plain
        // note's content is left untouched.
        MediaPaths.rebaseMediaPaths(Arrays.asList(moved, plain));
        assertTrue(moved.getContent().contains(StoragePaths.getImagesDir() + "trip.png"));
        assertEquals("plain old text", plain.getContent());
    }

    /**
     * Sets stub.signin.email and builds the settings screen. Unless the intent asks for sign-in
     * itself, the account row is clicked to start it. The started request is then answered with
     * RESULT_OK, passing its own intent back as the data.
     */
    private static BackupAndSyncActivity signIn(Intent intent) {
        System.setProperty("stub.signin.email", "owner@example.org");
        BackupAndSyncActivity activity = Robolectric.buildActivity(BackupAndSyncActivity.class, intent).setup().get();
        if (!intent.hasExtra("extra_request_sign_in")) {
            activity.findViewById(R.id.pref_google_account).performClick();
        }
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, request.intent);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void cancellingTheSignOutDialogKeepsTheAccount() {
        BackupAndSyncActivity settings = signIn(new Intent(RuntimeEnvironment.getApplication(), BackupAndSyncActivity.class));
        settings.findViewById(R.id.pref_google_account).performClick();
        // Once the user is signed in, the account row opens a dialog. Cancelling it must leave the
        // same account shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("owner@example.org", ((TextView) settings.findViewById(R.id.pref_google_account_info)).getText().toString());
    }

    @Test
    public void driveBackupIsListedRestoredAndDeleted() throws Exception {
        NotePreferences.getInstance().setBackupAutoSyncMode(2);
        BackupAndSyncActivity settings = signIn(new Intent(RuntimeEnvironment.getApplication(), BackupAndSyncActivity.class));
        assertEquals("owner@example.org", ((TextView) settings.findViewById(R.id.pref_google_account_info)).getText().toString());

        BackupLocalActivity activity = openList(true);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The Drive backup button holds back taps closer than 680 ms to the last one.
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        activity.findViewById(R.id.backup_text).performClick();
        // Success is read from the message of the latest dialog, not from a toast.
        await(() -> shownDialogHas(R.id.dialog_message) && getString(R.string.back_up_succeed).equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString()));
        await(() -> list.getAdapter().getItemCount() == 1);

        exec("delete from notes2 where sync_id = ?", DEFAULT_NOTE);
        // Menu item 0 of the row restores, after the confirm dialog.
        clickRow(list, 0);
        clickDialogItem(0);
        confirmDialog();
        awaitToast(R.string.restore_succeed);
        assertEquals(1, count("select count(*) from notes2 where sync_id = ?", DEFAULT_NOTE));

        // Menu item 1 of the same row deletes. The list empties, and Drive then lists no backups.
        clickRow(list, 0);
        clickDialogItem(1);
        confirmDialog();
        await(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(BackupFiles.listDriveBackups(DriveHelper.getDrive(activity)).isEmpty());
    }

    /**
     * Finds backup_sync_config.json in the appDataFolder space, stores its file id in id[0] for
     * later updates, and parses its content as a JSON object; get(0) throws if the file is
     * missing.
     */
    private static JsonObject cloudConfig(Drive drive, String[] id) throws Exception {
        File config = drive.files().list().setSpaces("appDataFolder").setQ("name = 'backup_sync_config.json'")
                .execute().getFiles().get(0);
        id[0] = config.getId();
        return JsonParser.parseReader(new InputStreamReader(drive.files().get(config.getId())
                .executeMediaAsInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Test
    public void driveSyncMergesChangesFromBothSides() throws Exception {
        NotePreferences.getInstance().setBackupAutoSyncMode(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackupAndSyncActivity.class)
                .putExtra("extra_request_sign_in", true);
        BackupAndSyncActivity activity = signIn(intent);
        // Signing in through extra_request_sign_in is expected to run a first sync, which writes
        // the config that cloudConfig reads.
        awaitToast(R.string.sync_complete);

        // Another device adds a note to the cloud while this one adds a note locally.
        Drive drive = DriveHelper.getDrive(activity);
        String[] configId = new String[1];
        JsonObject config = cloudConfig(drive, configId);
        // deepCopy keeps the first cloud note unchanged while its copy gets a new syncId and is
        // appended as a note from another device.
        JsonObject remote = config.getAsJsonArray("notes").get(0).getAsJsonObject().deepCopy();
        remote.addProperty("syncId", "remote-id");
        config.getAsJsonArray("notes").add(remote);
        drive.files().update(configId[0], new File(), new ByteArrayContent("application/json",
                config.toString().getBytes(StandardCharsets.UTF_8))).execute();
        exec("insert into notes2 (title, sync_id, data_version) values ('local', 'local-id', 1)");

        // Toasts are reset so that awaitToast waits for this sync's toast and not the first one.
        ShadowToast.reset();
        activity.findViewById(R.id.pref_sync).performClick();
        awaitToast(R.string.sync_complete);
        // The sync pulls the remote note into notes2 and pushes the local note into the cloud
        // config.
        assertEquals(1, count("select count(*) from notes2 where sync_id = 'remote-id'"));
        config = cloudConfig(drive, configId);
        assertTrue(config.toString().contains("local-id"));

        // A config that a newer app version wrote is refused with code 3.
        config.addProperty("version", 9999999);
        // Only the version field differs from the config the app just wrote, and the next sync
        // shows version_upgrade_tips.
        drive.files().update(configId[0], new File(), new ByteArrayContent("application/json",
                config.toString().getBytes(StandardCharsets.UTF_8))).execute();
        ShadowToast.reset();
        activity.findViewById(R.id.pref_sync).performClick();
        awaitToast(R.string.version_upgrade_tips);
    }
}
