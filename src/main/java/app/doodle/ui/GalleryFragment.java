/*
 * Shows the note background images the user added, as "note" covers from CoverDao. They appear in
 * a grid whose position 0 is an add cell. Adding runs the media picker (request 13) and then
 * ImageEditActivity (request 15); the edited file is stored as a cover, applied through the parent
 * NoteBgDialog and selected. loadData drops covers whose files no longer exist, and onDataLoaded
 * gives the list to the adapter. The adapter tracks the selection by comparing Cover objects.
 * Dragging a cover out through ItemTouchHelper deletes it on a pool thread and then reloads.
 */
package app.doodle.ui;

import app.util.CollectionUtils;
import app.util2.DensityUtils;
import app.util2.FileUtils;
import app.util2.ScreenUtils;
import app.util2.StringUtils;
import app.util2.ToastUtils;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.dao.CoverDao;
import app.decoration2.GridSpacingDecoration;
import app.image.ImageLoader;
import app.skin.SkinManager;
import app.skin.Style;
import app.util.EventBus;
import app.util.NoteBackground;
import app.event.FontConfig;

import com.prisario.richeditorlibrary.activity.MediaPickerActivity;
import com.prisario.richeditorlibrary.view.recycler.CanScrollGridLayoutManager;

import dialog.NoteBgDialog;
import dialog3.EventFragment;

import com.prisario.richeditorlibrary.editor.NoteDataComparer;

import app.thread.ThreadPool;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.media.UriUtils;
import app.swipe.DragSwipeCallback;
import app.swipe.ItemMoveListener;
import app.swipe.SwipeViewHolder;

import net.calrorex.notes.activity.ImageEditActivity;
import net.calrorex.notes.entity.Cover;

import note.notepad.todo.notebook.R;

public class GalleryFragment extends EventFragment implements View.OnClickListener {
    private RecyclerView galleryRecycler;
    private CanScrollGridLayoutManager layoutManager;
    /**
     * May be set before the views exist; initViews then preselects it.
     */
    private String notePath;
    private ImageView deleteIcon;
    private TextView tipsText;
    private LinearLayout deleteLayout;
    private View addView;
    /**
     * Created once and re-added after each span change; it is removed first so it is never
     * attached twice.
     */
    private RecyclerView.ItemDecoration spacingDecoration;
    private GalleryAdapter adapter;

    public static GalleryFragment newInstance() {
        return new GalleryFragment();
    }


    private void pickImage() {
        // Request code 13 is matched in onActivityResult.
        MediaPickerActivity.startFromFragment(activity, this, 1, false, 13);
    }

    @Override
    protected Object loadData(Object param) {
        // Covers whose file is missing are dropped from the returned list and deleted in one
        // batch. With 5 covers and 2 missing files, 3 are returned and 2 records are deleted.
        List<Cover> covers = CoverDao.getInstance().getCoversByType("note");
        List<Cover> deleteCovers = new ArrayList<>();
        Iterator<Cover> iterator = covers.iterator();
        while (iterator.hasNext()) {
            Cover next = iterator.next();
            if (!FileUtils.exists(next.getPath())) {
                deleteCovers.add(next);
                // Removing through the iterator avoids a ConcurrentModificationException during
                // the loop.
                iterator.remove();
            }
        }
        if (!deleteCovers.isEmpty()) {
            CoverDao.getInstance().deleteCovers(deleteCovers);
        }
        return covers;
    }

    private void updateSpanCount(boolean isLandscape) {
        if (this.galleryRecycler != null) {
            if (spacingDecoration != null) {
                this.galleryRecycler.removeItemDecoration(spacingDecoration);
            }
            // 4 columns in portrait, 7 in landscape.
            int spanCount = isLandscape ? 7 : 4;
            RecyclerView.LayoutManager layoutManagerBase = this.galleryRecycler.getLayoutManager();
            if (layoutManagerBase instanceof CanScrollGridLayoutManager) {
                // Stored in the field so setDragEnabled can later turn vertical scrolling on and
                // off.
                this.layoutManager = (CanScrollGridLayoutManager) layoutManagerBase;
                this.layoutManager.setSpanCount(spanCount);
            } else {
                this.layoutManager = new CanScrollGridLayoutManager(this.activity, spanCount);
                this.galleryRecycler.setLayoutManager(this.layoutManager);
            }
            if (spacingDecoration == null) {
                int n_dp = DensityUtils.dp2px(activity, 8);
                // Passes the current layout manager, so it is built after the manager is set and
                // then reused.
                spacingDecoration = new GridSpacingDecoration(layoutManager, n_dp, n_dp, n_dp);
            }
            this.galleryRecycler.addItemDecoration(spacingDecoration);
        }
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        rootView.findViewById(R.id.iv_add_gallery).setOnClickListener(this);
        this.deleteLayout = (LinearLayout) rootView.findViewById(R.id.layout_delete);
        this.deleteIcon = (ImageView) rootView.findViewById(R.id.iv_delete);
        this.tipsText = (TextView) rootView.findViewById(R.id.tv_tips);
        this.addView = rootView.findViewById(R.id.ll_add);
        this.galleryRecycler = (RecyclerView) rootView.findViewById(R.id.rc_gallery);
        Style style = SkinManager.getInstance().getStyle();
        // The same skin color pairs appear in setDragEnabled and apply, so change them together.
        this.tipsText.setTextColor(style.isPressed() ? -1979711488 : -1962934273);
        this.deleteLayout.setBackgroundColor(style.isPressed() ? -855310 : 184549375);
        // canDrop refuses every move, so drags never reorder covers. setDragEnabled swaps the tip
        // text and colours, shows the delete icon, and stops vertical scrolling while a drag is
        // active. onDragOutOfBounds vibrates for 100 ms.
        new ItemTouchHelper(new DragSwipeCallback(new ItemMoveListener() {
            @Override
            public boolean canDrop(int fromPosition, int toPosition) {
                return false;
            }

            @Override
            public void onDragOutOfBounds() {
                ((Vibrator) GalleryFragment.this.activity.getSystemService("vibrator")).vibrate(100);
            }

            @Override
            public void setDragEnabled(boolean enabled) {
                GalleryFragment.this.deleteIcon.setVisibility(enabled ? View.VISIBLE : View.GONE);
                GalleryFragment.this.tipsText.setText(GalleryFragment.this.activity.getString(enabled ? R.string.p_drag_to_delete : R.string.p_hold_to_delete));
                Style style = SkinManager.getInstance().getStyle();
                GalleryFragment.this.tipsText.setTextColor(enabled ? -1 : style.isPressed() ? -1979711488 : -1962934273);
                GalleryFragment.this.deleteLayout.setBackgroundColor(enabled ? -51401 : style.isPressed() ? -855310 : 184549375);
                if (GalleryFragment.this.layoutManager != null) {
                    // The manager is null only if updateSpanCount has not yet run.
                    GalleryFragment.this.layoutManager.setVerticalScrollEnabled(!enabled);
                }
            }
        })).attachToRecyclerView(this.galleryRecycler);
        this.galleryRecycler.setHasFixedSize(true);
        // The layout manager and decoration must exist before the adapter is attached.
        updateSpanCount(ScreenUtils.isLandscape(this.activity));
        this.adapter = new GalleryAdapter();
        this.galleryRecycler.setAdapter(this.adapter);
        // Preselects without refreshing; setCovers recomputes the index once the list arrives.
        if (!StringUtils.isEmpty(this.notePath)) {
            this.adapter.setSelectedCover(new Cover("note", this.notePath), false);
        }
        loadData();
    }

    @Override
    protected void onDataLoaded(Object param, Object covers) {
        List list = (List) covers;
        this.adapter.setCovers(list);
        // selectedIndex counts covers and position 0 is the add cell, so cover 2 scrolls to
        // position 3; -1 is passed when nothing is selected.
        MaterialFragment.scrollToItem(this.activity, this.galleryRecycler, this.adapter.selectedIndex < 0 ? -1 : this.adapter.selectedIndex + 1);
        // An empty list has no rows at all, not even the add cell, so the separate add view is
        // shown and the delete strip hidden.
        this.addView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        this.deleteLayout.setVisibility(!list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * An empty or null path gives a null cover, which clears the selection. Before the adapter
     * exists the path is only stored.
     */
    public void setNotePath(String path) {
        this.notePath = path;
        Cover cover = null;
        if (!StringUtils.isEmpty(notePath)) {
            cover = new Cover("note", this.notePath);
        }
        if (this.adapter != null) {
            this.adapter.setSelectedCover(cover, true);
            MaterialFragment.scrollToItem(this.activity, this.galleryRecycler, this.adapter.selectedIndex < 0 ? -1 : this.adapter.selectedIndex + 1);
        }
    }

    @Override
    public boolean apply(Style style, Object tag, View v) {
        // Only the "AddButton" tag is handled here and returns true; other tags go to the parent's
        // handling.
        if ("AddButton".equals(tag)) {
            int color = style.isPressed() ? -1979711488 : -1962934273;
            if (v instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) v, ColorStateList.valueOf(color));
            } else if (v instanceof TextView) {
                ((TextView) v).setTextColor(color);
            }
            return true;
        }
        return super.apply(style, tag, v);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String stringExtra;
        // -1 is Activity.RESULT_OK; any other result code ends the request silently.
        if (requestCode == 13) {
            if (resultCode == -1) {
                Uri contentUri;
                // On API 33 and later the picker returns a Uri in the intent; earlier versions
                // return a file path in "KEY_MEDIA_DATA", which must exist.
                if (Build.VERSION.SDK_INT >= 33) {
                    contentUri = UriUtils.getIntentUri(data);
                    if (contentUri == null) {
                        ToastUtils.showToast(this.activity, R.string.toast_no_image);
                        return;
                    }
                } else {
                    stringExtra = data != null ? data.getStringExtra("KEY_MEDIA_DATA") : null;
                    if (!FileUtils.exists(stringExtra)) {
                        ToastUtils.showToast(this.activity, R.string.toast_no_image);
                        return;
                    }
                    contentUri = Uri.fromFile(new File(stringExtra));
                }
                long noteId = 0;
                // The note id comes from the parent NoteBgDialog, or stays 0 outside one.
                Fragment parentFragment = getParentFragment();
                if (parentFragment instanceof NoteBgDialog) {
                    noteId = ((NoteBgDialog) parentFragment).getNoteId();
                }
                // The editor's result returns as request 15.
                ImageEditActivity.start(this.activity, this, noteId, contentUri, 15);
                return;
            }
            return;
        } else if (requestCode == 15 && resultCode == -1) {
            if (data != null) {
                // The edited image's path arrives in "EXTRA_DATA" and must exist on disk before it
                // is stored.
                stringExtra = data.getStringExtra("EXTRA_DATA");
            } else {
                stringExtra = null;
            }
            if (!FileUtils.exists(stringExtra)) {
                ToastUtils.showToast(this.activity, R.string.toast_no_image);
                return;
            }
            // The cover is stored, applied and selected before the reload, so the reloaded list
            // contains it and setCovers finds the selection.
            CoverDao.getInstance().insertCover("note", stringExtra);
            Fragment parentFragment2 = getParentFragment();
            if (parentFragment2 instanceof NoteBgDialog) {
                ((NoteBgDialog) parentFragment2).applyBg(null, stringExtra, 0);
            }
            this.adapter.setSelectedCover(new Cover("note", stringExtra), false);
            loadData();
        }
    }

    @Override
    public void onClick(View v) {
        // The add view goes through activity.runAfterVerification, whereas the grid's add cell
        // calls pickImage directly.
        activity.runAfterVerification(()->pickImage());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateSpanCount(ScreenUtils.isLandscape(newConfig));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gallery_meterial;
    }

    /**
     * Position 0 is the add cell (view type 1), and positions 1 to n show covers[0] to
     * covers[n-1].
     */
    private class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<Cover> covers = new ArrayList<>();
        private LayoutInflater inflater = GalleryFragment.this.getLayoutInflater();
        private Cover selectedCover;
        /**
         * Index into covers, not an adapter position; -1 when nothing matches.
         */
        private int selectedIndex = -1;

        GalleryAdapter() {
        }

        private void updateSelection() {
            if (this.covers == null || this.selectedCover == null) {
                selectedIndex = -1;
            } else {
                // List.indexOf relies on Cover.equals, which is how a Cover built from a path
                // alone can match a loaded row.
                selectedIndex = this.covers.indexOf(this.selectedCover);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // View type 1 marks the add cell at position 0; every other position is a cover.
            return position == 0 ? 1 : 0;
        }

        public void setSelectedCover(Cover cover, boolean update) {
            selectedCover = cover;
            // Passing false only records the cover; the index updates on the next updateSelection.
            if (update) {
                updateSelection();
            }
        }

        public void setCovers(List<Cover> covers) {
            this.covers = covers;
            // Recomputes the index against the new list, since positions may have shifted.
            updateSelection();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            int size = CollectionUtils.size(covers);
            // 0 covers gives 0 rows; 3 covers gives 4 rows including the add cell.
            return size > 0 ? size + 1 : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // Position p shows covers[p - 1].
            if (viewHolder.getItemViewType() == 1) {
                // The add cell is skinned with this fragment as handler; apply above styles its
                // "AddButton" views.
                SkinManager.getInstance().applyWithHandler(viewHolder.itemView, GalleryFragment.this);
            } else {
                ((CoverViewHolder) viewHolder).bind(covers.get(position - 1), selectedIndex == position - 1);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            if (viewType == 1) {
                return new AddCoverViewHolder(inflater.inflate(R.layout.fragment_gallery_material_add_custom, viewGroup, false));
            }
            return new CoverViewHolder(inflater.inflate(R.layout.fragment_gallery_material_item, viewGroup, false));
        }
    }

    private class AddCoverViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AddCoverViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            GalleryFragment.this.pickImage();
        }
    }

    private class CoverViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, SwipeViewHolder {
        private Cover cover;
        private ImageView selectIcon;
        private ImageView selectImage;

        public CoverViewHolder(View view) {
            super(view);
            this.selectImage = (ImageView) view.findViewById(R.id.image_select);
            this.selectIcon = (ImageView) view.findViewById(R.id.iv_select);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {
        }

        @Override
        public void onItemReleased() {
            // The delete runs on the pool executor. It removes the record and the file, resets the
            // saved cover setting when it matches this path, and broadcasts a refresh. If this row
            // was selected it applies the default background, then it reloads the list.
            ThreadPool.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    CoverDao.getInstance().deleteCover(cover);
                    FileUtils.delete(new File(cover.getPath()));
                    FontConfig.FontSetting style = FontConfig.getInstance().getSettings();
                    // The style is reset only when its cover id matches no NoteBackground and its
                    // cover path equals this cover's path.
                    if (NoteBackground.findById(style.getCoverId()) == null && StringUtils.equals(style.getCoverPath(), cover.getPath())) {
                        FontConfig.getInstance().saveSettings(NoteDataComparer.defaultBg.getId(), null);
                    }
                    EventBus.getInstance().refresh();
                    // The selected flag set in bind shows whether the deleted cover was the one in
                    // use.
                    if (selectIcon.isSelected()) {
                        Fragment parentFragment = GalleryFragment.this.getParentFragment();
                        if (parentFragment instanceof NoteBgDialog) {
                            ((NoteBgDialog) parentFragment).applyBg(NoteDataComparer.defaultBg, null, 0);
                        }
                    }
                    GalleryFragment.this.loadData();
                }
            });
        }

        @Override
        public void onClick(View view) {
            // Tapping the selected cover does nothing. A missing file shows a toast and leaves the
            // selection unchanged.
            if (!selectIcon.isSelected()) {
                if (!FileUtils.exists(cover.getPath())) {
                    ToastUtils.showToast(GalleryFragment.this.getContext(), GalleryFragment.this.getString(R.string.file_not_exist));
                    return;
                }
                Fragment parentFragment = GalleryFragment.this.getParentFragment();
                if (parentFragment instanceof NoteBgDialog) {
                    ((NoteBgDialog) parentFragment).applyBg(null, cover.getPath(), 0);
                }
                // Passing true recomputes the index and rebinds, so the check icon moves to this
                // row.
                GalleryFragment.this.adapter.setSelectedCover(cover, true);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Returning true consumes the long press, so no click follows it.
            return true;
        }

        public void bind(Cover cover, boolean selected) {
            this.cover = cover;
            // The selected state drives both the icon's visibility and isSelected, which onClick
            // and onItemReleased read.
            selectIcon.setSelected(selected);
            selectIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
            // The image loads from the cover through ImageLoader into the row's image view.
            ImageLoader.loadCoverImage(GalleryFragment.this.activity, selectImage, cover);
        }
    }
}
