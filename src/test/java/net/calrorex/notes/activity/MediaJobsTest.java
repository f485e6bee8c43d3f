/*
 * Robolectric tests of the media a note takes in: camera photos, gallery images, files, videos,
 * audio recordings, audio playback and doodles. The @Before method first resets static state left
 * by earlier tests: the FileProvider cache, the app folder and the tap throttles. It then grants
 * the media permissions and follows the started-activity chain from createNoteIntent until it
 * reaches an unfinished NoteEditActivity. Most tests trigger an insert, answer the activity the
 * editor started through answer() or receiveResult, and poll waitForEntity for the new entity.
 * settle alternates real sleeps with main-looper idling because some of the work finishes outside
 * the looper. The recorder singleton is cancelled after each test.
 */
package net.calrorex.notes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.richeditorlibrary.editor.EntityType;
import com.prisario.richeditorlibrary.editor.RichTextEditor;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.entity.GroupEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.util.StoragePaths;
import note.notepad.todo.notebook.R;

/** The media a note takes in, started from the editor's insert menu as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {
    /**
     * The editor screen the setup reached; the recovery test replaces it with one opened on a
     * saved note.
     */
    private NoteEditActivity activity;
    private RichTextEditor editor;

    @Before
    public void openEditor() throws Exception {
        // FileProvider keeps the roots it found in a static map; each test has its own folders.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // The field is private, so access is opened before it is read and cleared.
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        // Robolectric's external files folder lies outside the roots FileProvider finds for it;
        // the app's folder goes under the internal one, which FileProvider also shares.
        java.lang.reflect.Field appDir = app.util2.FileUtils.class.getDeclaredField("appDir");
        appDir.setAccessible(true);
        // Points the app folder at the internal files folder, with a trailing separator.
        appDir.set(null, RuntimeEnvironment.getApplication().getFilesDir().getPath() + "/");
        // The tap throttles keep an earlier test's clock.
        for (Class<?> throttle : new Class<?>[]{app.util2.ClickUtil.class, app.event.ClickThrottle.class, app.util.ClickThrottle.class}) {
            java.lang.reflect.Field last = throttle.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            // Sets the last tap far in the past, so the first tap in this test is not swallowed as
            // a repeat.
            last.set(null, -1_000_000L);
        }
        // Granted up front so none of the insert actions stops at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        Intent intent = NoteEditActivity.createNoteIntent(RuntimeEnvironment.getApplication(), null, 1);
        Activity current = null;
        // At most 6 hops. Each hop builds the activity the previous one started and stops at the
        // first NoteEditActivity that is not finishing. Otherwise it waits up to 50 settle rounds
        // for the next started activity. If no intent comes, the loop ends with the last activity
        // built.
        for (int hops = 0; intent != null && hops < 6; hops++) {
            current = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            if (current instanceof NoteEditActivity && !current.isFinishing()) break;
            for (int i = 0; i < 50 && shadowOf(current).peekNextStartedActivity() == null; i++) {
                settle(1);
            }
            intent = shadowOf(current).getNextStartedActivity();
        }
        // The cast throws if the chain ended on another activity, which fails the setup.
        activity = (NoteEditActivity) current;
        editor = activity.editor;
    }

    @org.junit.After
    public void dropRecording() {
        // The recorder is a singleton that outlives the test, so it is cancelled to keep a
        // recording from reaching the next test.
        app.audio.AudioRecorder.getInstance().cancel();
    }

    /**
     * Each round sleeps 100 ms of real time and then advances the main looper by one second. For
     * example, settle(3) is 300 ms real and 3 s of looper time.
     */
    static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /**
     * Depth-first search that includes the root and lists matches in layout order, so get(0) is
     * the first matching view under the root.
     */
    static List<View> views(View root, int id) {
        List<View> out = new ArrayList<>();
        if (root.getId() == id) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }

    /**
     * Writes the content, as platform-default bytes, into the cache folder and overwrites any
     * earlier file of that name.
     */
    private static File file(String name, String content) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), content.getBytes());
        return file;
    }

    /**
     * Polls up to 30 settle rounds and returns the first entity whose int type equals the type's
     * value. It throws AssertionError if none appears.
     */
    private DataEntity waitForEntity(EntityType type) throws Exception {
        for (int i = 0; i < 30; i++) {
            settle(1);
            for (DataEntity e : editor.getEntities()) if (e.getType() == type.getValue()) return e;
        }
        throw new AssertionError("no entity of type " + type);
    }

    /** Answers the activity the editor started for a result. */
    private Intent answer(Intent data) {
        // getNextStartedActivity takes the intent off the queue, so each call answers the next
        // activity the editor started.
        Intent started = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, data);
        return started;
    }

    @Test
    public void cameraPhotoIsAddedToTheNote() throws Exception {
        // The second argument is null, as in every insert here.
        activity.onInsertMenuItem(R.id.add_camera, null);
        // The capture is written before the result arrives, because the result handler reads the
        // camera path.
        Files.write(new File(StoragePaths.getCameraImagePath()).toPath(), "photo".getBytes());
        Intent camera = answer(null);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Even a single photo arrives as a group entity with one child.
        GroupEntity group = (GroupEntity) waitForEntity(EntityType.IMAGE);
        // The child's media path holds the bytes written to the camera path.
        assertEquals(1, group.getChildList().size());
        assertEquals("photo", new String(Files.readAllBytes(new File(group.getChildList().get(0).getMediaPath()).toPath())));
    }

    @Test
    public void galleryImagesFormATwoColumnGroupThatTheViewerEdits() throws Exception {
        activity.onInsertMenuItem(R.id.add_image, null);
        Intent result = new Intent();
        // Two items in one ClipData stand for a multi-select result.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(file("a.jpg", "first")));
        clip.addItem(new ClipData.Item(Uri.fromFile(file("b.jpg", "second"))));
        result.setClipData(clip);
        Intent picker = answer(result);
        // Nothing here answers GET_CONTENT, so the system photo picker is asked for up to 9.
        assertEquals(MediaStore.ACTION_PICK_IMAGES, picker.getAction());
        assertEquals(9, picker.getIntExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, -1));
        GroupEntity group = (GroupEntity) waitForEntity(EntityType.IMAGE);
        assertEquals(2, group.getChildList().size());
        // Lets the group's RecyclerView lay out its children before getChildAt is used.
        settle(3);
        RecyclerView grid = (RecyclerView) views(activity.findViewById(R.id.richTextEditorLayout), R.id.recyclerView_group).get(0);
        // Two images give a grid of two columns.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        // The viewer opens on the tapped picture; deleting it removes it from the note.
        grid.getChildAt(1).findViewById(R.id.overlay).performClick();
        Intent show = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, show.getIntExtra("KEY_SELECT_INDEX", -1));
        com.prisario.richeditorlibrary.activity.NotePicShowActivity viewer = Robolectric.buildActivity(
                com.prisario.richeditorlibrary.activity.NotePicShowActivity.class, show).setup().get();
        androidx.viewpager.widget.ViewPager pager = viewer.findViewById(R.id.note_pic_viewpager);
        assertEquals(1, pager.getCurrentItem());
        // Kept before the delete, so the check below can show that the remaining child is the
        // other picture.
        String second = group.getChildList().get(1).getMediaPath();
        viewer.findViewById(R.id.delete).performClick();
        settle(1);
        // The delete asks for confirmation; the dialog's OK button is clicked.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        settle(2);
        // waitForEntity is called again so the current entity is read, not the group held from
        // before.
        assertEquals(1, ((GroupEntity) waitForEntity(EntityType.IMAGE)).getChildList().size());
        assertFalse(second.equals(((GroupEntity) waitForEntity(EntityType.IMAGE)).getChildList().get(0).getMediaPath()));

        // Cropping the one left puts the cropped file in its place.
        String first = group.getChildList().get(0).getMediaPath();
        viewer.findViewById(R.id.image_crop).performClick();
        Intent crop = shadowOf(viewer).getNextStartedActivity();
        com.prisario.photoeditor.activity.CropActivity cropper = Robolectric.buildActivity(
                com.prisario.photoeditor.activity.CropActivity.class, crop).setup().get();
        cropper.findViewById(R.id.crop_confirm).performClick();
        settle(3);
        // CropActivity's result is passed to the viewer by hand, because Robolectric does not
        // deliver it.
        shadowOf(viewer).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        settle(2);
        String now = ((GroupEntity) waitForEntity(EntityType.IMAGE)).getChildList().get(0).getMediaPath();
        // The child now has a different path, and that file exists.
        assertFalse(first.equals(now));
        assertTrue(new File(now).isFile());
    }

    @Test
    public void attachedFileOpensInAViewer() throws Exception {
        activity.onInsertMenuItem(R.id.add_file, null);
        Intent result = new Intent();
        // A single picked file comes as the intent's data rather than as ClipData.
        result.setData(Uri.fromFile(file("list.txt", "eggs")));
        assertEquals(Intent.ACTION_GET_CONTENT, answer(result).getAction());
        DataEntity entity = waitForEntity(EntityType.FILE);
        // The entity's media path holds the picked content.
        assertEquals("eggs", new String(Files.readAllBytes(new File(entity.getMediaPath()).toPath())));
        settle(2);
        // The file row is the layout view that contains a file_title; tapping it starts the viewer
        // intent.
        views(activity.findViewById(R.id.richTextEditorLayout), R.id.layout).stream()
                .filter(v -> v.findViewById(R.id.file_title) != null).findFirst().get().performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The viewer intent carries the MIME type of the .txt file.
        assertEquals("text/plain", view.getType());
    }

    @Test
    public void attachedVideosPlayInTurnAndOneIsDeleted() throws Exception {
        activity.onInsertMenuItem(R.id.add_video, null);
        Intent result = new Intent();
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(file("one.mp4", "video one")));
        clip.addItem(new ClipData.Item(Uri.fromFile(file("two.mp4", "video two"))));
        result.setClipData(clip);
        assertEquals("video/*", answer(result).getType());
        GroupEntity group = (GroupEntity) waitForEntity(EntityType.VIDEO);
        assertEquals(2, group.getChildList().size());
        // Each child gets its own media path, even though the two were picked together.
        assertFalse(group.getChildList().get(0).getMediaPath().equals(group.getChildList().get(1).getMediaPath()));
        settle(3);
        RecyclerView grid = (RecyclerView) views(activity.findViewById(R.id.richTextEditorLayout), R.id.recyclerView_group).get(0);
        grid.getChildAt(0).findViewById(R.id.overlay).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertNotNull(play);
        com.prisario.richeditorlibrary.activity.VideoPlayActivity player = Robolectric.buildActivity(
                com.prisario.richeditorlibrary.activity.VideoPlayActivity.class, play).setup().get();
        settle(2);
        // The playlist is a singleton that the player screen drives, so its current video shows
        // what is playing.
        video.player.VideoPlaylistManager playlist = video.player.VideoPlaylistManager.getInstance();
        assertEquals(group.getChildList().get(0).getMediaPath(), playlist.getCurrentVideo().getPath());
        // Next moves from the first child to the second, and previous moves back.
        player.findViewById(R.id.play_next).performClick();
        settle(2);
        assertEquals(group.getChildList().get(1).getMediaPath(), playlist.getCurrentVideo().getPath());
        player.findViewById(R.id.play_previous).performClick();
        settle(2);
        assertEquals(group.getChildList().get(0).getMediaPath(), playlist.getCurrentVideo().getPath());

        // Deleting from the player and confirming leaves one video in the group.
        player.findViewById(R.id.menu_delete).performClick();
        settle(1);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        settle(3);
        assertEquals(1, ((GroupEntity) waitForEntity(EntityType.VIDEO)).getChildList().size());
    }

    @Test
    public void videoScreenRecreatedAfterAKillPlaysTheListOfItsIntent() throws Exception {
        // A killed process comes back with an empty playlist and a saved state for the screen.
        video.player.VideoPlaylistManager playlist = video.player.VideoPlaylistManager.getInstance();
        // Emptied as a killed process would find it.
        playlist.reset();
        ArrayList<com.prisario.richeditorlibrary.entity.Video> videos = new ArrayList<>();
        videos.add(new com.prisario.richeditorlibrary.entity.Video(file("one.mp4", "video one").getPath(), "one", 0, 0));
        Intent play = new Intent(RuntimeEnvironment.getApplication(), com.prisario.richeditorlibrary.activity.VideoPlayActivity.class)
                .putParcelableArrayListExtra("KEY_VIDEO_LIST", videos);
        Robolectric.buildActivity(com.prisario.richeditorlibrary.activity.VideoPlayActivity.class, play)
                .setup(new android.os.Bundle()).get();
        settle(2);
        assertEquals(videos.get(0).getPath(), playlist.getCurrentVideo().getPath());
    }

    private void startRecording() throws Exception {
        editor.resetCursorInfo();
        activity.onInsertMenuItem(R.id.add_record, null);
        settle(2);
        // The record dialog is found by its fragment tag.
        androidx.fragment.app.Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("DialogRecord");
        dialog.getView().findViewById(R.id.mic).performClick();
        assertTrue(app.audio.AudioRecorder.getInstance().isRecording());
        // Known bytes go into the recorder's output file, so later checks can read them back from
        // the note.
        Files.write(new File(app.audio.AudioRecorder.getInstance().getOutputPath()).toPath(), "aac".getBytes());
    }

    private com.prisario.richeditorlibrary.model.audio.AudioRecordService startedService() {
        // Takes the service intent the recording started and runs create and onStartCommand (flags
        // 0, start id 1) by hand.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        return Robolectric.buildService(com.prisario.richeditorlibrary.model.audio.AudioRecordService.class, started)
                .create().startCommand(0, 1).get();
    }

    @Test
    public void recordingPausesResumesAndIsFinishedIntoTheNote() throws Exception {
        startRecording();
        app.audio.AudioRecorder recorder = app.audio.AudioRecorder.getInstance();
        // A foreground notification shows the service was promoted to the foreground.
        android.app.Notification shown = shadowOf(startedService()).getLastForegroundNotification();
        assertNotNull(shown);
        View mic = activity.getSupportFragmentManager().findFragmentByTag("DialogRecord").getView().findViewById(R.id.mic);
        // The mic toggles: the first tap pauses and keeps the recorder, and the second resumes.
        mic.performClick();
        assertFalse(recorder.isRecording());
        assertTrue(recorder.hasRecorder());
        mic.performClick();
        assertTrue(recorder.isRecording());

        // Finishing puts the recording into the note and closes the dialog.
        activity.getSupportFragmentManager().findFragmentByTag("DialogRecord").getView().findViewById(R.id.finish).performClick();
        DataEntity audio = waitForEntity(EntityType.AUDIO);
        // Finishing releases the recorder.
        assertFalse(recorder.hasRecorder());
        assertEquals("aac", new String(Files.readAllBytes(new File(audio.getMediaPath()).toPath())));
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("DialogRecord"));
    }

    @Test
    public void recordingEndsIntoTheNoteAtTheHourLimit() throws Exception {
        startRecording();
        startedService();
        // Five seconds before the hour the editor counts down; at the hour the recording ends in the note.
        // The recorder times itself by the wall clock: its start is moved back instead.
        java.lang.reflect.Field start = app.audio.AudioRecorder.class.getDeclaredField("startTime");
        start.setAccessible(true);
        // 3595_000 ms is 3595 s, five seconds short of 3600 s, so the countdown should read 5.
        start.set(app.audio.AudioRecorder.getInstance(), (long) start.get(app.audio.AudioRecorder.getInstance()) - 3595_000L);
        settle(1);
        android.widget.TextView countdown = activity.findViewById(R.id.count_down_text);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertEquals(activity.getString(R.string.countdown_tip, "5"), countdown.getText().toString());
        // Another 5 s brings the elapsed time to 3600 s, which is the hour limit.
        start.set(app.audio.AudioRecorder.getInstance(), (long) start.get(app.audio.AudioRecorder.getInstance()) - 5_000L);
        settle(1);
        assertFalse(app.audio.AudioRecorder.getInstance().hasRecorder());
        assertNotNull(waitForEntity(EntityType.AUDIO));
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("DialogRecord"));
    }

    @Test
    public void recordingCutOffByAKillComesBackIntoItsNoteAtTheNextStart() throws Exception {
        // A note with a title entity and one text line is saved through NoteDao, so there is a
        // stored note to reopen.
        net.calrorex.notes.entity.Note note = new net.calrorex.notes.entity.Note();
        note.setTitle("Talk");
        DataEntity title = new DataEntity(EntityType.TEXT_TITLE);
        title.setText("Talk");
        DataEntity line = new DataEntity(EntityType.TEXT);
        line.setText("said");
        note.setData(com.prisario.richeditorlibrary.editor.NoteRawJsonUtil.toJson(new ArrayList<>(List.of(title, line))));
        note.setDataVersion(1);
        dao.NoteDao.getInstance().createNote(note, new ArrayList<>());
        Intent open = NoteEditActivity.editNoteIntent(RuntimeEnvironment.getApplication(), note.getId());
        activity = Robolectric.buildActivity(NoteEditActivity.class, open).setup().get();
        editor = activity.editor;
        settle(2);
        startRecording();
        String path = app.audio.AudioRecorder.getInstance().getOutputPath();
        // ShadowMediaPlayer needs media info for a path before playing it; this registers 4000 ms
        // for the recording file.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(path),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(4000, 0));
        // A pause keeps the draft; then the system ends the service with the app.
        activity.getSupportFragmentManager().findFragmentByTag("DialogRecord").getView().findViewById(R.id.mic).performClick();
        // Destroying the service stands for the system ending it together with the app.
        startedService().onDestroy();

        // The next start loads the cut-off recording, and opening its note puts it back in.
        app.draft.RecoveryManager.loadPendingTasks();
        assertEquals(note.getId(), app.draft.RecoveryManager.getPendingNoteId());
        activity = Robolectric.buildActivity(NoteEditActivity.class, open).setup().get();
        editor = activity.editor;
        DataEntity audio = waitForEntity(EntityType.AUDIO);
        assertEquals("aac", new String(Files.readAllBytes(new File(audio.getMediaPath()).toPath())));
        assertEquals(null, app.draft.DraftStore.getNoteDraft());
        // Once the note takes the recording back, the draft is cleared and the pending id returns
        // to -1.
        assertEquals(-1, app.draft.RecoveryManager.getPendingNoteId());
    }

    @Test
    public void recordedAudioPlaysAndPausesInItsDialog() throws Exception {
        // The shared player keeps the MediaPlayer of an earlier test's Robolectric run.
        java.lang.reflect.Field shared = com.prisario.richeditorlibrary.editor.EditorTextHolder.class.getDeclaredField("instance");
        shared.setAccessible(true);
        // Clearing the singleton makes getInstance build a new player for this run.
        shared.set(null, null);
        File sound = file("voice.aac", "aac");
        // Registers a 60000 ms duration for the sound file, matching the length passed to
        // addAudio.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
                org.robolectric.shadows.util.DataSource.toDataSource(sound.getPath()),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
        editor.resetCursorInfo();
        editor.addAudio(sound.getPath(), 60000);
        settle(2);
        // The audio row is the enabled layout view without a file_title; tapping it opens the play
        // dialog.
        views(activity.findViewById(R.id.richTextEditorLayout), R.id.layout).stream()
                .filter(v -> v.findViewById(R.id.file_title) == null).filter(View::isEnabled).findFirst().get().performClick();
        settle(1);
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("DialogRecordPlay").getView();
        android.widget.TextView state = dialog.findViewById(R.id.mic_play_text);
        com.prisario.richeditorlibrary.editor.EditorTextHolder player = com.prisario.richeditorlibrary.editor.EditorTextHolder.getInstance();
        // Checked before the first progress tick: the wave's animation lets Robolectric run the
        // clock on to the player's completion.
        dialog.findViewById(R.id.mic_play).performClick();
        // Waits up to 2 s of real time for playback to start, then idles only 100 ms of looper
        // time.
        for (int i = 0; i < 20 && !player.isPlaying(); i++) Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(player.isPlaying());
        assertEquals(activity.getString(R.string.pause), state.getText().toString());
        dialog.findViewById(R.id.mic_play).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(player.isPlaying());
        // After the pause the player still holds this file.
        assertTrue(player.matchesCurrent(sound.getPath()));
        assertEquals(activity.getString(R.string.play), state.getText().toString());
    }

    @Test
    public void doodleIsSavedIntoTheNoteAndDeletedFromIt() throws Exception {
        // Null opens an empty doodle.
        activity.openDoodleEditor(null);
        Intent open = shadowOf(activity).getNextStartedActivity();
        com.prisario.richeditorlibrary.activity.DoodleActivity doodle = Robolectric.buildActivity(
                com.prisario.richeditorlibrary.activity.DoodleActivity.class, open).setup().get();
        settle(4);
        View canvas = doodle.getStickerView();
        long t = android.os.SystemClock.uptimeMillis();
        // One stroke: down at (20,20), nine moves of +10 in x and +8 in y, and up at (110,92) 120
        // ms later.
        canvas.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int i = 1; i < 10; i++) {
            canvas.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, 20 + i * 10, 20 + i * 8, 0));
        }
        canvas.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, 110, 92, 0));
        settle(2);
        View undo = doodle.findViewById(R.id.menu_undo);
        View redo = doodle.findViewById(R.id.menu_redo);
        assertTrue(undo.isEnabled());
        // Undo takes the stroke back and enables redo; redo restores it.
        undo.performClick();
        settle(1);
        assertFalse(undo.isEnabled());
        assertTrue(redo.isEnabled());
        redo.performClick();
        settle(1);
        assertTrue(undo.isEnabled());
        doodle.findViewById(R.id.menu_save).performClick();
        settle(6);
        // The doodle's result is passed to the editor by hand.
        shadowOf(activity).receiveResult(open, shadowOf(doodle).getResultCode(), shadowOf(doodle).getResultIntent());
        DataEntity image = ((GroupEntity) waitForEntity(EntityType.IMAGE)).getChildList().get(0);
        // The image child is wrapped as an ImageEntity to check that it is marked as a doodle.
        assertTrue(new com.prisario.richeditorlibrary.editor.entity.ImageEntity(image).isDoodle());

        // Opened again from the note, the doodle's menu deletes it from the note.
        activity.openDoodleEditor(image);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        com.prisario.richeditorlibrary.activity.DoodleActivity again = Robolectric.buildActivity(
                com.prisario.richeditorlibrary.activity.DoodleActivity.class, edit).setup().get();
        settle(4);
        // The delete item is chosen by its string id.
        again.onItemClick(R.string.delete, null);
        settle(1);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        // The result is forwarded after the delete is confirmed.
        shadowOf(activity).receiveResult(edit, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        settle(2);
        // No image entity may be left in the note.
        for (DataEntity e : editor.getEntities()) assertFalse(e.getType() == EntityType.IMAGE.getValue());
    }

    @Test
    public void doodleBackgroundBrushesAndClear() throws Exception {
        activity.openDoodleEditor(null);
        com.prisario.richeditorlibrary.activity.DoodleActivity doodle = Robolectric.buildActivity(
                com.prisario.richeditorlibrary.activity.DoodleActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        settle(4);
        // A preset background picked in the background dialog goes under the drawing.
        doodle.findViewById(R.id.layout_draw_choose).performClick();
        settle(2);
        View picker = doodle.getSupportFragmentManager().findFragmentByTag("doodle").getView();
        RecyclerView bgs = (RecyclerView) views(picker, R.id.recyclerView).get(0);
        // Picks the second preset in the background list.
        bgs.getChildAt(1).findViewById(R.id.item).performClick();
        settle(1);
        assertEquals("doodle_bg_03", doodle.getEntity().doodleBg);

        View undo = doodle.findViewById(R.id.menu_undo);
        View canvas = doodle.getStickerView();
        Runnable stroke = () -> {
            long t = android.os.SystemClock.uptimeMillis();
            canvas.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 20, 20, 0));
            for (int i = 1; i < 10; i++) {
                canvas.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, 20 + i * 10, 20 + i * 8, 0));
            }
            canvas.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, 110, 92, 0));
        };
        // The eraser leaves nothing to undo on an empty canvas; the pencil and the marker draw.
        doodle.findViewById(R.id.brush_eraser).performClick();
        assertTrue(doodle.findViewById(R.id.brush_eraser).isSelected());
        stroke.run();
        settle(1);
        assertFalse(undo.isEnabled());
        doodle.findViewById(R.id.brush_pencil).performClick();
        stroke.run();
        settle(1);
        assertTrue(undo.isEnabled());
        // Brushes select exclusively: picking the marker deselects the pencil.
        doodle.findViewById(R.id.brush_mark).performClick();
        assertTrue(doodle.findViewById(R.id.brush_mark).isSelected());
        assertFalse(doodle.findViewById(R.id.brush_pencil).isSelected());
        stroke.run();
        settle(1);

        // Clearing empties the canvas as one step that undo takes back; the background stays.
        doodle.onItemClick(R.string.eraser_all, null);
        settle(1);
        android.graphics.Bitmap drawn = doodle.getCanvas().getBitmap();
        // Samples every seventh pixel in both directions; each sample must be fully transparent.
        for (int x = 0; x < drawn.getWidth(); x += 7) {
            for (int y = 0; y < drawn.getHeight(); y += 7) assertEquals(0, android.graphics.Color.alpha(drawn.getPixel(x, y)));
        }
        // The more menu is disabled once the canvas is empty, while undo stays enabled because the
        // clear is one undoable step.
        assertFalse(doodle.findViewById(R.id.menu_more).isEnabled());
        assertTrue(undo.isEnabled());
        assertEquals("doodle_bg_03", doodle.getEntity().doodleBg);
    }
}
