package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The screen helpers that the job tests share: starting and following screens, waiting, finding views. */
public final class Screens {

    private Screens() {
    }

    /** Starts the intent and follows the screens it opens, as the app goes on by itself. */
    public static Activity follow(Intent intent) throws Exception {
        Activity current = null;
        for (int hops = 0; intent != null && hops < 6; hops++) {
            current = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            intent = next(current);
        }
        return current;
    }

    /** The intent the activity starts, waited for through 30 one-second idles; null if none. */
    public static Intent next(Activity activity) throws InterruptedException {
        for (int i = 0; i < 30 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            idleFor(1);
            Thread.sleep(100);
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Moves the main looper's clock on by the seconds, running what falls due. */
    public static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Five rounds of a second's idle of the main looper, then 60 ms for worker threads. */
    public static void idle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            idleFor(1);
            Thread.sleep(60);
        }
    }

    /** Rounds of 100 ms for worker threads, then a second's idle of the main looper. */
    public static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(100);
            idleFor(1);
        }
    }

    /** Waits (20 s at most) until done holds, running the main looper in steps of 100 ms. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    /** The first TextView within the view that shows the text, hidden or not. */
    public static TextView find(View view, String text) {
        return find(view, text, false);
    }

    /** The first TextView within the view that shows the text; with shownOnly, among shown views only. */
    public static TextView find(View view, String text, boolean shownOnly) {
        if (shownOnly && !view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text, shownOnly);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void collectEditTexts(View view, List<EditText> out) {
        if (view instanceof EditText) {
            out.add((EditText) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectEditTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The texts of the views shown within the screen. */
    public static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    /** The texts of the views shown within the view and on screen, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static View latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    public static View latestDialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }
}
