/*
 * Shows a group of images as a nested two-column staggered grid inside one editor row. The inner
 * adapter works on the list the entity's getChildList returned, so dragging an image reorders that
 * list in place. A long press both opens a PictureActionPopup for the image and starts a drag.
 * Moving an item dismisses that popup, and changes made through the popup come back through
 * onMediaChanged, which rebinds the whole grid.
 */
package editor.holder;

import app.util.CollectionUtils;
import app.util2.DrawableUtils;
import app.util2.FileUtils;
import app.image.PathUtils;
import app.util2.ToastUtils;
import app.util2.ViewUtils;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.decoration2.StaggeredSpacingDecoration;
import app.drag.DragStateHolder;
import app.drag.ItemDragCallback;
import app.drag.ItemMoveAdapter;
import app.image.ImageLoader;
import app.popup.PictureActionPopup;

import com.prisario.richeditorlibrary.editor.RichEditor;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import java.util.List;

import note.notepad.todo.notebook.R;

public class ImageGroupHolder extends BaseHolder implements PictureActionPopup.OnMediaChangedListener {

    /**
     * Most recent popup opened by a long press; ImageHolder sets it, and the adapter dismisses and
     * clears it once a move happens.
     */
    private PictureActionPopup currentMenu;
    private RecyclerView recyclerView;
    private ItemTouchHelper itemTouchHelper;
    private ImageAdapter adapter;

    public ImageGroupHolder(View itemView, RichEditor editorCallback) {
        super(itemView, editorCallback);
        this.recyclerView = itemView.findViewById(R.id.recyclerView_group);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // No item animations. Popup changes and new lists rebind through notifyDataSetChanged;
        // a drag's moves are notified by the touch callback, so the dragged holder is kept.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new StaggeredSpacingDecoration(layoutManager, PathUtils.dp2px(this.activity, 8.0f), 0, PathUtils.dp2px(this.activity, 8.0f)));

        this.adapter = new ImageAdapter();
        recyclerView.setAdapter(this.adapter);

        ItemDragCallback callback = new ItemDragCallback(null);
        // A drag starts only through startDrag in onLongClick, not through the callback's own
        // long-press detection.
        callback.setLongPressDragEnabled(false);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override // app.popup.PictureActionPopup.OnMediaChangedListener
    public void onMediaChanged(DataEntity target) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void bind(DataEntity entity, int position) {
        super.bind(entity, position);
        // The adapter keeps this list reference, so later moves change the list getChildList
        // returned.
        adapter.setItems(entity.getChildList());
    }


    private class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, DragStateHolder {

        private DataEntity entity;
        private ImageView imageView;

        public ImageHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(com.haibin.calendarview.R.id.image);
            View overlay = itemView.findViewById(R.id.overlay);
            ViewUtils.setBackground(overlay, DrawableUtils.createRoundSelector(Color.TRANSPARENT, 0x1AFFFFFF, PathUtils.dp2px(activity, 8.0f)));
            overlay.setOnClickListener(this);
            overlay.setOnLongClickListener(this);
        }

        @Override
        public void onItemClear() {
            itemView.setAlpha(1.0f);
        }

        @Override
        public void onItemSelected() {
            // Dims the dragged image to 60% while it is held; onItemClear restores full opacity.
            itemView.setAlpha(0.6f);
        }

        public void bind(DataEntity entity) {
            this.entity = entity;
            // Resets alpha because a recycled holder may still be dimmed from an earlier drag.
            itemView.setAlpha(1.0f);
            ImageLoader.loadMediaEntity(activity, imageView, this.entity);
            ViewGroup.LayoutParams layoutParams = this.itemView.getLayoutParams();
            // A mediaShowResize of 1 makes the image span both columns; any other value keeps it
            // to one column.
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(this.entity.getMediaShowResize() == 1);
            }
            this.itemView.setLayoutParams(layoutParams);
        }

        @Override
        public void onClick(View v) {
            // A missing file shows a toast instead of opening the preview.
            if (!FileUtils.exists(entity.getMediaPath())) {
                ToastUtils.showToastRes(activity, R.string.image_file_not_exists);
                return;
            }
            editorCallback.openImagePreview(entity);
        }

        @Override
        public boolean onLongClick(View v) {
            // The popup and the drag start on the same long press; returning true consumes the
            // long press.
            currentMenu = new PictureActionPopup(activity, this.entity);
            currentMenu.setListener(ImageGroupHolder.this);
            currentMenu.show(v);
            itemTouchHelper.startDrag(this);
            return true;
        }
    }

    private class ImageAdapter extends RecyclerView.Adapter<ImageHolder> implements ItemMoveAdapter {

        private List<DataEntity> items;
        private LayoutInflater inflater;

        @Override
        public void moveItem(int fromPosition, int toPosition) {
            List<DataEntity> list = items;
            // Out-of-range indices or a null list make the move a no-op, leaving the order
            // unchanged.
            if (list == null || CollectionUtils.isIndexInvalid(list, fromPosition) || CollectionUtils.isIndexInvalid(this.items, toPosition)) {
                return;
            }
            if (currentMenu != null && currentMenu.isShowing()) {
                currentMenu.dismiss();
                currentMenu = null;
            }
            // Remove, then insert: moving 0 to 2 in [A,B,C,D] gives [B,C,D], then [B,C,A,D].
            DataEntity remove = this.items.remove(fromPosition);
            items.add(toPosition, remove);
        }

        @Override
        public void onBindViewHolder(ImageHolder imageHolder, int position) {
            imageHolder.bind(this.items.get(position));
        }

        @Override
        public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ImageHolder(this.inflater.inflate(R.layout.layout_rich_text_editor_image_item, parent, false));
        }

        {
            // This instance initializer runs when the adapter is built in the holder's
            // constructor, after BaseHolder has set activity, so the inflater is ready before any
            // item is created.
            this.inflater = activity.getLayoutInflater();
        }

        public void setItems(List<DataEntity> items) {
            // Stores the reference, not a copy; items stays null until the first call, and
            // moveItem guards against that.
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.size(this.items);
        }
    }
}
