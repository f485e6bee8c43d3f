/*
 * Base fragment for a horizontal list of widget items. initViews sets up a horizontal
 * LinearLayoutManager with spacing that is told whether the layout is right-to-left, then installs
 * the adapter a subclass returns from createAdapter. Subclasses fill the adapter through setItems.
 * Each bound row is themed through ThemeManager with this fragment passed in, and views tagged
 * "widgetItem" get a rounded background with an accent ripple in applyTheme. Taps reach
 * onItemClick, which does nothing unless a subclass overrides it.
 */
package app.notes.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.ThemedListFragment;
import app.recycler.LinearSpacingDecoration;
import app.theme.Theme;
import app.theme.ThemeManager;
import app.util2.ContextUtil;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.ViewUtils;

import com.lb.library.CollectionUtil;

import java.util.List;

import net.calrorex.notes.entity.WidgetItem;

import note.notepad.todo.notebook.R;

public abstract class WidgetListFragment<Item extends WidgetItem>
   extends ThemedListFragment
{

    protected RecyclerView recyclerView;
    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        if ("widgetItem".equals(tag)) {
            // Ripple and background share the 12dp radius so the two shapes match; the fill color
            // depends only on whether the theme is dark.
            int dp = DensityUtils.dp(activity, 12);
            int color = theme.getAccentColor();
            view.setForeground(DrawableUtils.createRippleDrawable(Color.TRANSPARENT, color, (float)dp));
            ViewUtils.setBackground(view, DrawableUtils.createRoundedDrawable((float)dp, theme.isDarkTheme() ? 0xFF292C35 : 0x0D1D5B9A));
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_widget;
    }
    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        int dp12 = DensityUtils.dp(activity, 12);
        int dp16 = DensityUtils.dp(activity, 16);
        LinearSpacingDecoration decor = new LinearSpacingDecoration(dp12, dp16, dp16, false);
        decor.setReverse(ContextUtil.isRtlLayout(activity));
        recyclerView.addItemDecoration(decor);

        final ItemAdapter adapter = createAdapter();
        // Kept in the field so subclasses can later call setItems on it.
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    protected abstract ItemAdapter createAdapter();

    protected WidgetListFragment<Item>.ItemAdapter adapter;

    public abstract class ItemAdapter
            extends RecyclerView.Adapter<ItemViewHolder> {
        protected final LayoutInflater inflater;
        protected List<Item> items;

        {
            // The instance initializer runs for every subclass constructor, so adapters get the
            // fragment's inflater without passing it in.
            inflater = getLayoutInflater();
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            // Theming on each bind lets a recycled row take the current theme before its content
            // is set.
            ThemeManager.getInstance().applyTo(holder.itemView, WidgetListFragment.this);
            holder.bind(items.get(position));
        }

        public void setItems(List<Item> items) {
            // Keeps the caller's list itself rather than a copy, then redraws every row.
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return CollectionUtil.getSize(items);
        }
    }

    public class ItemViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        protected TextView titleView;
        protected Item item;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.widget_item_title);
            itemView.setOnClickListener(this);
        }

        public void bind(Item item) {
            // Stores the item so that a click on this recycled holder reports the item it
            // currently shows.
            this.item = item;
            titleView.setText(item.getTitleResId());
        }

        @Override
        public void onClick(View view) {
            onItemClick(item);
        }
    }

    /**
     * Empty hook called with the tapped item; subclasses override it to act on the tap.
     */
    protected void onItemClick(Item item) {

    }

}
