/*
 * Shows the download of one sticker group with a thumbnail, status text and progress bar.
 * DownloadListener callbacks are matched by the group's name, so events for other tasks are
 * ignored. A finish with state 0 shows a done state and closes after four seconds; any other
 * result closes at once, and so does the close button.
 */
package dialog;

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

import app.doodle.support.ExpiringResolverCache;
import app.download.DownloadUrls;
import app.listener.ValueChangeListener;
import app.image.ImageLoader;
import app.util.BitmapLoader;

import com.prisario.adv.NativeAdsContainer;
import com.prisario.base.activity.BaseDialog;
import com.prisario.richeditorlibrary.entity.DoodleStickerGroup;

import app.download.DownloadListener;

import java.io.File;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.StringUtils;

public class StickerDownloadDialog extends BaseDialog<BaseActivity> implements View.OnClickListener, DownloadListener {
    private DoodleStickerGroup stickerGroup;
    private TextView statusText;
    private ProgressBar progressBar;
    /**
     * Chooses the fallback image for the thumbnail; setDownloadState only takes effect if called
     * before the view is created.
     */
    private int downloadState = 0;

    /**
     * The group is parcelled into the arguments. onCreateView needs it, since it reads the
     * thumbnail without a null check.
     */
    public static StickerDownloadDialog newInstance(DoodleStickerGroup stickerGroup) {
        Bundle args = new Bundle();
        args.putParcelable("KEY_GROUP_BEAN", stickerGroup);
        StickerDownloadDialog dialog = new StickerDownloadDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onStart(String taskTag) {
        if (stickerGroup != null && StringUtils.isEqual(taskTag, stickerGroup.getName())) {
            statusText.setText(R.string.p_downloading);
            progressBar.setProgress(0);
        }
    }

    @Override
    public void onProgress(String taskTag, long count, long total) {
        if (stickerGroup != null && StringUtils.isEqual(taskTag, stickerGroup.getName())) {
            // Scales in float to the bar's range, so a count of 512 out of 2048 with max 100 gives
            // 25.
            progressBar.setProgress((int) ((float) count / total * progressBar.getMax()));
        }
    }

    @Override
    public void onFinished(String taskTag, int state) {
        if (stickerGroup != null && StringUtils.isEqual(taskTag, stickerGroup.getName())) {
            if (state == 0) {
                statusText.setText(R.string.p_downloaded);
                progressBar.setProgress(100);
                // Removing first keeps a repeated finish from queuing a second dismiss.
                progressBar.removeCallbacks(dismissTask);
                progressBar.postDelayed(dismissTask, 4000);
            } else {
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    protected void adjustWindowParams(WindowManager.LayoutParams attributes) {
        super.adjustWindowParams(attributes);
        // Shifts the window 32dp up from its default position.
        attributes.y = -DensityUtils.dpToPx(activity, 32F);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            stickerGroup = getArguments().getParcelable("KEY_GROUP_BEAN");
        }
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_ad_download, null);
        rootView.findViewById(R.id.close_dialog).setOnClickListener(this);
        ImageView thumbImageView = rootView.findViewById(R.id.iv_download_icon);
        int fallbackRes = downloadState == 0 ? R.drawable.loading_sticker_fail : R.drawable.loading_sticker_pattern_fail;
        // The local thumbnail path is the download prefix plus the hashCode of the thumb string.
        // If that file is missing, a URL from ExpiringResolverCache is loaded instead, using the
        // same fallback image as placeholder and error.
        String thumbPath = DownloadUrls.stickerUrl + stickerGroup.getThumb().hashCode();
        if (new File(thumbPath).exists()) {
            BitmapLoader.displayImage(activity, thumbPath, thumbImageView, fallbackRes);
        } else {
            String fallbackUrl = ExpiringResolverCache.get(stickerGroup.getThumb());
            ImageLoader.loadWithPlaceholder(thumbImageView, fallbackUrl, fallbackRes, fallbackRes);
        }
        statusText = rootView.findViewById(R.id.tv_download_text);
        progressBar = rootView.findViewById(R.id.download_progress_bar);
        NativeAdsContainer adsContainer = rootView.findViewById(R.id.native_ads_container);
        if (adsContainer != null) {
            adsContainer.setOnViewSizeChangeListener(new ValueChangeListener() {
                @Override
                public void onValueChanged(int i, int j) {
                    // The divider shows only while the ad container reports a non-zero second
                    // value.
                    rootView.findViewById(R.id.divider).setVisibility(j == 0 ? View.GONE : View.VISIBLE);
                }
            });
        }
        return rootView;
    }

    @Override
    protected Drawable createBackgroundDrawable() {
        return DrawableUtils.createRoundDrawable(DensityUtils.dpToPx(activity, 14F), Color.WHITE);
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    /**
     * Kept in one field so postDelayed and removeCallbacks refer to the same Runnable.
     */
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismissAllowingStateLoss();
        }
    };

    @Override
    public void onDestroyView() {
        // Drops a pending dismiss so it cannot run after the view is gone.
        progressBar.removeCallbacks(dismissTask);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Only the close button is registered with this listener.
        dismissAllowingStateLoss();
    }
}
