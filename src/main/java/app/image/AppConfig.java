/*
 * Holds app-wide static configuration: colour and font-size tables, font asset paths with matching
 * thumbnails, an ordered list of note backgrounds, a shared set of directory paths, and a set of
 * screen classes that receive skinning. The static initializer fills every table once, when the
 * class is first loaded, so callers only read finished values. isSkinnedActivity and isSkinnedPage
 * both test one class set by exact runtime class. The remaining helpers register a directory path,
 * pick a dialog builder's layout and tint an ImageView for an on or off state.
 */
package app.image;

import dialog.ListDialog;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.note.activity.SelectLanguageActivity;

import dialog.SearchDialog;
import dialog.SelectLabelDialog;
import dialog.SelectNoteDialog;

import popup.DialogActions;
import popup.DialogHelper;
import popup.DialogFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.calrorex.notes.activity.CalendarActivity;
import net.calrorex.notes.activity.ContainerActivity;
import net.calrorex.notes.activity.LabelEditActivity;
import net.calrorex.notes.activity.MainActivity;
import net.calrorex.notes.activity.SettingsActivity;
import net.calrorex.notes.activity.WidgetActivity;
import net.calrorex.notes.activity.WidgetSelectLabelActivity;
import net.calrorex.notes.activity.WidgetSelectNoteActivity;
import net.calrorex.notes.activity.WidgetSettingsCalendarMonthActivity;
import net.calrorex.notes.activity.WidgetSettingsCalendarWeekActivity;
import net.calrorex.notes.activity.WidgetSettingsLabelActivity;
import net.calrorex.notes.activity.WidgetSettingsNoteActivity;
import net.calrorex.notes.activity.WidgetSettingsShortcutActivity;

import note.notepad.todo.notebook.R;

import app.util.NoteBackground;
import app.event.StoragePaths;

public class AppConfig {
    /**
     * Public and not final, so any caller may change it at runtime; getEnabled reads this same
     * field. It starts as true.
     */
    public static boolean enabled = true;
    private static final Set<Class<?>> activityClasses;
    /**
     * Shared mutable set of directory paths. Being a HashSet, it holds each path once and keeps no
     * order. addEasyNoteDirectory is the one shown writer.
     */
    public static final Set<String> directories;
    public static final int[] colors;
    public static final int[] fontSizes;
    public static final String[] fontFiles;
    public static final String[] fontThumbnails;
    public static final List<NoteBackground> themes;
    private static final int[] noteColors;
    public static boolean initialized;

    static {
        enabled = true;
        initialized = false;
        directories = new HashSet<String>();
        // Seven entries, so valid indexes run from 0 to 6.
        colors = new int[]{-16777216, -7829368, -1686713, -9452753, -16748338, -24062, -1};
        // Twelve sizes in ascending order from 9 to 30, so a higher index always gives a larger
        // size.
        fontSizes = new int[]{9, 10, 12, 14, 16, 18, 20, 22, 24, 26, 28, 30};
        // Fifteen asset paths. fontThumbnails also has fifteen entries, so any index that is valid
        // here is also valid there.
        fontFiles = new String[]{"fonts/Aclonica-Regular.ttf", "fonts/Actor-Regular.ttf", "fonts/AlexBrush-Regular-1.ttf", "fonts/AiDeep.otf", "fonts/Cute-Aurora-2.ttf", "fonts/Glamor.otf", "fonts/Grand-Hotel-2.otf", "fonts/Italiana.ttf", "fonts/Lato-Regular-2.ttf", "fonts/Merriweather.ttf", "fonts/Morena.otf", "fonts/Remem-Bold.otf", "fonts/Philosopher.ttf", "fonts/Serif.otf", "fonts/Vanity.ttf"};
        // Asset URLs numbered 01 to 15, one for each position in fontFiles.
        fontThumbnails = new String[]{"file:///android_asset/fonts/thumb/01.png", "file:///android_asset/fonts/thumb/02.png", "file:///android_asset/fonts/thumb/03.png", "file:///android_asset/fonts/thumb/04.png", "file:///android_asset/fonts/thumb/05.png", "file:///android_asset/fonts/thumb/06.png", "file:///android_asset/fonts/thumb/07.png", "file:///android_asset/fonts/thumb/08.png", "file:///android_asset/fonts/thumb/09.png", "file:///android_asset/fonts/thumb/10.png", "file:///android_asset/fonts/thumb/11.png", "file:///android_asset/fonts/thumb/12.png", "file:///android_asset/fonts/thumb/13.png", "file:///android_asset/fonts/thumb/14.png", "file:///android_asset/fonts/thumb/15.png"};
        // Private with nine entries, so only code inside this class can read it.
        noteColors = new int[]{-1686713, -24062, -8187, -9452753, -16748338, -8702532, -16777216, -7829368, -1};
        // The capacity of 12 only presizes the storage; the list grows to hold all twenty
        // backgrounds added below and keeps them in insertion order.
        themes = new ArrayList<NoteBackground>(12);
        AppConfig.themes.add(NoteBackground.SPECIAL4);
        AppConfig.themes.add(NoteBackground.SPECIAL16);
        AppConfig.themes.add(NoteBackground.SPECIAL26);
        AppConfig.themes.add(NoteBackground.SPECIAL32);
        AppConfig.themes.add(NoteBackground.SHOP2);
        AppConfig.themes.add(NoteBackground.SHOP7);
        AppConfig.themes.add(NoteBackground.SHOP10);
        AppConfig.themes.add(NoteBackground.SHOP11);
        AppConfig.themes.add(NoteBackground.SHOP13);
        AppConfig.themes.add(NoteBackground.SCHOOL1);
        AppConfig.themes.add(NoteBackground.SCHOOL2);
        AppConfig.themes.add(NoteBackground.SCHOOL5);
        AppConfig.themes.add(NoteBackground.SCHOOL7);
        AppConfig.themes.add(NoteBackground.SCHOOL11);
        AppConfig.themes.add(NoteBackground.SCHOOL12);
        AppConfig.themes.add(NoteBackground.SCHOOL13);
        AppConfig.themes.add(NoteBackground.HOLIDAY5);
        AppConfig.themes.add(NoteBackground.HOLIDAY8);
        AppConfig.themes.add(NoteBackground.HOLIDAY19);
        AppConfig.themes.add(NoteBackground.HOLIDAY20);
        // Classes are matched by exact runtime class, so a subclass of a listed activity is not
        // skinned unless it is added itself. Dialog classes share this set with activities.
        activityClasses = new HashSet<Class<?>>();
        AppConfig.activityClasses.add(ContainerActivity.class);
        AppConfig.activityClasses.add(LabelEditActivity.class);
        AppConfig.activityClasses.add(SettingsActivity.class);
        AppConfig.activityClasses.add(MainActivity.class);
        AppConfig.activityClasses.add(CalendarActivity.class);
        AppConfig.activityClasses.add(WidgetActivity.class);
        AppConfig.activityClasses.add(WidgetSelectLabelActivity.class);
        AppConfig.activityClasses.add(WidgetSelectNoteActivity.class);
        AppConfig.activityClasses.add(WidgetSettingsCalendarWeekActivity.class);
        AppConfig.activityClasses.add(WidgetSettingsCalendarMonthActivity.class);
        AppConfig.activityClasses.add(WidgetSettingsLabelActivity.class);
        AppConfig.activityClasses.add(WidgetSettingsNoteActivity.class);
        AppConfig.activityClasses.add(WidgetSettingsShortcutActivity.class);
        AppConfig.activityClasses.add(SelectLabelDialog.class);
        AppConfig.activityClasses.add(SelectNoteDialog.class);
        AppConfig.activityClasses.add(SelectLanguageActivity.class);
    }

    /**
     * Looks up the activity's runtime class in activityClasses. A null activity throws
     * NullPointerException at getClass.
     */
    public static boolean isSkinnedActivity(final Activity activity) {
        return AppConfig.activityClasses.contains(activity.getClass());
    }

    /**
     * Checks the same set as isSkinnedActivity. Returns true only when the dialog's exact runtime
     * class is listed above.
     */
    public static boolean isSkinnedPage(final SearchDialog searchDialog) {
        return AppConfig.activityClasses.contains(searchDialog.getClass());
    }

    public static String getSupportEmail() {
        return "feedback@notes.example";
    }

    /**
     * Appends "/EasyNoteTab" to the root from StoragePaths; for a root "/x" the entry is
     * "/x/EasyNoteTab". Repeat calls leave a single entry because the target is a set.
     */
    public static void addEasyNoteDirectory() {
        AppConfig.directories.add(StoragePaths.getRootDir() + "/EasyNoteTab");
    }

    /**
     * Sets layoutRes only for the two builder types tested here; any other Config, or null, fails
     * both instanceof checks and is left unchanged. If an object matched both types, the first
     * branch would win.
     */
    public static void applyDialogLayout(final DialogActions.Config config) {
        if (config instanceof DialogHelper.DialogBuilder) {
            ((DialogHelper.DialogBuilder) config).layoutRes = R.layout.dialog_common_material_layout;
        } else if (config instanceof ListDialog.Builder) {
            ((ListDialog.Builder) config).layoutRes = R.layout.dialog_common_material_list_layout;
        }
    }

    /**
     * When b is true the view is fully opaque and tinted -10981764; when false it gets alpha 0.7
     * and tint -1. ColorStateList.valueOf makes a single-colour list, so the tint is the same in
     * every view state.
     */
    public static void applyStateTint(final ImageView imageView, final boolean b) {
        imageView.setAlpha(b ? 1.0f : 0.7f);
        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(b ? -10981764 : -1));
    }

    /**
     * Returns the current value of the public enabled field, including any direct writes made by
     * other code.
     */
    public static boolean getEnabled() {
        return AppConfig.enabled;
    }
}
