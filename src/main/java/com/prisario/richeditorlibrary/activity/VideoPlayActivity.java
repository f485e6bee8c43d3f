/*
 * Plays a list of videos full screen on a SurfaceView, with top and bottom control bars. Playback
 * state lives in the VideoPlaylistManager singleton. The activity hands it the playlist and the
 * surface holder as the surface comes and goes, and sends it play/pause, next, previous and seek
 * commands. Its video, play-state and progress callbacks update the title, times and bars.
 * Controls auto-hide after 5 s without touch, a single tap on the video toggles them and a double
 * tap toggles play/pause. The surface is sized to the video's aspect ratio inside the padded
 * container when the video or orientation changes.
 */
package com.prisario.richeditorlibrary.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.richeditorlibrary.editor.entity.VideoEntity;
import com.prisario.richeditorlibrary.entity.Video;
import com.prisario.richeditorlibrary.view.TouchLinearLayout;

import java.util.ArrayList;
import java.util.List;

import video.player.VideoPlaybackListener;
import video.player.VideoPlaylistManager;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import dialog.VideoDeleteDialogs;

import app.event.ShareUtils;
import app.event.SurfaceUtils;
import app.event.SystemUiUtils;

import app.util2.AnimationEndAdapter;
import app.util2.DateFormatter;
import app.util2.DensityUtils;
import app.util2.NotchUtil;
import app.util2.ScreenUtils;
import app.util2.StatusBarUtil;

public class VideoPlayActivity extends BaseActivity implements View.OnClickListener, TouchLinearLayout.OnDispatchTouchListener, VideoPlaybackListener, SeekBar.OnSeekBarChangeListener {
    private TouchLinearLayout topLayout;
    private TouchLinearLayout bottomLayout;
    private SurfaceView surfaceView;
    private View statusBarSpace;
    private TextView titleView, currentTimeView, totalTimeView;
    private ImageView playPauseButton;
    private ProgressBar progressBar;
    private View videoContainer;
    private SeekBar seekBar;
    /**
     * Main-looper handler that runs the hide and toggle tasks and the delayed resize. onDestroy
     * clears everything posted to it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Hides the bars only if the top bar is still visible. Touches on the bars and the end of the
     * show animation re-post it with a 5 s delay.
     */
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            if (topLayout.getVisibility() == View.VISIBLE) {
                setControlsVisible(false);
            }
        }
    };

    /**
     * Double-tap state for the video container: when the previous tap happened and how many taps
     * fall within the 230 ms window.
     */
    private long lastClickTime = 0;
    private int clickCount = 0;
    private static final long DOUBLE_CLICK_DELAY = 230;
    /**
     * Runs as the single-tap action. It shows or hides both bars based on whether the top bar is
     * currently visible.
     */
    private Runnable toggleControlsTask = new Runnable() {
        @Override
        public void run() {
            if (topLayout.getVisibility() == View.VISIBLE) {
                setControlsVisible(false);
            } else {
                setControlsVisible(true);
            }
        }
    };

    public static void startWithVideos(Activity activity, ArrayList<Video> videos, int index) {
        Intent intent = new Intent(activity, VideoPlayActivity.class);
        intent.putParcelableArrayListExtra("KEY_VIDEO_LIST", videos);
        intent.putExtra("KEY_VIDEO_INDEX", index);
        activity.startActivity(intent);
    }

    /**
     * Converts each entity to a Video from its path and title, in list order, so index still
     * points to the same item.
     */
    public static void startWithEntities(Activity activity, List<VideoEntity> entities, int index) {
        ArrayList<Video> videos = new ArrayList<>();
        for (VideoEntity entity : entities) {
            videos.add(new Video(entity.path, entity.title, 0, 0));
        }
        startWithVideos(activity, videos, index);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // Keeps the screen on while playing. onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SystemUiUtils.setImmersiveSticky(this, true);
        SystemUiUtils.setNavigationBarColor(this, Color.BLACK);

        Intent intent = getIntent();
        ArrayList<Video> videoList = null;
        int selectIndex = 0;
        if (intent != null) {
            videoList = intent.getParcelableArrayListExtra("KEY_VIDEO_LIST");
            selectIndex = intent.getIntExtra("KEY_VIDEO_INDEX", 0);
        }
        if (videoList == null) {
            videoList = new ArrayList<>();
        }
        statusBarSpace = findViewById(R.id.status_bar_space);
        StatusBarUtil.applyStatusBarPadding(statusBarSpace);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        topLayout = findViewById(R.id.top_layout);
        topLayout.setOnClickListener(this);
        topLayout.setOnDispatchTouchListener(this);
        titleView = topLayout.findViewById(com.haibin.calendarview.R.id.title);
        topLayout.findViewById(R.id.menu_share).setOnClickListener(this);
        topLayout.findViewById(R.id.menu_delete).setOnClickListener(this);

        bottomLayout = findViewById(R.id.bottom_layout);
        bottomLayout.setOnClickListener(this);
        bottomLayout.setOnDispatchTouchListener(this);
        bottomLayout.findViewById(R.id.play_previous).setOnClickListener(this);
        bottomLayout.findViewById(R.id.play_next).setOnClickListener(this);
        playPauseButton = bottomLayout.findViewById(R.id.play_pause);
        playPauseButton.setOnClickListener(this);
        currentTimeView = bottomLayout.findViewById(R.id.play_cur_time);
        totalTimeView = bottomLayout.findViewById(R.id.play_total_time);
        seekBar = bottomLayout.findViewById(R.id.play_progress);
        seekBar.setOnSeekBarChangeListener(this);

        progressBar = findViewById(R.id.progressBar);
        // The thin progress bar stays invisible while the controls are shown. animateControls
        // fades it in when they hide.
        progressBar.setAlpha(0);

        videoContainer = findViewById(R.id.video_container);
        videoContainer.setOnClickListener(this);

        surfaceView = findViewById(R.id.surfaceView);
        // The manager gets the holder when the surface is created or resized, and null once it is
        // destroyed.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                VideoPlaylistManager.getInstance().setDisplay(surfaceHolder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                VideoPlaylistManager.getInstance().setDisplay(surfaceHolder);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                VideoPlaylistManager.getInstance().setDisplay(null);
            }
        });

        SurfaceUtils.setSeekBarColor(seekBar, 0x3affffff);

        // Applies the layout for the current orientation on first build. Later changes go through
        // onConfigurationChanged.
        boolean isLandscape = ScreenUtils.isLandscape(getResources().getConfiguration());
        onOrientationChanged(isLandscape);
        updatePaddingForOrientation(isLandscape);

        // Schedules the controls to auto-hide 5 s after launch.
        handler.postDelayed(hideControlsTask, 5000L);
        VideoPlaylistManager.getInstance().addListener(this);
        // Playback starts on a fresh launch, or when SyncManager's playlist is empty, as after the
        // process was killed. After recreation the views are otherwise rebuilt from SyncManager's
        // state, so the video does not restart.
        if (savedInstanceState == null || !VideoPlaylistManager.getInstance().getCurrentVideo().isValid()) {
            VideoPlaylistManager.getInstance().setPlaylist(videoList, selectIndex);
        } else {
            onVideoChanged(VideoPlaylistManager.getInstance().getCurrentVideo(), true);
            onPlayStateChanged(VideoPlaylistManager.getInstance().isPlaying());
            onProgress(VideoPlaylistManager.getInstance().getPosition());
        }
    }

    @Override
    protected boolean onInterceptCreate(Bundle savedInstanceState) {
        NotchUtil.enableNotch(this);
        return super.onInterceptCreate(savedInstanceState);
    }

    @Override
    protected boolean canHandleLabel() {
        return false;
    }

    /**
     * Progress updates are ignored while the seek bar is pressed, so they don't move the thumb
     * under the user's finger. Both bars use the duration as their maximum, set in onVideoChanged.
     */
    @Override
    public void onProgress(int progress) {
        if (seekBar.isPressed()) {
            return;
        }
        progressBar.setProgress(progress);
        seekBar.setProgress(progress);
        currentTimeView.setText(DateFormatter.formatTime(progress));
    }

    @Override
    public void onPlayStateChanged(boolean playing) {
        playPauseButton.setSelected(playing);
    }

    /**
     * Any touch on a control bar cancels the pending auto-hide. The 5 s timer restarts only on up
     * or cancel, so the controls stay up while a finger is down.
     */
    @Override
    public void onDispatchTouch(View view, MotionEvent motionEvent) {
        handler.removeCallbacks(hideControlsTask);
        if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            handler.postDelayed(hideControlsTask, 5000L);
        }
    }

    /**
     * The manager is reset before leaving. The toolbar's back icon also routes here.
     */
    @Override
    public void onBackPressed() {
        VideoPlaylistManager.getInstance().reset();
        super.onBackPressed();
    }

    /**
     * Share and delete act on whichever video the manager currently holds. The bars themselves
     * register this listener but match no case.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_share:
                ShareUtils.shareVideo(this, VideoPlaylistManager.getInstance().getCurrentVideo().getPath());
                break;
            case R.id.menu_delete:
                VideoDeleteDialogs.showDeleteVideoDialog(this, VideoPlaylistManager.getInstance().getCurrentVideo());
                break;
            case R.id.play_previous:
                VideoPlaylistManager.getInstance().previous();
                break;
            case R.id.play_pause:
                VideoPlaylistManager.getInstance().togglePlayPause();
                break;
            case R.id.play_next:
                VideoPlaylistManager.getInstance().next();
                break;
            case R.id.video_container:
                // The first tap schedules the show/hide toggle after 230 ms. A second
                // tap within 230 ms cancels it and toggles play/pause instead, with the count
                // reset to 0.
                handler.removeCallbacks(toggleControlsTask);
                long clickTime = System.currentTimeMillis();
                if (clickTime - lastClickTime < DOUBLE_CLICK_DELAY) {
                    clickCount++;
                    if (clickCount >= 2) {
                        clickCount = 0; // 重置
                        VideoPlaylistManager.getInstance().togglePlayPause();
                    }
                } else {
                    clickCount = 1;
                    handler.postDelayed(toggleControlsTask, DOUBLE_CLICK_DELAY); // 延迟执行，等待第二次点击
                }
                lastClickTime = clickTime;
                break;
        }
    }

    /**
     * The work is delayed 200 ms on the main handler. resizeSurface reads the container's width
     * and height at that moment and hides the surface if either is still 0.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        handler.postDelayed(() -> {
            boolean isLandscape = ScreenUtils.isLandscape(newConfig);
            updatePaddingForOrientation(isLandscape);
            Video video = VideoPlaylistManager.getInstance().getCurrentVideo();
            resizeSurface(video.getWidth(), video.getHeight(),isLandscape);
        }, 200);

    }

    /**
     * Landscape pads the container by 80 dp on each side, hides the status bar spacer and goes
     * fullscreen. Portrait undoes all three.
     */
    private void updatePaddingForOrientation(boolean isLandscape) {
        int horizontalPadding = isLandscape ? DensityUtils.dp2px(this, 80.0F) : 0;
        videoContainer.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        statusBarSpace.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
        SystemUiUtils.setFullscreen(this, isLandscape);
    }

    /**
     * The surface is hidden while the video's size is unknown (0 or negative) or the container has
     * no size yet. Usable width subtracts the horizontal padding. Height does not, because
     * updatePaddingForOrientation sets no vertical padding.
     */
    private void resizeSurface(int videoWidth, int videoHeight,boolean isLandscape) {
        if (videoWidth <= 0 || videoHeight <= 0) {
            surfaceView.setVisibility(View.INVISIBLE);
            return;
        }
        int containerWidth = videoContainer.getWidth() - videoContainer.getPaddingLeft() - videoContainer.getPaddingRight();
        int containerHeight = videoContainer.getHeight();
        if(containerWidth==0||containerHeight==0){
            surfaceView.setVisibility(View.INVISIBLE);
            return;
        }
        surfaceView.setVisibility(View.VISIBLE);
        if(isLandscape){
            // Landscape fills the height and scales the width, unless that width would overflow the
            // container. A 1920x1080 video in a 1000 px tall container gives width
            // 1000 / 1080 * 1920 = 1777.
            int calculatedWidth = (int) (containerHeight * 1.0F / videoHeight * videoWidth);
            // Fallback example: a 3000x1000 video in an 1800x1000 area computes width 3000, which
            // is over 1800, so it gets width 1800 and height 1800 / 3000 * 1000 = 600.
            if (calculatedWidth > containerWidth) {
                setViewSize(surfaceView, containerWidth, (int) (containerWidth * 1.0F / videoWidth * videoHeight));
            } else {
                setViewSize(surfaceView, calculatedWidth, containerHeight);
            }
        }else{
            // Portrait fills the width and scales the height, unless that height would overflow the
            // container. A 1920x1080 video in a 1080 px wide container gives height
            // 1080 / 1920 * 1080 = 607.
            int targetHeight= (int) (containerWidth * 1.0F / videoWidth * videoHeight);
            // Fallback example: a 1080x1920 video in a 1080x1500 area computes height 1920, which
            // is over 1500, so it gets height 1500 and width 1500 / 1920 * 1080 = 843.
            if (targetHeight > containerHeight) {
                setViewSize(surfaceView, (int) (containerHeight * 1.0F / videoHeight * videoWidth), containerHeight);
            } else {
                setViewSize(surfaceView, containerWidth,targetHeight);
            }
        }
    }

    /**
     * Requests a new layout only when the size actually changes. A view without layout params is
     * left untouched.
     */
    public static void setViewSize(View view, int w, int h) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && (params.width != w || params.height != h)) {
            params.width = w;
            params.height = h;
            view.setLayoutParams(params);
        }
    }


    /**
     * Pauses and saves the position only if something is playing. onResume resumes only when the
     * manager reports paused, so a video the user paused stays paused.
     */
    @Override
    protected void onPause() {
        if(VideoPlaylistManager.getInstance().isPlaying()){
            VideoPlaylistManager.getInstance().pausePlayer(true);
            VideoPlaylistManager.getInstance().saveProgress();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (VideoPlaylistManager.getInstance().isPaused()) {
            VideoPlaylistManager.getInstance().resume();
        }
        super.onResume();
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending task, including the hide, toggle and
     * delayed resize tasks that would otherwise touch views after destruction.
     */
    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        VideoPlaylistManager.getInstance().removeListener(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * On tablets, fullscreen follows the hidden state. Elsewhere the window always stays
     * fullscreen. Any pending auto-hide is cancelled, and showing re-arms it once the show
     * animation ends.
     */
    private void setControlsVisible(boolean show) {

        if (ScreenUtils.isTablet(this)) {
            SystemUiUtils.setFullscreen(this, !show);
        }else{
            SystemUiUtils.setFullscreen(this, true);
        }
        handler.removeCallbacks(hideControlsTask);
        animateControls(topLayout, bottomLayout, show);
    }

    /**
     * clearAnimation stops any animation still running before a new one starts. Showing makes the
     * bars visible at once and hides the progress bar. Hiding leaves the bars visible until the
     * top animation ends, then sets them GONE and fades the progress bar in over 300 ms. Only the
     * top animation's end triggers these steps.
     */
    private void animateControls(LinearLayout topLayout, LinearLayout bottomLayout, boolean show) {
        topLayout.clearAnimation();
        bottomLayout.clearAnimation();
        if (show) {
            topLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            progressBar.animate().cancel();
            progressBar.setAlpha(0);
            Animation topAnimation = AnimationUtils.loadAnimation(this, R.anim.video_group_top_show);
            Animation bottomAnimation = AnimationUtils.loadAnimation(this, R.anim.video_group_bottom_show);
            topLayout.startAnimation(topAnimation);
            bottomLayout.startAnimation(bottomAnimation);
            topAnimation.setAnimationListener(new AnimationEndAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    handler.postDelayed(hideControlsTask, 5000L);
                }
            });
        } else {
            Animation topAnimation = AnimationUtils.loadAnimation(this, R.anim.video_group_top_hide);
            Animation bottomAnimation = AnimationUtils.loadAnimation(this, R.anim.video_group_bottom_hide);
            topLayout.startAnimation(topAnimation);
            bottomLayout.startAnimation(bottomAnimation);
            topAnimation.setAnimationListener(new AnimationEndAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    progressBar.animate().cancel();
                    progressBar.setAlpha(0);
                    progressBar.animate().alpha(1).setDuration(300).start();
                    VideoPlayActivity.this.topLayout.setVisibility(View.GONE);
                    VideoPlayActivity.this.bottomLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Dragging only updates the time label. The actual seek waits for onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            currentTimeView.setText(DateFormatter.formatTime(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Seeks once the finger lifts and syncs both bars to the released value. The parameter hides
     * the field, hence the qualified name.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        VideoPlaylistManager.getInstance().seekTo(seekBar.getProgress());
        progressBar.setProgress(seekBar.getProgress());
        VideoPlayActivity.this.seekBar.setProgress(seekBar.getProgress());
    }

    /**
     * An invalid video passes 0x0, which hides the surface. Title, maximum and time labels are set
     * either way. Both bars restart at 0 with the duration as maximum, matching the scale of the
     * values onProgress receives.
     */
    @Override
    public void onVideoChanged(Video video, boolean valid) {
        if(!valid){
            resizeSurface(0,0,ScreenUtils.isLandscape(this));
        }else{
            resizeSurface(video.getWidth(), video.getHeight(),ScreenUtils.isLandscape(this));
        }
        titleView.setText(video.getTitle());
        progressBar.setMax(video.getDuration());
        progressBar.setProgress(0);
        seekBar.setMax(video.getDuration());
        seekBar.setProgress(0);
        totalTimeView.setText(DateFormatter.formatTime(video.getDuration()));
        currentTimeView.setText(DateFormatter.formatTime(0L));
    }
}
