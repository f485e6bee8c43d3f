/*
 * Walks the first-run path from WelcomeActivity through the three guide pages to the language
 * screen. After Deutsch is picked, MainActivity and SettingsActivity must show German texts.
 * English is then picked from the settings, and both screens must show English after being
 * resumed. Each screen is built from the intent its predecessor started, which next reads. Most
 * clicks find views by visible text, as a user would.
 */
package net.calrorex.notes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screens.find;
import static testsupport.Screens.visibleTexts;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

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
import java.util.List;

import app.core.NotePreferences;
import note.notepad.todo.notebook.R;
import testsupport.Screens;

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
        // The ViewPager2's first child is its internal RecyclerView. The start button on each of
        // the three pages is clicked through that page's bound view holder.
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
        // containsAll is used because other texts are on screen too; only these texts must be
        // present.
        assertTrue(visibleTexts(main.get()).containsAll(List.of("Notizen", "Alle Notizen")));
        main.get().findViewById(R.id.tab_more).performClick();
        idle();
        click(main.get(), "Einstellungen");
        ActivityController<SettingsActivity> settings = open(SettingsActivity.class, next(main.get()));
        assertTrue(visibleTexts(settings.get()).containsAll(List.of("Einstellungen", "Sprache auswählen", "Allgemein")));

        click(settings.get(), "Sprache auswählen");
        language = open(SelectLanguageActivity.class, next(settings.get())).get();
        click(language, "English");
        language.findViewById(R.id.btn_start).performClick();
        // The language screen must finish itself after the choice. Settings and main stay alive
        // below it and are paused and resumed to bring them back to the front.
        assertTrue(language.isFinishing());
        // Back on the screens below, each is drawn again in the chosen language.
        settings.pause().resume();
        idle();
        assertTrue(visibleTexts(settings.get()).containsAll(List.of("Settings", "Select language", "General")));
        // Settings is taken down fully before main resumes, as it would be when left with back.
        settings.pause().stop().destroy();
        main.pause().resume();
        idle();
        main.get().findViewById(R.id.tab_all_notes).performClick();
        idle();
        assertTrue(visibleTexts(main.get()).containsAll(List.of("Notes", "All notes")));
    }

    /**
     * Builds and sets up the activity from the given intent, which may be null, then idles. The
     * controller is returned so later steps can drive the lifecycle.
     */
    private static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) throws InterruptedException {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    /**
     * Fails at once when Screens.next yields no intent, so a null never reaches the next build.
     */
    private static Intent next(Activity activity) throws InterruptedException {
        Intent next = Screens.next(activity);
        assertNotNull(next);
        return next;
    }

    /**
     * Moves the main looper on by a second, then sleeps 100 ms of real time so work on other
     * threads can post back before the next step.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(100);
    }

    /** Clicks the nearest clickable view around the shown text, as a finger on it would. */
    private static void click(Activity activity, String text) throws InterruptedException {
        // Climbs parents until one is clickable. The text is the assertion message when no view
        // shows it.
        View view = find(activity.getWindow().getDecorView(), text, true);
        assertNotNull(text, view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }
}
