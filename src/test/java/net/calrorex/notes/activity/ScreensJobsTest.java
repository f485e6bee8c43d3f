/*
 * Screen-level Robolectric tests on a tall display, each seeding notes, labels and preferences
 * straight through the DAO and preference singletons before opening the screen under test. Screens
 * are driven by text: a recursive search finds a visible TextView with the wanted words, then
 * climbs to a clickable ancestor, or to the row that holds the foreground, before clicking or
 * long-pressing. Each test then checks both the stored state, read back through the DAOs and
 * preferences, and what the screen shows. Every step that can post work is followed by idle from
 * testsupport, and started activities are taken with next and rebuilt with open. Because the
 * singletons and the static click time outlive a single test, the @Before step resets the click
 * time, and the list checks look for their own titles among whatever rows are shown.
 */
package net.calrorex.notes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screens.firstEditText;
import static testsupport.Screens.idle;
import static testsupport.Screens.latestDialog;
import static testsupport.Screens.latestPopup;
import static testsupport.Screens.next;
import static testsupport.Screens.visibleTexts;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.AppContextHolder;
import com.prisario.guide.activity.GuideActivity;
import com.prisario.music.activity.ActivityFaq;
import com.prisario.music.activity.ActivityFeedback;
import com.prisario.note.activity.SelectLanguageActivity;
import com.prisario.richeditorlibrary.editor.EntityType;
import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.applock.AppLockManager;
import app.core.LabelFactory;
import app.core.NotePreferences;
import app.core.SecurityPreferences;
import app.dao.LabelDao;
import app.notes.db.RetentionConfig;
import app.util2.ClickUtil;
import dao.NoteDao;
import dialog.NoteDialogs;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;
import note.notepad.todo.notebook.R;

// A tall screen, so that a list shows all its rows at once.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ScreensJobsTest {

    /** ClickUtil keeps the last click's time in a static field, while each test's clock starts anew. */
    @Before
    public void forgetEarlierTestsClicks() throws ReflectiveOperationException {
        java.lang.reflect.Field last = ClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Zero puts the stored last click far in the past, so a test's first click is not measured
        // against a click made in an earlier test.
        last.setLong(null, 0L);
        // Moves the main looper clock on by one second and runs whatever falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * setup runs the activity through its start-up lifecycle, then idle lets its first loads
     * finish. An interruption is rethrown as an AssertionError so that tests without a throws
     * clause can call this.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        try {
            idle();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return activity;
    }

    /**
     * Sets the initialized and unlocked flags before building, with no intent, so the screen opens
     * as it would in a running, unlocked app.
     */
    private static <T extends Activity> T openInitialized(Class<T> type) {
        AppContextHolder.getInstance().setInitialized(true);
        AppLockManager.getInstance().setUnlocked(true);
        return open(type, null);
    }


    /**
     * The note body is a one-entry list holding a TEXT_TITLE entity with the title as its text,
     * serialized by NoteRawJsonUtil, with data version 1. A null label is saved with an empty
     * label id list; callers pass 0 as the alert date for notes without a reminder.
     */
    static Note saveNote(String title, long alertDate, Label label) {
        Note note = new Note();
        note.setTitle(title);
        DataEntity entity = new DataEntity(EntityType.TEXT_TITLE);
        entity.setText(title);
        note.setData(NoteRawJsonUtil.toJson(new ArrayList<>(Arrays.asList(entity))));
        note.setDataVersion(1);
        note.setAlertDate(alertDate);
        NoteDao.getInstance().createNote(note, label == null ? new ArrayList<>() : Arrays.asList(label.getId()));
        return note;
    }

    /**
     * Depth-first search in child order. A view that is not VISIBLE is skipped together with its
     * whole subtree, so hidden copies of a text never match. contentEquals compares characters, so
     * styled text still matches. Returns null when nothing matches.
     */
    private static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the nearest clickable view around the shown text, as a finger on it would. */
    private static void click(View root, String text) throws InterruptedException {
        View view = find(root, text);
        // The text itself is the failure message, so a missing label names what was looked for.
        assertNotNull(text, view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    private static void pickInLatestDialog(String text) throws InterruptedException {
        // Items are compared with String.equals, so this works only where the dialog's adapter
        // holds plain strings. The click passes a freshly built row view with the position as the
        // id, and the method fails with the text when no row matches.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        for (int i = 0; i < list.getCount(); i++) {
            if (text.equals(list.getItemAtPosition(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError(text);
    }


    private static Label label(String title) {
        // Linear scan over every stored label; the first exact title match wins, and null means no
        // label has that title.
        for (Label label : LabelDao.getInstance().getAllLabels()) {
            if (label.getTitle().equals(title)) {
                return label;
            }
        }
        return null;
    }


    private static void confirmLatestDialog() throws InterruptedException {
        latestDialog().findViewById(R.id.dialog_button_ok).performClick();
        idle();
    }

    /** Long-presses the list row that shows the note's title, where its foreground takes touches. */
    private static void longPress(View root, String title) throws InterruptedException {
        View view = find(root, title);
        assertNotNull(title, view);
        // Climbs from the title until an ancestor holds a foreground view, which is the row; the
        // long press then goes to that foreground.
        while (view.findViewById(R.id.foreground) == null) {
            view = (View) view.getParent();
        }
        view.findViewById(R.id.foreground).performLongClick();
        idle();
    }

    @Test
    public void firstStartGoesThroughGuideAndLanguageToMain() throws InterruptedException {
        WelcomeActivity welcome = open(WelcomeActivity.class, null);
        Intent next = next(welcome);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = open(GuideActivity.class, next);
        RecyclerView pages = (RecyclerView) ((androidx.viewpager2.widget.ViewPager2) guide.findViewById(R.id.guide_pager)).getChildAt(0);
        // Presses start on each of the three guide pages in order, which must already be bound for
        // the holder lookup to succeed.
        for (int page = 0; page < 3; page++) {
            RecyclerView.ViewHolder holder = pages.findViewHolderForAdapterPosition(page);
            assertNotNull(holder);
            holder.itemView.findViewById(R.id.start).performClick();
        }
        next = next(guide);
        assertEquals(SelectLanguageActivity.class.getName(), next.getComponent().getClassName());

        SelectLanguageActivity language = open(SelectLanguageActivity.class, next);
        language.findViewById(R.id.btn_start).performClick();
        next = next(language);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Finishing the guide leaves the guide flag reading false.
        assertEquals(false, NotePreferences.getInstance().isEnterGuideShown());
    }

    @Test
    @Config(qualifiers = "+xhdpi")
    public void guidePagesDrawTheirIndicatorDotsAtOneSize() {
        GuideActivity guide = open(GuideActivity.class, null);
        LayoutInflater inflater = guide.getLayoutInflater();
        View first = inflater.inflate(R.layout.activity_guide_item, null).findViewById(R.id.indicator);
        // Measuring with a spec of 0 in both dimensions is UNSPECIFIED, so each width is the
        // indicator's own desired size, and two separate inflations must agree.
        first.measure(0, 0);
        int firstWidth = first.getMeasuredWidth();
        View second = inflater.inflate(R.layout.activity_guide_item, null).findViewById(R.id.indicator);
        second.measure(0, 0);
        assertEquals(firstWidth, second.getMeasuredWidth());
    }

    @Test
    public void settingsSwitchRowsToggleTheirPreferences() {
        SettingsActivity settings = openInitialized(SettingsActivity.class);
        // Reads both values before clicking, so the test holds whichever way they started.
        boolean clipboard = NotePreferences.getInstance().isClipboardDetection();
        boolean sortChecked = NotePreferences.getInstance().isSortCheckedItem();

        settings.findViewById(R.id.pref_clipboard_detection).performClick();
        settings.findViewById(R.id.pref_sort_checked_item).performClick();

        assertNotEquals(clipboard, NotePreferences.getInstance().isClipboardDetection());
        assertNotEquals(sortChecked, NotePreferences.getInstance().isSortCheckedItem());
        // The switch must follow the stored value, not just the preference.
        assertEquals(!clipboard, ((SwitchCompat) settings.findViewById(R.id.pref_clipboard_detection_switch)).isChecked());
    }

    @Test
    public void searchByTextKeepsOnlyMatchingNotes() {
        SearchNoteActivity search = openInitialized(SearchNoteActivity.class);
        RecyclerView results = search.findViewById(R.id.recyclerView);
        EditText input = search.findViewById(R.id.search_edit_text);

        input.setText("no note holds this text");
        // Runs the work the text change posted, so the adapter count reflects the new query.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, results.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_list_empty).getVisibility());

        input.setText("Welcome");
        shadowOf(Looper.getMainLooper()).idle();
        // Relies on a note whose text matches Welcome being present without any seeding in this
        // test.
        assertNotEquals(0, results.getAdapter().getItemCount());
    }

    @Test
    public void openingLabelSettingAndLabelStripBrowseByLabel() throws InterruptedException {
        Label work = LabelFactory.createCustomLabel("Work");
        assertTrue(LabelDao.getInstance().insertLabel(work));
        saveNote("Quarterly plan", 0, work);

        SettingsActivity settings = openInitialized(SettingsActivity.class);
        idle();
        settings.findViewById(R.id.pref_default_label).performClick();
        idle();
        pickInLatestDialog("Work");
        // Picking Work in the default-label dialog stores the label's id.
        assertEquals(work.getId(), NotePreferences.getInstance().getDefaultLabelId());

        MainActivity main = openInitialized(MainActivity.class);
        idle();
        View root = main.getWindow().getDecorView();
        assertTrue(visibleTexts(root).contains("Quarterly plan"));
        // With Work as the default label, MainActivity opens on it: the Work note shows and no
        // Welcome-titled note does.
        assertTrue(visibleTexts(root).stream().noneMatch(t -> t.startsWith("Welcome")));

        click(main.findViewById(R.id.recyclerView_folder), main.getString(R.string.all_notes));
        assertTrue(visibleTexts(root).toString(), visibleTexts(root).contains("Welcome"));
        // Choosing all notes in the folder strip stores -1 as the last label id.
        assertEquals(-1L, NotePreferences.getInstance().getLastLabelId());
    }

    @Test
    public void remindersTabListsUpcomingThenExpired() throws InterruptedException {
        long now = System.currentTimeMillis();
        // 86_400_000 ms is one day, so one reminder falls a day ahead and the other a day behind.
        saveNote("Dentist", now + 86_400_000L, null);
        saveNote("Pay rent", now - 86_400_000L, null);
        MainActivity main = openInitialized(MainActivity.class);
        main.findViewById(R.id.tab_reminders).performClick();
        idle();
        List<String> shown = visibleTexts(main.getWindow().getDecorView());
        int upcoming = shown.indexOf(main.getString(R.string.title_remind_note_upcoming));
        int expired = shown.indexOf(main.getString(R.string.title_remind_note_completed));
        assertTrue(shown.toString(), upcoming >= 0 && upcoming < shown.indexOf("Dentist"));
        // Checks order by index: upcoming header, then Dentist, then expired header, then Pay
        // rent. A missing text gives -1 and fails a comparison.
        assertTrue(shown.toString(), shown.indexOf("Dentist") < expired && expired < shown.indexOf("Pay rent"));
    }

    @Test
    public void faqAnswersAndLeadsToFeedbackThatMailsSupport() throws InterruptedException {
        SettingsActivity settings = openInitialized(SettingsActivity.class);
        settings.findViewById(R.id.pref_faq).performClick();
        Intent next = next(settings);
        assertEquals(ActivityFaq.class.getName(), next.getComponent().getClassName());

        ActivityFaq faq = open(ActivityFaq.class, next);
        RecyclerView questions = faq.findViewById(R.id.faq_list);
        assertTrue(questions.getAdapter().getItemCount() > 0);
        View first = questions.findViewHolderForAdapterPosition(0).itemView;
        first.findViewById(R.id.faq_header).performClick();
        idle();
        // The holder is looked up again after the click, because the list may rebind position 0.
        assertEquals(View.VISIBLE, questions.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.faq_expand_panel).getVisibility());

        faq.findViewById(R.id.faq_send_feedback).performClick();
        next = next(faq);
        assertEquals(ActivityFeedback.class.getName(), next.getComponent().getClassName());
        ActivityFeedback feedback = open(ActivityFeedback.class, next);
        View submit = feedback.findViewById(R.id.feedback_submit);
        // Submit stays disabled until the input holds text.
        assertEquals(false, submit.isEnabled());
        ((EditText) feedback.findViewById(R.id.feedback_input)).setText("The list does not refresh");
        assertTrue(submit.isEnabled());
        submit.performClick();
        Intent chooser = next(feedback);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail goes to the configured support address as its first recipient, and its body
        // starts with the typed text.
        assertEquals(app.image.AppConfig.getSupportEmail(), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("The list does not refresh"));
    }

    @Test
    public void moreTabSharesTheAppWithItsStoreLink() throws InterruptedException {
        MainActivity main = openInitialized(MainActivity.class);
        main.findViewById(R.id.tab_more).performClick();
        idle();
        main.findViewById(R.id.pref_share_app).performClick();
        Intent chooser = next(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text ends with a store details path carrying this app's package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + main.getPackageName()));
    }

    @Test
    public void labelsAreAddedRenamedLockedDeletedAndOpenTheirNotes() throws InterruptedException {
        SecurityPreferences.getInstance().setSafePassword("1234");
        LabelEditActivity labels = openInitialized(LabelEditActivity.class);
        labels.findViewById(R.id.add_new_label).performClick();
        idle();
        firstEditText(latestDialog()).setText("Trips");
        latestDialog().findViewById(R.id.dialog_button_ok).performClick();
        idle();
        // The new label is read back from the DAO by title, so its id can be used to file a note
        // under it.
        Label trips = label("Trips");
        assertNotNull(trips);
        saveNote("Rome hotels", 0, trips);
        RecyclerView list = labels.findViewById(R.id.recyclerView);
        assertTrue(visibleTexts(list).contains("Trips"));

        click(list, "Trips");
        Intent next = next(labels);
        assertEquals(LabelNoteActivity.class.getName(), next.getComponent().getClassName());
        LabelNoteActivity notes = open(LabelNoteActivity.class, next);
        idle();
        assertTrue(visibleTexts(notes.getWindow().getDecorView()).contains("Rome hotels"));

        // The row is the title's parent, which holds the row's more button.
        View row = (View) find(list, "Trips").getParent();
        row.findViewById(R.id.more).performClick();
        click(latestPopup(), labels.getString(R.string.rename));
        firstEditText(latestDialog()).setText("Travel");
        confirmLatestDialog();
        assertNotNull(label("Travel"));

        row = (View) find(list, "Travel").getParent();
        row.findViewById(R.id.more).performClick();
        click(latestPopup(), labels.getString(R.string.lock));
        assertTrue(label("Travel").getLockDate() > 0);
        // Locking the label also stamps a lock date on the notes filed under it.
        assertTrue(NoteDao.getInstance().getNotesByLabel(label("Travel")).get(0).getLockDate() > 0);

        // A locked label asks for the password before it is deleted; the lock reloaded the list.
        row = (View) find(list, "Travel").getParent();
        row.findViewById(R.id.more).performClick();
        click(latestPopup(), labels.getString(R.string.delete));
        assertEquals(LockVerifyActivity.class.getName(), next(labels).getComponent().getClassName());
        // Stands in for the password screen by handing its RESULT_OK back to the label screen,
        // which then shows the delete confirmation.
        shadowOf(labels).receiveResult(new Intent(labels, LockVerifyActivity.class), Activity.RESULT_OK, null);
        idle();
        confirmLatestDialog();
        assertEquals(null, label("Travel"));
        // The label is gone both from storage and from the shown list.
        assertTrue(visibleTexts(list).stream().noneMatch(t -> t.equals("Travel")));
    }

    @Test
    public void deletingTheShownLockedLabelLeavesAllNotesOpen() throws InterruptedException {
        SecurityPreferences.getInstance().setSafePassword("1234");
        Label vault = LabelFactory.createCustomLabel("Vault");
        // The label is stored already locked, so opening it in the folder strip shows the lock
        // layout rather than notes.
        vault.setLockDate(System.currentTimeMillis());
        assertTrue(LabelDao.getInstance().insertLabel(vault));
        saveNote("Shopping list", 0, null);
        MainActivity main = openInitialized(MainActivity.class);
        idle();
        click(main.findViewById(R.id.recyclerView_folder), "Vault");
        View lockScreen = main.findViewById(R.id.label_locked_layout);
        assertEquals(View.VISIBLE, lockScreen.getVisibility());

        // Calls the delete confirmation directly, then confirms it.
        NoteDialogs.confirmDeleteLabel(main, label("Vault"));
        confirmLatestDialog();
        // Deleting the shown locked label hides the lock layout and shows notes again.
        assertEquals(View.GONE, lockScreen.getVisibility());
        assertTrue(visibleTexts(main.getWindow().getDecorView()).contains("Shopping list"));
    }

    @Test
    public void trashRestoresDeletesForeverEmptiesAndKeepsItsRetentionTime() throws InterruptedException {
        Note draft = saveNote("Old draft", 0, null);
        Note receipt = saveNote("Receipt", 0, null);
        Note ticket = saveNote("Ticket", 0, null);
        // All three notes go to the trash in one call before the screen opens.
        NoteDao.getInstance().setTrashed(Arrays.asList(draft, receipt, ticket), true);
        AppContextHolder.getInstance().setInitialized(true);
        AppLockManager.getInstance().setUnlocked(true);
        // ContainerActivity shows the trash for type 1 and the archive for type 0.
        ContainerActivity trash = open(ContainerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class).putExtra("type", 1));
        idle();
        View root = trash.getWindow().getDecorView();
        assertTrue(visibleTexts(root).toString(), visibleTexts(root).containsAll(Arrays.asList("Old draft", "Receipt", "Ticket")));

        longPress(root, "Old draft");
        trash.findViewById(R.id.menu_restore).performClick();
        confirmLatestDialog();
        // Restoring clears the trash date back to 0.
        assertEquals(0, NoteDao.getInstance().getNote(draft.getId()).getTrashDate());

        longPress(root, "Receipt");
        trash.findViewById(R.id.menu_delete).performClick();
        confirmLatestDialog();
        // Deleting forever removes the row, so getNote returns null, while the other trashed note
        // is still listed.
        assertEquals(null, NoteDao.getInstance().getNote(receipt.getId()));
        assertTrue(visibleTexts(root).contains("Ticket"));

        trash.findViewById(R.id.menu_more).performClick();
        click(latestPopup(), trash.getString(R.string.clear_trash));
        confirmLatestDialog();
        assertTrue(NoteDao.getInstance().getNotesByFolder(Label.TRASH_NOTE).isEmpty());

        trash.findViewById(R.id.menu_more).performClick();
        click(latestPopup(), trash.getString(R.string.setting_trash_time));
        latestDialog().findViewById(R.id.item_day_30).performClick();
        confirmLatestDialog();
        assertEquals(30, NotePreferences.getInstance().getTrashTime());
        // 30 * 86_400_000 is 2_592_000_000 ms, so the cutoff must equal now minus 30 days within 5
        // s.
        assertEquals(System.currentTimeMillis() - 30 * 86_400_000L, RetentionConfig.getCutoffTime(), 5000);
    }

    @Test
    public void trashTimeChosenBeforeARotationIsTheOneStored() throws InterruptedException {
        AppContextHolder.getInstance().setInitialized(true);
        AppLockManager.getInstance().setUnlocked(true);
        ActivityController<ContainerActivity> trash = Robolectric.buildActivity(ContainerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class).putExtra("type", 1)).setup();
        idle();
        trash.get().findViewById(R.id.menu_more).performClick();
        click(latestPopup(), trash.get().getString(R.string.setting_trash_time));
        latestDialog().findViewById(R.id.item_day_60).performClick();

        // Recreation happens between picking 60 days and confirming, so the confirmed value must
        // survive the rebuilt activity.
        trash.recreate();
        idle();
        confirmLatestDialog();
        assertEquals(60, NotePreferences.getInstance().getTrashTime());
    }

    @Test
    public void multiSelectActionsOnTheNotesTab() throws InterruptedException {
        SecurityPreferences.getInstance().setSafePassword("1234");
        Label home = LabelFactory.createCustomLabel("Home");
        assertTrue(LabelDao.getInstance().insertLabel(home));
        Note groceries = saveNote("Groceries", 0, null);
        Note gym = saveNote("Gym", 0, null);
        MainActivity main = openInitialized(MainActivity.class);
        idle();
        View root = main.getWindow().getDecorView();
        // The bottom menu lives in the current fragment's view, not the activity's root.
        View page = main.getCurrentFragment().getView();

        // Each action below starts with a fresh long press, which selects the note before its menu
        // item is used.
        longPress(root, "Groceries");
        page.findViewById(R.id.bottom_menu_favorite).performClick();
        idle();
        assertTrue(NoteDao.getInstance().getNote(groceries.getId()).getFavoriteDate() > 0);

        longPress(root, "Groceries");
        page.findViewById(R.id.bottom_menu_more).performClick();
        click(latestPopup(), main.getString(R.string.pin));
        assertTrue(NoteDao.getInstance().getNote(groceries.getId()).getPinDate() > 0);

        longPress(root, "Groceries");
        page.findViewById(R.id.bottom_menu_more).performClick();
        click(latestPopup(), main.getString(R.string.make_a_copy));
        // The copy keeps the title, so two rows now read Groceries. Later long presses take the
        // first visible match in view order.
        assertEquals(2, visibleTexts(root).stream().filter("Groceries"::equals).count());

        longPress(root, "Gym");
        page.findViewById(R.id.bottom_menu_add_to).performClick();
        idle();
        click(latestDialog(), "Home");
        // Adding Gym to Home files it there, and it is the first note the DAO returns for that
        // label.
        assertEquals("Gym", NoteDao.getInstance().getNotesByFolder(home).get(0).getTitle());

        longPress(root, "Gym");
        page.findViewById(R.id.bottom_menu_lock).performClick();
        idle();
        assertTrue(NoteDao.getInstance().getNote(gym.getId()).getLockDate() > 0);

        longPress(root, "Groceries");
        page.findViewById(R.id.menu_archive).performClick();
        confirmLatestDialog();
        List<Note> archived = NoteDao.getInstance().getNotesByFolder(Label.ARCHIVE_NOTE);
        // Exactly one note is archived, and it is Groceries.
        assertEquals(1, archived.size());
        assertEquals("Groceries", archived.get(0).getTitle());

        longPress(root, "Groceries");
        page.findViewById(R.id.bottom_menu_delete).performClick();
        confirmLatestDialog();
        assertTrue(visibleTexts(root).stream().noneMatch("Groceries"::equals));
        // Deleting from the notes tab moves the note to the trash rather than removing it.
        assertEquals(1, NoteDao.getInstance().getNotesByFolder(Label.TRASH_NOTE).size());

        ContainerActivity archive = open(ContainerActivity.class,
                new Intent(main, ContainerActivity.class).putExtra("type", 0));
        idle();
        assertTrue(visibleTexts(archive.getWindow().getDecorView()).contains("Groceries"));
    }

    /**
     * The titles among the names, in list order, once they read as expected: the list reloads off
     * the main thread, and notes of earlier tests in this JVM may stand before them, so it is
     * scrolled through.
     */
    private static List<String> shownAmong(RecyclerView list, List<String> names, List<String> expected) throws InterruptedException {
        // Each attempt idles, then scrolls to every position so its holder gets bound, and keeps
        // only the titles that are among names. Up to 10 attempts run, and the last list is
        // returned even if it never matched, so the caller's assertEquals shows what was seen.
        List<String> shown = new ArrayList<>();
        for (int attempt = 0; attempt < 10 && !shown.equals(expected); attempt++) {
            idle();
            shown.clear();
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                TextView title = holder == null ? null : holder.itemView.findViewById(R.id.item_note_title);
                if (title != null && names.contains(title.getText().toString())) {
                    shown.add(title.getText().toString());
                }
            }
        }
        return shown;
    }

    @Test
    public void sortByNameFlipsOnSecondPickAndViewAsGrid() throws InterruptedException {
        saveNote("banana", 0, null);
        saveNote("Cherry", 0, null);
        saveNote("Apple", 0, null);
        MainActivity main = openInitialized(MainActivity.class);
        View page = main.getCurrentFragment().getView();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // Name order puts banana between Apple and Cherry, so the sort ignores case. A
        // case-sensitive order would place banana after Cherry, because uppercase letters come
        // first in UTF-16.
        List<String> byName = Arrays.asList("Apple", "banana", "Cherry");

        page.findViewById(R.id.menu_more).performClick();
        click(latestPopup(), main.getString(R.string.sort_by));
        click(latestPopup(), main.getString(R.string.sort_by_name));
        assertEquals(byName, shownAmong(list, byName, byName));

        page.findViewById(R.id.menu_more).performClick();
        click(latestPopup(), main.getString(R.string.sort_by));
        click(latestPopup(), main.getString(R.string.sort_by_name));
        List<String> reversed = Arrays.asList("Cherry", "banana", "Apple");
        // Picking sort by name a second time reverses the order.
        assertEquals(reversed, shownAmong(list, byName, reversed));

        page.findViewById(R.id.menu_more).performClick();
        click(latestPopup(), main.getString(R.string.view_as));
        click(latestPopup(), main.getString(R.string.view_as_grid));
        assertTrue(list.getLayoutManager() instanceof androidx.recyclerview.widget.StaggeredGridLayoutManager);
        // The stored view mode is 2 once grid is chosen, and the list switches to a staggered
        // grid.
        assertEquals(2, NotePreferences.getInstance().getViewAs());
    }

    @Test
    public void searchByLabelAndByType() throws InterruptedException {
        Label travel = LabelFactory.createCustomLabel("Travel");
        assertTrue(LabelDao.getInstance().insertLabel(travel));
        saveNote("Trip plan", 0, travel);
        saveNote("Call mom", System.currentTimeMillis() + 86_400_000L, null);
        SearchNoteActivity search = openInitialized(SearchNoteActivity.class);
        RecyclerView results = search.findViewById(R.id.recyclerView);

        // Choosing the Travel category shows only Travel's note: neither the reminder note nor
        // Welcome.
        click(search.findViewById(R.id.fl_category), "Travel");
        assertTrue(visibleTexts(results).contains("Trip plan"));
        assertTrue(visibleTexts(results).stream().noneMatch(t -> t.equals("Call mom") || t.equals("Welcome")));

        // A back press between the two searches; the reminder filter then shows only the note with
        // a reminder.
        search.onBackPressed();
        search.findViewById(R.id.ll_reminder).performClick();
        idle();
        assertTrue(visibleTexts(results).contains("Call mom"));
        assertTrue(visibleTexts(results).stream().noneMatch(t -> t.equals("Trip plan") || t.equals("Welcome")));
    }

    @Test
    public void calendarListsTheChosenDaysNotesAndCreatesOneForIt() throws InterruptedException {
        java.util.Calendar tomorrow = java.util.Calendar.getInstance();
        tomorrow.add(java.util.Calendar.DAY_OF_MONTH, 1);
        saveNote("Flight", tomorrow.getTimeInMillis(), null);
        AppContextHolder.getInstance().setInitialized(true);
        AppLockManager.getInstance().setUnlocked(true);
        CalendarActivity calendar = open(CalendarActivity.class, null);
        RecyclerView agenda = calendar.findViewById(R.id.recyclerView);
        // The agenda opens on today, so tomorrow's note is not yet listed.
        assertTrue(visibleTexts(agenda).stream().noneMatch("Flight"::equals));

        ((com.haibin.calendarview.CalendarView) calendar.findViewById(R.id.calendarView)).scrollToCalendar(
                tomorrow.get(java.util.Calendar.YEAR), tomorrow.get(java.util.Calendar.MONTH) + 1,
                tomorrow.get(java.util.Calendar.DAY_OF_MONTH));
        idle();
        // After moving to tomorrow, the first two agenda texts are the day's reminder header and
        // then Flight.
        assertEquals(Arrays.asList(calendar.getString(R.string.calendar_today_reminder), "Flight"),
                visibleTexts(agenda).subList(0, 2));

        calendar.findViewById(R.id.create_note).performClick();
        Intent create = next(calendar);
        assertEquals(NoteEditActivity.class.getName(), create.getComponent().getClassName());
        java.util.Calendar day = java.util.Calendar.getInstance();
        // The editor intent carries the chosen day in the showDate extra. Only the day of the year
        // is compared, not the year or time.
        day.setTimeInMillis(create.getLongExtra("showDate", 0));
        assertEquals(tomorrow.get(java.util.Calendar.DAY_OF_YEAR), day.get(java.util.Calendar.DAY_OF_YEAR));
    }
}
