/*
 * Displays one sticker group as a nested grid with a download button, for both bundled and
 * downloadable groups. bindData stores the group and its item URLs. Bundled groups are shown at
 * once; others go through onDownloadState, which asks UpdateHelper for the group's state and
 * chooses which list the StickerAdapter shows and what the button does. A button click, or a state
 * of 2, calls startDownload, whose listener feeds progress to the button and an optional preview
 * dialog and reruns onDownloadState when finished. isLocal decides whether a sticker tap inserts
 * the sticker or only closes the preview.
 */
package sticker.holder;

import utils.NetworkUtils;
import app.util2.ScreenUtils;
import app.util2.ToastUtils;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.download.DownloadUrls;
import download.UpdateHelper;
import app.storage2.StickerUrls;
import app.sticker2.StickerAdapter;

import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.prisario.richeditorlibrary.activity.DoodleActivity;
import com.prisario.richeditorlibrary.entity.DoodleStickerGroup;
import com.prisario.richeditorlibrary.entity.DoodleStickerItem;

import dialog.StickerDownloadDialog;

import app.image.AppConfig;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import app.download.DownloadListener;

public class StickerGroupViewHolder extends BaseStickerViewHolder implements View.OnClickListener {

    private RecyclerView stickerList;
    private ButtonProgressView downloadButton;

    private StickerAdapter stickerAdapter;
    private DoodleStickerGroup stickerGroup;

    private String groupName;
    private List<String> stickerUrls;
    private int columnType;
    private boolean isLocal;

    /**
     * Holds the items' URLs for the bound group; it is cleared and refilled on every bind.
     */
    private final List<String> downloadedUrls = new ArrayList<>();
    private StickerDownloadDialog previewDialog;

    public StickerGroupViewHolder(@NonNull View itemView, BaseActivity activity, int columnType) {
        super(itemView, activity);
        stickerList = itemView.findViewById(R.id.sticker_list);
        downloadButton = itemView.findViewById(R.id.download_btn);
        downloadButton.setOnClickListener(this);

        stickerList.setHasFixedSize(true);
        this.columnType = columnType;
        updateLayoutManager(ScreenUtils.isLandscape(this.activity), stickerList);
        stickerAdapter = new StickerAdapter(this.activity, new StickerAdapter.OnStickerClickListener() {
            @Override
            public void onStickerClick(String path, int position) {
                // isLocal is read at tap time, so a remote group becomes tappable once
                // onDownloadState sets it after the download.
                if (!isLocal) {
                    if (previewDialog != null) {
                        previewDialog.dismissAllowingStateLoss();
                        previewDialog = null;
                    }
                    return;
                }
                BaseActivity activity = StickerGroupViewHolder.this.activity;
                // Stickers are added only when the host is a DoodleActivity.
                if (activity != null && activity instanceof DoodleActivity) {
                    ((DoodleActivity) activity).addStickerFromPath(path, position);
                }
            }
        });
        stickerAdapter.setDisplayMode(columnType);
        stickerList.setAdapter(stickerAdapter);
    }

    private int getColumnCount(boolean isLandscape) {
        // Pads use 8 or 6 columns and phones 7 or 4; column type 1 drops one, so a phone in
        // portrait gets 3.
        int count = ScreenUtils.isPad(this.activity) ? (isLandscape ? 8 : 6) : (isLandscape ? 7 : 4);
        return columnType == 1 ? count - 1 : count;
    }

    private void updateLayoutManager(boolean isLandscape, RecyclerView list) {
        if (list == null) return;
        int columnCount = getColumnCount(isLandscape);
        RecyclerView.LayoutManager layoutManager = list.getLayoutManager();
        // An existing grid manager is kept and resized rather than replaced.
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanCount(columnCount);
        } else {
            list.setLayoutManager(new GridLayoutManager(activity, columnCount));
        }
    }

    @Override
    public void bindData(int position, Object object) {
        // Scrolls back to the start only when the holder is reused for a different group;
        // rebinding the same group keeps its scroll offset.
        if (stickerGroup != null && !stickerGroup.equals(object)) {
            stickerList.scrollToPosition(0);
        }
        // The cast expects a DoodleStickerGroup; any other object throws ClassCastException.
        stickerGroup = (DoodleStickerGroup) object;
        downloadedUrls.clear();
        for (DoodleStickerItem item : stickerGroup.getItems()) {
            downloadedUrls.add(item.getUrl());
        }
        // Bundled groups need no download, so the button is hidden and their URLs are shown as
        // local.
        if (stickerGroup.isLocal()) {
            isLocal = true;
            stickerUrls = StickerUrls.getUrls(stickerGroup.getItems());
            downloadButton.setVisibility(View.GONE);
            stickerAdapter.setItems(stickerUrls, isLocal);
        } else {
            // groupName joins the remote base URL with the group name. stickerUrls holds the local
            // paths the files will have once downloaded.
            groupName = DownloadUrls.stickerUrl + stickerGroup.getName();
            stickerUrls = StickerUrls.getLocalPaths(stickerGroup.getItems(), stickerGroup.getName(), 0);
            onDownloadState(position);
        }
    }

    @Override
    public void onDownloadState(int position) {
        // position is not used here; the state depends only on the group name, its remote location
        // and the item URLs.
        int state = UpdateHelper.fetchFileList(stickerGroup.getName(), groupName, downloadedUrls);
        // state 3: the whole group is on disk, so the local copies are shown
        isLocal = state == 3;
        // Before state 3 the adapter shows the items' remote URLs with isLocal false; only state 3
        // switches it to the local paths.
        switch (state) {
            // The default branch covers state 0 and any unknown value. It resets the button to
            // state 0, the only state onClick acts on.
            default:
                downloadButton.setVisibility(View.VISIBLE);
                stickerAdapter.setItems(downloadedUrls, isLocal);
                downloadButton.setState(0);
                break;
            case 1:
                downloadButton.setVisibility(View.VISIBLE);
                stickerAdapter.setItems(downloadedUrls, isLocal);
                downloadButton.setProgress(0);
                break;
            // Binding a group in state 2 starts a download without a click.
            case 2:
                downloadButton.setVisibility(View.VISIBLE);
                stickerAdapter.setItems(downloadedUrls, isLocal);
                startDownload();
                break;
            case 3:
                downloadButton.setVisibility(View.GONE);
                stickerAdapter.setItems(stickerUrls, isLocal);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only button state 0 reacts; taps in other states are ignored.
        if (downloadButton.getState() == 0) {
            if (!NetworkUtils.isConnected(activity)) {
                ToastUtils.show(activity, R.string.toast_no_internet_to_check, 500);
                return;
            }
            // The preview dialog is optional and receives the same callbacks through
            // startDownload's listener.
            if (AppConfig.getEnabled()) {
                previewDialog = StickerDownloadDialog.newInstance(stickerGroup);
                previewDialog.setDownloadState(columnType);
                previewDialog.show(activity.getSupportFragmentManager(), previewDialog.getTag());
            }
            startDownload();
        }
    }

    public void startDownload() {
        downloadButton.setProgress(0);
        // The download gets a copy, so a later bindData, which clears downloadedUrls, cannot
        // change the list in flight.
        ArrayList<String> relativePaths = new ArrayList<>(downloadedUrls);
        // The group is captured so callbacks can tell whether this recycled holder still shows the
        // group being downloaded.
        final DoodleStickerGroup group = stickerGroup;
        UpdateHelper.downloadFiles(stickerGroup.getName(), relativePaths, groupName,
                new DownloadListener() {
                    @Override
                    public void onProgress(String filePath, long downloaded, long total) {
                        if (group.equals(stickerGroup)) {
                            // The button takes a percentage; 300 of 1200 bytes gives 25.
                            downloadButton.setProgress((float) downloaded / total * 100);
                        }
                        if (previewDialog != null && previewDialog.isVisible()) {
                            previewDialog.onProgress(filePath, downloaded, total);
                        }
                    }

                    @Override
                    public void onStart(String filePath) {
                        if (previewDialog != null && previewDialog.isVisible()) {
                            previewDialog.onStart(filePath);
                        }
                    }

                    @Override
                    public void onFinished(String filePath, int statusCode) {
                        boolean sameGroup = group.equals(stickerGroup);
                        if (sameGroup) {
                            // Rerunning onDownloadState refreshes the button and switches the
                            // adapter to local paths once UpdateHelper reports state 3.
                            onDownloadState(getAdapterPosition());
                        }
                        // Status 2 asks for an app update and 1 shows a failure toast, whichever
                        // group the holder now shows. Status 0 hides the button only when the
                        // holder still shows the same group.
                        if (statusCode == 2) {
                            UpdateHelper.showUpdateDialog(activity);
                        } else if (statusCode == 1) {
                            ToastUtils.show(activity, R.string.p_download_failed, 500);
                        } else if (statusCode == 0 && sameGroup) {
                            downloadButton.setVisibility(View.GONE);
                        }
                        if (previewDialog != null && previewDialog.isVisible()) {
                            previewDialog.onFinished(filePath, statusCode);
                        }
                    }
                });
    }

}
