package app.sticker2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.calrorex.notes.activity.base.BaseActivity;

import sticker.holder.BaseStickerViewHolder;

/**
 * Base adapter that inflates a layout per view type unless getEmptyView supplies a view.
 */
public abstract class BaseStickerAdapter extends RecyclerView.Adapter<BaseStickerViewHolder> {
    protected BaseActivity activity;

    public BaseStickerAdapter(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    public abstract int getLayoutRes(int i);

    public abstract BaseStickerViewHolder createViewHolder(View view, int i);

    protected View getEmptyView(int i) {
        return null;
    }

    @Override
    public void onBindViewHolder(BaseStickerViewHolder baseStickerViewHolder, int i, List<Object> list) {
        // An empty payload list means a full bind, through the two-argument onBindViewHolder.
        if (list.isEmpty()) {
            super.onBindViewHolder(baseStickerViewHolder, i, list);
        } else if (list.contains("payload_state")) {
            baseStickerViewHolder.onDownloadState(i);
        } else if (list.contains("payload_theme")) {
            baseStickerViewHolder.onPositionChanged(i);
        }
    }

    @Override
    public BaseStickerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View emptyView = getEmptyView(i);
        if (emptyView == null) {
            // Not attached to the parent here, since RecyclerView adds the view itself.
            emptyView = LayoutInflater.from(this.activity).inflate(getLayoutRes(i), viewGroup, false);
        }
        return createViewHolder(emptyView, i);
    }
}
