package net.calrorex.notes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.guide.activity.GuideActivity;
import com.prisario.note.activity.SelectLanguageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.core.NotePreferences;
import note.notepad.todo.notebook.R;

/**
 * The language screen: Deutsch chosen on the first run shows MainActivity and the settings in
 * German; English chosen from the settings brings English back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class LanguageJobsTest {

    @Test
    public void chosenLanguageShowsOnMainAndSettings() throws InterruptedException {
        Intent next = next(open(WelcomeActivity.class, null).get());
        GuideActivity guide = open(GuideActivity.class, next).get();
        RecyclerView pages = (RecyclerView) ((androidx.viewpager2.widget.ViewPager2) guide.findViewById(R.id.guide_pager)).getChildAt(0);
        for (int page = 0; page < 3; page++) {
            pages.findViewHolderForAdapterPosition(page).itemView.findViewById(R.id.start).performClick();
        }
        SelectLanguageActivity language = open(SelectLanguageActivity.class, next(guide)).get();
        click(language, "Deutsch");
        language.findViewById(R.id.btn_start).performClick();
        next = next(language);
        assertEquals("de", NotePreferences.getInstance().getLocalLanguage());

        ActivityController<MainActivity> main = open(MainActivity.class, next);
        assertTrue(texts(main.get()).containsAll(List.of("Notizen", "Alle Notizen")));
        main.get().findViewById(R.id.tab_more).performClick();
        idle();
        click(main.get(), "Einstellungen");
        ActivityController<SettingsActivity> settings = open(SettingsActivity.class, next(main.get()));
        assertTrue(texts(settings.get()).containsAll(List.of("Einstellungen", "Sprache auswählen", "Allgemein")));

        click(settings.get(), "Sprache auswählen");
        language = open(SelectLanguageActivity.class, next(settings.get())).get();
        click(language, "English");
        language.findViewById(R.id.btn_start).performClick();
        assertTrue(language.isFinishing());
        // Back on the screens below, each is drawn again in the chosen language.
        settings.pause().resume();
        idle();
        assertTrue(texts(settings.get()).containsAll(List.of("Settings", "Select language", "General")));
        settings.pause().stop().destroy();
        main.pause().resume();
        idle();
        main.get().findViewById(R.id.tab_all_notes).performClick();
        idle();
        assertTrue(texts(main.get()).containsAll(List.of("Notes", "All notes")));
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) throws InterruptedException {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    private static Intent next(Activity activity) throws InterruptedException {
        for (int i = 0; i < 30 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            idle();
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(100);
    }

    /** Clicks the nearest clickable view around the shown text, as a finger on it would. */
    private static void click(Activity activity, String text) throws InterruptedException {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the views shown on the screen. */
    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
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
}
