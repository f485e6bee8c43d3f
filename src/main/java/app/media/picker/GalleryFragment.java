/*
 * Lists the user's saved note cover images in a grid and lets the user add one, pick one as the
 * note background, or drag one onto the delete bar to remove it. loadData(Object) reads covers of
 * type "note" from CoverDao, dropping entries whose files are gone, and onDataLoaded hands them to
 * CoverAdapter. Adding runs the media picker (request 13), then ImageEditActivity (request 15),
 * then stores the result in CoverDao, applies it through the parent BackgroundPickerDialog and
 * reloads. The adapter puts an add tile at position 0, so every cover sits one position after its
 * index in the list, and the chosen cover is tracked by the adapter's cover and selectedPosition.
 */
package app.media.picker;

import android.app.Activity;
import android.content.Context;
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

import androidx.annotation.NonNull;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.richeditorlibrary.activity.MediaPickerActivity;
import com.prisario.richeditorlibrary.view.recycler.CanScrollGridLayoutManager;
import com.lb.library.CollectionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.dialog.ThemedListFragment;
import app.util.NoteBackground;
import app.util.EventBus;
import app.event.FontConfig;
import doodle.ThemeCategories;
import app.recycler.GridSpacingDecoration;
import app.sticker.BackgroundPickerDialog;
import app.swipe.DragSwipeCallback;
import app.swipe.ItemMoveListener;
import app.swipe.SwipeViewHolder;
import app.thread2.ThreadPools;
import app.media.UriUtils;
import app.util2.DensityUtils;
import app.util2.FileUtils;
import app.util2.ScreenUtils;
import app.util2.StringUtils;
import app.util2.ToastUtils;

import dao.CoverDao;

import app.image.ImageLoader;

import net.calrorex.notes.activity.ImageEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Cover;

import note.notepad.todo.notebook.R;

import app.theme.Theme;
import app.theme.ThemeManager;

public class GalleryFragment extends ThemedListFragment implements View.OnClickListener {
    private ImageView deleteIcon;
    private TextView deleteTips;
    private LinearLayout deleteLayout;
    private RecyclerView recyclerView;
    private View addLayout;
    private CoverAdapter adapter;
    private CanScrollGridLayoutManager layoutManager;
    private RecyclerView.ItemDecoration decoration;
    /**
     * Path of the cover to mark; selectCover may set it before initViews, which then seeds the
     * adapter with it.
     */
    private String selectedPath;

    public static GalleryFragment newInstance() {
        return new GalleryFragment();
    }

    /**
     * The picker's result comes back to onActivityResult under request code 13.
     */
    private void openPicker() {
        MediaPickerActivity.openForResult(activity, this, 1, false, 13);
    }

    /**
     * Landscape uses 7 columns, portrait 4. The decoration is removed first and added again at the
     * end so it is never attached twice; it is created only once, with the layout manager current
     * at that time.
     */
    private void updateColumns(boolean isLandscape) {
        if (recyclerView != null) {
            if (decoration != null) {
                recyclerView.removeItemDecoration(decoration);
            }
            int spanCount = isLandscape ? 7 : 4;
            RecyclerView.LayoutManager currentLayoutManager = recyclerView.getLayoutManager();
            // The layoutManager field must point at the installed manager, because setDragEnabled
            // toggles its vertical scrolling.
            if (currentLayoutManager instanceof CanScrollGridLayoutManager) {
                layoutManager = (CanScrollGridLayoutManager) currentLayoutManager;
                ((GridLayoutManager) currentLayoutManager).setSpanCount(spanCount);
            } else {
                layoutManager = new CanScrollGridLayoutManager(activity, spanCount);
                recyclerView.setLayoutManager(layoutManager);
            }
            if (decoration == null) {
                int itemSpacing = DensityUtils.dp2px(activity, 8f);
                decoration = new GridSpacingDecoration(layoutManager, itemSpacing, itemSpacing, itemSpacing);
            }
            recyclerView.addItemDecoration(decoration);
        }
    }

    @Override
    protected void onDataLoaded(Object object, Object data) {
        List<Cover> result = (List<Cover>) data;
        adapter.setCovers(result);
        // One is added because grid position 0 is the add tile; e.g. the cover at index 2 is at
        // grid position 3.
        ScrollHelper.scrollToItem(activity, recyclerView, adapter.selectedPosition < 0 ? -1 : adapter.selectedPosition + 1);
        // With no covers the standalone add layout shows and the delete bar hides; getItemCount
        // also returns 0 then.
        addLayout.setVisibility(result.isEmpty() ? View.VISIBLE : View.GONE);
        deleteLayout.setVisibility(result.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean applyTheme(Theme theme, Object key, View view) {
        if ("AddButton".equals(key)) {
            int textColor = theme.isDark() ? 0x33000000 : 0x33FFFFFF;
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.isDark() ? 0xFF000000 : 0xFFFFFFFF));
                view.setAlpha(0.2f);
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor(textColor);
            }
            return true;
        }
        return super.applyTheme(theme, key, view);
    }

    /**
     * An empty path passes a null cover, which clears the mark. The new Cover is matched with
     * indexOf, so selection depends on Cover.equals matching a stored cover of type "note" with
     * that path.
     */
    public void selectCover(String path) {
        this.selectedPath = path;
        Cover cover = null;
        if (!StringUtils.isEmpty(this.selectedPath)) {
            cover = new Cover("note", this.selectedPath);
        }
        if (adapter != null) {
            adapter.setCover(cover, true);
            ScrollHelper.scrollToItem(activity, recyclerView, adapter.selectedPosition < 0 ? -1 : adapter.selectedPosition + 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = null;
        if (requestCode == 13) {
            if (resultCode == Activity.RESULT_OK) {
                // From API 33 the picker result is read as a Uri; older versions return a file
                // path under "KEY_MEDIA_DATA" that must exist on disk before it is turned into a
                // file Uri.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    uri = UriUtils.getIntentUri(data);
                    if (uri == null) {
                        ToastUtils.show(activity, R.string.toast_no_image);
                        return;
                    }
                } else {
                    String path = null;
                    if (data != null) {
                        path = data.getStringExtra("KEY_MEDIA_DATA");
                    }
                    if (!FileUtils.isFileExists(path)) {
                        ToastUtils.show(activity, R.string.toast_no_image);
                        return;
                    }
                    uri = Uri.fromFile(new File(path));
                }
                Fragment parentFragment = getParentFragment();
                // Note id 0 is passed when the parent is not a BackgroundPickerDialog.
                long id = 0;
                if (parentFragment instanceof BackgroundPickerDialog) {
                    id = ((BackgroundPickerDialog) parentFragment).getSingleNoteId();
                }
                ImageEditActivity.start(activity, this, id, uri, 15);
            }
        } else if (requestCode == 15) {
            // Editor result: the path under "EXTRA_DATA" must exist. The cover is stored, applied
            // through the parent dialog and set as the adapter's cover without computing its
            // position; loadData then refreshes the list, and setCovers in onDataLoaded finds the
            // position once the new row is present.
            if (resultCode == Activity.RESULT_OK) {
                String path = null;
                if (data != null) {
                    path = data.getStringExtra("EXTRA_DATA");
                }
                if (!FileUtils.isFileExists(path)) {
                    ToastUtils.show(activity, R.string.toast_no_image);
                    return;
                }
                CoverDao.getInstance().insertCover("note", path);
                Fragment parentFragment = getParentFragment();
                if (parentFragment instanceof BackgroundPickerDialog) {
                    ((BackgroundPickerDialog) parentFragment).apply(null, path, 0);
                }
                adapter.setCover(new Cover("note", path), false);
                loadData();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Opens the picker through the activity's runAfterVerification instead of calling
        // openPicker directly.
        activity.runAfterVerification(this::openPicker);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateColumns(ScreenUtils.isLandscape(newConfig));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gallery_meterial;
    }

    /**
     * Covers whose file no longer exists are removed from the returned list and from CoverDao in a
     * single deleteCovers call; the list becomes onDataLoaded's data.
     */
    @Override
    protected Object loadData(Object object) {
        List<Cover> covers = CoverDao.getInstance().getCoversByType("note");
        List<Cover> toDelete = new ArrayList<>();
        Iterator<Cover> iterator = covers.iterator();
        while (iterator.hasNext()) {
            Cover cover = iterator.next();
            if (!FileUtils.isFileExists(cover.getPath())) {
                toDelete.add(cover);
                iterator.remove();
            }
        }
        if (!toDelete.isEmpty()) {
            CoverDao.getInstance().deleteCovers(toDelete);
        }
        return covers;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater layoutInflater, Bundle savedInstanceState) {
        rootView.findViewById(R.id.iv_add_gallery).setOnClickListener(this);

        deleteLayout = rootView.findViewById(R.id.layout_delete);
        deleteIcon = rootView.findViewById(R.id.iv_delete);
        deleteTips = rootView.findViewById(R.id.tv_tips);
        addLayout = rootView.findViewById(R.id.ll_add);
        recyclerView = rootView.findViewById(R.id.rc_gallery);
        Theme theme = ThemeManager.getInstance().getTheme();

        // Same colors as setDragEnabled's idle state below.
        deleteTips.setTextColor(theme.isDark() ? 0x8A000000 : 0x8AFFFFFF);
        deleteLayout.setBackgroundColor(theme.isDark() ? 0xFFF2F2F2 : 0x0AFFFFFF);

        // While a drag is active the delete bar turns red with the drag-to-delete text and the
        // grid's vertical scrolling is locked; when it ends the idle colors and hold-to-delete
        // text return.
        DragSwipeCallback swipeCallback = new DragSwipeCallback(new ItemMoveListener() {
            @Override
            public boolean canDrop(int targetPosition, int sourcePosition) {
                // Returning false means covers are never reordered by dropping one on another.
                return false;
            }

            // Vibrates for 100 ms when a dragged cover leaves the allowed area.
            @Override
            public void onDragOutOfBounds() {
                ((Vibrator) ((BaseActivity) activity).getSystemService(
                        Context.VIBRATOR_SERVICE)).vibrate(100L);
            }

            @Override
            public void setDragEnabled(boolean enabled) {
                deleteIcon.setVisibility(enabled ? View.VISIBLE : View.GONE);
                deleteTips.setText(((BaseActivity) activity).getString(enabled ? R.string.p_drag_to_delete : R.string.p_hold_to_delete));
                Theme theme = ThemeManager.getInstance().getTheme();
                deleteTips.setTextColor(enabled ? 0xFFFFFFFF : (theme.isDark() ? 0x8A000000 : 0x8AFFFFFF));
                deleteLayout.setBackgroundColor(enabled ? 0xFFFF3737 : (theme.isDark() ? 0xFFF2F2F2 : 0x0AFFFFFF));
                if (layoutManager != null) {
                    layoutManager.setVerticalScrollEnabled(!enabled);
                }
            }
        });

        new ItemTouchHelper(swipeCallback).attachToRecyclerView(recyclerView);

        // Adapter changes do not resize the RecyclerView itself.
        recyclerView.setHasFixedSize(true);
        updateColumns(ScreenUtils.isLandscape(activity));
        adapter = new CoverAdapter();
        recyclerView.setAdapter(adapter);
        // Seeds the adapter's cover from an earlier selectCover without computing its position;
        // onDataLoaded's setCovers does that once the data arrives.
        if (!StringUtils.isEmpty(selectedPath)) {
            adapter.setCover(new Cover("note", selectedPath), false);
        }
        loadData();
    }

    private class CoverViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, SwipeViewHolder {
        private ImageView image;
        private ImageView selectIcon;
        private Cover cover;

        public CoverViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_select);
            selectIcon = itemView.findViewById(R.id.iv_select);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {
        }

        /**
         * Runs on the IO executor when a dragged cover is released. It deletes the database row
         * and the file, resets a font setting that pointed at this path, notifies EventBus,
         * applies the default style through the parent dialog if this cover was marked, and
         * reloads.
         */
        @Override
        public void onItemReleased() {
            ThreadPools.getIoExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    CoverDao.getInstance().deleteCover(cover);
                    FileUtils.deleteFile(new File(cover.getPath()));
                    FontConfig.FontSetting fontSetting = FontConfig.getInstance().getSettings();

                    // A font setting whose cover id does not map to a NoteBackground and whose cover path
                    // is the deleted path falls back to the default style.
                    if (NoteBackground.findById(fontSetting.getCoverId()) == null && StringUtils.isEqual(fontSetting.getCoverPath(), cover.getPath())) {
                        FontConfig.getInstance().saveSettings(ThemeCategories.defaultStyle.getId(), null);
                    }
                    EventBus.getInstance().notifyUpdate();

                    // bind sets selectIcon's selected flag for the marked cover, so it shows
                    // whether the deleted cover was in use.
                    if (selectIcon.isSelected()) {
                        Fragment fragment = getParentFragment();
                        if (fragment instanceof BackgroundPickerDialog) {
                            ((BackgroundPickerDialog) fragment).apply(ThemeCategories.defaultStyle, null, 0);
                        }
                    }
                    loadData();
                }
            });
        }

        @Override
        public void onClick(View v) {
            // Tapping the already marked cover does nothing; a cover whose file has vanished shows
            // a toast instead of being applied.
            if (!selectIcon.isSelected()) {
                if (!FileUtils.isFileExists(cover.getPath())) {
                    ToastUtils.show(getContext(), getString(R.string.file_not_exist));
                    return;
                }
                Fragment parentFragment = getParentFragment();
                if (parentFragment instanceof BackgroundPickerDialog) {
                    ((BackgroundPickerDialog) parentFragment).apply(null, cover.getPath(), 0);
                }
                adapter.setCover(cover, true);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Consumes the long click and does nothing else.
            return true;
        }

        /**
         * The flag both marks selectIcon as selected, which onClick and onItemReleased read, and
         * shows or hides it.
         */
        public void bind(Cover cover, boolean z) {
            this.cover = cover;
            selectIcon.setSelected(z);
            selectIcon.setVisibility(z ? View.VISIBLE : View.GONE);
            ImageLoader.loadCoverImage(activity, image, cover);
        }
    }

    private class CoverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Cover cover;
        private List<Cover> covers = new ArrayList<>();
        private int selectedPosition = -1;
        private LayoutInflater inflater = getLayoutInflater();

        /**
         * selectedPosition is the index in covers, without the add tile, or -1 when the list or
         * cover is null or no match exists; all rows are redrawn.
         */
        private void updateSelection() {
            if (covers != null && cover != null) {
                selectedPosition = covers.indexOf(cover);
            } else {
                selectedPosition = -1;
            }
            notifyDataSetChanged();
        }

        public void setCover(Cover cover, boolean updateSelection) {
            this.cover = cover;
            if (updateSelection) {
                updateSelection();
            }
        }

        /**
         * Replacing the list recomputes the selection, so a cover set earlier without a position
         * gets one here.
         */
        public void setCovers(List<Cover> covers) {
            this.covers = covers;
            updateSelection();
            notifyDataSetChanged();
        }

        // The first item is the add button, shown only when covers exist
        @Override
        public int getItemCount() {
            // E.g. 3 covers give 4 items and 0 covers give 0, leaving the empty state to
            // addLayout.
            int size = CollectionUtil.size(covers);
            return size > 0 ? (size + 1) : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // View type 1 is the add tile at position 0; all other positions are covers.
            return position == 0 ? 1 : 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Cover rows are shifted by one: position 1 binds covers[0], and the mark matches
            // selectedPosition against position - 1.
            if (holder.getItemViewType() != 1) {
                ((CoverViewHolder) holder).bind(covers.get(position - 1), selectedPosition == position - 1);
            } else {
                // The add tile is themed through this fragment, whose applyTheme handles its
                // "AddButton" views.
                ThemeManager.getInstance().applyTo(holder.itemView, GalleryFragment.this);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new AddViewHolder(inflater.inflate(R.layout.fragment_gallery_material_add_custom, parent, false));
            }
            return new CoverViewHolder(inflater.inflate(R.layout.fragment_gallery_material_item, parent, false));
        }
    }

    /**
     * The add tile at grid position 0 calls openPicker directly, unlike the empty-state button,
     * which goes through runAfterVerification.
     */
    private class AddViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AddViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            openPicker();
        }
    }
}
