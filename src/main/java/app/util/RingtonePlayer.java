/*
 * Plays alarm sounds through one shared instance, either from a raw resource through a SoundPool
 * or from a Uri through a MediaPlayer. play() prepares the MediaPlayer asynchronously and sets the
 * playing flag; onPrepared starts playback only if that flag is still set and posts stopTask on
 * the main thread for 10 seconds later. stopTask calls scheduleStop, which after 250 ms hands
 * stopPlayback to a thread pool, and that clears the flag. A raw resource is loaded on its first
 * request and played from onLoadComplete; later requests replay the cached sound id at once.
 */
package app.util;

import app.common.AppContext;
import app.common.MainThreadHandler;
import task.TaskScheduler;
import app.thread.ThreadPool;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import note.notepad.todo.notebook.R;

/**
 * 铃声播放器单例类
 *
 * 负责播放闹钟响铃，支持两种播放方式：
 * 1. SoundPool：播放 res/raw 资源中的音频文件
 * 2. MediaPlayer：播放 Uri 指向的音频
 *
 * MediaPlayer 开始播放 10 秒后自动停止。
 * 使用单例模式。
 *
 * 【使用示例】
 * <pre>
 * RingtonePlayer player = RingtonePlayer.getInstance();
 * 
 * // 播放raw资源
 * player.playRaw(R.raw.alarm_ringtone);
 * 
 * // 播放自定义铃声
 * player.play(context, ringtoneUri);
 * 
 * // 延迟停止
 * player.scheduleStop();
 * </pre>
 */
public class RingtonePlayer implements
        SoundPool.OnLoadCompleteListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener {
    /**
     * 系统默认铃声 URI
     */
    public final static Uri defaultRingtoneUri = Uri.parse("content://media/default");

    /**
     * 已加载的音效缓存：资源ID -> SoundPool音效ID
     */
    private final Map<Integer, Integer> loadedSounds = new HashMap<>();

    /**
     * 音效池：播放res/raw资源的音频文件
     */
    private final SoundPool soundPool;

    /**
     * 停止播放的定时任务
     */
    private final Runnable stopTask = this::scheduleStop;

    /**
     * 系统媒体播放器：播放 Uri 指向的音频
     */
    private MediaPlayer mediaPlayer;

    /**
     * 单例实例
     */
    private static RingtonePlayer instance;

    /**
     * 私有构造函数，初始化 SoundPool
     */
    private RingtonePlayer() {
        // Up to 5 sounds can play at once, all on the alarm stream so the alarm volume applies to
        // them.
        this.soundPool = new SoundPool(5, AudioManager.STREAM_ALARM, 0);
        // Registered before any load, so the first playRaw of a resource still plays once its load
        // finishes.
        soundPool.setOnLoadCompleteListener(this);
    }

    /**
     * 获取单例实例
     *
     * @return RingtonePlayer 单例
     */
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

    /**
     * 停止播放
     */
    private synchronized void stopPlayback() {
        try {
            // isPlaying guards stop(); a player that is still preparing is not stopped, but
            // clearing playing below makes onPrepared skip starting it.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            playing = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放 res/raw 中的音频文件
     *
     * @param resId 资源ID
     */
    public void playRaw(int resId) {
        try {
            Integer soundId = loadedSounds.get(resId);
            // A null id means the resource was never loaded: this call only starts the load and
            // returns, onLoadComplete plays it, and the cached id lets later calls play
            // immediately.
            if (soundId == null) {
                // 首次播放，加载音频，加载完成后在 onLoadComplete 中播放
                Application application = AppContext.getInstance().getApplication();
                if (application == null) {
                    return;
                }
                soundId = soundPool.load(application, resId, 0);
                // load returns 0 on failure; that id is not cached, so the next call tries loading
                // again.
                if (soundId == 0) {
                    return;
                }
                loadedSounds.put(resId, soundId);
                return;
            }
            if (soundId != null) {
                soundPool.play(soundId, 1, 1, 0, 0, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放系统音频（Uri 指向的文件）
     * 准备完成后开始播放，10 秒后自动停止；失败时播放内置铃声
     *
     * @param context 上下文
     * @param uri 音频文件的 Uri
     */
    public synchronized void play(Context context, Uri uri) {
        if (uri == null)
            return;
        try {
            // The generic default Uri is routed to the catch block, which plays the bundled sound
            // instead of resolving that Uri.
            if (uri.equals(defaultRingtoneUri)) {
                throw new IllegalStateException();
            }
            // Cancels a pending 10-second stop from an earlier play so it cannot cut this playback
            // short.
            MainThreadHandler.getInstance().removeCallbacks(stopTask);

            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(this);
            }
            // reset brings a reused player back to the idle state, the only state in which
            // setDataSource is allowed.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.prepareAsync();
            // Set before preparation finishes; onPrepared starts the player only while this is
            // still true.
            playing = true;
        } catch (Exception e) {
            // Any failure, including a data source that cannot be opened, falls back to the
            // bundled raw sound.
            this.playRaw(R.raw.bongo);
        }
    }

    /**
     * 播放状态标记
     */
    private boolean playing;

    /**
     * 延迟停止播放（250ms后在线程池中停止）
     */
    public void scheduleStop() {
        // Does nothing unless a Uri playback is active; raw SoundPool sounds never set this flag,
        // so they are not stopped through here.
        if (!playing)
            return;
        TaskScheduler.runDelayed("Ringtone-stop", () -> {
            // stopPlayback runs on a pool thread rather than on the thread that ran the delayed
            // task.
            ThreadPool.getExecutor().execute(this::stopPlayback);
        }, 250);
    }

    /**
     * MediaPlayer 播放完成回调
     *
     * @param mp 媒体播放器
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // A natural end clears the flag and drops the pending automatic stop.
        playing = false;
        MainThreadHandler.getInstance().removeCallbacks(stopTask);
    }

    /**
     * SoundPool 音频加载完成回调，加载后自动播放
     *
     * @param soundPool 音效池
     * @param sampleId 音频ID
     * @param status 加载状态
     */
    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        try {
            // Full volume on both channels, priority 0, no loop and normal rate.
            soundPool.play(sampleId, 1, 1, 0, 0, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * MediaPlayer 准备完成回调，开始播放
     *
     * @param mp 媒体播放器
     */
    @Override
    public synchronized void onPrepared(MediaPlayer mp) {
        if (!playing) {
            return;
        }
        mp.start();
        // Caps playback at 10 seconds; the actual stop lands about 250 ms later through
        // scheduleStop.
        MainThreadHandler.getInstance().postDelayed(stopTask, 10_000);
    }
}
