/*
 * Holds app-wide static settings: font asset and preview tables, color and size choices,
 * recommended note backgrounds and a set of activity classes, all fixed when the class loads. The
 * methods read these tables or apply fixed values. isMainActivity tests an activity's exact class
 * against the set, setDialogLayout picks a layout by builder type, and applyIconTint styles an
 * icon for night or day. noteDirs, enabledFlag and checkPending are public static fields, so any
 * caller can change them for everyone.
 */
package doodle;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.note.activity.SelectLanguageActivity;

import app.util.NoteBackground;
import app.util.StoragePaths;

import popup.DialogHelper;
import dialog.ListDialog;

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
import net.calrorex.notes.activity.WidgetLabelSelectActivity;
import net.calrorex.notes.activity.WidgetLabelSettingsActivity;
import net.calrorex.notes.activity.WidgetNoteSelectActivity;
import net.calrorex.notes.activity.WidgetNoteSettingsActivity;

import note.notepad.todo.notebook.R;

public class AppConfig {

    /**
     * Collects note directory paths; being a set, repeated createNoteDir calls with the same root
     * leave one entry.
     */
    public static final Set<String> noteDirs = new HashSet<>();
    public static boolean enabledFlag = true;
    /**
     * Fifteen font files under the app's assets; fontThumbUrls also has fifteen entries, so an
     * index valid for one is valid for the other.
     */
    public static final String[] fontAssetPaths = {
            "fonts/Aclonica-Regular.ttf", "fonts/Actor-Regular.ttf", "fonts/AlexBrush-Regular-1.ttf", "fonts/AiDeep.otf",
            "fonts/Cute-Aurora-2.ttf", "fonts/Glamor.otf", "fonts/Grand-Hotel-2.otf", "fonts/Italiana.ttf", "fonts/Lato-Regular-2.ttf",
            "fonts/Merriweather.ttf", "fonts/Morena.otf", "fonts/Remem-Bold.otf", "fonts/Philosopher.ttf", "fonts/Serif.otf", "fonts/Vanity.ttf"};
    public static final String[] fontThumbUrls = {
            "file:///android_asset/fonts/thumb/01.png", "file:///android_asset/fonts/thumb/02.png", "file:///android_asset/fonts/thumb/03.png",
            "file:///android_asset/fonts/thumb/04.png", "file:///android_asset/fonts/thumb/05.png", "file:///android_asset/fonts/thumb/06.png",
            "file:///android_asset/fonts/thumb/07.png", "file:///android_asset/fonts/thumb/08.png", "file:///android_asset/fonts/thumb/09.png",
            "file:///android_asset/fonts/thumb/10.png", "file:///android_asset/fonts/thumb/11.png", "file:///android_asset/fonts/thumb/12.png",
            "file:///android_asset/fonts/thumb/13.png", "file:///android_asset/fonts/thumb/14.png", "file:///android_asset/fonts/thumb/15.png"};
    /**
     * Seven ARGB color ints, each with full alpha in the top byte.
     */
    public static final int[] colorPalette =
            {0xFF000000, 0xFF888888, 0xFFE64347, 0xFF6FC32F, 0xFF0070CE, 0xFFFFA202, 0xFFFFFFFF};
    /**
     * Twelve font sizes in ascending order, from 9 to 30.
     */
    public static final int[] fontSizes = {9, 10, 12, 14, 16, 18, 20, 22, 24, 26, 28, 30};
    private static final int[] hiddenColors =
            {0xFFE64347, 0xFFFFA202, 0xFFFFE005, 0xFF6FC32F, 0xFF0070CE, 0xFF7B35BC, 0xFF000000, 0xFF888888, 0xFFFFFFFF};
    public static boolean checkPending = false;
    /**
     * The capacity 12 is only a starting size; the static block adds twenty entries and the list
     * grows to hold them.
     */
    public static final List<NoteBackground> recommendedStyles = new ArrayList<>(12);
    private static final Set<Class<?>> mainActivities;

    static {
        recommendedStyles.add(NoteBackground.SPECIAL4);
        recommendedStyles.add(NoteBackground.SPECIAL16);
        recommendedStyles.add(NoteBackground.SPECIAL26);
        recommendedStyles.add(NoteBackground.SPECIAL32);
        recommendedStyles.add(NoteBackground.SHOP2);
        recommendedStyles.add(NoteBackground.SHOP7);
        recommendedStyles.add(NoteBackground.SHOP10);
        recommendedStyles.add(NoteBackground.SHOP11);
        recommendedStyles.add(NoteBackground.SHOP13);
        recommendedStyles.add(NoteBackground.SCHOOL1);
        recommendedStyles.add(NoteBackground.SCHOOL2);
        recommendedStyles.add(NoteBackground.SCHOOL5);
        recommendedStyles.add(NoteBackground.SCHOOL7);
        recommendedStyles.add(NoteBackground.SCHOOL11);
        recommendedStyles.add(NoteBackground.SCHOOL12);
        recommendedStyles.add(NoteBackground.SCHOOL13);
        recommendedStyles.add(NoteBackground.HOLIDAY5);
        recommendedStyles.add(NoteBackground.HOLIDAY8);
        recommendedStyles.add(NoteBackground.HOLIDAY19);
        recommendedStyles.add(NoteBackground.HOLIDAY20);
        mainActivities = new HashSet<>();
        mainActivities.add(ContainerActivity.class);
        mainActivities.add(LabelEditActivity.class);
        mainActivities.add(SettingsActivity.class);
        mainActivities.add(MainActivity.class);
        mainActivities.add(WidgetActivity.class);
        mainActivities.add(CalendarActivity.class);
        mainActivities.add(WidgetNoteSelectActivity.class);
        mainActivities.add(WidgetNoteSettingsActivity.class);
        mainActivities.add(WidgetLabelSelectActivity.class);
        mainActivities.add(WidgetLabelSettingsActivity.class);
        mainActivities.add(SelectLanguageActivity.class);
    }

    /**
     * Matches by exact runtime class through getClass(), so a subclass of a listed activity
     * returns false, and a null activity throws NullPointerException.
     */
    public static boolean isMainActivity(Activity activity) {
        return mainActivities.contains(activity.getClass());
    }

    public static String getSupportEmail() {
        return "support@notes-app.example";
    }

    /**
     * Appends a fixed folder name to the storage root from StoragePaths and records the result in
     * noteDirs.
     */
    public static void createNoteDir() {
        noteDirs.add(StoragePaths.getStorageRoot() + "/EasyNoteTab");
    }

    /**
     * Any ListDialog.Builder passed here is also a DialogBuilder, so the list check must come
     * first or list dialogs would get the plain layout; a null builder fails both instanceof tests
     * and is left untouched.
     */
    public static void setDialogLayout(DialogHelper.DialogBuilder dialogBuilder) {
        if (dialogBuilder instanceof ListDialog.Builder) {
            ((ListDialog.Builder) dialogBuilder).layoutId = R.layout.dialog_common_material_list_layout;
        } else if (dialogBuilder instanceof DialogHelper.DialogBuilder) {
            ((DialogHelper.DialogBuilder) dialogBuilder).layoutId = R.layout.dialog_common_material_layout;
        }
    }

    /**
     * Night mode shows the icon fully opaque with the 0xFF586E7C tint, otherwise at 70% alpha with
     * the 0xFFFFFFFF tint; either way the new tint list replaces the view's current one.
     */
    public static void applyIconTint(ImageView iconView, boolean isActiveNight) {
        iconView.setAlpha(isActiveNight ? 1.0f : 0.7f);
        ImageViewCompat.setImageTintList(iconView, ColorStateList.valueOf(isActiveNight ? 0xFF586E7C : 0xFFFFFFFF));
    }

    /**
     * Reads enabledFlag, which starts true and can be set directly by any caller.
     */
    public static boolean isEnabled() { return enabledFlag; }
}
