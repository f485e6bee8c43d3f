/*
 * Drives DoodleActivity under Robolectric while a local FileServer serves stubs/filedata. The
 * server's base URL replaces DownloadUrls.ossMainUrl before the activity is built, so sticker
 * downloads go to it. Each test builds or reuses the activity, feeds it clicks or synthetic touch
 * events, and then calls settle so that background work and the callbacks it posts finish before
 * the assertions. setUp and tearDown start and stop the server around every test.
 */
package com.prisario.richeditorlibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.AppContextHolder;
import com.prisario.richeditorlibrary.editor.entity.ImageEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import app.download.DownloadUrls;
import app.sticker.StickerDialog;
import net.calrorex.notes.entity.Label;
import note.notepad.todo.notebook.R;
import stubs.files.FileServer;

/** The doodle screen: a sticker pack from the stand-in server, then a drawing saved for the note. */
@RunWith(RobolectricTestRunner.class)
public class DoodleJobsTest {
    private FileServer server;
    private DoodleActivity activity;

    @Before
    public void setUp() throws Exception {
        // getBaseUrl is read from the started instance, so the server is started first.
        server = new FileServer(new File("stubs/filedata")).start();
        DownloadUrls.ossMainUrl = server.getBaseUrl();
        AppContextHolder.getInstance().setInitialized(true);
        activity = Robolectric.buildActivity(DoodleActivity.class, new Intent()).setup().get();
        settle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Lets worker threads finish and runs what they posted to the main thread. */
    private void settle() throws InterruptedException {
        // Runs eight rounds, each a 250 ms real sleep followed by advancing the paused main looper
        // by one second, so about two seconds of wall time in all. Background threads get time to
        // post, and the looper then runs what they posted. Work that takes longer than these
        // rounds is not waited for.
        for (int i = 0; i < 8; i++) {
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void stickerPackIsDownloadedAndItsStickerPlaced() throws Exception {
        StickerDialog dialog = StickerDialog.newInstance();
        // Uses the same tag the toolbar's sticker button gives this dialog in the handles test.
        dialog.show(activity.getSupportFragmentManager(), "doodle_sticker_image");
        settle();
        View download = dialog.getView().findViewById(R.id.download_btn);
        download.performClick();
        settle();
        // Once the pack has downloaded, the download button is hidden and the list holds the two
        // stickers from the served pack.
        assertEquals(View.GONE, download.getVisibility());
        RecyclerView stickers = dialog.getView().findViewById(R.id.sticker_list);
        assertEquals(2, stickers.getChildCount());
        // Tapping the first sticker is expected to place it on the canvas.
        stickers.getChildAt(0).performClick();
        settle();
        assertEquals(1, activity.getStickerView().getStickerCount());
    }

    @Test
    public void savedDrawingOutlivesTheCaptureCache() throws Exception {
        View canvas = activity.getStickerView();
        long t = SystemClock.uptimeMillis();
        // Draws one stroke: a down event at (20,20), nine moves that each step 10 px right and 8
        // px down, ending at (110,92), and an up event there.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int i = 1; i < 10; i++) {
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 20 + i * 10, 20 + i * 8, 0));
        }
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 110, 92, 0));
        settle();
        // Saving should finish with RESULT_OK and put an ImageEntity under "doodle_data". Both its
        // image path and its pen path must still exist as files on disk.
        activity.findViewById(R.id.menu_save).performClick();
        settle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ImageEntity saved = shadowOf(activity).getResultIntent().getParcelableExtra("doodle_data");
        assertNotNull(saved);
        assertTrue(new File(saved.path).isFile());
        assertTrue(new File(saved.penPath).isFile());
    }

    @Test
    public void backPressedTwiceSavesAndReturnsToTheNoteOnce() throws Exception {
        // Started from the widget with a label, leaving opens the note editor for that label.
        DoodleActivity doodle = Robolectric.buildActivity(DoodleActivity.class,
                new Intent().putExtra("doodle_label", Label.ALL_NOTE)).setup().get();
        settle();
        // Two back presses in a row should start exactly one activity, so the second
        // getNextStartedActivity returns null, and should leave the activity finishing.
        doodle.onBackPressed();
        doodle.onBackPressed();
        settle();
        assertNotNull(shadowOf(doodle).getNextStartedActivity());
        assertNull(shadowOf(doodle).getNextStartedActivity());
        assertTrue(doodle.isFinishing());
    }

    @Test
    public void reopenedDrawingKeepsItsStrokesForTheEraser() throws Exception {
        // Writes a 40x40 PNG with one black pixel at (20,20) into the cache directory. The same
        // file is passed as both path and pen path of the ImageEntity under "doodle_src".
        File pen = new File(activity.getCacheDir(), "pen.png");
        Bitmap strokes = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        strokes.setPixel(20, 20, Color.BLACK);
        try (OutputStream out = new FileOutputStream(pen)) {
            strokes.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent edit = new Intent().putExtra("doodle_src", new ImageEntity(pen.getPath(), pen.getPath(), null, null));
        DoodleActivity reopened = Robolectric.buildActivity(DoodleActivity.class, edit).setup().get();
        settle();
        // The eraser draws nothing on a canvas without the stored strokes.
        reopened.findViewById(R.id.brush_eraser).performClick();
        View canvas = reopened.getStickerView();
        long t = SystemClock.uptimeMillis();
        // The eraser stroke runs from (20,20), across the stored pixel, to (60,60). Undo being
        // enabled afterwards shows that the stroke was recorded.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 60, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 60, 60, 0));
        settle();
        assertTrue(reopened.findViewById(R.id.menu_undo).isEnabled());
    }
}
