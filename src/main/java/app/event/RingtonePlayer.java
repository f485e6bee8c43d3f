/*
 * Plays sounds on the alarm stream in two ways. play streams a ringtone Uri through one reused
 * MediaPlayer that stops itself ten seconds after starting. playSound plays short raw resources
 * through a SoundPool and loads each one on first use. A Uri that fails, or the default-ringtone
 * Uri, falls back to a bundled raw sound. The isPlaying flag links play, onPrepared, stop and
 * onCompletion: it decides whether a prepared player starts and whether stop does anything.
 */
package app.event;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import app.thread2.ThreadPools;
import app.thread2.MainHandler;
import com.lb.library.AppContextHolder;

import note.notepad.todo.notebook.R;

/**
 * 铃声播放（播放超过10秒后自动停止）
 */
public class RingtonePlayer implements SoundPool.OnLoadCompleteListener, MediaPlayer.OnPreparedListener,
    MediaPlayer.OnCompletionListener {
  private static RingtonePlayer instance;
  private final SoundPool soundPool;
  /**
   * Maps a raw resource id to its SoundPool sample id once loading has been requested.
   */
  private final Map<Integer, Integer> soundIds = new HashMap<>();
  public static final Uri defaultRingtoneUri = Uri.parse("content://media/default");
  private MediaPlayer mediaPlayer;
  private boolean isPlaying;

  private RingtonePlayer() {
    soundPool = new SoundPool(5, AudioManager.STREAM_ALARM, 0);
    soundPool.setOnLoadCompleteListener(this);
  }

  public static RingtonePlayer getInstance() {
    if (instance == null) {
      synchronized (RingtonePlayer.class) {
        if (instance == null) {
          instance = new RingtonePlayer();
        }
      }
    }
    return instance;
  }

  public void playSound(int raw) {
    try {
      Integer id = soundIds.get(raw);
      if (id == null) {
        Application app = AppContextHolder.get().getApplication();
        if (app == null) {
          return;
        }
        // The first request only loads the sample and returns, and onLoadComplete plays it when
        // loading finishes. Later requests play the cached id directly.
        int sampleId = soundPool.load(app, raw, 0);
        if (sampleId != 0) {
          soundIds.put(raw, sampleId);
          return;
        }
      }
      if (id != null) {
        soundPool.play(id, 1, 1, 0, 0, 1);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public synchronized void play(Context context, Uri uri) {
    if (uri == null) {
      return;
    }
    try {
      if (uri.equals(defaultRingtoneUri)) {
        // The default-ringtone Uri is sent straight to the catch block, so the raw fallback sound
        // plays instead.
        throw new IllegalStateException();
      }
      // A pending auto-stop from an earlier ringtone is cancelled so it cannot cut this one short.
      MainHandler.getInstance().removeCallbacks(stopRunnable);
      if (mediaPlayer == null) {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
      }
      mediaPlayer.reset();
      mediaPlayer.setDataSource(context, uri);
      mediaPlayer.prepareAsync();
      isPlaying = true;
    } catch (Exception e) {
      playSound(R.raw.bongo);
    }
  }

  private final Runnable stopRunnable = this::stop;

  public void stop() {
    if (!isPlaying) {
      return;
    }
    // Stopping is posted through MainHandler, and the actual MediaPlayer stop then runs on the IO
    // executor.
    app.thread2.MainHandler.post("Ringtone-stop", () -> ThreadPools.getIoExecutor().execute(this::stopMediaPlayer), 250);
  }

  private synchronized void stopMediaPlayer() {
    try {
      if (mediaPlayer != null && mediaPlayer.isPlaying()) {
        mediaPlayer.stop();
      }
      isPlaying = false;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    isPlaying = false;
    MainHandler.getInstance().removeCallbacks(stopRunnable);
  }

  @Override
  public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
    try {
      soundPool.play(sampleId, 1, 1, 0, 0, 1);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public synchronized void onPrepared(MediaPlayer mp) {
    // If the flag was cleared while the player was preparing, it is not started, and the
    // ten-second auto-stop is scheduled only when playback really begins.
    if (!isPlaying) {
      return;
    }
    mp.start();
    MainHandler.getInstance().postDelayed(stopRunnable, 10000);
  }
}
