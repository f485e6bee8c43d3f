/*
 * Shows the download progress of one sticker group, which is passed in as a Parcelable argument.
 * Download events are matched against the group's name. A success fills the bar and closes the
 * dialog after four seconds; a failure closes it at once. The thumbnail comes from the cached file
 * when it exists, otherwise from the network.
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

import app.download.DownloadListener;
import app.util.BitmapLoader;
import app.listener.ValueChangeListener;
import app.image.ImageLoader;
import app.update.CdnUrls;
import app.url.UrlHelper;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.StringUtils;

import com.prisario.adv.NativeAdsContainer;
import com.prisario.base.activity.BaseDialogFragment;
import com.prisario.richeditorlibrary.entity.DoodleStickerGroup;

import java.io.File;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

public class StickerDownloadDialog extends BaseDialogFragment<BaseActivity> implements View.OnClickListener, DownloadListener {
    private DoodleStickerGroup group;
    private ProgressBar progressBar;
    private TextView statusText;
    /**
     * 0 selects the sticker fallback icon and any other value the pattern one; it must be set
     * before onCreateView runs.
     */
    private int style = 0;

    public static StickerDownloadDialog newInstance(DoodleStickerGroup group) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_GROUP_BEAN", group);
        final StickerDownloadDialog dialog = new StickerDownloadDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onDownloadProgress(String downId, long readLength, long countLength) {
        if (group != null && StringUtils.equals(downId, group.getName())) {
            // Example: 300 of 1200 bytes with a max of 100 gives 0.25 × 100 = 25.
            progressBar.setProgress((int) (readLength / (countLength * 1f) * progressBar.getMax()));
        }
    }

    @Override
    public void onDownloadStart(String downId) {
        if (group != null && StringUtils.equals(downId, group.getName())) {
            statusText.setText(R.string.p_downloading);
            progressBar.setProgress(0);
        }
    }

    @Override
    public void onDownloadFinished(String downId, int resultCode) {
        if (group != null && StringUtils.equals(downId, group.getName())) {
            // The status text changes only on success; a failure closes the dialog without
            // updating it.
            if (resultCode == 0) {
                statusText.setText(R.string.p_downloaded);
                progressBar.setProgress(100);
                // Clearing any pending dismissal first means a repeated success restarts the
                // 4-second timer.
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
        params.y = -DensityUtils.dp(activity, 32f);
    }

    public void setStyle(int style) {
        this.style = style;
    }

    @Override
    public void onClick(View v) {
        // Allows closing even after the host's state has been saved.
        dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            group = getArguments().getParcelable("KEY_GROUP_BEAN");
        }
        View root = LayoutInflater.from(getContext()).inflate(R.layout.dialog_ad_download, null);
        root.findViewById(R.id.close_dialog).setOnClickListener(this);
        ImageView iconView = root.findViewById(R.id.iv_download_icon);
        int loadingId = style == 0 ? R.drawable.loading_sticker_fail : R.drawable.loading_sticker_pattern_fail;
        // onCreateView needs the group argument, since the cache path is built from its thumb;
        // this uses the same path as the StickerDialog tabs, but does not start a download.
        String file = CdnUrls.stickerUrl + group.getThumb().hashCode();
        if(new File(file).exists()){
            BitmapLoader.displayImage(activity, file, iconView, loadingId);
        }else{
            ImageLoader.loadWithPlaceholder(iconView, UrlHelper.resolve(group.getThumb()), loadingId, loadingId);
        }
        statusText = root.findViewById(R.id.tv_download_text);
        progressBar = root.findViewById(R.id.download_progress_bar);

        NativeAdsContainer nativeAdsContainer = root.findViewById(R.id.native_ads_container);
        if (nativeAdsContainer != null) {
            nativeAdsContainer.setOnViewSizeChangeListener(new ValueChangeListener() {
                @Override
                public void onValueChanged(int w, int h) {
                    // The divider is shown only while the ad container has a non-zero height.
                    root.findViewById(R.id.divider).setVisibility(h == 0 ? View.GONE : View.VISIBLE);
                }
            });
        }

        return root;
    }

    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismissAllowingStateLoss();
        }
    };

    @Override
    public void onDestroyView() {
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
