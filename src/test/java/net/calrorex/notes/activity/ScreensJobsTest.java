package net.calrorex.notes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.AppContextHolder;
import com.prisario.guide.activity.GuideActivity;
import com.prisario.note.activity.SelectLanguageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.applock.AppLockManager;
import app.core.NotePreferences;
import note.notepad.todo.notebook.R;

@RunWith(RobolectricTestRunner.class)
public class ScreensJobsTest {

    private static Intent waitForNext(Activity activity) {
        for (int i = 0; i < 15 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static <T extends Activity> T openInitialized(Class<T> type) {
        AppContextHolder.getInstance().setInitialized(true);
        AppLockManager.getInstance().setUnlocked(true);
        return open(type, null);
    }

    @Test
    public void firstStartGoesThroughGuideAndLanguageToMain() {
        WelcomeActivity welcome = open(WelcomeActivity.class, null);
        Intent next = waitForNext(welcome);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = open(GuideActivity.class, next);
        RecyclerView pages = (RecyclerView) ((androidx.viewpager2.widget.ViewPager2) guide.findViewById(R.id.guide_pager)).getChildAt(0);
        for (int page = 0; page < 3; page++) {
            RecyclerView.ViewHolder holder = pages.findViewHolderForAdapterPosition(page);
            assertNotNull(holder);
            holder.itemView.findViewById(R.id.start).performClick();
        }
        next = waitForNext(guide);
        assertEquals(SelectLanguageActivity.class.getName(), next.getComponent().getClassName());

        SelectLanguageActivity language = open(SelectLanguageActivity.class, next);
        language.findViewById(R.id.btn_start).performClick();
        next = waitForNext(language);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(false, NotePreferences.getInstance().isEnterGuideShown());
    }

    @Test
    public void settingsSwitchRowsToggleTheirPreferences() {
        SettingsActivity settings = openInitialized(SettingsActivity.class);
        boolean clipboard = NotePreferences.getInstance().isClipboardDetection();
        boolean sortChecked = NotePreferences.getInstance().isSortCheckedItem();

        settings.findViewById(R.id.pref_clipboard_detection).performClick();
        settings.findViewById(R.id.pref_sort_checked_item).performClick();

        assertNotEquals(clipboard, NotePreferences.getInstance().isClipboardDetection());
        assertNotEquals(sortChecked, NotePreferences.getInstance().isSortCheckedItem());
        assertEquals(!clipboard, ((SwitchCompat) settings.findViewById(R.id.pref_clipboard_detection_switch)).isChecked());
    }

    @Test
    public void searchByTextKeepsOnlyMatchingNotes() {
        SearchNoteActivity search = openInitialized(SearchNoteActivity.class);
        RecyclerView results = search.findViewById(R.id.recyclerView);
        EditText input = search.findViewById(R.id.search_edit_text);

        input.setText("no note holds this text");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, results.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_list_empty).getVisibility());

        input.setText("Welcome");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(0, results.getAdapter().getItemCount());
    }
}
