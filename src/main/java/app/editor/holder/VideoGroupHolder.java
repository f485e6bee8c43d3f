/*
 * Shows an entity's child videos in a two-column grid inside one editor row. bind gives the
 * entity's child list to the inner adapter, which makes one item holder per child with a thumbnail
 * and a title. A click opens the preview only when the media file exists. A long-click shows an
 * action popup and starts a drag through the shared ItemTouchHelper. The popupMenu field is shared
 * between item holders and the adapter, so a move can dismiss the popup opened by the long-click.
 */
package app.editor.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.richeditorlibrary.editor.RichTextEditor;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.lb.library.CollectionUtil;

import java.util.List;

import note.notepad.todo.notebook.R;

import app.drag.DragSortCallback;
import app.drag.ItemMoveListener;
import app.drag.ItemTouchListener;
import app.drag.SafeDragCallback;
import app.image.ImageLoader;
import app.popup.VideoActionPopup;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FileUtils;
import app.util2.ToastUtils;
import app.util2.ViewUtils;

public class VideoGroupHolder extends BaseViewHolder {
    /**
     * Item margins in pixels, converted from 4dp on each side and 8dp at the bottom.
     */
    private final int sideMargin = DensityUtils.dp2px(activity, 4.0F);
    private final int bottomMargin = DensityUtils.dp2px(activity, 8.0F);
    private RecyclerView recyclerView;
    private VideoAdapter adapter;
    private ItemTouchHelper itemTouchHelper;
    private VideoActionPopup popupMenu;

    public VideoGroupHolder(View convertView, RichTextEditor editor) {
        super(convertView, editor);
        recyclerView = convertView.findViewById(R.id.recyclerView_group);
        RecyclerView.LayoutManager manager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter = new VideoAdapter());

        // The drag callback is built with setDragEnabled(false); drags start only through the
        // explicit startDrag call in onLongClick.
        DragSortCallback dragCallback = new SafeDragCallback(null);
        dragCallback.setDragEnabled(false);
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    private void applyItemMargins(View itemView) {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // Layout params without margin support leave the item unchanged.
        if (!(params instanceof ViewGroup.MarginLayoutParams)) return;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) params;
        lp.setMarginStart(sideMargin);
        lp.setMarginEnd(sideMargin);
        lp.bottomMargin = bottomMargin;
        lp.topMargin = 0;
        itemView.setLayoutParams(lp);
    }

    @Override
    public void bind(DataEntity entity, int position) {
        super.bind(entity, position);
        // The list reference is stored as it is, so reorders in onItemMoved change this same list
        // object.
        adapter.setEntities(entity.getChildList());
    }

    private class VideoAdapter extends RecyclerView.Adapter<VideoItemHolder> implements ItemMoveListener {
        private List<DataEntity> entities;
        private LayoutInflater inflater = activity.getLayoutInflater();

        @Override
        public VideoItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VideoItemHolder(inflater.inflate(R.layout.layout_rich_text_editor_video_item, parent, false));
        }

        @Override
        public void onBindViewHolder(VideoItemHolder holder, int position) {
            holder.bind(entities.get(position));
        }

        @Override
        public void onItemMoved(int fromPosition, int toPosition) {
            if (entities != null) {
                // A move is ignored unless both positions lie inside the list.
                if (CollectionUtil.isOutOfBounds(entities, fromPosition)) return;
                if (CollectionUtil.isOutOfBounds(entities, toPosition)) return;
                if (popupMenu != null && popupMenu.isShowing()) {
                    popupMenu.dismiss();
                    popupMenu = null;
                }
                // Remove then insert: in [A, B, C], moving 0 to 2 gives [B, C] and then [B, C, A].
                DataEntity entity = entities.remove(fromPosition);
                entities.add(toPosition, entity);
            }
        }

        /**
         * Swaps in a new list and redraws every item.
         */
        public void setEntities(List<DataEntity> entities) {
            this.entities = entities;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return CollectionUtil.size(entities);
        }
    }

    private class VideoItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, ItemTouchListener {
        private ImageView thumbnail;
        private TextView titleView;
        private DataEntity entity;

        public VideoItemHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(com.haibin.calendarview.R.id.image);
            titleView = itemView.findViewById(com.haibin.calendarview.R.id.title);
            View overlay = itemView.findViewById(R.id.overlay);
            // The overlay on top of the item gets the pressed-state background and takes all
            // clicks for it.
            ViewUtils.setBackground(overlay, DrawableUtils.createSelector(0, 0x1AFFFFFF, DensityUtils.dp2px(activity, 8.0F)));
            overlay.setOnClickListener(this);
            overlay.setOnLongClickListener(this);
        }

        public void bind(DataEntity entity) {
            this.entity = entity;
            // The alpha is reset because a reused view may still carry the 0.6 set during a drag.
            itemView.setAlpha(1.0F);
            applyItemMargins(itemView);
            // Falls back to the literal title "unknown" when the entity has no media title.
            titleView.setText(entity.getMediaTitle() != null ? entity.getMediaTitle() : "unknown");
            ImageLoader.loadMediaImage(activity, thumbnail, this.entity);
        }

        @Override
        public void onClick(View v) {
            // A missing file shows a toast and does not open the preview.
            if (!FileUtils.exists(entity.getMediaPath())) {
                ToastUtils.show(activity, R.string.video_file_not_exists);
                return;
            }
            editor.openVideoPreview(entity);
        }

        @Override
        public boolean onLongClick(View v) {
            // The popup is kept in the outer field so onItemMoved can dismiss it once the item
            // moves.
            popupMenu = new VideoActionPopup(activity, entity);
            popupMenu.show(v);
            itemTouchHelper.startDrag(this);
            // Returning true consumes the long-click, so no ordinary click follows it.
            return true;
        }

        @Override
        public void onItemSelected() {
            // The dimmed alpha marks the dragged item; beginTyping here pairs with endTyping in
            // onItemClear.
            itemView.setAlpha(0.6F);
            editor.beginTyping();
        }

        @Override
        public void onItemClear() {
            itemView.setAlpha(1.0F);
            editor.endTyping();
        }
    }
}
