package zz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.time.Duration;
import app.core.NotePreferences;
import net.calrorex.notes.activity.WelcomeActivity;
import note.notepad.todo.notebook.R;

@RunWith(RobolectricTestRunner.class)
public class JourneyScratch {
    static void idle() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); }

    static Intent next(Activity a) throws Exception {
        for (int i = 0; i < 20 && shadowOf(a).peekNextStartedActivity() == null; i++) { idle(); Thread.sleep(50); }
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void t() throws Exception {
        NotePreferences.getInstance().setEnterGuideShown(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        Activity main = null;
        for (int h = 0; intent != null && h < 5; h++) {
            main = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            intent = next(main);
        }
        System.err.println("MAIN " + main.getClass().getName());
        String[] names = {"menu_search", "menu_more", "add", "item_note_title", "appwall_view"};
        try_(main, 0, names);
        try_(main, 3, new String[]{"item_archive", "item_calendar", "item_label_edit", "item_widget", "settings", "trashed", "sync_and_backup", "remove_ads", "pref_hot_app", "pref_rate_us", "pref_share_app", "menu_more"});
        try_(main, 1, new String[]{"menu_search", "menu_more"});
        try_(main, 2, new String[]{"menu_search", "menu_more"});
    }

    static void try_(Activity main, int tab, String[] names) throws Exception {
        int[] tabs = {R.id.tab_all_notes, R.id.tab_reminders, R.id.tab_favorite, R.id.tab_more};
        for (String name : names) {
            main.findViewById(tabs[tab]).performClick();
            idle();
            View root = ((net.calrorex.notes.activity.MainActivity) main).getCurrentFragment().getView();
            int id = main.getResources().getIdentifier(name, "id", main.getPackageName());
            View v = root.findViewById(id);
            System.err.println("TRY " + tab + " " + name + " " + (v != null));
            if (v == null) continue;
            try {
                v.performClick();
                idle();
                Intent in = next(main);
                System.err.println("  -> " + in);
                if (in != null && in.getComponent() != null) {
                    Activity b = Robolectric.buildActivity(Class.forName(in.getComponent().getClassName()).asSubclass(Activity.class), in).setup().get();
                    idle();
                    System.err.println("  OK " + b.getClass().getSimpleName() + " finishing=" + b.isFinishing());
                }
                android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                if (d != null && d.isShowing()) { System.err.println("  dialog " + d.getClass().getName()); d.dismiss(); }
                android.widget.PopupWindow pw = org.robolectric.shadows.ShadowApplication.getInstance().getLatestPopupWindow();
                if (pw != null && pw.isShowing()) { System.err.println("  popup " + pw.getClass().getName()); pw.dismiss(); }
            } catch (Throwable t) {
                System.err.println("  CRASH " + t);
                t.printStackTrace();
            }
        }
    }
}
