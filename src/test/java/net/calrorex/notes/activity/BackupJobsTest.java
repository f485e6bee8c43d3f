package net.calrorex.notes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.applock.AppLockManager;
import app.database2.DatabaseManager;
import app.event.StoragePaths;
import note.notepad.todo.notebook.R;

@RunWith(RobolectricTestRunner.class)
public class BackupJobsTest {

    private static final String DEFAULT_NOTE = "preset-sync-id-note-default";

    @Before
    public void setUp() {
        AppContextHolder.getInstance().setInitialized(true);
        AppLockManager.getInstance().setUnlocked(true);
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    private static void awaitToast(int text) throws InterruptedException {
        String expected = RuntimeEnvironment.getApplication().getString(text);
        await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static int count(String sql, String... args) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try (Cursor c = db.rawQuery(sql, args)) {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    private static void exec(String sql, Object... args) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        db.execSQL(sql, args);
        DatabaseManager.getInstance().closeDatabase();
    }

    private static BackupLocalActivity openList(boolean fromCloud) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackupLocalActivity.class);
        intent.putExtra("fromCloud", fromCloud);
        return Robolectric.buildActivity(BackupLocalActivity.class, intent).setup().get();
    }

    private static void clickDialogItem(int position) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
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
        // Robolectric keeps the public Documents folder outside external storage, unlike a device.
        File root = new File(StoragePaths.getRootDir()).getParentFile();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        BackupLocalActivity activity = openList(false);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        activity.findViewById(R.id.backup_text).performClick();
        await(() -> list.getAdapter().getItemCount() == 1);
        File[] files = new File(StoragePaths.getBackupDir()).listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("Notes_.+\\.nbkf"));

        exec("delete from notes2 where sync_id = ?", DEFAULT_NOTE);
        exec("insert into notes2 (title, sync_id, data_version) values ('later', 'later-id', 1)");
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        clickDialogItem(0);
        confirmDialog();
        awaitToast(R.string.restore_succeed);
        assertEquals(1, count("select count(*) from notes2 where sync_id = ?", DEFAULT_NOTE));
        assertEquals(1, count("select count(*) from notes2 where sync_id = 'later-id'"));
    }
}
