/*
 * Base RecyclerView adapter for sticker screens: subclasses give a layout per view type and build
 * the holder, while this class inflates item views and routes partial-update payloads to holder
 * methods. A subclass can return a ready view from getEmptyView to skip inflation.
 */
package app.sticker2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.calrorex.notes.activity.base.BaseActivity;

import sticker.holder.BaseStickerViewHolder;

public abstract class BaseStickerAdapter extends RecyclerView.Adapter<BaseStickerViewHolder> {
    protected BaseActivity activity;

    public BaseStickerAdapter(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    public abstract int getLayoutRes(int viewType);

    public abstract BaseStickerViewHolder createViewHolder(View view, int viewType);

    protected View getEmptyView(int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(BaseStickerViewHolder baseStickerViewHolder, int position, List<Object> payloads) {
        // With no payloads, super calls the two-argument onBindViewHolder, so subclasses do their
        // full bind there.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(baseStickerViewHolder, position, payloads);
        } else if (payloads.contains("payload_state")) {
            baseStickerViewHolder.onDownloadState(position);
        } else if (payloads.contains("payload_theme")) {
            baseStickerViewHolder.onPositionChanged(position);
        }
    }

    @Override
    public BaseStickerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View emptyView = getEmptyView(viewType);
        if (emptyView == null) {
            // attachToRoot is false because RecyclerView adds the view itself; the parent only
            // supplies layout params.
            emptyView = LayoutInflater.from(this.activity).inflate(getLayoutRes(viewType), viewGroup, false);
        }
        return createViewHolder(emptyView, viewType);
    }
}
