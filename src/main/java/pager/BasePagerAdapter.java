/*
 * Adapts view holders to ViewPager. instantiateItem takes a holder from the recycled list or
 * creates one, records its position, adds its view and binds it. destroyItem removes the view and
 * puts the holder back on the list. getItemPosition lets notifyDataSetChanged either keep a holder
 * where it is or drop it, and a dropped holder passes through destroyItem and instantiateItem
 * again to be rebound.
 */
package pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager adapter with view holders. Pages removed from the pager are kept for reuse; after
 * notifyDataSetChanged a page is rebound only when isContentChanged says so.
 */
public abstract class BasePagerAdapter extends PagerAdapter {
    private final List<ViewHolder> recycled = new ArrayList<>();

    public abstract void bindViewHolder(ViewHolder holder);

    public abstract ViewHolder createViewHolder(ViewGroup parent, int type);

    public abstract boolean isContentChanged(ViewHolder holder);

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The most recently recycled holder is reused from the end of the list; createViewHolder
        // is always called with type 0.
        ViewHolder holder = recycled.isEmpty() ? createViewHolder(container, 0) : recycled.remove(recycled.size() - 1);
        holder.position = position;
        container.addView(holder.itemView);
        bindViewHolder(holder);
        return holder;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ViewHolder holder = (ViewHolder) object;
        container.removeView(holder.itemView);
        recycled.add(holder);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((ViewHolder) object).itemView == view;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        ViewHolder holder = (ViewHolder) object;
        // A holder past the new count, or one whose content changed, answers POSITION_NONE so the
        // pager destroys and re-creates it; e.g. when the count drops from 5 to 3, the holders at
        // 3 and 4 are dropped.
        if (holder.position >= getCount() || isContentChanged(holder)) {
            return POSITION_NONE;
        }
        return holder.position;
    }

    public static class ViewHolder {
        public final View itemView;
        private int position;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public int getPosition() {
            return position;
        }
    }
}
