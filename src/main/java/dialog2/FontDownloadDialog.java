/*
 * Small dialog fragment that shows the progress of one font download, with the font's icon and a
 * native ad slot. The font arrives through the fragment arguments set by newInstance and is read
 * back in onCreateView. The DownloadListener callbacks ignore any URL other than the font's
 * download URL. They update the status text and progress bar, close the dialog at once on failure,
 * and on success close it four seconds later through dismissRunnable, which onDestroyView cancels.
 */
package dialog2;

import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.StringUtils;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisario.adv.NativeAdsContainer;
import com.prisario.photoeditor.entity.FontEntity;

import app.download.DownloadUrls;
import app.image.ImageLoader;
import dialog3.ThemedDialogFragment;

import note.notepad.todo.notebook.R;

import app.download.DownloadListener;

public class FontDownloadDialog extends ThemedDialogFragment implements View.OnClickListener, DownloadListener {

    private FontEntity font;
    private TextView statusText;
    private ProgressBar progressBar;
    /**
     * Posted on the progress bar so it runs on the UI thread. A single instance is kept so it can
     * be removed before re-posting and on view teardown.
     */
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismissAllowingStateLoss();
        }
    };

    public static FontDownloadDialog newInstance(FontEntity font) {
        Bundle args = new Bundle();
        args.putParcelable("KEY_FONT", font);
        FontDownloadDialog dialog = new FontDownloadDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onStart(String url) {
        if (font != null && StringUtils.isEqual(url, font.getDownloadUrl())) {
            statusText.setText(R.string.p_downloading);
            progressBar.setProgress(0);
        }
    }

    @Override
    public void onFinished(String url, int code) {
        if (font != null && StringUtils.isEqual(url, font.getDownloadUrl())) {
            // A code of 0 shows the downloaded state; any other code closes the dialog without a
            // message.
            if (code == 0) {
                statusText.setText(R.string.p_downloaded);
                progressBar.setProgress(100);
                // Removing first means a repeated finish callback restarts the 4000 ms delay
                // instead of queuing a second dismissal.
                progressBar.removeCallbacks(dismissRunnable);
                progressBar.postDelayed(dismissRunnable, 4000L);
            } else {
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void onProgress(String url, long progress, long total) {
        if (font != null && StringUtils.isEqual(url, font.getDownloadUrl())) {
            // Scales the reported amounts to the bar's range; with max 100, 512 of 2048 gives 0.25
            // * 100 = 25.
            progressBar.setProgress((int) (progress / (float) total * progressBar.getMax()));
        }
    }

    @Override
    protected boolean shouldApplyTheme() {
        return false;
    }

    @Override
    protected void setupWindowParams(WindowManager.LayoutParams params) {
        super.setupWindowParams(params);
        // A negative y offset shifts the dialog window 32 dp upward.
        params.y = -DensityUtils.dp2px(context, 32.0f);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            font = getArguments().getParcelable("KEY_FONT");
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_ad_download, null);
        view.findViewById(R.id.close_dialog).setOnClickListener(this);
        ImageView iconView = view.findViewById(R.id.iv_download_icon);
        ImageLoader.loadWithPlaceholder(iconView, DownloadUrls.cdnMainUrl + font.getIconPath(), 8, 8);
        statusText = view.findViewById(R.id.tv_download_text);
        progressBar = view.findViewById(R.id.download_progress_bar);

        View divider = view.findViewById(R.id.divider);
        NativeAdsContainer nativeAdView = view.findViewById(R.id.native_ads_container);
        // The divider keeps the state the layout gives it until the ad container reports a changed
        // native view, and is then shown.
        nativeAdView.setOnNativeViewChangedListener(adView -> divider.setVisibility(View.VISIBLE));
        return view;

    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return DrawableUtils.createRoundedDrawable(DensityUtils.dp2px(context, 14.0f), 0xFFFFFFFF);
    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        progressBar.removeCallbacks(dismissRunnable);
        super.onDestroyView();
    }

}
