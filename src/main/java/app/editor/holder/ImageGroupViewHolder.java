/*
 * Shows a group of images as a two-column grid nested inside one editor row. bind passes the
 * entity's child list to an inner adapter, and the span lookup reads each child's resize flag to
 * decide whether it fills a whole row or half of one. Tapping an image previews it if its file
 * exists. A long press opens a picture action popup and starts a drag through an item touch
 * helper. The popup's change callback refreshes the grid and notifies the editor.
 */
package app.editor.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.prisario.richeditorlibrary.editor.RichTextEditor;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import java.util.List;

import com.lb.library.CollectionUtil;

import app.image.ImageLoader;

import note.notepad.todo.notebook.R;

import app.popup.PictureActionPopup;

import app.drag.DragSortCallback;
import app.drag.ItemMoveListener;
import app.drag.ItemTouchListener;
import app.drag.SafeDragCallback;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FileUtils;
import app.util2.ToastUtils;
import app.util2.ViewUtils;

public class ImageGroupViewHolder extends BaseViewHolder implements PictureActionPopup.OnMediaChangedListener {
    private RecyclerView recyclerView;
    private ItemTouchHelper touchHelper;
    private ImageAdapter adapter;
    private GridLayoutManager layoutManager;

    /**
     * Field initialisers run after super(...) has set activity, so the dp conversion already has a
     * context here.
     */
    private final int horizontalMargin = DensityUtils.dp2px(activity, 4.0f);
    private final int verticalMargin = DensityUtils.dp2px(activity, 8.0f);
    private PictureActionPopup menu;

    public ImageGroupViewHolder(View itemView, RichTextEditor editor) {
        super(itemView, editor);
        recyclerView = itemView.findViewById(R.id.recyclerView_group);
        SimpleItemAnimator itemAnimator = new DefaultItemAnimator();
        // Turning off change animations stops changed cells from cross-fading when they are
        // rebound.
        itemAnimator.setSupportsChangeAnimations(false);
        recyclerView.setItemAnimator(itemAnimator);
        adapter = new ImageAdapter();
        layoutManager = new GridLayoutManager(activity, 2);
        layoutManager.setSpanSizeLookup(adapter.createSpanSizeLookup());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        DragSortCallback dragCallback = new SafeDragCallback(null);
        dragCallback.setDragEnabled(false);
        touchHelper = new ItemTouchHelper(dragCallback);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onMediaChanged(DataEntity entity) {
        // Redraws the whole grid, which also re-reads every span size, and saves the new size.
        adapter.notifyDataSetChanged();
        editor.notifyCallback();
    }

    /**
     * Cell for one image. The overlay on top of the image takes the clicks and long clicks and
     * carries a state drawable with an 8 dp radius.
     */
    private class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, ItemTouchListener {
        private ImageView imageView;
        private DataEntity entity;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(com.haibin.calendarview.R.id.image);
            View overlay = itemView.findViewById(R.id.overlay);
            ViewUtils.setBackground(overlay, DrawableUtils.createStateDrawable(0, 0x1AFFFFFF, DensityUtils.dp2px(activity, 8f)));
            overlay.setOnClickListener(this);
            overlay.setOnLongClickListener(this);
        }

        /**
         * onItemSelected dims the cell to 60% and calls beginTyping while the cell is held; this
         * method undoes both when the cell is released.
         */
        @Override
        public void onItemClear() {
            itemView.setAlpha(1.0f);
            editor.endTyping();
        }

        @Override
        public void onItemSelected() {
            itemView.setAlpha(0.6f);
            editor.beginTyping();
        }

        public void bind(DataEntity entity) {
            this.entity = entity;
            // Alpha is reset because a recycled cell may still be dimmed from an earlier drag.
            itemView.setAlpha(1.0f);
            applyMargins(itemView);
            ImageLoader.loadMediaEntity(activity, imageView, this.entity);
        }

        @Override
        public void onClick(View view) {
            if (!FileUtils.exists(entity.getMediaPath())) {
                ToastUtils.show(activity, R.string.image_file_not_exists);
            } else {
                editor.openImagePreview(entity);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // The popup is kept in the menu field so that a move during the drag can dismiss it,
            // and the outer holder receives its media change callback.
            menu = new PictureActionPopup(activity, entity);
            menu.setListener(ImageGroupViewHolder.this);
            menu.show(view);
            touchHelper.startDrag(this);
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }

    /**
     * Gives 4 dp on each side and 8 dp below, so two cells side by side sit 8 dp apart and rows
     * are separated only by the bottom margin. Params of other types are left untouched.
     * setLayoutParams re-applies the edited params.
     */
    private void applyMargins(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
        params.setMarginStart(horizontalMargin);
        params.setMarginEnd(horizontalMargin);
        params.bottomMargin = verticalMargin;
        params.topMargin = 0;
        view.setLayoutParams(params);
    }

    private class ImageAdapter extends  RecyclerView.Adapter<ImageViewHolder> implements ItemMoveListener {
        private LayoutInflater inflater;
        private List<DataEntity> items;

        public ImageAdapter() {
            inflater = activity.getLayoutInflater();
        }

        // Wide images span both grid columns.
        GridLayoutManager.SpanSizeLookup createSpanSizeLookup() {
            return new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With two columns a wide item fills a whole row: children [wide, normal,
                    // normal] lay out as one full row followed by two halves.
                    if (isWide(position)) {
                        return 2;
                    }
                    return 1;
                }
            };
        }

        private boolean isWide(int position) {
            // A null list or an out-of-range position counts as narrow instead of throwing.
            return items != null && !CollectionUtil.isOutOfBounds(items, position) && items.get(position).getMediaShowResize() == 1;
        }

        @Override
        public void onItemMoved(int fromPosition, int toPosition) {
            if (items != null && !CollectionUtil.isOutOfBounds(items, fromPosition) && !CollectionUtil.isOutOfBounds(items, toPosition)) {
                // An open popup is closed first, because it is anchored to a cell that is now
                // moving.
                if (menu != null && menu.isShowing()) {
                    menu.dismiss();
                    menu = null;
                }
                // Reorders the list given to setItems in place: [A, B, C] moved from 0 to 2
                // removes A, leaving [B, C], then inserts it at 2, giving [B, C, A].
                items.add(toPosition, items.remove(fromPosition));
            }
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ImageViewHolder(inflater.inflate(R.layout.layout_rich_text_editor_image_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return CollectionUtil.size(items);
        }

        public void setItems(List<DataEntity> items) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    @Override
    public void bind(DataEntity entity, int position) {
        super.bind(entity, position);
        // Each rebind replaces the adapter's list and redraws the whole grid.
        adapter.setItems(entity.getChildList());
    }
}
