/*
 * Shows one category of note backgrounds as a grid and lets the user pick one or download it.
 * initViews reads the category from the arguments, builds the grid and loads that category's
 * items, then marks the parent NoteBgDialog's current background. The adapter binds each item to a
 * MaterialViewHolder, which registers itself as a download listener keyed by the item's path. The
 * selected index lives in the fragment field selectedPosition, which the adapter and every holder
 * share. A click either applies a ready background through the parent dialog or starts its
 * download.
 */
package app.doodle.ui;

import app.util.CollectionUtils;
import app.util2.DensityUtils;
import app.util2.NetworkUtil;
import app.util2.ScreenUtils;
import app.util2.StringUtils;
import app.util2.ToastUtils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.decoration2.GridSpacingDecoration;
import app.util.NoteBackground;
import app.notes.resource.UpdateHelper;

import com.prisario.richeditorlibrary.model.download.DownloadProgressView;

import dialog.AdDownloadDialog;
import dialog.NoteBgDialog;

import dialog3.EventFragment;

import app.image.AppConfig;
import doodle.ThemeCategories;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.NoteEditActivity;

import note.notepad.todo.notebook.R;

import app.download.DownloadListener;
import app.download.DownloadManager;

public class MaterialFragment extends EventFragment {

    private RecyclerView recyclerView;

    private MaterialAdapter adapter;
    private List<NoteBackground> items;
    private RecyclerView.ItemDecoration itemDecoration;

    private int type;
    /**
     * -1 means nothing is selected; scrollToItem skips it and setSelectedPosition does not notify
     * it.
     */
    private int selectedPosition = -1;

    /**
     * The category travels in the arguments bundle under "type", so it survives recreation of the
     * fragment; initViews reads it back with 0 as the default.
     */
    public static MaterialFragment newInstance(int type) {
        MaterialFragment fragment = new MaterialFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static void scrollToItem(Context context, RecyclerView recyclerView, int selectedPosition) {
        // -1 is what indexOf returns for an item that is not in the list, so a missing background
        // leaves the scroll position alone.
        if (null == recyclerView || selectedPosition == -1) return;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            int screenWidth = ScreenUtils.getScreenWidth(context);
            // With a screen 1080 px wide and 8 dp equal to 24 px, the offset below is (1080 - 120)
            // / 4 + 48 = 288 px. The formula uses four columns and five gaps whatever the span
            // count.
            int spacing = DensityUtils.dp2px(context, 8);
            // Offset by one cell (a quarter of the width left after spacing) plus spacing
            int itemWidth = (screenWidth - spacing * 5) / 4 + spacing * 2;
            ((GridLayoutManager) layoutManager).scrollToPositionWithOffset(selectedPosition, itemWidth);
        } else {
            // Other layout managers bring the item into view with no offset.
            recyclerView.scrollToPosition(selectedPosition);
        }
    }

    /**
     * Runs on first setup and on every orientation change. An existing grid manager is kept and
     * only its span count changes, so the adapter and scroll state stay attached.
     */
    private void updateGridLayout(boolean isLandscape) {
        if (recyclerView == null) return;
        // The decoration is removed here and added again at the end. Without the removal, each
        // rotation would stack another copy and double the gaps.
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        int spanCount;
        if (isLandscape) {
            spanCount = 7;
        } else {
            spanCount = 4;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        GridLayoutManager gridLayoutManager;
        if (layoutManager instanceof GridLayoutManager) {
            gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanCount(spanCount);
        } else {
            gridLayoutManager = new GridLayoutManager(activity, spanCount);
            recyclerView.setLayoutManager(gridLayoutManager);
        }
        // The decoration is built once, on the first call, with 8 dp for all three spacing
        // arguments, and is reused after that.
        if (itemDecoration == null) {
            int spacing = DensityUtils.dp2px(activity, 8);
            itemDecoration = new GridSpacingDecoration(gridLayoutManager, spacing, spacing, spacing);
        }
        recyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    protected boolean shouldApplyTheme() {
        return false;
    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        Bundle extras = getArguments();
        if (extras != null) {
            type = extras.getInt("type", 0);
        }
        recyclerView = view.findViewById(R.id.recyclerView);
        // The grid manager is set before the adapter and before scrollToItem, which only applies
        // its offset when it finds a GridLayoutManager.
        updateGridLayout(ScreenUtils.isLandscape(activity));
        items = ThemeCategories.getStylesByCategory(type);
        adapter = new MaterialAdapter();
        recyclerView.setAdapter(adapter);
        Fragment fragment = getParentFragment();
        // Only a NoteBgDialog parent supplies the current background; any other host leaves
        // nothing selected.
        NoteBackground currentBgInfo = fragment instanceof NoteBgDialog ?
                ((NoteBgDialog) fragment).getCurrentBgInfo() : null;
        if (currentBgInfo != null) {
            // indexOf matches through NoteBackground.equals, so the current background need not be
            // the same instance. No notify is needed because the adapter was just set and will
            // bind with this value.
            selectedPosition = items.indexOf(currentBgInfo);
            scrollToItem(activity, recyclerView, selectedPosition);
        }
    }

    /**
     * Lets the host move the highlight from outside. An item not in this category gives index -1,
     * which clears the highlight and skips the scroll. Does nothing before initViews has loaded
     * items.
     */
    public void selectItem(NoteBackground item) {
        if (items != null) {
            int index = items.indexOf(item);
            if (adapter != null) adapter.setSelectedPosition(index);
            scrollToItem(activity, recyclerView, index);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the span count from the new configuration, so the grid switches between 4 and
        // 7 columns without recreating the adapter.
        boolean landscape = ScreenUtils.isLandscape(newConfig);
        updateGridLayout(landscape);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_material;
    }

    /**
     * Reads the fragment's items and selectedPosition directly rather than keeping its own copies.
     */
    private class MaterialAdapter extends RecyclerView.Adapter<MaterialFragment.MaterialViewHolder> {
        private LayoutInflater inflater;

        public MaterialAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public void onBindViewHolder(@NonNull MaterialFragment.MaterialViewHolder holder, int position) {
            holder.bind(items.get(position), position);
        }

        @NonNull
        @Override
        public MaterialFragment.MaterialViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MaterialViewHolder(inflater.inflate(R.layout.fragment_material_item, parent, false));
        }

        /**
         * Rebinds both the previous row and the new row, so the old select icon hides and the new
         * one shows. Positions outside 0 to itemCount - 1, such as -1, are stored but not
         * notified; going from 2 to -1 refreshes only row 2.
         */
        public void setSelectedPosition(int position) {
            int lastPosition = selectedPosition;
            selectedPosition = position;
            if (lastPosition >= 0 && lastPosition < getItemCount()) {
                adapter.notifyItemChanged(lastPosition);
            }
            if (position >= 0 && position < getItemCount()) {
                adapter.notifyItemChanged(position);
            }
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.getSize(items);
        }

    }

    /**
     * One grid cell, which is also the download listener for its item. Because holders are
     * recycled across items, callbacks are matched against currentPath.
     */
    private class MaterialViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private ImageView thumbnail;
        private DownloadProgressView progressView;
        private ImageView downloadIcon;
        /**
         * A reused list of the item's non-empty file paths, refilled on each bind and passed to
         * UpdateHelper for state checks and downloads.
         */
        private List<String> urls = new ArrayList<>();
        private NoteBackground item;
        private int position;
        private ImageView selectIcon;
        /**
         * The key from UpdateHelper.describeBgType; it registers the holder with DownloadManager
         * and filters callbacks for this item.
         */
        private String currentPath;

        public MaterialViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(com.haibin.calendarview.R.id.image);
            progressView = itemView.findViewById(R.id.progress);
            downloadIcon = itemView.findViewById(R.id.download_icon);
            selectIcon = itemView.findViewById(R.id.select);
            itemView.setOnClickListener(this);
        }

        /**
         * refresh=false comes from a click and does nothing when the item is already selected.
         * refresh=true comes after a finished download and re-applies even an already highlighted
         * item. The parent dialog receives the item and the fragment's category type.
         */
        private void notifySelection(boolean refresh) {
            if (!refresh && selectedPosition == position) return;
            adapter.setSelectedPosition(position);
            Fragment fragment = getParentFragment();
            if (fragment instanceof NoteBgDialog) {
                ((NoteBgDialog) fragment).applyBg(item, null, type);
            }
        }

        @Override
        public void onProgress(String filePath, long downloaded, long total) {
            // The ad download dialog receives every callback before the path filter runs, so it
            // follows the download even when no holder matches.
            if (AppConfig.getEnabled()) {
                AdDownloadDialog.notifyProgress(filePath, downloaded, total);
            }
            // A recycled holder may still be registered for an earlier path; comparing with
            // currentPath keeps another item's progress off this cell.
            if (StringUtils.equals(currentPath, filePath)) {
                progressView.setState(2);
                // Progress is a fraction from 0 to 1; 300 of 1200 bytes gives 0.25.
                progressView.setProgress((float) downloaded / total);
            }
        }

        @Override
        public void onStart(String filePath) {
            if (AppConfig.getEnabled()) {
                AdDownloadDialog.notifyStarted(filePath);
            }
            if (StringUtils.equals(currentPath, filePath)) {
                progressView.setState(2);
                progressView.setProgress(0f);
            }
        }

        @Override
        public void onFinished(String filePath, int statusCode) {
            if (AppConfig.getEnabled()) {
                AdDownloadDialog.notifyDownloaded(filePath, statusCode);
            }
            if (StringUtils.equals(currentPath, filePath)) {
                // Status 0 marks the item ready. If it is the background recorded when its
                // download was clicked, it is applied at once; otherwise the note editor only
                // refreshes its cover when the cover uses this path.
                if (statusCode == 0) {
                    progressView.setState(3);
                    if (NoteBgDialog.isSelectedNoteBg(item)) {
                        notifySelection(true);
                    } else {
                        if (activity instanceof NoteEditActivity) {
                            ((NoteEditActivity) activity).refreshCoverIfMatch(filePath);
                        }
                    }
                } else if (statusCode == 2) {
                    // Status 2 resets the cell to downloadable and shows the update dialog. Any
                    // other status just resets the cell so the user can retry.
                    progressView.setState(0);
                    downloadIcon.setVisibility(View.VISIBLE);
                    UpdateHelper.showUpdateDialog(activity);
                } else {
                    progressView.setState(0);
                    downloadIcon.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // The progress state decides the click. 3 means ready and selects the item; 0 means
            // not downloaded and starts a download. States 1 and 2, set while checking and
            // downloading, ignore clicks, so one download is not started twice.
            int state = progressView.getState();
            if (state == 3) {
                notifySelection(false);
            } else if (state == 0) {
                if (!NetworkUtil.isNetworkConnected(activity)) {
                    ToastUtils.show(activity, R.string.toast_no_internet_to_check, 500);
                    return;
                }
                // Recorded before downloading so that onFinished can apply this background as soon
                // as it arrives.
                NoteBgDialog.setSelectedNoteBg(item);
                downloadIcon.setVisibility(View.GONE);
                progressView.setState(1);
                // State 1 is set before this call so that a second tap before onStart is ignored;
                // this holder receives the callbacks.
                UpdateHelper.checkForUpdate(currentPath, urls, this);

                if (AppConfig.getEnabled()) {
                    AdDownloadDialog dialog = AdDownloadDialog.newInstance(currentPath, item.getThumbRes());
                    dialog.show(activity.getSupportFragmentManager(), null);
                }
            }
        }

        /**
         * Paths are gathered in the order main, mid, top, sub, skipping empty ones.
         */
        public void bind(NoteBackground item, int position) {
            this.item = item;
            this.position = position;
            thumbnail.setImageResource(this.item.getThumbRes());
            urls.clear();
            if (!StringUtils.isEmpty(this.item.getMainPath())) {
                urls.add(this.item.getMainPath());
            }
            if (!StringUtils.isEmpty(this.item.getMidPath())) {
                urls.add(this.item.getMidPath());
            }
            if (!StringUtils.isEmpty(this.item.getTopPath())) {
                urls.add(this.item.getTopPath());
            }
            if (!StringUtils.isEmpty(this.item.getSubPath())) {
                urls.add(this.item.getSubPath());
            }
            currentPath = UpdateHelper.describeBgType(this.item);
            // An item with no paths has nothing to download. It is shown as ready and is not
            // registered as a listener.
            if (urls.isEmpty()) {
                progressView.setState(3);
                downloadIcon.setVisibility(View.GONE);
            } else {
                // The state comes from UpdateHelper for this key and path list; the download icon
                // appears only for state 0.
                int state = UpdateHelper.findWallpaperIndex(currentPath, urls);
                progressView.setState(state);
                downloadIcon.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
                DownloadManager.addListener(currentPath, this);
            }
            // Compares with the fragment-wide selectedPosition, so the rebinds that
            // setSelectedPosition triggers update this icon.
            selectIcon.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
        }
    }

}
