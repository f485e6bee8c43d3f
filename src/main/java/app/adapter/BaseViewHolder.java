/*
 * Abstract RecyclerView holder that keeps the hosting BaseActivity for subclasses, which must bind
 * an item by position and refresh its download state; onViewRecycled is an empty hook to override.
 */
package app.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.calrorex.notes.activity.base.BaseActivity;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    protected BaseActivity activity;

    public BaseViewHolder(View itemView, BaseActivity activity) {
        super(itemView);
        this.activity = activity;
    }

    public abstract void bindData(int position, Object item);

    public abstract void updateDownloadState(int position, boolean download);

    public void onViewRecycled(int position) {
    }
}
