/*
 * Shows a progress dialog made of a spinning ring with an optional message below it.
 * ProgressParams carries the look, and createDefault converts dp and sp sizes to pixels for the
 * given context. showDialog reuses a dialog found under the params' key or creates one, then shows
 * it. createContentView, which overrides DialogActions' hook, builds the views from those params
 * and fills in a default ring drawable when none is given.
 */
package progress;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Objects;

import com.lb.library.progress.CommenProgressView;

import popup.DialogActions;

import app.util2.DensityUtils;
import app.util2.DrawableUtils;

public class ProgressDialog extends DialogActions {
    private ProgressParams params;

    public static class ProgressParams extends DialogParams {
        public int size;
        public Drawable progressDrawable;
        public int ringColor;
        public String message;
        public int messageColor;
        public float textSize;
        public int messageMargin;
        public int animationDuration;
        public Interpolator animationInterpolator;
        public int repeatMode;
        public boolean notTouchModal;

        /**
         * Sizes are turned into pixels once, at creation, so these params match the density of the
         * context passed in. Cancelling is switched off, and notTouchModal defaults to true.
         */
        public static ProgressParams createDefault(Context context) {
            ProgressParams params = new ProgressParams();
            params.size = DensityUtils.dpToPx(context, 48);
            params.width = DensityUtils.dpToPx(context, 168);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.background = DrawableUtils.roundRect(DensityUtils.dpToPx(context, 8), 0x40000000);
            params.notTouchModal = true;
            params.textSize = DensityUtils.spToPx(context, 16);
            params.dimAmount = 0.35f;
            int paddingH = DensityUtils.dpToPx(context, 16), paddingTop = DensityUtils.dpToPx(context, 24);
            params.paddingLeft = params.paddingRight = paddingH;
            params.paddingTop = paddingTop;
            params.paddingBottom = DensityUtils.dpToPx(context, 16);
            params.messageMargin = DensityUtils.dpToPx(context, 16); // 控件之间的间距
            params.messageColor = 0xCCFFFFFF;
            params.animationDuration = 800;
            params.animationInterpolator = new LinearInterpolator();
            params.repeatMode = Animation.RESTART;
            params.ringColor = Color.WHITE;
            params.cancelable = false;
            params.canceledOnTouchOutside = false;
            return params;
        }

        /**
         * Only message, messageMargin, size and textSize are added to the parent's hash. Colours,
         * drawable, animation settings and notTouchModal change neither the hash nor equals, so
         * two params that differ only in those count as equal.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = super.hashCode();
            result = prime * result + ((message == null) ? 0 : message.hashCode());
            result = prime * result + messageMargin;
            result = prime * result + size;
            // floatToIntBits keeps equals and hashCode consistent for float values, treating NaN
            // as equal to itself and telling 0.0 apart from -0.0.
            result = prime * result + Float.floatToIntBits(textSize);
            return result;
        }

        @Override
        public boolean equals(Object o) {
            if (!super.equals(o)) return false;
            ProgressParams p = (ProgressParams) o;
            return Objects.equals(message, p.message) && messageMargin == p.messageMargin && size == p.size
                    && Float.floatToIntBits(textSize) == Float.floatToIntBits(p.textSize);
        }
    }

    public ProgressDialog(Context context, ProgressParams params) {
        super(context, params);
    }

    public static void showWithMessage(Activity activity, String message) {
        ProgressParams params = ProgressParams.createDefault(activity);
        params.message = message;
        showDialog(activity, params);
    }

    public static void showDialog(Activity activity, ProgressParams params) {
        // A finishing activity gets no dialog at all; the call returns silently.
        if (activity.isFinishing()) {
            return;
        }
        // If a dialog is already stored under this key, it is shown again instead of a second one
        // being built. The params passed here are then not applied to the found dialog.
        DialogActions dialog = (DialogActions) find(params.getKey(activity));
        if (dialog == null) {
            dialog = new ProgressDialog(activity, params);
        }
        dialog.show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected View createContentView(Context context, DialogParams dialogParams) {
        params = (ProgressParams) dialogParams;
        // This window flag sends touches outside the dialog to the windows behind it instead of
        // the dialog consuming them.
        if (params.notTouchModal) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(params.paddingLeft, params.paddingTop, params.paddingRight, params.paddingBottom);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        CommenProgressView progressBar = new CommenProgressView(context);
        progressBar.setAnimationDuration(params.animationDuration);
        progressBar.setAnimationInterpolator(params.animationInterpolator);
        progressBar.setAnimationRepeatMode(params.repeatMode);
        // When no drawable was given, a ring with a 4dp stroke in ringColor is built and stored
        // back into params. This changes the params object, so a later dialog built from the same
        // params reuses that drawable.
        if (params.progressDrawable == null) {
            SweepRingDrawable sweepRingDrawable = new SweepRingDrawable(DensityUtils.dpToPx(context, 4));
            sweepRingDrawable.setColor(params.ringColor);
            params.progressDrawable = sweepRingDrawable;
        }
        progressBar.setProgressDrawable(params.progressDrawable);
        // The progress view is a square of size by size pixels, centred across the container's
        // width by its horizontal-centre gravity.
        container.addView(progressBar, new LinearLayout.LayoutParams(params.size, params.size));
        if (params.message != null) {
            TextView textView = new TextView(context);
            // textSize is already in pixels from spToPx, so it is applied with COMPLEX_UNIT_PX;
            // giving it as sp again would scale it twice.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.textSize);
            textView.setText(params.message);
            textView.setTextColor(params.messageColor);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // messageMargin puts space between the text and the ring; with the defaults it is
            // 16dp.
            layoutParams.topMargin = params.messageMargin;
            container.addView(textView, layoutParams);
        }
        return container;
    }

}
