/*
 * Keeps a pool of page holders for each page type, for ViewPager. instantiateItem asks getPageType
 * about the position, then reuses the last pooled holder of that type or calls onCreatePage. It
 * stores the position and type on the holder, adds the view and binds it. destroyItem removes the
 * view and resets the position to -1. If isRecyclable agrees, it files the holder in the pool of
 * its stored type; otherwise the holder is dropped.
 */
package pager;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager adapter built from page holders, in the manner of a RecyclerView adapter. A page that
 * leaves the pager keeps its holder for reuse unless isRecyclable says otherwise.
 */
public abstract class PageAdapter extends PagerAdapter {
    private final SparseArray<List<PageHolder>> recycled = new SparseArray<>();

    public abstract static class PageHolder {
        public final View itemView;
        /**
         * Stays -1 while the holder is out of the pager; it is set on instantiate and reset on
         * destroy.
         */
        private int pagePosition = -1;
        /**
         * This is the type the holder was created or last reused for; destroyItem picks the pool
         * by it, so a holder only comes back for positions of that same type.
         */
        private int pageType;

        public PageHolder(View itemView) {
            this.itemView = itemView;
        }

        public int getPagePosition() {
            return pagePosition;
        }
    }

    public abstract PageHolder onCreatePage(ViewGroup parent, int pageType);

    public abstract void onBindPage(PageHolder holder);

    public int getPageType(int position) {
        return 0;
    }

    public boolean isRecyclable(PageHolder holder) {
        return true;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int pageType = getPageType(position);
        List<PageHolder> pool = recycled.get(pageType);
        // A null pool means no holder of this type has been recycled yet, so one is created.
        PageHolder holder = pool != null && !pool.isEmpty() ? pool.remove(pool.size() - 1) : onCreatePage(container, pageType);
        holder.pagePosition = position;
        holder.pageType = pageType;
        container.addView(holder.itemView);
        onBindPage(holder);
        return holder;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        PageHolder holder = (PageHolder) object;
        container.removeView(holder.itemView);
        holder.pagePosition = -1;
        if (isRecyclable(holder)) {
            List<PageHolder> pool = recycled.get(holder.pageType);
            if (pool == null) {
                pool = new ArrayList<>();
                recycled.put(holder.pageType, pool);
            }
            pool.add(holder);
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((PageHolder) object).itemView == view;
    }
}
