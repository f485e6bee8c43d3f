/*
 * Generic base for list adapters that holds the item list, binds each position's item to its
 * holder and forwards row clicks to an ItemClickListener. A full bind stores the item on the
 * holder and then calls bindItem and updateState in that order. A partial rebind with the "state"
 * payload calls only updateState, so subclasses keep cheap, changeable rendering there. setItems
 * keeps the caller's list reference rather than copying it, refreshes every row and then calls the
 * onItemsUpdated hook.
 */
package app.ui.adapter;

import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.CollectionUtil;

import java.util.List;

import app.listener.ItemClickListener;

public abstract class BaseListAdapter<E, T extends BaseListAdapter.BaseViewHolder<E>> extends SectionedAdapter<T> {

    protected final LayoutInflater inflater;

    protected List<E> items;

    protected ItemClickListener<E> listener;

    private final Point sizeHint;

    @Override
    protected int getItemSpan(int viewType) {
        // A span of 0 for every view type means SectionedAdapter's calculators produce all-zero
        // offsets unless a subclass overrides this.
        return 0;
    }

    public BaseListAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
        this.sizeHint = new Point(-1, -1);
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public void onBindViewHolder(T holder, int position, List<Object> payloads) {
        // Only a payload list containing "state" takes the light path; an empty list or any other
        // payload falls back to the full two-argument bind through super.
        if (payloads.contains("state")) {
            holder.updateState();
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.getSize(items);
    }

    protected void dispatchItemClick(E item, View view, int position) {
        if (listener != null) {
            listener.onItemClick(item, view, position);
        }
    }

    public abstract static class BaseViewHolder<E> extends RecyclerView.ViewHolder implements View.OnClickListener {

        public BaseViewHolder(BaseListAdapter<E, ? extends BaseViewHolder<E>> adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            itemView.setOnClickListener(this);
        }

        public abstract void bindItem(E item);

        public abstract void updateState();

        public E item;

        public final void bind(E item) {
            this.item = item;
            bindItem(item);
            updateState();
        }

        private final BaseListAdapter<E, ? extends BaseViewHolder<E>> adapter;

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder is not
            // laid out, and that value is passed to the listener unchanged.
            adapter.dispatchItemClick(item, v, getAdapterPosition());
        }
    }

    protected void onItemsUpdated() {
    }

    public void setItems(List<E> items) {
        this.items = items;
        notifyDataSetChanged();
        onItemsUpdated();
    }

    public void setOnItemClickListener(ItemClickListener<E> l) {
        this.listener = l;
    }

}
