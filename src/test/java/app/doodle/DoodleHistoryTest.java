/*
 * Drives a doodle canvas with synthetic touch strokes and checks how each stroke, erase and clear
 * feeds the shared HistoryManager undo stack. setUp resets that singleton and builds a fresh 120
 * by 120 canvas before each test, because history left over from another test would change every
 * undo count. Strokes reach the canvas through onTouchEvent as a down, two moves and an up. The
 * tests then read the undo size, the redo state and the FileAction steps that the history holds.
 */
package app.doodle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.lb.library.AppContextHolder;
import com.prisario.richeditorlibrary.view.sticker.StickerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import sticker.FileAction;
import sticker.HistoryManager;
import sticker.StickerSnapshot;

/** The doodle canvas and its undo history, as DoodleActivity drives them. */
@RunWith(RobolectricTestRunner.class)
public class DoodleHistoryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private DoodleCanvas canvas;
    private HistoryManager history;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.getInstance().init(app);
        history = HistoryManager.getInstance();
        // HistoryManager is one shared instance, so without this reset the undo and redo counts of
        // one test would leak into the next.
        history.reset();
        canvas = new DoodleCanvas(app);
        canvas.setView(new StickerView(app, null));
        // Sizes the canvas bitmap before any stroke; every touch point used below, up to 100,
        // falls inside 120 by 120.
        canvas.resizeBitmaps(120, 120, 0, 0);
        canvas.setColor(Color.RED);
        canvas.setStrokeWidth(10);
    }

    /**
     * Feeds one complete gesture sharing a single down time: press at (10,10), move through
     * (60,60) to (100,20), then lift, so the canvas sees exactly one stroke that ends at the up
     * event.
     */
    private void stroke() {
        long t = SystemClock.uptimeMillis();
        canvas.onTouchEvent(RuntimeEnvironment.getApplication(), MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        canvas.onTouchEvent(RuntimeEnvironment.getApplication(), MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 60, 0));
        canvas.onTouchEvent(RuntimeEnvironment.getApplication(), MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 20, 0));
        canvas.onTouchEvent(RuntimeEnvironment.getApplication(), MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 20, 0));
    }

    /**
     * Returns true only when every pixel across the full width and height has alpha 0, so a single
     * opaque pixel left after a clear makes it false.
     */
    private static boolean blank(Bitmap bitmap) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) return false;
            }
        }
        return true;
    }

    @Test
    public void strokeIsOneStepAndANewStrokeDropsRedo() {
        canvas.setDrawMode(BrushType.LINE);
        assertFalse(canvas.hasHistory());
        stroke();
        assertEquals(1, history.getUndoSize());
        assertTrue(canvas.hasHistory());
        FileAction step = (FileAction) history.undo();
        // The step pairs the snapshot before the stroke with the one after it.
        assertFalse(step.getName().equals(step.getPath()));
        // Restoring the before-snapshot named by the undone step puts the canvas back, and the
        // step now sits only on the redo side.
        canvas.restoreFromKey(new Label2(step.getName()));
        assertTrue(history.hasRedoOnly());

        // A new stroke after an undo replaces the redo branch instead of adding to it, so the undo
        // count is 1 again, not 2.
        stroke();
        assertEquals(1, history.getUndoSize());
        assertFalse(history.hasRedoOnly());
    }

    @Test
    public void newStepDropsTheRedoBranchAndItsFile() throws Exception {
        File after = tmp.newFile("after");
        history.push(new FileAction("before", after.getPath()));
        history.undo();
        assertTrue(history.hasRedoOnly());
        history.push(new FileAction("b2", tmp.newFile("after2").getPath()));
        // Dropping the redo branch also deletes the after-snapshot file that branch pointed to.
        assertFalse(after.exists());
        assertFalse(history.hasRedoOnly());
        assertEquals(1, history.getUndoSize());
    }

    @Test
    public void eraserOnAnEmptyCanvasRecordsNothing() {
        canvas.setDrawMode(BrushType.ERASER);
        stroke();
        assertEquals(0, history.getUndoSize());
        assertFalse(canvas.hasHistory());
    }

    @Test
    public void clearAllErasesAndKeepsTheStepForUndo() {
        canvas.setDrawMode(BrushType.LINE);
        stroke();
        // Forces at least one opaque pixel, so the blank check below shows that the clear really
        // removed content.
        canvas.getBitmap().setPixel(5, 5, Color.RED);
        StickerSnapshot clear = new StickerSnapshot();
        canvas.clearWithHistory(clear);
        assertTrue(blank(canvas.getBitmap()));
        assertNotNull(clear.getAction());
        assertFalse(clear.getAction().getName().equals(clear.getAction().getPath()));
    }
}
