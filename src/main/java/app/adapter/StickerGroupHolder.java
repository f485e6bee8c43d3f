/*
 * Shows one sticker group as a grid in a RecyclerView row, with a progress button for groups that
 * must be downloaded first. bindData loads the group and rebuilds its remote URL list. Local
 * groups show their stickers at once; other groups go through updateDownloadState, which asks
 * AppUpdateHelper for a status and picks between remote previews and downloaded paths. A button
 * click, or status 2, runs startDownload, whose listener drives the button progress, an optional
 * StickerDownloadDialog and a final status refresh. Sticker taps insert into a DoodleActivity only
 * once the group counts as downloaded.
 */
package app.adapter;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.prisario.richeditorlibrary.activity.DoodleActivity;
import com.prisario.richeditorlibrary.entity.DoodleStickerGroup;
import com.prisario.richeditorlibrary.entity.DoodleStickerItem;

import app.sticker2.StickerAdapter;
import app.download.DownloadListener;

import app.update.AppUpdateHelper;
import app.update.CdnUrls;

import app.misc.DoodleStickerUtils;

import app.image.AppConfig;

import app.util2.NetworkUtil;
import app.util2.ScreenUtils;
import app.util2.ToastUtils;

import app.sticker.StickerDownloadDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

public class StickerGroupHolder extends BaseViewHolder implements View.OnClickListener {
    private StickerAdapter adapter;
    private RecyclerView recyclerView;
    private ButtonProgressView downloadButton;
    private DoodleStickerGroup group;
    /**
     * Sticker sources shown once the group counts as downloaded; urls holds each item's remote
     * URL, is refilled on every bind and stays the same list object.
     */
    private List<String> stickerPaths;
    private String downloadPath;
    private int style;
    private StickerDownloadDialog downloadDialog;
    /**
     * Read by the sticker click listener: true lets taps insert the sticker, false makes taps only
     * close the download dialog.
     */
    private boolean downloaded;
    private final List<String> urls = new ArrayList<>();

    public StickerGroupHolder(View itemView, BaseActivity activity, int style) {
        super(itemView, activity);
        recyclerView = itemView.findViewById(R.id.sticker_list);
        downloadButton = itemView.findViewById(R.id.download_btn);
        downloadButton.setOnClickListener(this);
        recyclerView.setHasFixedSize(true);
        // style must be set before setupGrid, because spanCountFor reads it.
        this.style = style;
        setupGrid(ScreenUtils.isLandscape(activity), recyclerView);
        adapter = new StickerAdapter(activity, new StickerAdapter.OnStickerClickListener() {
            @Override
            public void onStickerClick(String itemPath, int position) {
                if (downloaded) {
                    BaseActivity currentActivity = StickerGroupHolder.this.activity;
                    if (currentActivity != null && (currentActivity instanceof DoodleActivity)) {
                        ((DoodleActivity) currentActivity).setDoodleSticker(itemPath, position);
                        return;
                    }
                    return;
                }
                // Before download, a tap only closes any open download dialog and drops the
                // reference to it.
                if (downloadDialog != null) {
                    downloadDialog.dismissAllowingStateLoss();
                    downloadDialog = null;
                }
            }
        });
        adapter.setDisplayMode(this.style);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Columns are 8 or 6 on a tablet and 7 or 4 on a phone, landscape first; style 1 removes one
     * column, so a phone in portrait with style 1 gets 3.
     */
    private int spanCountFor(boolean landscape) {
        byte columns = ScreenUtils.isTablet(activity) ? (landscape ? (byte) 8 : 6) : (landscape ? (byte) 7 : 4);
        return style == 1 ? columns - 1 : columns;
    }

    private void setupGrid(boolean landscape, RecyclerView recyclerView) {
        if (recyclerView != null) {
            int spanCount = spanCountFor(landscape);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // An existing GridLayoutManager is kept and only given the new span count; any other
            // manager, or none, is replaced by a new grid.
            if (layoutManager instanceof GridLayoutManager) {
                ((GridLayoutManager) layoutManager).setSpanCount(spanCount);
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(activity, spanCount));
            }
        }
    }

    @Override
    public void bindData(int position, Object data) {
        // Scrolls back to the first sticker only when the holder is rebound to a different group,
        // not on the first bind or a rebind of the same group.
        if (group != null && !group.equals(data)) {
            recyclerView.scrollToPosition(0);
        }
        // data must be a DoodleStickerGroup; the cast throws otherwise.
        group = (DoodleStickerGroup) data;
        // urls is cleared and refilled so it matches the new group's items in order.
        urls.clear();
        Iterator it = group.getItems().iterator();
        while (it.hasNext()) {
            urls.add(((DoodleStickerItem) it.next()).getUrl());
        }
        // Local groups skip the status check: the button is hidden and their stickers are shown as
        // downloaded.
        if (group.isLocal()) {
            downloaded = true;
            stickerPaths = DoodleStickerUtils.getStickerUrls(group.getItems());
            downloadButton.setVisibility(View.GONE);
            adapter.setItems(stickerPaths, downloaded);
            return;
        }
        // Remote groups get a download path made of the CDN base plus the group name, and their
        // expected sticker paths, before the status check decides what to show.
        downloadPath = CdnUrls.stickerUrl + group.getName();
        stickerPaths = DoodleStickerUtils.getStickerPaths(group.getItems(), group.getName(), 0);
        updateDownloadState(position, false);
    }

    @Override
    public void onClick(View v) {
        // Acts only while the button is in state 0, which updateDownloadState sets for any status
        // other than 1, 2 and 3; clicks in other states are ignored.
        if (downloadButton.getState() == 0) {
            if (!NetworkUtil.isNetworkConnected(activity)) {
                ToastUtils.show(activity, R.string.toast_no_internet_to_check, 500);
                return;
            }
            // The dialog is shown only when AppConfig enables it, but the download starts either
            // way.
            if (AppConfig.getEnabled()) {
                downloadDialog = StickerDownloadDialog.newInstance(group);
                downloadDialog.setStyle(style);
                downloadDialog.show(activity.getSupportFragmentManager(), downloadDialog.getTag());
            }
            startDownload();
        }
    }

    @Override
    public void updateDownloadState(int position, boolean startUpdate) {
        // Status 1 shows the button at zero progress, 2 shows it and starts downloading at once, 3
        // counts as downloaded and shows the stored paths, and anything else shows the button in
        // clickable state 0. A true startUpdate forces status 3.
        int checkVersionWithList = AppUpdateHelper.checkVersionWithList(group.getName(), downloadPath, urls);
        if (startUpdate) {
            checkVersionWithList = 3;
        }
        // Set before the branches so the adapter and the click listener see the same flag.
        downloaded = checkVersionWithList == 3;
        if (checkVersionWithList == 1) {
            downloadButton.setVisibility(View.VISIBLE);
            adapter.setItems(urls, downloaded);
            downloadButton.setProgress(0.0f);
            return;
        }
        if (checkVersionWithList == 2) {
            downloadButton.setVisibility(View.VISIBLE);
            adapter.setItems(urls, downloaded);
            startDownload();
            return;
        }
        if (checkVersionWithList != 3) {
            downloadButton.setVisibility(View.VISIBLE);
            adapter.setItems(urls, downloaded);
            downloadButton.setState(0);
        } else {
            // Downloaded: the button is hidden and the adapter switches from remote URLs to the
            // stored sticker paths.
            downloadButton.setVisibility(View.GONE);
            adapter.setItems(stickerPaths, downloaded);
        }
    }

    public void startDownload() {
        downloadButton.setProgress(0.0f);
        // The group is captured because RecyclerView may rebind this holder to another group while
        // the download runs; callbacks compare it with the current group before touching the
        // button.
        final DoodleStickerGroup downloadGroup = group;
        // urls is passed as a copy, so a later bindData that clears and refills urls does not
        // change the list being downloaded.
        AppUpdateHelper.startUpdateWithList(group.getName(), new ArrayList(urls), downloadPath, new DownloadListener() {
            @Override
            public void onProgress(String itemPath, long soFarBytes, long totalBytes) {
                if (downloadGroup.equals(group)) {
                    // Percentage of bytes received: 512 of 2048 bytes gives 25.0.
                    downloadButton.setProgress((float) soFarBytes / totalBytes * 100.0f);
                }
                // The dialog is updated only while it is visible, whether or not the holder still
                // shows this group.
                if (downloadDialog != null && downloadDialog.isVisible()) {
                    downloadDialog.onProgress(itemPath, soFarBytes, totalBytes);
                }
            }

            @Override
            public void onStart(String url) {
                if (downloadDialog != null && downloadDialog.isVisible()) {
                    downloadDialog.onStart(url);
                }
            }

            @Override
            public void onComplete(String currentFile, int update) {
                // Still bound to the same group: the status is refreshed, and update 0 forces the
                // downloaded state.
                if (downloadGroup.equals(group)) {
                    updateDownloadState(getAdapterPosition(), update == 0);
                }
                // Update 2 opens the update dialog and update 1 shows a failure toast even if the
                // holder has moved on; on 0 the button is hidden only for the same group.
                if (update == 2) {
                    AppUpdateHelper.showUpdateDialog(activity);
                } else if (update == 1) {
                    ToastUtils.show(activity, R.string.p_download_failed, 500);
                } else if (update == 0 && downloadGroup.equals(group)) {
                    downloadButton.setVisibility(View.GONE);
                }
                if (downloadDialog != null && downloadDialog.isVisible()) {
                    downloadDialog.onComplete(currentFile, update);
                }
            }
        });
    }
}
