/*
 * Shows the download progress of one effect, which is identified by a tag string and displayed
 * with a thumbnail drawable. Events arrive either directly through the DownloadListener methods or
 * through the static notify methods, which forward to the dialog held in a static field. Each
 * event is ignored unless its id equals the tag and a non-zero thumbnail id was given. A
 * successful finish fills the bar and closes the dialog after four seconds; a failed one closes it
 * at once.
 */
package app.sticker;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prisario.adv.NativeAdsContainer;

import app.dialog.ThemedDialogFragment;
import app.download.DownloadListener;
import app.image.ImageLoader;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.StringUtils;

import note.notepad.todo.notebook.R;

public class EffectDownloadDialog extends ThemedDialogFragment implements View.OnClickListener, DownloadListener {
    private String downloadTag = "";
    private int thumbResId = 0;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set in onCreateView; onDestroyView clears it only if it still points to this dialog, so a
     * newer dialog stays registered when an older one is torn down.
     */
    private static EffectDownloadDialog instance;

    public static EffectDownloadDialog newInstance(String tag, int thumbResId) {
        Bundle bundle = new Bundle();
        bundle.putString("downloadTag", tag);
        bundle.putInt("thumbResId", thumbResId);
        final EffectDownloadDialog dialog = new EffectDownloadDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Does nothing when no dialog has registered itself.
     */
    public static void notifyFinished(String tag, int result) {
        if (instance != null) {
            instance.onDownloadFinished(tag, result);
        }
    }

    public static void notifyProgress(String tag, long readLength, long countLength) {
        if (instance != null) {
            instance.onDownloadProgress(tag, readLength, countLength);
        }
    }

    public static void notifyStart(String tag) {
        if (instance != null) {
            instance.onDownloadStart(tag);
        }
    }

    @Override
    public void onDownloadProgress(String downId, long readLength, long countLength) {
        // A zero thumbnail id makes the dialog ignore every download event.
        if (thumbResId != 0 && StringUtils.equals(downId, downloadTag)) {
            // Example: 512 of 2048 bytes read with a max of 100 gives 512/2048 = 0.25, times 100 =
            // 25.
            progressBar.setProgress((int) (readLength / (countLength * 1f) * progressBar.getMax()));
        }
    }

    @Override
    public void onDownloadStart(String downId) {
        if (thumbResId != 0 && StringUtils.equals(downId, downloadTag)) {
            textView.setText(R.string.effect_downloading);
            progressBar.setProgress(0);
        }
    }

    @Override
    public void onDownloadFinished(String downId, int resultCode) {
        if (thumbResId != 0 && StringUtils.equals(downId, downloadTag)) {
            // The text switches to "downloaded" even when resultCode is not 0, just before the
            // dialog closes.
            textView.setText(R.string.effect_downloaded);
            if (resultCode == 0) {
                progressBar.setProgress(100);
                // Removing any pending dismissal first means a repeated finish event restarts the
                // 4-second timer instead of queuing a second one.
                progressBar.removeCallbacks(dismissTask);
                progressBar.postDelayed(dismissTask, 4000);
            } else {
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    protected void setupWindowParams(WindowManager.LayoutParams params) {
        super.setupWindowParams(params);
        // Moves the window 32dp up from its gravity position; windowAnimations 0 turns off the
        // show and hide animation.
        params.y = -DensityUtils.dp(activity, 32f);
        params.windowAnimations = 0;
    }

    @Override
    protected boolean isThemeEnabled() {
        return false;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        if (args != null) {
            downloadTag = args.getString("downloadTag");
            thumbResId = args.getInt("thumbResId", 0);
        }
        // Inflated with a null parent, so layout parameters from the root element of the XML are
        // not applied.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.dialog_ad_download, null);
        root.findViewById(R.id.close_dialog).setOnClickListener(this);
        ImageView iconView = root.findViewById(R.id.iv_download_icon);
        // Glide refuses to start a load for a destroyed activity, so the thumbnail is skipped in
        // that case.
        if (!ImageLoader.isActivityDestroyed(activity)) {
            Glide.with(activity).load(thumbResId).placeholder(R.drawable.note_bg_color_009).into(iconView);
        }

        textView = root.findViewById(R.id.tv_download_text);
        progressBar = root.findViewById(R.id.download_progress_bar);
        // Registered only after the text and progress views are bound, so forwarded events can
        // update them.
        instance = this;

        View divider = root.findViewById(R.id.divider);
        NativeAdsContainer nativeAdsContainer = root.findViewById(R.id.native_ads_container);
        // The divider is shown as soon as the ad container reports a view change; nothing here
        // hides it again.
        nativeAdsContainer.setOnNativeViewChangedListener(ads -> divider.setVisibility(View.VISIBLE));

        return root;
    }

    /**
     * Kept as one field so removeCallbacks can match the exact Runnable that was posted.
     */
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismissAllowingStateLoss();
        }
    };

    @Override
    public void onDestroyView() {
        if (instance == this) {
            instance = null;
        }
        // Cancels a pending timed dismissal once the view is gone.
        progressBar.removeCallbacks(dismissTask);
        super.onDestroyView();
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        // Rounded background with a 14dp radius; the color -1 is opaque white.
        return DrawableUtils.createRoundedDrawable(DensityUtils.dp(activity, 14f), -1);
    }

}
