/*
 * Puts a small draggable panel over the activity's window through WindowManager to show a
 * recording's elapsed time and state, and reports taps through FloatClickListener. The constructor
 * records the screen size. show inflates the panel and adds it at a saved or default spot,
 * updateTime refreshes the icon, text and width, and onTouch drags the panel within the margins
 * and saves where it lands together with the screen size. updateLayoutPosition re-clamps the panel
 * after size changes, requestStop asks for confirmation while AudioRecorder holds a recorder, and
 * removeView detaches the panel so show can add it again.
 */
package dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicBoolean;

import note.notepad.todo.notebook.R;

import app.audio.AudioRecorder;
import app.core.NotePreferences;
import app.event.AppUtils;
import app.event.DialogUtils;
import popup.DialogActions;
import popup.DialogHelper;
import app.skin.SkinHelper;
import app.util2.DensityUtils;
import app.util2.ScreenUtils;

public class RecordFloatWindow implements View.OnTouchListener {

    private final Activity activity;
    private final WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View rootView;
    private ImageView iconView;
    private LinearLayout timeContainer;
    private TextView timeView;

    private FloatClickListener callback;

    /**
     * Screen size in pixels as last read by updateLayoutPosition. It bounds every clamp and is
     * saved with the position.
     */
    private int screenWidth;
    private int screenHeight;
    private int viewWidth;
    private int viewHeight;
    /**
     * Minimum gap kept between the panel and the screen edges, horizontally and vertically.
     */
    private int marginX;
    private int marginY;

    /**
     * Raw pointer position and window origin at ACTION_DOWN. Moves are computed as offsets from
     * these values.
     */
    private float downRawX;
    private float downRawY;
    private float downX;
    private float downY;

    private View.OnLayoutChangeListener layoutListener;

    /**
     * Starts at -1 so the first updateTime call always writes the text and width.
     */
    private int lastSeconds = -1;
    private int currentWidth = -1;
    private int widthSmall;
    private int widthMedium;
    private int widthLarge;
    private int widthXLarge;

    public RecordFloatWindow(Activity activity) {
        this.activity = activity;
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // Runs before any view exists, so it only records the screen size and margins that show
        // uses later.
        updateLayoutPosition();
    }

    public void removeView() {
        // Without a root view nothing is attached, so repeated calls do nothing.
        if (rootView != null) {
            if (layoutListener != null) {
                rootView.removeOnLayoutChangeListener(layoutListener);
                layoutListener = null;
            }
            try {
                // Failures from the window manager are printed, not thrown. The references are
                // still cleared, so show can build a fresh panel.
                windowManager.removeView(rootView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            rootView = null;
            iconView = null;
            timeView = null;
            timeContainer = null;
        }
    }

    public void requestStop(RecordCallback callback) {
        if (AudioRecorder.getInstance().hasRecorder()) {
            // The dismiss listener fires whether the user confirmed or cancelled, so this flag
            // tells the two cases apart.
            AtomicBoolean finished = new AtomicBoolean(false);
            DialogHelper.DialogBuilder builder = DialogUtils.createSecondaryConfig(activity);
            builder.type = 0;
            builder.message = activity.getString(R.string.tip_cancel_recording_float);
            builder.positiveText = activity.getString(R.string.confirm);
            builder.negativeText = activity.getString(R.string.cancel);
            builder.positiveListener = (dialog1, which) -> {
                // The flag is set before the dialog is dismissed, so the dismiss listener already
                // sees it if it runs during that dismissal.
                finished.set(true);
                DialogActions.dismiss(activity, builder);
                // Recording is finished before onStop, so the callback sees it stopped. The panel
                // itself is removed by the dismiss listener.
                AudioRecorder.getInstance().finish();
                if (callback != null) {
                    callback.onStop();
                }
            };
            builder.dismissListener = dialog12 -> {
                // Cancelling leaves the recording running and the panel on screen.
                if (!finished.get()) {
                    if (callback != null) {
                        callback.onContinue();
                    }
                    return;
                }
                removeView();
            };
            DialogHelper.show(activity, builder);
        } else {
            // With no recorder there is nothing to confirm, so the panel is removed and onStop is
            // reported at once.
            removeView();
            if (callback != null) {
                callback.onStop();
            }
        }
    }

    public void updateBackground() {
        if (rootView != null) {
            rootView.setBackgroundResource(SkinHelper.getInstance().isLightTheme() ? R.drawable.bg_record_float : R.drawable.bg_record_float_night);
        }
    }

    public void setCloseListener(FloatClickListener listener) {
        this.callback = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void show() {
        // Guards against adding the same panel twice.
        if (rootView != null) return;

        rootView = View.inflate(activity, R.layout.popup_record_float, null);
        iconView = rootView.findViewById(R.id.iv_record_icon);
        timeView = rootView.findViewById(R.id.tv_record_time);
        timeContainer = rootView.findViewById(R.id.ll_container);
        // Measured before attaching, so its size is available for the initial clamp and the
        // default spot.
        rootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        viewWidth = rootView.getMeasuredWidth();
        viewHeight = rootView.getMeasuredHeight();

        marginX = DensityUtils.dpToPx(activity, 12);
        marginY = DensityUtils.dpToPx(activity, 64);
        widthSmall = DensityUtils.dpToPx(activity, 96);
        widthMedium = DensityUtils.dpToPx(activity, 120);
        widthLarge = DensityUtils.dpToPx(activity, 126);
        widthXLarge = DensityUtils.dpToPx(activity, 144);
        currentWidth = widthSmall;
        // Keeps viewWidth and viewHeight in step with the real layout, and ignores the zero sizes
        // reported before the view is laid out.
        layoutListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            int w = right - left;
            int h = bottom - top;
            if (w > 0 && h > 0) {
                viewWidth = w;
                viewHeight = h;
            }
        };
        rootView.addOnLayoutChangeListener(layoutListener);
        rootView.setOnTouchListener(this);

        // Saved entries hold x, y, and the screen width and height at the time of saving.
        int[] savedPos = NotePreferences.getInstance().getFloatRecord();
        int x;
        int y;
        if (savedPos != null) {
            int oldW = savedPos[2];
            int oldH = savedPos[3];
            if (oldW > 0 && oldH > 0) {
                // Scale the saved position to the current screen size
                float ratioW = (float) screenWidth / (float) oldW;
                float ratioH = (float) screenHeight / (float) oldH;
                x = (int) ((float) savedPos[0] * ratioW);
                y = (int) ((float) savedPos[1] * ratioH);
                x = Math.max(marginX, Math.min(x, screenWidth - viewWidth - marginX));
                y = Math.max(marginY, Math.min(y, screenHeight - viewHeight - marginY));
            } else {
                // With no saved screen size to scale by, the raw position is used without
                // clamping.
                x = savedPos[0];
                y = savedPos[1];
            }
        } else {
            // The default spot is against the right edge inside the margin and 30% down the
            // screen. On a 2000 px tall screen, y is 600.
            x = screenWidth - viewWidth - marginX;
            y = (int) ((float) screenHeight * 0.3f);
        }

        layoutParams = new WindowManager.LayoutParams();
        // A panel window tied to the activity's window. FLAG_NOT_FOCUSABLE keeps key input and
        // focus with the activity underneath.
        layoutParams.type = LayoutParams.TYPE_APPLICATION_PANEL;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        // Top-start gravity makes x and y offsets from the top-left corner, which matches the
        // clamps.
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.x = x;
        layoutParams.y = y;
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        try {
            windowManager.addView(rootView, layoutParams);
            updateBackground();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed add leaves nothing usable, so the references are cleared to allow a later
            // show.
            removeView();
        }
    }

    public void updateTime(boolean isRecording, int durationMs) {
        // Does nothing until show has built the panel; show also sets the width presets used
        // below.
        if (rootView == null || iconView == null || timeView == null || timeContainer == null) return;
        iconView.setImageResource(isRecording ? R.drawable.ic_record_pause : R.drawable.ic_record_mic);
        int seconds = durationMs / 1000;
        // Text and width change only when the whole-second count changes. For example, 1500 ms and
        // 1900 ms both give 1, so the second call skips this block.
        if (seconds != lastSeconds) {
            lastSeconds = seconds;
            timeView.setText(AppUtils.formatDuration(seconds));
            int newWidth;
            // Thresholds are in seconds: 3600 is one hour, 360000 is 100 hours and 3600000 is 1000
            // hours. The container widens at each threshold.
            if (seconds >= 3600000) {
                newWidth = widthXLarge;
            } else if (seconds >= 360000) {
                newWidth = widthLarge;
            } else if (seconds >= 3600) {
                newWidth = widthMedium;
            } else {
                newWidth = widthSmall;
            }
            if (newWidth != currentWidth) {
                currentWidth = newWidth;
                timeContainer.getLayoutParams().width = newWidth;
                // The window is relaid out only when the width preset actually changes.
                windowManager.updateViewLayout(rootView, layoutParams);
            }
        }
    }

    public void updateLayoutPosition() {
        // The previous size is kept so the window is pushed only when the screen size really
        // changed.
        int lastW = screenWidth;
        int lastH = screenHeight;
        screenWidth = ScreenUtils.getScreenWidth(activity);
        screenHeight = ScreenUtils.getScreenHeight(activity);
        marginX = DensityUtils.dpToPx(activity, 12);
        marginY = DensityUtils.dpToPx(activity, 64);
        if (layoutParams == null || rootView == null) return;
        int w = viewWidth > 0 ? viewWidth : rootView.getWidth();
        int h = viewHeight > 0 ? viewHeight : rootView.getHeight();
        // Fallback sizes for when the panel has not been measured or laid out yet.
        if (w <= 0) w = DensityUtils.dpToPx(activity, 96);
        if (h <= 0) h = DensityUtils.dpToPx(activity, 52);
        // Math.max is applied last, so when the screen is too small for the panel plus both
        // margins the margin wins and x becomes marginX.
        layoutParams.x = Math.max(marginX, Math.min(layoutParams.x, screenWidth - w - marginX));
        layoutParams.y = Math.max(marginY, Math.min(layoutParams.y, screenHeight - h - marginY));
        // The clamped position is stored in layoutParams in every case, but it is pushed to the
        // window only here.
        if (lastW != screenWidth || lastH != screenHeight) {
            try {
                windowManager.updateViewLayout(rootView, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // Consuming ACTION_DOWN is what lets the view receive the MOVE and UP events that
            // follow.
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = layoutParams.x;
                downY = layoutParams.y;
                int w = v.getWidth();
                int h = v.getHeight();
                if (w > 0 && h > 0) {
                    viewWidth = w;
                    viewHeight = h;
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Less than 10 px of travel on both axes counts as a tap. Anything more is a drag,
                // and its end position is saved.
                if (Math.abs(event.getRawX() - downRawX) < 10f && Math.abs(event.getRawY() - downRawY) < 10f) {
                    if (callback != null) {
                        callback.onClick();
                    }
                } else {
                    // Saving the screen size with the position lets show scale the position when
                    // the screen size differs next time.
                    NotePreferences.getInstance().setFloatRecord(layoutParams.x, layoutParams.y, screenWidth, screenHeight);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example: a window at x 500 when touched, with the pointer now 40 px to the
                // right, gives 540 before clamping.
                int newX = (int) (downX + (event.getRawX() - downRawX));
                int newY = (int) (downY + (event.getRawY() - downRawY));
                newX = Math.max(marginX, Math.min(newX, screenWidth - viewWidth - marginX));
                newY = Math.max(marginY, Math.min(newY, screenHeight - viewHeight - marginY));
                // Moves of one pixel or less are skipped to avoid relayouts on jitter.
                if (Math.abs(newX - layoutParams.x) > 1 || Math.abs(newY - layoutParams.y) > 1) {
                    layoutParams.x = newX;
                    layoutParams.y = newY;
                    try {
                        windowManager.updateViewLayout(rootView, layoutParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            default:
                // Other actions, such as cancel, are not consumed.
                return false;
        }
    }

    public interface FloatClickListener {
        void onClick();
    }

    public interface RecordCallback {
        void onContinue();

        void onStop();
    }
}
