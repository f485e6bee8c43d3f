/*
 * initViews reads the tab's type from the arguments, loads its list from DoodleBgCatalog, and
 * builds a grid whose column count depends on tablet, orientation and compact mode. It then marks
 * and scrolls to the background the parent DoodleBgDialog reports. Each view holder registers with
 * DownloadManager under its background's bgKey tag. It ignores callbacks for other tags, so only
 * the matching row updates its progress view. The fragment field `selected` holds the selection;
 * the adapter's setSelectedPosition changes it and rebinds the old and new rows. Switching compact
 * mode swaps the list, the columns and the item layouts.
 */
package app.doodle.ui;

import app.util.CollectionUtils;
import app.util2.DensityUtils;
import app.common.ForegroundChecker;
import app.util2.ScreenUtils;
import app.util2.StringUtils;
import app.util2.ToastUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.doodle.support.DoodleBgs;

import com.prisario.richeditorlibrary.activity.DoodleActivity;
import com.prisario.richeditorlibrary.entity.DoodleBg;
import com.prisario.richeditorlibrary.model.download.DownloadProgressView;

import dialog.AdDownloadDialog;
import dialog.DoodleBgDialog;
import dialog3.EventFragment;

import app.image.AppConfig;
import doodle.DoodleBgCatalog;

import java.util.List;

import decoration.SpacingDecoration;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import app.download.DownloadListener;
import download.DownloadManager;

/**
 * One category tab inside the doodle-background chooser dialog.
 *
 * <p>Each instance shows the {@link DoodleBg}s of a single {@code type} from
 * {@link DoodleBgCatalog}. Tapping a downloaded or preset thumbnail applies it;
 * tapping one that is not downloaded yet starts its download.</p>
 */
public class DoodleBgFragment extends EventFragment {

    /**
     * Keeps the catalog default until initViews reads the "type" argument.
     */
    private int type = DoodleBgCatalog.defaultType;
    private RecyclerView recyclerView;
    /**
     * Index into bgs, or -1 for no selection; bind reads it to show the check icon.
     */
    private int selected = -1;
    public BgAdapter adapter;
    /**
     * Chooses the catalog list, one column fewer, and the "land" item layouts.
     */
    private boolean compact = false;
    /**
     * Cached once in initViews for the item layout choice; columnCount asks ScreenUtils again on
     * every call.
     */
    private boolean tablet;
    /**
     * Replaced by setCompactMode, so rows always read the current field rather than a captured
     * list.
     */
    private List<DoodleBg> bgs;

    /**
     * The type goes into the arguments under "type", the key initViews reads back.
     */
    public static DoodleBgFragment newInstance(int type) {
        DoodleBgFragment fragment = new DoodleBgFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * -1 means nothing to show and is ignored. A grid places the item 120dp below the top edge
     * instead of flush against it.
     */
    public static void scrollToItem(Context context, RecyclerView recyclerView, int position) {
        if (recyclerView == null || position == -1) {
            return;
        }
        RecyclerView.LayoutManager layoutManagerBase = recyclerView.getLayoutManager();
        if (layoutManagerBase instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) layoutManagerBase;
            int n_dp = DensityUtils.dp2px(context, 120);
            layoutManager.scrollToPositionWithOffset(position, n_dp);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }

    /**
     * Phone gives 4 columns in portrait and 7 in landscape; tablet gives 5 and 8. Compact
     * subtracts one (phone 3 and 6, tablet portrait 4). For tablet landscape compact, 8-1=7 is
     * overridden to 6.
     */
    private int columnCount(boolean isLandscape){
        int spanCount = ScreenUtils.isTablet(activity)
                ? isLandscape ? 8 : 5
                : isLandscape ? 7 : 4;
        if(compact) spanCount = spanCount-1;
        if(ScreenUtils.isTablet(activity) && isLandscape && compact) spanCount=6;
        return spanCount;
    }

    /**
     * Before initViews there is no RecyclerView and nothing happens. The first call installs a
     * GridLayoutManager; later calls only change its span count.
     */
    private void updateSpanCount(boolean isLandscape){
        if(recyclerView == null) return;
        int spanCount = columnCount(isLandscape);
        RecyclerView.LayoutManager lmBase = recyclerView.getLayoutManager();
        if (lmBase instanceof GridLayoutManager) {
            ((GridLayoutManager) lmBase).setSpanCount(spanCount);
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(activity, spanCount));
        }
    }


    @SuppressLint("NotifyDataSetChanged")
    public void setCompactMode(boolean compact) {
        // Calling with the current mode does nothing. Before the adapter exists only the flag is
        // stored, and initViews later builds the list and layouts from it.
        if (compact != this.compact) {
            this.compact = compact;
            if (adapter == null) {
                return;
            }
            bgs.clear();
            bgs = DoodleBgCatalog.listFor(type, this.compact);
            // Columns are recomputed only while attached, since columnCount needs the activity.
            if (activity != null) updateSpanCount(ScreenUtils.isLandscape(activity));
            // Item layouts are chosen in onCreateViewHolder from compact. Swapping the adapter out
            // and back removes the rows built with the old layout.
            recyclerView.setAdapter(null);
            recyclerView.setAdapter(adapter);
            // Clear reuse pool so compact→non-compact forces fresh ViewHolder creation
            recyclerView.getRecycledViewPool().clear();
            // Force full rebind
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Selects and scrolls to a specific background by resName.
     */
    public void scrollToBg(String resName) {
        // Does nothing before initViews has built the list. If the name is not found, indexOf's -1
        // clears the selection and the scroll is skipped.
        if (bgs != null) {
            int pos = DoodleBgCatalog.indexOf(bgs, type, resName);
            if (adapter != null) {
                adapter.setSelectedPosition(pos);
            }
            scrollToItem(activity, recyclerView, pos);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_doodle_bg;
    }

    /**
     * Sets compact flag without notifying adapter.
     */
    public void setCompactModeSilently(boolean compact) {
        // Unlike setCompactMode, this leaves the list, columns and existing rows as they are; only
        // later reads of compact see the change.
        this.compact = compact;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        tablet = ScreenUtils.isTablet(activity);
        Bundle arguments = getArguments();
        if (arguments != null) {
            type = arguments.getInt("type", DoodleBgCatalog.defaultType);
        }
        // Reads compact here, so a value set earlier through setCompactModeSilently picks the
        // list.
        bgs = DoodleBgCatalog.listFor(type, compact);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        // No layout manager exists yet, so this installs the GridLayoutManager.
        updateSpanCount(ScreenUtils.isLandscape(activity));
        adapter = new BgAdapter();
        recyclerView.setAdapter(adapter);
        int n_dp = DensityUtils.dp2px(activity, 120);
        // The last value matches the 120dp offset scrollToItem uses.
        recyclerView.addItemDecoration(new SpacingDecoration(DensityUtils.dp2px(activity, 4), DensityUtils.dp2px(activity, 4), n_dp));
        Fragment parent = getParentFragment();
        String selectedBgName = null;
        // Outside a DoodleBgDialog the name stays null and is looked up as-is.
        if (parent instanceof DoodleBgDialog) {
            selectedBgName = ((DoodleBgDialog) parent).getResourceName();
        }
        // Assigned directly without notifying; rows bind on the next layout pass and read this
        // value then.
        selected = DoodleBgCatalog.indexOf(bgs, type, selectedBgName);
        scrollToItem(activity, recyclerView, selected);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Uses the orientation from newConfig, which the activity may not yet report at this
        // point.
        updateSpanCount(ScreenUtils.isLandscape(newConfig));
    }

    private class BgAdapter extends RecyclerView.Adapter<BgViewHolder> {
        private final LayoutInflater inflater = getLayoutInflater();

        @Override
        public BgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int layoutRes;
            // The layout is fixed when a holder is created, so existing holders keep the old
            // layout after compact changes until setCompactMode discards them.
            if (compact) {
                layoutRes = tablet
                        ? R.layout.fragment_doodle_bg_land_item_is_tablet
                        : R.layout.fragment_doodle_bg_land_item;
            } else {
                layoutRes = tablet
                        ? R.layout.fragment_doodle_bg_item_is_tablet
                        : R.layout.fragment_doodle_bg_item;
            }
            View itemView = inflater.inflate(layoutRes, parent, false);
            return new BgViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(BgViewHolder holder, int position) {
            holder.bind(bgs.get(position), position);
        }

        @Override
        public int getItemCount() {
            // The row count follows the current bgs, so it changes when setCompactMode swaps the
            // list.
            return CollectionUtils.size(bgs);
        }

        /**
         * Updates the field first, then rebinds only the positions within range. Moving from 2 to
         * 5 rebinds rows 2 and 5, and bind shows the check only on 5. A -1 on either side is
         * skipped.
         */
        public void setSelectedPosition(int newSelectedPosition) {
            int lastSelectedPosition = selected;
            selected = newSelectedPosition;
            if (lastSelectedPosition >= 0 && lastSelectedPosition < getItemCount()) {
                adapter.notifyItemChanged(lastSelectedPosition);
            }
            if (newSelectedPosition >= 0 && newSelectedPosition < getItemCount()) {
                adapter.notifyItemChanged(newSelectedPosition);
            }
        }
    }

    /**
     * Each holder is both the row's click handler and the download listener for its current
     * background.
     */
    private class BgViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private final DownloadProgressView progressView;
        private final ImageView downloadIcon;
        private final ImageView selectIcon;
        private final ImageView thumbView;
        private int position;
        /**
         * The tag of the background bound last; callbacks with any other tag are ignored, which
         * keeps reused holders from showing a previous row's progress.
         */
        private String resKey;
        private DoodleBg bg;

        public BgViewHolder(View itemView) {
            super(itemView);
            this.thumbView = itemView.findViewById(com.haibin.calendarview.R.id.image);
            this.progressView = itemView.findViewById(R.id.progress);
            this.downloadIcon = itemView.findViewById(R.id.download_icon);
            this.selectIcon = itemView.findViewById(R.id.select);
            // The click target is the inner item view, not the whole itemView.
            itemView.findViewById(R.id.item).setOnClickListener(this);
        }

        public void bind(DoodleBg bg, int position) {
            this.bg = bg;
            this.position=position;
            this.thumbView.setBackgroundResource(bg.getThumb());
            selectIcon.setVisibility(selected == position ? View.VISIBLE : View.GONE);
            resKey = DoodleBgs.bgKey(bg);
            // Uses the same tag the download is started with. State 0 is the only state that shows
            // the download icon.
            int state = DoodleBgs.getDownloadState(resKey, bg);
            progressView.setState(state);
            downloadIcon.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
            // Registers on every bind, because a reused holder has a new tag after each rebind.
            DownloadManager.register(resKey, this);
        }

        @Override
        public void onClick(View view) {
            // State 3 applies the background and state 0 starts a download; any other state, such
            // as during a download, ignores the tap.
            if (progressView.getState() == 3) {
                openBg(false);
            } else if (progressView.getState() == 0) {
                // Without a network the toast is shown and the row stays in state 0.
                if (!ForegroundChecker.isNetworkAvailable(activity)) {
                    ToastUtils.showToast(activity, R.string.toast_no_internet_to_check, 500);
                    return;
                }
                // Records the pending choice, so onFinished applies this background only if it is
                // still the one chosen.
                DoodleBgDialog.setSelectedBg(bg);
                downloadIcon.setVisibility(View.GONE);
                // Moves to state 1 at once, before any callback arrives, so a second tap is
                // ignored.
                progressView.setState(1);
                DoodleBgs.downloadBg(bg, this);
                // The ad dialog follows the same tag and thumbnail; the cast assumes the host is a
                // BaseActivity.
                if(AppConfig.getEnabled()) AdDownloadDialog.newInstance(resKey, bg.getThumb()).show(((BaseActivity) activity).getSupportFragmentManager(), null);

            }
        }

        private void openBg(boolean isDownload) {
            // A tap on the row that is already selected does nothing. A finished download
            // (isDownload true) applies the background even if the row is selected.
            if (!isDownload && DoodleBgFragment.this.selected == this.position) {
                return;
            }
            Fragment parentFragment = DoodleBgFragment.this.getParentFragment();
            if (parentFragment instanceof DoodleBgDialog) {
                ((DoodleBgDialog) parentFragment).onBgChosen(bg,type);
            }
            // The dialog is told first; the selection then moves to this row.
            DoodleBgFragment.this.adapter.setSelectedPosition(this.position);
        }

        @Override
        public void onProgress(String tag, long current, long total) {
            // The ad dialog is notified before the tag check, so it receives every tag's progress.
            if(AppConfig.getEnabled()) AdDownloadDialog.notifyProgress(tag, current, total);
            if (StringUtils.equals(resKey, tag)) {
                progressView.setState(2);
                // For example, 250 of 1000 bytes sets progress 0.25.
                progressView.setProgress(((float) current) / total);
            }
        }

        @Override
        public void onStart(String tag) {
            if(AppConfig.getEnabled()) AdDownloadDialog.notifyStarted(tag);
            if (StringUtils.equals(resKey, tag)) {
                progressView.setState(2);
                progressView.setProgress(0);
            }
        }

        @Override
        public void onFinished(String tag, int state) {
            // State 0 marks the row ready. It then applies the background if it is still the
            // pending choice, or otherwise tells a DoodleActivity host which tag finished.
            if(AppConfig.getEnabled())AdDownloadDialog.notifyDownloaded(tag, state);
            if (!StringUtils.equals(resKey, tag)) {
                return;
            }
            if (state == 0) {
                progressView.setState(3);
                if (DoodleBgDialog.isSelectedBg(bg)) {
                    openBg(true);
                } else if (activity instanceof DoodleActivity) {
                    ((DoodleActivity) activity).onBgDownloaded(tag);
                }
            } else {
                // Both failure branches reset the row to state 0 with the download icon; only
                // state 2 also shows the update dialog.
                if(state == 2){
                    progressView.setState(0);
                    downloadIcon.setVisibility(View.VISIBLE);
                    DoodleBgs.checkForUpdate(activity);
                }else {
                    progressView.setState(0);
                    downloadIcon.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
