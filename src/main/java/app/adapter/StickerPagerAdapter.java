/*
 * Adapter for the sticker picker's pager: each page inflates item_sticker_download_pager into a
 * StickerGroupHolder and binds one DoodleStickerGroup by position. setGroups swaps the list and
 * redraws every page, and recycling is forwarded to the holder.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.richeditorlibrary.entity.DoodleStickerGroup;

import java.util.List;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

/**
 * Pages of the sticker picker: one StickerGroupHolder grid per group. The mode (0 stickers,
 * 1 patterns) is the holders' style and applies to holders created after it is set.
 */
public class StickerPagerAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private final BaseActivity activity;
    private List<DoodleStickerGroup> groups;
    private int mode;

    public StickerPagerAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Sends no notify call, so call setMode before setGroups for the first pages to be created
     * with the new mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setGroups(List<DoodleStickerGroup> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StickerGroupHolder(LayoutInflater.from(activity).inflate(R.layout.item_sticker_download_pager, parent, false), activity, mode);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bindData(position, groups.get(position));
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) when the item was already
        // removed from the adapter.
        holder.onViewRecycled(holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        // The list is null before the first setGroups call, which gives an empty pager.
        return groups == null ? 0 : groups.size();
    }
}
