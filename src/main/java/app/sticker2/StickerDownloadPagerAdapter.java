/*
 * Pages of sticker groups, one StickerGroupViewHolder per DoodleStickerGroup, all inflated from a
 * single layout. setGroups keeps the caller's list itself and refreshes every page. The view mode
 * is only passed to holders when they are created, so changing it affects only holders made
 * afterwards.
 */
package app.sticker2;

import android.view.View;

import com.prisario.richeditorlibrary.entity.DoodleStickerGroup;

import java.util.List;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import sticker.holder.BaseStickerViewHolder;
import sticker.holder.StickerGroupViewHolder;

public class StickerDownloadPagerAdapter extends BaseStickerAdapter {

    private List<DoodleStickerGroup> groups;
    /**
     * Defaults to 0 until setViewMode is called.
     */
    private int viewMode = 0;

    public StickerDownloadPagerAdapter(BaseActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    public int getLayoutRes(int viewType) {
        return R.layout.item_sticker_download_pager;
    }

    @Override
    public BaseStickerViewHolder createViewHolder(View itemView, int viewType) {
        // The mode is fixed per holder at creation; rebinding does not update it.
        return new StickerGroupViewHolder(itemView, activity, viewMode);
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(BaseStickerViewHolder baseStickerViewHolder, int i) {
        // Reached through the base class whenever there are no payloads; groups must be set first,
        // as getItemCount is 0 while it is null.
        baseStickerViewHolder.bindData(i, groups.get(i));
    }

    public void setGroups(List<DoodleStickerGroup> list) {
        // Stores the list without copying, so later edits by the caller show up on the next bind.
        this.groups = list;
        notifyDataSetChanged();
    }

    public void setViewMode(int i) {
        this.viewMode = i;
    }

}
