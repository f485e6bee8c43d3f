/*
 * Base for sticker-list holders: it keeps the hosting activity for subclasses and requires them to
 * bind data and to refresh download state for a position.
 */
package sticker.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.calrorex.notes.activity.base.BaseActivity;

public abstract class BaseStickerViewHolder extends RecyclerView.ViewHolder {

    protected BaseActivity activity;

    public BaseStickerViewHolder(@NonNull View itemView, BaseActivity activity) {
        super(itemView);
        this.activity = activity;
    }

    public void onPositionChanged(int position) {
    }

    public abstract void bindData(int position, Object object);

    public abstract void onDownloadState(int position);

}
