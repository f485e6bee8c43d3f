/*
 * Walks the app from WelcomeActivity through each activity it starts until none follows. It then
 * creates a note, opens the doodle screen from the editor's attachment menu, downloads a sticker
 * pack and places one sticker. The sticker's border and handles are checked by recording the lines
 * StickerView draws. next and settle poll the paused main looper, so every step waits for the
 * activity its click starts before building it. The test ends by tapping the mirror and delete
 * handles and undoing the delete.
 */
package com.prisario.richeditorlibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.richeditorlibrary.view.sticker.BitmapStickerIcon;
import com.prisario.richeditorlibrary.view.sticker.Sticker;
import com.prisario.richeditorlibrary.view.sticker.StickerView;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.core.NotePreferences;
import app.download.DownloadUrls;
import note.notepad.todo.notebook.R;
import stubs.files.FileServer;

/** A sticker placed in the doodle screen, opened from the editor, shows its handles and obeys them. */
@RunWith(RobolectricTestRunner.class)
public class DoodleStickerHandlesTest {
    /**
     * The server is created but not started; the test starts it, and tearDown stops it after each
     * test.
     */
    private final FileServer server = new FileServer(new File("stubs/filedata"));

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each round sleeps 250 ms of real time so worker threads can post, then advances the main
     * looper by one second to run what they posted.
     */
    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /**
     * Polls up to 30 settle rounds, about 7.5 s of sleep, for a started activity and then pops it.
     * It returns null if none appears, and that null ends the walk loop in the test.
     */
    private static Intent next(Activity activity) throws InterruptedException {
        for (int i = 0; i < 30 && shadowOf(activity).peekNextStartedActivity() == null; i++) settle(1);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Draws the view as the window does and returns the lines drawn, four numbers each. */
    private static List<float[]> draw(StickerView view) {
        List<float[]> lines = new ArrayList<>();
        // The overriding canvas records the endpoints of each drawLine call instead of painting
        // them. It draws over a bitmap the size of the view, and other draw calls still paint into
        // that bitmap.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float x1, float y1, float x2, float y2, Paint paint) {
                lines.add(new float[]{x1, y1, x2, y2});
            }
        });
        return lines;
    }

    private static BitmapStickerIcon icon(StickerView view, int type) {
        // Returns the first icon of the given type, or fails the test with an AssertionError when
        // the view has none.
        for (BitmapStickerIcon icon : view.getIcons()) if (icon.getIconType() == type) return icon;
        throw new AssertionError("no icon " + type);
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Sends a down and an up at the same point 50 ms apart.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void placedStickerShowsHandlesThatDeleteAndMirrorIt() throws Exception {
        DownloadUrls.ossMainUrl = server.start().getBaseUrl();
        NotePreferences.getInstance().setEnterGuideShown(false);
        Activity main = null;
        // Each activity is built from the intent the previous one started, using the class named
        // in that intent's component. The last one built, after which no further start appears, is
        // kept as main.
        for (Intent intent = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class); intent != null; intent = next(main)) {
            main = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        }
        // Names and then creates a note. The editor is built from the intent that the create click
        // starts.
        main.findViewById(R.id.create_note_name).performClick();
        settle(1);
        main.findViewById(R.id.create_note).performClick();
        NoteEditActivity editor = Robolectric.buildActivity(NoteEditActivity.class, next(main)).setup().get();
        settle(2);
        editor.findViewById(R.id.menu_attachment).performClick();
        settle(1);
        // The attachment dialog is looked up by its tag, and its doodle entry starts
        // DoodleActivity.
        DialogFragment menu = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("DialogEditMenuAttachment");
        menu.getDialog().findViewById(R.id.add_doodle).performClick();
        DoodleActivity doodle = Robolectric.buildActivity(DoodleActivity.class, next(editor)).setup().get();
        settle(4);

        // More settle rounds are used around the sticker dialog because the pack download runs off
        // the main thread.
        doodle.findViewById(R.id.draw_toolbar_sticker).performClick();
        settle(8);
        DialogFragment stickers = (DialogFragment) doodle.getSupportFragmentManager().findFragmentByTag("doodle_sticker_image");
        stickers.getView().findViewById(R.id.download_btn).performClick();
        settle(8);
        ((RecyclerView) stickers.getView().findViewById(R.id.sticker_list)).getChildAt(0).performClick();
        settle(2);
        StickerView view = doodle.getStickerView();
        Sticker sticker = view.getCurrentSticker();
        assertEquals(1, view.getStickerCount());

        // The border runs along the sticker's edges and the handles sit on its corners.
        List<float[]> lines = draw(view);
        float[] corners = view.getStickerPoints(sticker);
        // Four lines are expected, one per edge. The first line starts at the first corner
        // (corners[0], corners[1]) within one pixel. The type 0 icon sits on that corner, and the
        // type 1 icon sits on the corner at corners[2], corners[3].
        assertEquals(4, lines.size());
        assertEquals(corners[0], lines.get(0)[0], 1);
        assertEquals(corners[1], lines.get(0)[1], 1);
        BitmapStickerIcon delete = icon(view, 0), mirror = icon(view, 1);
        assertEquals(corners[0], delete.getIconX(), 1);
        assertEquals(corners[1], delete.getIconY(), 1);
        assertEquals(corners[2], mirror.getIconX(), 1);
        assertEquals(corners[3], mirror.getIconY(), 1);

        // Tapping the type 1 handle should flip the sticker horizontally and leave it in place.
        tap(view, mirror.getIconX(), mirror.getIconY());
        assertTrue(sticker.isFlippedHorizontally());
        assertEquals(1, view.getStickerCount());

        // The returned lines are not used; the view is only drawn again after the flip before the
        // next tap.
        draw(view);
        tap(view, delete.getIconX(), delete.getIconY());
        assertEquals(0, view.getStickerCount());
        settle(1);
        // Undo after the delete should bring back one sticker equal to the original.
        doodle.findViewById(R.id.menu_undo).performClick();
        settle(1);
        assertEquals(1, view.getStickerCount());
        assertEquals(sticker, view.getStickers().get(0));
    }
}
