/*
 * Shows a list of sticker names as images, using a tablet or phone item layout and one of two
 * display modes. setItems copies the list (null becomes empty), records whether images load from
 * the network and refreshes every row; setDisplayMode only stores the mode. Each holder loads its
 * image either through BitmapLoader from the name or through ImageLoader from the value
 * ExpiringResolverCache gives for the name. Clicks report the holder's sticker name and the
 * adapter's current mode.
 */
package app.sticker2;

import app.util2.ScreenUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;

import app.util.BitmapLoader;

import app.doodle.support.ExpiringResolverCache;

import java.util.ArrayList;
import java.util.List;

import note.notepad.todo.notebook.R;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
    private AppCompatActivity activity;
    private OnStickerClickListener listener;
    private List<String> items;
    /**
     * Read at bind and at click time, so a change without rebinding affects clicks at once but not
     * how rows look.
     */
    private int displayMode;
    /**
     * Picks the loader in bind and also sets whether each row is enabled.
     */
    private boolean loadFromNetwork;

    public StickerAdapter(AppCompatActivity activity, OnStickerClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Reports no rows before setItems has been called.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        String title = items.get(position);
        holder.bind(title);
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
        int styleRes;
        // Both layouts must contain the three view ids the holder looks up, or those fields are
        // null.
        if (ScreenUtils.isTablet(activity)) {
            styleRes = R.layout.layout_input_style_sticker_page_item_tablet;
        } else {
            styleRes = R.layout.layout_input_style_sticker_page_item;
        }
        View view = LayoutInflater.from(activity).inflate(styleRes, parent, false);
        return new StickerViewHolder(view);
    }

    public void setItems(List<String> items, boolean loadFromNetwork) {
        if (items != null) {
            // Copies the list, so later changes to the caller's list do not alter rows without a
            // notify.
            this.items = new ArrayList<>(items);
        } else {
            this.items = new ArrayList<>();
        }
        this.loadFromNetwork = loadFromNetwork;
        notifyDataSetChanged();
    }

    /**
     * Does not notify; existing rows keep their look until they are bound again.
     */
    public void setDisplayMode(int imagePattern) {
        this.displayMode = imagePattern;
    }

    public interface OnStickerClickListener {
        void onStickerClick(String stickerName, int displayMode);
    }

    class StickerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView thumbView;
        private final ImageView patternView;
        private final CardView patternCard;
        private String stickerName;

        public StickerViewHolder(View view) {
            super(view);
            thumbView = view.findViewById(R.id.sticker_item_thumb);
            patternView = view.findViewById(R.id.image_pattern);
            patternCard = view.findViewById(R.id.image_pattern_cd);
            view.setOnClickListener(this);
        }

        public void bind(String stickerName) {
            this.stickerName = stickerName;
            // Rows are disabled when not loading from the network, so in that mode touches do not
            // reach onClick.
            itemView.setEnabled(loadFromNetwork);
            // Both images are cleared because holders are recycled and would otherwise show the
            // previous sticker while the new one loads.
            patternView.setImageResource(0);
            thumbView.setImageResource(0);
            // display mode 1 shows the sticker as a pattern card
            if (displayMode == 1) {
                patternCard.setVisibility(View.VISIBLE);
                thumbView.setVisibility(View.GONE);
                if (loadFromNetwork) {
                    // Clears ImageLoader's state on the view before BitmapLoader uses it, since
                    // the same recycled view may have been loaded through ImageLoader earlier.
                    ImageLoader.clear(patternView);
                    BitmapLoader.displayImage(activity, stickerName, patternView, R.drawable.loading_sticker_pattern_fail);
                } else {
                    // The same drawable serves as placeholder and as error image.
                    ImageLoader.loadWithPlaceholder(patternView, ExpiringResolverCache.get(stickerName), R.drawable.loading_sticker_pattern_fail, R.drawable.loading_sticker_pattern_fail);
                }
            } else {
                patternCard.setVisibility(View.GONE);
                thumbView.setVisibility(View.VISIBLE);
                if (loadFromNetwork) {
                    ImageLoader.clear(thumbView);
                    BitmapLoader.displayImage(activity, stickerName, thumbView, R.drawable.loading_sticker_fail);
                } else {
                    ImageLoader.loadWithPlaceholder(thumbView, ExpiringResolverCache.get(stickerName), R.drawable.loading_sticker_fail, R.drawable.loading_sticker_fail);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Uses the adapter's mode at click time, not the mode the row was bound with.
            listener.onStickerClick(stickerName, displayMode);
        }
    }
}
