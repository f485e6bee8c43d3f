/*
 * Shows a grid of doodle backgrounds of one type, lets the user download each one and pick it, and
 * reports picks to the enclosing DoodleBgDialog. initViews reads the type argument, loads the list
 * through PathUtils, sets up the grid and scrolls to the entry matching the dialog's current
 * resource name. Each view holder binds one background, registers itself with DownloadManager
 * under that background's key, and on click either applies a downloaded background or starts its
 * download. The fragment field selectedPosition is shared by the adapter and the holders to draw
 * the check mark and to skip repeat picks.
 */
package app.media.picker;

import android.annotation.SuppressLint;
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

import com.prisario.richeditorlibrary.activity.DoodleActivity;
import com.prisario.richeditorlibrary.entity.DoodleBg;
import com.prisario.richeditorlibrary.model.download.DownloadProgressView;
import com.lb.library.CollectionUtil;

import java.util.List;

import app.dialog.ThemedListFragment;
import app.image.AppConfig;
import app.image.PathUtils;
import app.recycler.SpacingItemDecoration;
import app.sticker.DoodleBgDialog;
import app.sticker.EffectDownloadDialog;
import app.util2.DensityUtils;
import app.util2.NetworkUtil;
import app.util2.ScreenUtils;
import app.util2.StringUtils;
import app.util2.ToastUtils;

import app.download.DownloadListener;
import app.download.DownloadManager;


import note.notepad.todo.notebook.R;

import app.doodle.support.DoodleBgs;

/**
 * 涂鸦背景列表
 */
public class DoodleBgFragment extends ThemedListFragment {
    public DoodleBgAdapter adapter;
    private int type = PathUtils.DEFAULT_TYPE;
    private List<DoodleBg> bgs;
    private RecyclerView recyclerView;
    /**
     * Index into bgs of the chosen background, -1 when none; bind reads it for the check mark and
     * applyChoice compares against it.
     */
    private int selectedPosition = -1;
    /**
     * Compact mode removes one column and makes onCreateViewHolder use the land item layouts;
     * setCompact only stores it, while updateCompact also reloads and rebinds.
     */
    private boolean compact = false;
    private boolean isTablet;

    /**
     * Span count is tablet 8 landscape or 5 portrait, phone 7 or 4, one less in compact mode; e.g.
     * a compact phone in portrait gets 4 - 1 = 3.
     */
    private int columnCount(boolean z) {
        int i;
        if (ScreenUtils.isTablet(activity)) {
            i = z ? 8 : 5;
        } else {
            i = z ? 7 : 4;
        }
        if (compact) i = i - 1;
        // A compact tablet in landscape is fixed at 6 rather than the 7 the previous step gives.
        if (ScreenUtils.isTablet(activity)&&z&&compact) i=6;
        return i;
    }

    /**
     * The type is stored under "type"; initViews reads it back and falls back to
     * PathUtils.DEFAULT_TYPE when the arguments are missing.
     */
    public static DoodleBgFragment newInstance(int type) {
        DoodleBgFragment instance = new DoodleBgFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Does nothing for a null list or position -1, which findPosition's result is checked against.
     * With a GridLayoutManager the target row is placed 120dp below the top edge; other managers
     * just scroll it into view.
     */
    public static void scrollToItem(Context context, RecyclerView recyclerView, int selectPosition) {
        if (recyclerView == null || selectPosition == -1) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            int maxItemHeight = DensityUtils.dp2px(context, 120f);
            ((GridLayoutManager) layoutManager).scrollToPositionWithOffset(selectPosition, maxItemHeight);
        } else {
            recyclerView.scrollToPosition(selectPosition);
        }
    }

    /**
     * Changes the span count of an existing GridLayoutManager, otherwise installs a new one; does
     * nothing while recyclerView is still null, as before initViews.
     */
    private void updateColumns(boolean isLandscape) {
        if (recyclerView != null) {
            int spanCount = columnCount(isLandscape);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                ((GridLayoutManager) layoutManager).setSpanCount(spanCount);
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(activity, spanCount));
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateCompact(boolean isCompact) {
        // Acts only when the mode really changes. With an adapter present it reloads bgs for the
        // new mode, recomputes columns, detaches and reattaches the adapter and clears the
        // recycled view pool, so that onCreateViewHolder inflates holders with the new mode's
        // layout instead of reusing old ones.
        if (isCompact != compact) {
            compact = isCompact;
            if (adapter != null) {
                bgs.clear();
                bgs = PathUtils.getDoodleBgs(type, compact);

                if (activity != null) {
                    updateColumns(ScreenUtils.isLandscape(activity));
                }
                recyclerView.setAdapter(null);
                recyclerView.setAdapter(adapter);
                recyclerView.getRecycledViewPool().clear();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Ignored until initViews has loaded bgs; moves the check mark and scrolls to the match, or
     * only clears the mark when findPosition returns -1.
     */
    public void selectByPath(String path) {
        if (bgs != null) {
            int selectPosition = PathUtils.findPosition(bgs, type, path);

            if (adapter != null) {
                adapter.setSelected(selectPosition);
            }
            scrollToItem(activity, recyclerView, selectPosition);
        }
    }

    /**
     * Does not reload or rebind, so it only shapes the list when called before initViews.
     */
    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateColumns(ScreenUtils.isLandscape(newConfig));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_doodle_bg;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater layoutInflater, Bundle savedInstanceState) {
        // Cached for onCreateViewHolder's layout choice.
        isTablet = ScreenUtils.isTablet(activity);
        Bundle arguments = getArguments();
        if (arguments != null) {
            type = arguments.getInt("type", PathUtils.DEFAULT_TYPE);
        }
        bgs = PathUtils.getDoodleBgs(type, compact);

        recyclerView = rootView.findViewById(R.id.recyclerView);

        updateColumns(ScreenUtils.isLandscape(activity));
        adapter = new DoodleBgAdapter();
        recyclerView.setAdapter(adapter);
        // The same 120dp used as the scroll offset in scrollToItem is passed as the decoration's
        // third argument.
        int maxItemHeight = DensityUtils.dp2px(activity, 120f);

        recyclerView.addItemDecoration(new SpacingItemDecoration(
                DensityUtils.dp2px(activity, 4f),
                DensityUtils.dp2px(activity, 4f),
                maxItemHeight
        ));
        // The initial selection comes from the parent DoodleBgDialog's resource name; without such
        // a parent resName stays null and is passed to findPosition unchanged.
        String resName = null;
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof DoodleBgDialog) {
            resName = ((DoodleBgDialog) parentFragment).getResName();
        }
        selectedPosition = PathUtils.findPosition(bgs, type, resName);
        scrollToItem(activity, recyclerView, selectedPosition);
    }

    /**
     * Reads the fragment's bgs field on each call, so the list replaced in updateCompact is picked
     * up on the next bind.
     */
    private class DoodleBgAdapter extends RecyclerView.Adapter<DoodleBgViewHolder> {
        private final LayoutInflater inflater = getLayoutInflater();

        @Override
        public void onBindViewHolder(@NonNull DoodleBgViewHolder holder, int position) {
            holder.bind(bgs.get(position), position);
        }

        @NonNull
        @Override
        public DoodleBgViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            int layoutId;
            if (compact) {
                layoutId = isTablet ? R.layout.fragment_doodle_bg_land_item_is_tablet : R.layout.fragment_doodle_bg_land_item;
            } else {
                layoutId = isTablet ? R.layout.fragment_doodle_bg_item_is_tablet : R.layout.fragment_doodle_bg_item;
            }
            View inflate = inflater.inflate(layoutId, parent, false);

            return new DoodleBgViewHolder(inflate);
        }

        /**
         * Updates selectedPosition and redraws only the old and new rows, skipping indexes outside
         * the list such as -1.
         */
        public void setSelected(int position) {
            int oldPosition = selectedPosition;
            selectedPosition = position;
            if (oldPosition >= 0 && oldPosition < getItemCount()) {
                adapter.notifyItemChanged(oldPosition);
            }
            if (position >= 0 && position < getItemCount()) {
                adapter.notifyItemChanged(position);
            }
        }

        @Override
        public int getItemCount() {
            return CollectionUtil.size(bgs);
        }
    }

    private class DoodleBgViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private final ImageView thumb;
        private final DownloadProgressView progress;
        private final ImageView downloadIcon;
        private final ImageView selectIcon;
        private DoodleBg bg;
        private int position;
        /**
         * Download key from DoodleBgs.bgKey; download callbacks whose url differs from it leave
         * this row's views alone.
         */
        private String key;

        public DoodleBgViewHolder(@NonNull View itemView) {
            super(itemView);
            thumb = itemView.findViewById(com.haibin.calendarview.R.id.image);
            progress = itemView.findViewById(R.id.progress);
            downloadIcon = itemView.findViewById(R.id.download_icon);
            selectIcon = itemView.findViewById(R.id.select);
            itemView.findViewById(R.id.item).setOnClickListener(this);
        }

        /**
         * Tells the parent dialog about the pick and moves the check mark. Without force, tapping
         * the already marked row does nothing; onDownloadFinished passes true so a just-downloaded
         * background is applied even when its row is already marked.
         */
        private void applyChoice(boolean force) {
            if (!force && selectedPosition == position) {
                return;
            }

            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof DoodleBgDialog) {
                ((DoodleBgDialog) parentFragment).onBgSelected(bg, type);
            }
            adapter.setSelected(position);
        }

        @Override
        public void onDownloadProgress(String url, long current, long total) {
            // Every callback is forwarded to EffectDownloadDialog when AppConfig.enabled is set,
            // before the key filter below.
            if (AppConfig.enabled) {
                EffectDownloadDialog.notifyProgress(url, current, total);
            }
            if (StringUtils.isEqual(key,url)) {
                progress.setState(2);
                // Progress is a fraction, e.g. 512 of 2048 gives 0.25.
                progress.setProgress((float) current / total);
            }
        }

        @Override
        public void onDownloadStart(String url) {
            if (AppConfig.enabled) {
                EffectDownloadDialog.notifyStart(url);
            }
            if (StringUtils.isEqual(key,url)) {
                progress.setState(2);
                progress.setProgress(0f);
            }
        }

        @Override
        public void onDownloadFinished(String url, int code) {
            if (AppConfig.enabled) {
                EffectDownloadDialog.notifyFinished(url, code);
            }
            if (StringUtils.isEqual(key,url)) {
                // Code 0 sets state 3, which onClick treats as ready to apply. If the finished
                // background is the one recorded by setCurrentBg at click time it is applied now,
                // otherwise the activity is told about the download.
                if (code == 0) {
                    progress.setState(3);
                    if (DoodleBgDialog.isCurrentBg(bg)) {
                        applyChoice(true);
                    } else if (activity instanceof DoodleActivity) {
                        ((DoodleActivity) activity).onDoodleBgDownloaded(url);
                    }
                } else if (code == 2) {
                    // Code 2 resets the row to state 0 and also runs DoodleBgs.checkForUpdate; the
                    // branch below only resets the row so the user can tap again.
                    progress.setState(0);
                    downloadIcon.setVisibility(View.VISIBLE);
                    DoodleBgs.checkForUpdate(activity);
                } else {
                    progress.setState(0);
                    downloadIcon.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // State 3 applies the background, state 0 starts a download, and any other state, such
            // as 1 set below while starting, ignores the tap.
            if (progress.getState() == 3) {
                applyChoice(false);
            } else if (progress.getState() == 0) {
                if (!NetworkUtil.isNetworkConnected(activity)) {
                    ToastUtils.show(activity, R.string.toast_no_internet_to_check, 500);
                    return;
                }
                // Recorded before the download starts so onDownloadFinished can tell whether this
                // is still the background the user last tapped.
                DoodleBgDialog.setCurrentBg(bg);
                downloadIcon.setVisibility(View.GONE);
                progress.setState(1);
                DoodleBgs.downloadBg(bg, this);

                if (AppConfig.enabled) {
                    EffectDownloadDialog.newInstance(key, bg.getThumb())
                            .show(activity.getSupportFragmentManager(), null);
                }
            }
        }

        /**
         * Rebinding resets every view from the new background: check mark from selectedPosition,
         * state from DoodleBgs, and this holder is added as listener for the new key so its
         * progress reaches this row.
         */
        public void bind(DoodleBg bg, int position) {
            this.bg = bg;
            this.position = position;
            thumb.setBackgroundResource(bg.getThumb());
            selectIcon.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
            key = DoodleBgs.bgKey(bg);
            int state = DoodleBgs.getDownloadState(key, bg);

            progress.setState(state);
            downloadIcon.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
            DownloadManager.addListener(key, this);
        }
    }


}
