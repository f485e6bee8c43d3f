/*
 * Walks through the Settings screen, choosing a default font, size, line spacing and background in
 * their dialogs, then opens a new note and checks that it shows and saves those choices. A second
 * test feeds an own photo to the background dialog's picture page and checks that the setting row
 * shows the bitmap and a new note carries its path. Dialogs are located as fragments or as the
 * latest shown dialog. The cell helper forces a layout pass so the grid's holder at a position
 * exists before it is clicked. The settle calls between steps let posted work and transitions
 * finish before the next tap.
 */
package net.calrorex.notes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screens.collectEditTexts;
import static testsupport.Screens.follow;
import static testsupport.Screens.next;
import static testsupport.Screens.settle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lb.library.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyTypeface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.applock.AppLockManager;
import app.core.NotePreferences;
import app.util.FontManager;
import app.util.NoteBackground;
import dao.NoteDao;
import dialog.FontSizeDialog;
import dialog.FontTypeDialog;
import dialog.LineSpacingDialog;
import dialog.NoteBgDialog;
import doodle.ThemeCategories;
import net.calrorex.notes.entity.Note;
import note.notepad.todo.notebook.R;

/**
 * The default font, size, line spacing and background chosen in Settings, as the next new note
 * from MainActivity's bottom bar shows and saves them.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultNoteStyleJobsTest {

    @Test
    public void settingsDefaultsShowInTheNextNewNote() throws Exception {
        // Cleared before following the start-up chain from WelcomeActivity, which the assert then
        // checks ends at MainActivity.
        NotePreferences.getInstance().setEnterGuideShown(false);
        Activity main = follow(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        assertTrue(main instanceof MainActivity);
        main.findViewById(R.id.tab_more).performClick();
        settle(2);
        main.findViewById(R.id.settings).performClick();
        // next(main) is the intent MainActivity just started; follow builds the activity it names.
        SettingsActivity settings = (SettingsActivity) follow(next(main));

        // Font: the Actor cell, then OK.
        settings.findViewById(R.id.pref_default_font_type).performClick();
        settle(4);
        FontTypeDialog fontDialog = fragment(settings, FontTypeDialog.class);
        List<FontManager.FontData> fonts = FontManager.getInstance().getFontList();
        int actor = 0;
        while (!"fonts/Actor-Regular.ttf".equals(fonts.get(actor).getName())) actor++;
        cell(fontDialog.getView().findViewById(R.id.recyclerView), actor).performClick();
        fontDialog.getView().findViewById(R.id.dialog_button_ok).performClick();
        settle(4);

        // Size: the last size offered.
        settings.findViewById(R.id.pref_default_font_size).performClick();
        settle(4);
        FontSizeDialog sizeDialog = fragment(settings, FontSizeDialog.class);
        // The last index, e.g. 4 when five sizes are offered; the same index is used later to read
        // the expected size.
        int size = FontSizeDialog.FONT_SIZES.length - 1;
        cell(sizeDialog.getView().findViewById(R.id.recyclerView), size).performClick();
        sizeDialog.getView().findViewById(R.id.dialog_button_ok).performClick();
        settle(2);

        // Line spacing: the bar at its end, then OK.
        settings.findViewById(R.id.pref_text_height).performClick();
        settle(2);
        View spacingDialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        SeekBar bar = spacingDialog.findViewById(R.id.font_progress);
        // Pushes the bar to its maximum, so the editor's spacing must convert back to that same
        // progress.
        bar.setProgress(bar.getMax());
        spacingDialog.findViewById(R.id.dialog_button_ok).performClick();
        settle(2);

        // Background: the Colour tab's second colour.
        settings.findViewById(R.id.pref_default_note_background).performClick();
        settle(4);
        NoteBgDialog bgDialog = fragment(settings, NoteBgDialog.class);
        ((TabLayout) bgDialog.getView().findViewById(R.id.sticker_tab)).getTabAt(1).select();
        settle(4);
        NoteBackground colour = ThemeCategories.getStylesByCategory(ThemeCategories.categoryIds[1]).get(1);
        View material = bgDialog.getFragmentAt(1).getView();
        cell(material.findViewById(R.id.recyclerView), 1).performClick();
        settle(2);
        bgDialog.getView().findViewById(R.id.close).performClick();
        settle(2);
        ImageView preview = settings.findViewById(R.id.pref_default_note_background).findViewById(R.id.note_bg);
        // The settings row preview must be built from the chosen style's thumbnail resource.
        assertEquals(colour.getThumbRes(), shadowOf(preview.getDrawable()).getCreatedFromResId());

        // The next new note from the bottom bar.
        settings.onBackPressed();
        main.findViewById(R.id.create_note_name).performClick();
        settle(2);
        main.findViewById(R.id.create_note).performClick();
        NoteEditActivity editor = Robolectric.buildActivity(NoteEditActivity.class, next(main)).setup().get();
        settle(4);
        List<EditText> fields = new ArrayList<>();
        collectEditTexts(editor.findViewById(R.id.richTextEditorLayout), fields);
        // Index 0 is the title field and 1 the body, as the texts set below show.
        EditText body = fields.get(1);
        Typeface typeface = body.getTypeface();
        assertEquals("fonts/Actor-Regular.ttf",
                ((ShadowLegacyTypeface) Shadow.extract(typeface)).getFontDescription().getFamilyName());
        float px = editor.getResources().getDisplayMetrics().scaledDensity;
        // Sizes are in sp, so they are scaled to px, e.g. 20 sp at scaledDensity 2.0 gives 40 px;
        // half a pixel of rounding is allowed.
        assertEquals(FontSizeDialog.FONT_SIZES[size] * px, body.getTextSize(), 0.5f);
        assertEquals(bar.getMax(), LineSpacingDialog.spacingToProgress(
                body.getLineSpacingExtra() / editor.getResources().getDisplayMetrics().density));

        fields.get(0).setText("Styled by default");
        body.setText("in Actor");
        editor.onBackPressed();
        // Saving on back assigns the note an id; up to 30 settles are allowed before reading it
        // from the DAO.
        for (int i = 0; i < 30 && editor.note.getId() <= 0; i++) settle(1);
        Note saved = NoteDao.getInstance().getNote(editor.note.getId());
        assertEquals("fonts/Actor-Regular.ttf", saved.getFontName());
        // The saved cover id must be the id of the colour style clicked in the dialog.
        assertEquals(colour.getId(), saved.getCoverId());
    }

    /** An own photo as the default background is kept by its path, which the row and new notes use. */
    @Test
    public void ownPhotoAsDefaultBackground() throws Exception {
        AppContextHolder.getInstance().setInitialized(true);
        AppLockManager.getInstance().setUnlocked(true);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settle(2);
        settings.findViewById(R.id.pref_default_note_background).performClick();
        settle(4);
        NoteBgDialog bgDialog = fragment(settings, NoteBgDialog.class);
        int page = 0;
        while (ThemeCategories.categoryIds[page] != 6) page++;
        ((TabLayout) bgDialog.getView().findViewById(R.id.sticker_tab)).getTabAt(page).select();
        settle(4);
        File photo = new File(settings.getCacheDir(), "wall.png");
        try (OutputStream out = new FileOutputStream(photo)) {
            // An 8 by 8 PNG is enough for a decodable image.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the result straight to that page's fragment with the photo path under
        // EXTRA_DATA, as a finished picker would.
        bgDialog.getFragmentAt(page).onActivityResult(15, Activity.RESULT_OK,
                new Intent().putExtra("EXTRA_DATA", photo.getAbsolutePath()));
        settle(6);
        ImageView preview = settings.findViewById(R.id.pref_default_note_background).findViewById(R.id.note_bg);
        // The photo, not a preset's thumbnail.
        assertTrue(preview.getDrawable() instanceof BitmapDrawable);
        // A resource id of -1 means the drawable was not created from any resource.
        assertEquals(-1, shadowOf(preview.getDrawable()).getCreatedFromResId());

        NoteEditActivity editor = Robolectric.buildActivity(NoteEditActivity.class,
                NoteEditActivity.createNoteIntent(settings, null, 1)).setup().get();
        settle(2);
        // Cover id -1 with a path means the note uses the photo rather than a preset style.
        assertEquals(-1, editor.note.getCoverId());
        assertEquals(photo.getAbsolutePath(), editor.note.getCoverPath());
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        // Fails with the missing fragment's class name when no attached fragment matches.
        throw new AssertionError(type.getSimpleName());
    }

    /** The grid's cell at the position, laid out as on a screen. */
    private static View cell(RecyclerView list, int position) throws InterruptedException {
        // Scrolls, then measures and lays the list out at a fixed 2000 by 4000 px so a holder is
        // bound at the position; assertNotNull fails the test otherwise.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 4000);
        settle(1);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder.itemView;
    }
}
