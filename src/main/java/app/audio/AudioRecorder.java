/*
 * Records microphone audio to AAC files through one MediaRecorder held by a lazily created
 * singleton. start builds the recorder, picks an unused file name in the audios directory, starts
 * a foreground service and launches a timer on the main looper. Every 100 ms while recording, the
 * timer samples the level and reports elapsed time; once per second it also updates the
 * notification, the progress listener and the one-hour limit. Elapsed time is accumulatedTime plus
 * the span since startTime, which pause folds in and resume restarts. Recordings end through
 * finish, stopAndGetResult, cancel, destroy or emergencyStop; all but emergencyStop release the
 * recorder through stopRecording.
 */
package app.audio;

import android.app.Application;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Looper;

import com.prisario.richeditorlibrary.model.audio.AudioRecordService;
import com.lb.library.AppContextHolder;

import java.io.File;

import net.calrorex.notes.activity.NoteEditActivity;

import note.notepad.todo.notebook.R;

import app.event.StoragePaths;
import app.util2.FileUtils;
import app.util2.Logger2;
import app.util2.ToastUtils;

public class AudioRecorder {

    /**
     * Recording-state and finish events are delivered on the main thread, and amplitude comes from
     * the timer, which also runs there.
     */
    public interface RecordListener {
        void onRecordingChanged(boolean recording);

        void onAmplitude(int elapsedMillis, float amplitude);

        void onRecordFinished(String path, int time);
    }

    public interface RecordSavedListener {
        void onRecordSaved(String path, int duration);
    }

    public interface RecordProgressListener {
        void onLiveProgress(String path, int elapsedMillis);
    }

    /**
     * Static listeners, set apart from the instance listener: finishListener is only called by
     * emergencyStop, and progressListener only by the timer once per second.
     */
    private static RecordSavedListener finishListener;
    private static RecordProgressListener progressListener;

    public static final class RecordResult {
        public final String path;
        public final int durationMs;

        public RecordResult(String path, int durationMs) {
            this.path = path;
            this.durationMs = durationMs;
        }
    }

    private static AudioRecorder sAudioRecordControllerInstance;
    private MediaRecorder mRecorder;
    private boolean recording;
    private String outputPath;
    /**
     * Milliseconds recorded in finished segments; startTime is the wall-clock start of the running
     * segment, or 0 when none is being timed.
     */
    private int accumulatedTime;
    private long startTime = 0;
    /**
     * Last whole second the timer handled; -1 makes the first tick always count as a new second.
     */
    private int lastSecond = -1;
    private RecordListener listener;
    /**
     * Smoothed level from sampleAmplitude, carried between ticks and reset to 0 by start.
     */
    private float amplitude;

    /**
     * Runs on the main handler and reposts itself every 100 ms while recording is true; pause
     * removes it, and once recording is false it stops reposting.
     */
    private final Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            if (mRecorder != null) {
                // Example: accumulatedTime 5000 and a segment started 1200 ms ago give
                // totalDuration 6200, so currentSecond is 6.
                int elapsed = (int) (System.currentTimeMillis() - startTime);
                int totalDuration = accumulatedTime + elapsed;
                float amp = sampleAmplitude(mRecorder);

                notifyAmplitude(totalDuration, amp);

                int currentSecond = totalDuration / 1000;
                if (currentSecond != lastSecond) {
                    lastSecond = currentSecond;

                    // Recordings are limited to one hour; the last ten seconds are counted down
                    int limitSec = 3600;
                    // At 3600 s the limit is reported once through limitNotified, and returning
                    // here also skips the repost below, so the timer stops. Example: currentSecond
                    // 3595 leaves remaining 5, so a countdown of 5 is shown.
                    if (currentSecond >= limitSec) {
                        if (!limitNotified) {
                            limitNotified = true;
                            NoteEditActivity.refreshEditorState();
                        }
                        return;
                    } else {
                        int remaining = limitSec - currentSecond;
                        if (remaining <= 10) {
                            NoteEditActivity.showCountdown(remaining);
                        }
                    }

                    try {
                        Application app = AppContextHolder.getInstance().getApplication();
                        if (app != null) {
                            AudioRecordService.updateNotificationTime(app, recording, totalDuration);
                        }
                    } catch (Exception ex) {
                        Logger2.logError("AudioRecordController", "updateNotificationTime.err: " + ex);
                    }
                    notifyProgress(totalDuration);
                }
                if (recording) {
                    handler.postDelayed(this, 100);
                }
            }
        }
    };

    private final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());

    private AudioRecorder() {
    }

    /**
     * Converts the peak since the previous call into a level above a 40 dB floor: peak 10000 gives
     * 80 - 40 = 40 dB, and any peak below 100 goes negative and is clamped to 0. With the previous
     * level at 0 the smoothed level is 0.8 * 40 = 32, returned as 32 / 91, about 0.35. An
     * IllegalStateException returns 0 and leaves the smoothed level unchanged.
     */
    private float sampleAmplitude(MediaRecorder recorder) {
        try {
            int maxAmplitude = recorder.getMaxAmplitude();
            float rawValue = 0f;
            if (maxAmplitude > 0) {
                float db = (float) (20 * Math.log10((double) maxAmplitude)) - 40f;
                if (db >= 0f) rawValue = db;
            }
            // Smoothed level, scaled to roughly 0..1
            amplitude = 0.8f * rawValue + 0.2f * amplitude;
            return amplitude / 91f;
        } catch (IllegalStateException ex) {
            Logger2.logError("AudioRecordController", ex.toString());
            return 0f;
        }
    }

    /**
     * A file counts as playable only if it exists and a throwaway MediaPlayer prepares it with a
     * positive duration; any failure returns false, and the player is released in finally.
     */
    public static boolean isPlayable(String path) {
        if (path == null || !new File(path).exists()) return false;
        MediaPlayer player = null;
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.prepare();
            int dur = player.getDuration();
            return dur > 0;
        } catch (Exception ignored) {
        } finally {
            if (player != null) player.release();
        }
        return false;
    }

    private void notifyProgress(int elapsedMillis) {
        RecordProgressListener pl = progressListener;
        // Skipped while no recording path is set, so listeners never get a null path; listener
        // exceptions are logged so they cannot break the timer.
        if (pl != null && outputPath != null) {
            try {
                pl.onLiveProgress(outputPath, elapsedMillis);
            } catch (Exception ex) {
                Logger2.logError("AudioRecordController", "liveProgress.err: " + ex);
            }
        }
    }

    private void notifyFinished(String path, int durationMs) {
        // Hops to the main thread by reposting itself; path and duration are values the caller
        // captured, not the fields stopRecording clears.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            RecordListener l = listener;
            if (l != null) l.onRecordFinished(path, durationMs);
        } else {
            handler.post(() -> notifyFinished(path, durationMs));
        }
    }

    private void notifyAmplitude(int totalDurationMillis, float amp) {
        RecordListener l = listener;
        if (l != null) l.onAmplitude(totalDurationMillis, amp);
    }

    private void notifyRecordingState(boolean isRecording) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            RecordListener l = listener;
            if (l != null) l.onRecordingChanged(isRecording);
        } else {
            handler.post(() -> notifyRecordingState(isRecording));
        }
    }

    /**
     * Stop and release each sit in their own try, so a failing stop still releases. Afterwards all
     * recording state is cleared, the timer is removed, a countdown of 0 is posted and the service
     * is stopped; callers that need the path or duration must read them first.
     */
    private void stopRecording(boolean notifyChange) {
        try {
            if (mRecorder != null) mRecorder.stop();
        } catch (Exception stop) {
            stop.printStackTrace();
        }
        try {
            if (mRecorder != null) mRecorder.release();
        } catch (Exception release) {
            release.printStackTrace();
        }
        mRecorder = null;
        recording = false;
        outputPath = null;
        accumulatedTime = 0;
        startTime = 0;
        handler.removeCallbacks(timerTask);
        handler.post(() -> NoteEditActivity.showCountdown(0));
        stopForegroundService();
        if (notifyChange) {
            notifyRecordingState(false);
        }
    }

    private void startTimer() {
        // Removing before posting keeps a single timer chain even when a tick is already pending.
        handler.removeCallbacks(timerTask);
        handler.post(timerTask);
    }

    public static void setFinishListener(RecordSavedListener listener) {
        finishListener = listener;
    }

    public static void setProgressListener(RecordProgressListener listener) {
        progressListener = listener;
    }

    private void startForegroundService() {
        try {
            Application app = AppContextHolder.getInstance().getApplication();
            if (app != null) AudioRecordService.start(app);
        } catch (Exception ex) {
            Logger2.logError("AudioRecordController", "startForegroundService.err: " + ex);
        }
    }

    private void stopForegroundService() {
        try {
            Application app = AppContextHolder.getInstance().getApplication();
            if (app != null) AudioRecordService.stopRecordingService(app);
        } catch (Exception ex) {
            Logger2.logError("AudioRecordController", "stopForegroundService.err: " + ex);
        }
    }

    /**
     * Sends the active or paused state and the current elapsed time to the service; without an
     * application it falls back to refreshNotification.
     */
    private void updateForegroundService(boolean isActive) {
        try {
            Application app = AppContextHolder.getInstance().getApplication();
            if (app != null) {
                AudioRecordService.sendUpdate(app, isActive, getElapsedMillis());
            } else {
                AudioRecordService.refreshNotification(isActive, getElapsedMillis());
            }
        } catch (Exception ex) {
            Logger2.logError("AudioRecordController", "updateForegroundService.err: " + ex);
        }
    }

    private void deleteFile(String path) {
        if (path != null) {
            FileUtils.delete(new File(path));
        }
    }

    /**
     * Names the file after the current time in ms; if that name T is taken it tries T + 1000, and
     * so on, until a free name is found.
     */
    private String createOutputPath() {
        long currentTimeMillis = System.currentTimeMillis();
        while (true) {
            String file = StoragePaths.getAudiosDir() + currentTimeMillis + ".aac";
            if (!new File(file).exists()) {
                return file;
            }
            currentTimeMillis += 1000;
        }
    }

    /**
     * Lazily creates the single instance, checking for null again under the class lock.
     */
    public static AudioRecorder getInstance() {
        if (sAudioRecordControllerInstance == null) {
            synchronized (AudioRecorder.class) {
                if (sAudioRecordControllerInstance == null) {
                    sAudioRecordControllerInstance = new AudioRecorder();
                }
            }
        }
        return sAudioRecordControllerInstance;
    }

    /**
     * Prepares a throwaway MediaPlayer to read the duration in ms; on any failure, such as a
     * missing file, it returns fallbackDuration. The player is released on both paths.
     */
    public static int getAudioDuration(String path, int fallbackDuration) {
        MediaPlayer mediaPlayer = null;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            return mediaPlayer.getDuration();
        } catch (Exception exception) {
            exception.printStackTrace();
            return fallbackDuration;
        } finally {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }
    }

    /**
     * Set the first time the timer reaches the limit, so the editor refresh happens once per
     * recording; start clears it.
     */
    private boolean limitNotified;

    /**
     * Returns seconds left only during the last ten seconds of the one-hour limit: 3595 s elapsed
     * gives 5, while 3500 s, no recorder or a paused recording give -1.
     */
    public int getRemainingSeconds() {
        if (!hasRecorder() || !recording) return -1;
        int remaining = 3600 - (getElapsedMillis() / 1000);
        return (remaining > 0 && remaining <= 10) ? remaining : -1;
    }

    public String getOutputPath() {
        return outputPath;
    }

    /**
     * While paused only accumulatedTime counts; while recording the running segment is added.
     * Example: 5000 ms accumulated and a segment started 2000 ms ago give 7000.
     */
    public int getElapsedMillis() {
        int elapsed = accumulatedTime;
        if (startTime != 0 && recording) {
            elapsed += (int) (System.currentTimeMillis() - startTime);
        }
        return elapsed;
    }

    public boolean hasRecorder() {
        return mRecorder != null;
    }

    public boolean isRecording() {
        return recording;
    }

    public void pause() {
        // Pause and resume exist only on Android N and later; on older versions both calls do
        // nothing. The running segment is folded in before the timer stops, so the elapsed time
        // stays fixed while paused.
        if (hasRecorder() && recording && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            recording = false;
            if (startTime != 0) {
                accumulatedTime = (int) (accumulatedTime + (System.currentTimeMillis() - startTime));
            }
            handler.removeCallbacks(timerTask);
            updateForegroundService(false);
            notifyRecordingState(false);
            try {
                mRecorder.pause();
            } catch (Exception pauseErr) {
                pauseErr.printStackTrace();
            }
        }
    }

    public void resume() {
        if (hasRecorder() && !recording && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            recording = true;
            // Restarting startTime at now means only time after the resume is added to
            // accumulatedTime.
            startTime = System.currentTimeMillis();
            updateForegroundService(true);
            notifyRecordingState(true);
            startTimer();
            try {
                mRecorder.resume();
            } catch (Exception resumeErr) {
                resumeErr.printStackTrace();
            }
        }
    }

    public void setRecordListener(RecordListener listener) {
        this.listener = listener;
    }

    /**
     * Any recorder still open is released first without a state callback, since one follows below.
     * Returns false if setup fails, after deleting the partial file and releasing the recorder.
     */
    public boolean start() {
        try {
            if (mRecorder != null) {
                stopRecording(false);
            }
            String outputPath = createOutputPath();
            this.outputPath = outputPath;
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setAudioSamplingRate(44100);
            mRecorder.setAudioChannels(2);
            mRecorder.setAudioEncodingBitRate(128000);
            mRecorder.setOutputFile(outputPath);
            // Uses the outputPath local captured here, so it deletes this recording's file even if
            // the field has since changed.
            mRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mediaRecorder, int what, int extra) {
                    Application app = AppContextHolder.getInstance().getApplication();
                    if (app != null) {
                        ToastUtils.show(app, R.string.error);
                    }
                    deleteFile(outputPath);
                    stopRecording(true);
                }
            });
            mRecorder.prepare();
            mRecorder.start();
            // Counters are reset only after MediaRecorder.start succeeds; after a failure
            // stopRecording clears them instead.
            recording = true;
            accumulatedTime = 0;
            startTime = System.currentTimeMillis();
            amplitude = 0f;
            lastSecond = -1;
            limitNotified = false;
            startForegroundService();
            notifyRecordingState(true);
            startTimer();
            return true;
        } catch (Exception recordErr) {
            Logger2.logWarning("AudioRecordController", "record.open.err: " + recordErr);
            // This reads the field, not the try block's local; deleteFile ignores a null path.
            deleteFile(outputPath);
            stopRecording(true);
            return false;
        }
    }

    /**
     * Captures the path before stopRecording clears it, then deletes the file; listeners get a
     * not-recording state but no finish event.
     */
    public void cancel() {
        if (hasRecorder()) {
            String pathToDelete = outputPath;
            notifyRecordingState(false);
            stopRecording(false);
            deleteFile(pathToDelete);
        }
    }

    /**
     * Folds the running segment in and copies path and duration before stopRecording clears them;
     * the file is kept and reported through onRecordFinished on the main thread.
     */
    public void finish() {
        if (hasRecorder()) {
            if (startTime != 0 && recording) {
                accumulatedTime = (int) (accumulatedTime + (System.currentTimeMillis() - startTime));
            }
            String pathCopy = outputPath;
            int durationCopy = accumulatedTime;
            notifyRecordingState(false);
            stopRecording(false);
            notifyFinished(pathCopy, durationCopy);
        }
    }

    /**
     * Same bookkeeping as finish, but returns the result instead of notifying; null when no
     * recorder is open.
     */
    public RecordResult stopAndGetResult() {
        if (mRecorder == null) return null;
        if (startTime != 0 && recording) {
            accumulatedTime = (int) (accumulatedTime + (System.currentTimeMillis() - startTime));
        }
        String path = outputPath;
        int duration = accumulatedTime;
        stopRecording(false);
        if (path == null) return null;
        return new RecordResult(path, duration);
    }

    /**
     * On N and later a running recording is paused first; cancel then deletes the file, so destroy
     * discards an unfinished recording.
     */
    public void destroy() {
        handler.removeCallbacks(timerTask);
        if (hasRecorder() && recording && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            recording = false;
            if (startTime != 0) {
                accumulatedTime = (int) (accumulatedTime + (System.currentTimeMillis() - startTime));
            }
            startTime = 0;
            try {
                mRecorder.pause();
            } catch (Exception pauseErr) {
                pauseErr.printStackTrace();
            }
        }

        cancel();
        Application app = AppContextHolder.getInstance().getApplication();
        if (app != null) {
            AudioRecordService.stopRecording(app);
        }
    }

    /**
     * Finalizes the file without deleting it and reports it to the static finishListener on the
     * calling thread. Zeroing startTime after folding it in keeps getElapsedMillis from adding the
     * same segment twice, so durationSnapshot equals accumulatedTime.
     */
    public synchronized void emergencyStop() {
        if (mRecorder == null) return;
        if (startTime != 0 && recording) {
            accumulatedTime += (int) (System.currentTimeMillis() - startTime);
            startTime = 0;
        }
        String path = outputPath;
        int durationSnapshot = getElapsedMillis();
        try {
            mRecorder.stop();
        } catch (Exception e) {
            Logger2.logError("AudioRecordController", "emergencyFinalize.stop: " + e);
        }
        try {
            mRecorder.release();
        } catch (Exception e) {
            Logger2.logError("AudioRecordController", "emergencyFinalize.release: " + e);
        }
        mRecorder = null;
        recording = false;
        handler.removeCallbacks(timerTask);
        stopForegroundService();
        if (path != null) {
            RecordSavedListener savedListener = finishListener;
            if (savedListener != null) {
                savedListener.onRecordSaved(path, durationSnapshot);
            }
        }
    }
}
