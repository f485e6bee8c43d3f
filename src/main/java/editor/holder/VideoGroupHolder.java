/*
 * Shows an entry's child videos as a two-column grid with 8dp spacing, nested inside the editor
 * list. bind hands the entry's child list to the inner adapter. Its item holders load each
 * thumbnail and title, open the player on tap, and on a long press both open an action popup and
 * start a drag. Dragging reorders the adapter's list in place through onItemMove. The shared
 * popupMenu field lets the first move dismiss the popup that the long press opened.
 */
package editor.holder;

import app.util.CollectionUtils;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FileUtils;
import app.util2.ToastUtils;
import app.util2.ViewUtils;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.decoration2.GridSpacingDecoration;
import app.image.ImageLoader;
import app.popup.VideoActionPopup;

import com.prisario.richeditorlibrary.editor.RichTextEditor;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import java.util.List;

import touch.ItemMoveListener;
import touch.ItemStateListener;
import app.drag.DragSortCallback;

import note.notepad.todo.notebook.R;

/**
 * Video group holder
 */
public class VideoGroupHolder extends BaseHolder {
    /**
     * The popup most recently shown by any item holder, set in onLongClick and cleared when a drag
     * move dismisses it.
     */
    private VideoActionPopup popupMenu;
    private RecyclerView recyclerView;
    private VideoAdapter adapter;
    private ItemTouchHelper touchHelper;

    public VideoGroupHolder(View itemView, RichTextEditor editorCallback) {
        super(itemView, editorCallback);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView_group);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(layoutManager, DensityUtils.dpToPx(activity, 8f), 0, DensityUtils.dpToPx(activity, 8f)));
        adapter = new VideoAdapter();
        recyclerView.setAdapter(adapter);
        DragSortCallback callback = new DragSortCallback(null);
        // Long-press dragging is switched off in the callback; onLongClick starts the drag itself
        // after showing the popup.
        callback.setLongPressEnabled(false);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void bind(DataEntity dataEntity, int position) {
        super.bind(dataEntity, position);
        // The adapter keeps the list reference it is given, so drag moves reorder that same list.
        adapter.setItems(dataEntity.getChildList());
    }

    private class VideoAdapter extends RecyclerView.Adapter<VideoItemHolder> implements ItemMoveListener {
        private LayoutInflater inflater = activity.getLayoutInflater();
        private List<DataEntity> items;

        /**
         * @param viewType View type
         */
        @Override
        public VideoItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VideoItemHolder(inflater.inflate(R.layout.layout_rich_text_editor_video_item, parent, false));
        }

        /**
         * @param holder   Holder
         * @param position Index
         */
        @Override
        public void onBindViewHolder(VideoItemHolder holder, int position) {
            holder.bind(items.get(position));
        }

        /**
         * @param list Data list
         */
        public void setItems(List<DataEntity> list) {
            items = list;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.size(items);
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // A null list or an out-of-range index makes the move a no-op.
            if (items == null || CollectionUtils.isOutOfRange(items, fromPosition) || CollectionUtils.isOutOfRange(items, toPosition)) {
                return;
            }
            // Dismisses the popup opened by the long press that started this drag.
            if (popupMenu != null && popupMenu.isShowing()) {
                popupMenu.dismiss();
                popupMenu = null;
            }
            // The item is removed and reinserted at the target index. For example, [A, B, C]
            // moving 0 to 2 becomes [B, C] and then [B, C, A].
            DataEntity entity = items.remove(fromPosition);
            items.add(toPosition, entity);
        }
    }

    private class VideoItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, ItemStateListener {
        private TextView titleView;
        private ImageView thumbnail;
        private DataEntity entry;

        public VideoItemHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(com.haibin.calendarview.R.id.image);
            titleView = (TextView) itemView.findViewById(com.google.firebase.abt.R.id.title);
            View overlay = itemView.findViewById(R.id.overlay);
            ViewUtils.setBackground(overlay, DrawableUtils.createRippleBackground(Color.TRANSPARENT, 0x1affffff, DensityUtils.dpToPx(activity, 8f)));
            overlay.setOnClickListener(this);
            overlay.setOnLongClickListener(this);
        }

        @Override
        public void onItemClear() {
            itemView.setAlpha(1);
        }

        @Override
        public void onItemSelected() {
            // While dragged, the lifted item is dimmed to 60% opacity; onItemClear restores it.
            itemView.setAlpha(0.6f);
        }

        public void bind(DataEntity entity) {
            entry = entity;
            // Alpha is reset on every bind, so a reused view never keeps the drag dimming.
            itemView.setAlpha(1);
            // A missing title shows the literal text unknown.
            titleView.setText(entity.getMediaTitle() != null ? entity.getMediaTitle() : "unknown");
            ImageLoader.loadMediaImage(activity, thumbnail, entry);
        }

        @Override
        public void onClick(View v) {
            // The file is checked at tap time; if it is missing, a message is shown and the player
            // is not opened.
            if (!FileUtils.exists(entry.getMediaPath())) {
                ToastUtils.showToast(activity, R.string.video_file_not_exists);
                return;
            }
            editorCallback.openVideoPlayer(entry);
        }

        @Override
        public boolean onLongClick(View v) {
            // Consumes the long press: it shows the popup for this entry and starts a drag on this
            // holder at once, so the first move closes the popup.
            popupMenu = new VideoActionPopup(activity, entry);
            popupMenu.show(v);
            touchHelper.startDrag(this);
            return true;
        }
    }
}
