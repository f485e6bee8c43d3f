/*
 * Shows a small dialog that tracks one download, named by a tag, with a thumbnail, a status text
 * and a progress bar. The tag and thumbnail come from newInstance arguments. The newest view
 * stores itself in a static field, so the static notify methods can pass start, progress and
 * finish events to it from anywhere. A success fills the bar and closes the dialog after a delay;
 * any other result closes it at once.
 */
package dialog;

import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.StringUtils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.image.ImageLoader;

import com.bumptech.glide.Glide;
import com.prisario.adv.NativeAdsContainer;

import dialog3.ThemedDialogFragment;

import note.notepad.todo.notebook.R;

import app.download.DownloadListener;

public class AdDownloadDialog extends ThemedDialogFragment implements View.OnClickListener, DownloadListener {

    private TextView downloadText;
    private ProgressBar progressBar;
    private String downloadTag = "";
    private int thumbResId = 0;

    /**
     * Puts the tag and thumbnail into the arguments Bundle, so onCreateView reads them back, also
     * when the fragment is recreated.
     */
    public static AdDownloadDialog newInstance(String downloadTag, int thumbResId) {
        Bundle args = new Bundle();
        args.putString("downloadTag", downloadTag);
        args.putInt("thumbResId", thumbResId);
        AdDownloadDialog adDownloadDialog = new AdDownloadDialog();
        adDownloadDialog.setArguments(args);
        return adDownloadDialog;
    }

    @Override
    protected boolean shouldApplyTheme() {
        return false;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Without arguments the tag stays empty and thumbResId stays 0, so every download event is
        // later ignored.
        if (bundle != null) {
            downloadTag = bundle.getString("downloadTag");
            thumbResId = bundle.getInt("thumbResId", 0);
        }

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_ad_download, null);

        contentView.findViewById(R.id.close_dialog).setOnClickListener(this);

        ImageView ivIcon = (ImageView) contentView.findViewById(R.id.iv_download_icon);
        // Glide rejects loads started for a destroyed activity, so the thumbnail is requested only
        // while the activity is alive.
        if (!ImageLoader.isActivityDestroyed(activity)) {
            Glide.with(activity).load(thumbResId).placeholder(R.drawable.note_bg_color_009).into(ivIcon);
        }
        downloadText = (TextView) contentView.findViewById(R.id.tv_download_text);
        progressBar = (ProgressBar) contentView.findViewById(R.id.download_progress_bar);

        // From here on the static notify methods reach this dialog; a dialog created later
        // replaces it in the field.
        instance = this;
        View divider = contentView.findViewById(R.id.divider);
        NativeAdsContainer nativeAdsContainer = contentView.findViewById(R.id.native_ads_container);
        // The divider is made visible when the ad container reports a changed native view.
        nativeAdsContainer.setOnNativeViewChangedListener(view -> divider.setVisibility(View.VISIBLE));

        return contentView;
    }

    @Override
    public void onFinished(String downloadTag, int result) {
        // Drops events for another tag, or for a dialog built without a thumbnail; onProgress and
        // onStart use the same guard.
        if (thumbResId == 0 || !StringUtils.isEqual(downloadTag, this.downloadTag)) {
            return;
        }
        downloadText.setText(R.string.effect_downloaded);
        if (result == 0) {
            progressBar.setProgress(100);

            // Removing first stops repeated success calls from queueing several dismissals, so the
            // dialog closes 4000 ms after the last one.
            progressBar.removeCallbacks(dismissRunnable);
            progressBar.postDelayed(dismissRunnable, 4000);

        } else {
            // Any non-zero result closes at once; the state-loss variant also works when the host
            // state is already saved.
            dismissAllowingStateLoss();
        }

    }

    @Override
    public void onProgress(String downloadTag, long progress, long total) {
        if (thumbResId == 0 || !StringUtils.isEqual(downloadTag, this.downloadTag)) {
            return;
        }
        // Scales the fraction to the bar maximum, e.g. 512 of 2048 with max 100 gives 0.25 * 100 =
        // 25. With total 0 the float division gives Infinity or NaN, which the int cast turns into
        // Integer.MAX_VALUE or 0.
        progressBar.setProgress((int) (progress / (total * 1.0f) * progressBar.getMax()));
    }

    @Override
    public void onStart(String downloadTag) {
        if (thumbResId == 0 || !StringUtils.isEqual(downloadTag, this.downloadTag)) {
            return;
        }
        downloadText.setText(R.string.effect_downloading);
        progressBar.setProgress(0);
    }

    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismissAllowingStateLoss();// 延迟 4 秒执行的逻辑
        }
    };


    private static AdDownloadDialog instance;

    @Override
    protected void setupWindowParams(WindowManager.LayoutParams params) {
        super.setupWindowParams(params);
        params.y = -DensityUtils.dp2px(activity, 32);
        params.windowAnimations = 0;
    }


    public static void notifyStarted(String tag) {
        if (instance != null) {
            instance.onStart(tag);
        }
    }


    public static void notifyDownloaded(String tag, int result) {
        if (instance != null) {
            instance.onFinished(tag, result);
        }
    }

    @Override
    public void onDestroyView() {
        // Clears the field only if it still points here, so an older dialog closing does not
        // unhook a newer one. The pending dismissal is also cancelled, so it cannot run after the
        // view is gone.
        if (instance == this) {
            instance = null;
        }
        progressBar.removeCallbacks(dismissRunnable);
        super.onDestroyView();
    }


    @Override
    protected Drawable getBackgroundDrawable() {
        return DrawableUtils.createRoundRectDrawable(DensityUtils.dp2px(activity, 14f), Color.WHITE);
    }

    public static void notifyProgress(String tag, long progress, long total) {
        if (instance != null) {
            instance.onProgress(tag, progress, total);
        }
    }
}
