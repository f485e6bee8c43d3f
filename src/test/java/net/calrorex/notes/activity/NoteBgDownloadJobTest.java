/*
 * Drives the app from its welcome screen to a new note's editor, opens the background dialog and
 * taps two downloadable backgrounds on one of its pages. Files come from a local FileServer
 * started on the stubs/filedata folder, and every download base URL is pointed at it before any
 * screen starts. The first background downloads, becomes the note's cover and is still the cover
 * after saving and reopening. The second is not served, so its tile goes back to its starting
 * state and the cover does not change. Waits poll with settle so worker threads and posted
 * main-thread work can finish.
 */
package net.calrorex.notes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testsupport.Screens.firstEditText;
import static testsupport.Screens.follow;
import static testsupport.Screens.next;
import static testsupport.Screens.settle;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prisario.richeditorlibrary.model.download.DownloadProgressView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import app.core.NotePreferences;
import app.download.DownloadUrls;
import app.notes.resource.UpdateHelper;
import app.util.NoteBackground;
import dao.NoteDao;
import dialog.NoteBgDialog;
import doodle.ThemeCategories;
import note.notepad.todo.notebook.R;
import stubs.files.FileServer;

/**
 * A note background that is not on the phone, tapped in the background dialog: it downloads from
 * the stand-in file server and becomes the note's; one the server lacks ends downloading.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteBgDownloadJobTest {
    private FileServer server;

    @After
    public void tearDown() {
        // Stops the server that the test started itself, so no server is left running into the
        // next test.
        server.stop();
    }

    @Test
    public void downloadedBackgroundIsAppliedAndMissingOneFails() throws Exception {
        server = new FileServer(new File("stubs/filedata")).start();
        // The main and photo bases of both hosts all go to the server, so whichever base the
        // download code picks reaches it.
        DownloadUrls.ossMainUrl = DownloadUrls.ossPhotoUrl = server.getBaseUrl();
        DownloadUrls.cdnMainUrl = DownloadUrls.cdnPhotoUrl = server.getBaseUrl();
        NotePreferences.getInstance().setEnterGuideShown(false);
        Activity main = follow(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        assertTrue(main instanceof MainActivity);
        // Creating a note takes two taps with a settle between them; the editor is then built from
        // the intent the main screen started.
        main.findViewById(R.id.create_note_name).performClick();
        settle(2);
        main.findViewById(R.id.create_note).performClick();
        NoteEditActivity editor = Robolectric.buildActivity(NoteEditActivity.class, next(main)).setup().get();
        EditText title = firstEditText(editor.findViewById(R.id.richTextEditorLayout));
        title.setText("Walls");
        editor.findViewById(R.id.open_background).performClick();
        settle(4);

        NoteBgDialog dialog = (NoteBgDialog) editor.getSupportFragmentManager().findFragmentByTag("DialogNoteBg");
        // The test expects pager index 2 to show the same list that ThemeCategories returns for
        // category 2, and tile looks up positions in that list.
        int page = 2;
        ((ViewPager) dialog.getView().findViewById(R.id.viewPager)).setCurrentItem(page);
        settle(4);
        RecyclerView grid = dialog.getFragmentAt(page).getView().findViewById(R.id.recyclerView);
        View shop1 = tile(grid, NoteBackground.SHOP1);
        DownloadProgressView progress = shop1.findViewById(R.id.progress);
        // The tile's state before any download is 0; a failed download must bring it back to that
        // value.
        assertEquals(0, progress.getState());
        shop1.performClick();
        // Polls up to 30 rounds and stops early once the finished download has made SHOP1 the
        // note's cover.
        for (int i = 0; i < 30 && editor.note.getCoverId() != NoteBackground.SHOP1.getId(); i++) settle(1);
        assertEquals(NoteBackground.SHOP1.getId(), editor.note.getCoverId());
        assertEquals(3, progress.getState());
        // The downloaded file must exist at the local path that the wallpaper resolver gives for
        // SHOP1's sub-path.
        assertTrue(new File(UpdateHelper.resolveWallpaperUrl(NoteBackground.SHOP1.getSubPath())).isFile());

        View shop13 = tile(grid, NoteBackground.SHOP13);
        DownloadProgressView failing = shop13.findViewById(R.id.progress);
        shop13.performClick();
        // SHOP13 has no file on the server, so the loop waits for its progress view to fall back
        // to 0.
        for (int i = 0; i < 30 && failing.getState() != 0; i++) settle(1);
        assertEquals(0, failing.getState());
        assertEquals(View.VISIBLE, shop13.findViewById(R.id.download_icon).getVisibility());
        assertEquals(NoteBackground.SHOP1.getId(), editor.note.getCoverId());

        dialog.dismiss();
        editor.onBackPressed();
        // Going back saves the note; the wait ends once the editor is finishing, and only then is
        // the stored row checked.
        for (int i = 0; i < 30 && !editor.isFinishing(); i++) settle(1);
        long id = editor.note.getId();
        assertEquals(NoteBackground.SHOP1.getId(), NoteDao.getInstance().getNote(id).getCoverId());
        // A fresh editor opened by id must read the cover back from storage and draw it in the
        // background view.
        NoteEditActivity reopened = Robolectric.buildActivity(NoteEditActivity.class,
                NoteEditActivity.editNoteIntent(main, id)).setup().get();
        settle(4);
        assertEquals(NoteBackground.SHOP1.getId(), reopened.note.getCoverId());
        assertNotNull(((ImageView) reopened.findViewById(R.id.main_bg_sub)).getDrawable());
    }

    /** The grid's cell for the background, scrolled into view. */
    private static View tile(RecyclerView grid, NoteBackground background) throws InterruptedException {
        List<NoteBackground> items = ThemeCategories.getStylesByCategory(2);
        // Scrolls first because a RecyclerView only binds holders for positions near the view;
        // without it findViewHolderForAdapterPosition can return null.
        grid.scrollToPosition(items.indexOf(background));
        settle(2);
        return grid.findViewHolderForAdapterPosition(items.indexOf(background)).itemView;
    }
}
