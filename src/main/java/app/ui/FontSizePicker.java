/*
 * Shows the sizes in AppConfig.fontSizes as a horizontal list of numbers, each drawn at its own
 * size, and keeps track of the selected size. A tap on an unselected item stores its value, passes
 * it to the activity through onTextSizeChange and redraws all items. setSelectedSize lets the
 * caller change the selection without that callback, and can scroll the list to the chosen size.
 * Items get their skin through the adapter, which also acts as the TagApplier for views tagged
 * "fontSize".
 */
package app.ui;

import app.common.ArrayUtils;
import app.common.ColorUtils2;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.common.LayoutDirUtils;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.decoration2.LinearSpacingDecoration;

import app.skin.SkinManager;
import app.skin.Style;
import app.skin.TagApplier;

import app.image.AppConfig;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import editor.callback.EditorTouchListener;

public class FontSizePicker {

    /**
     * Adapter positions index this array directly, and the stored selection is compared with its
     * values, not with positions.
     */
    public static final int[] fontSizes = AppConfig.fontSizes;

    private final BaseActivity activity;
    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final FontSizeAdapter adapter;

    /**
     * Stays 0 until setSelectedSize is called or an item is tapped, so until then no item shows as
     * selected unless a size of 0 is listed.
     */
    private int selectedSize;

    public FontSizePicker(BaseActivity activity, View widgetView) {
        this.activity = activity;
        View fontSizeLayout = widgetView.findViewById(R.id.layout_widget_font_size);
        recyclerView = fontSizeLayout.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        int spacing = DensityUtils.dp(activity, 8);
        int itemSize = DensityUtils.dp(activity, 16);
        LinearSpacingDecoration decoration = new LinearSpacingDecoration(spacing, itemSize, itemSize, false);
        decoration.setHorizontal(LayoutDirUtils.isRtl(activity));
        recyclerView.addItemDecoration(decoration);

        adapter = new FontSizeAdapter();
        recyclerView.setAdapter(adapter);
    }

    public int getSelectedSize() {
        return selectedSize;
    }

    /**
     * The style argument is not used. Rebinding every item is enough, because onBindViewHolder
     * applies the current skin again.
     */
    public void refresh(Style style) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setSelectedSize(int size, boolean scrollTo) {
        selectedSize = size;
        // Every visible item is rebound so that its selected flag is checked against the new
        // value.
        adapter.notifyDataSetChanged();
        if (scrollTo) {
            int index = ArrayUtils.indexOf(fontSizes, selectedSize);
            // The 128 dp offset puts the chosen item that far in from the list's start instead of
            // against the edge.
            layoutManager.scrollToPositionWithOffset(index, DensityUtils.dp(activity, 128));
        }
    }

    private class FontSizeAdapter extends RecyclerView.Adapter<FontSizeViewHolder> implements TagApplier {

        private final LayoutInflater inflater = activity.getLayoutInflater();

        @NonNull
        @Override
        public FontSizeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FontSizeViewHolder(inflater.inflate(R.layout.layout_widget_font_size_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull FontSizeViewHolder holder, int position) {
            // The skin is applied before bind, with this adapter as the handler, so views tagged
            // "fontSize" are styled by apply below.
            SkinManager.getInstance().applyWithHandler(holder.itemView, this);
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return fontSizes.length;
        }

        @Override
        public boolean apply(Style style, Object tag, View view) {
            // Returns true for the "fontSize" tag even when the view is not a TextView, so that
            // tag counts as handled either way. Any other tag returns false.
            if ("fontSize".equals(tag)) {
                if (view instanceof TextView) {
                    float dp = DensityUtils.dp(activity, 4);

                    // Holds a translucent overlay, white on dark skins and black on light ones,
                    // with 0x1A alpha (about 10%).
                    int colorSelect = style.isDarkSkin() ? 0x1AFFFFFF : 0x1A000000;
                    int selectTint = style.getPrimaryTint();
                    view.setBackground(ColorUtils2.createStateDrawable(DrawableUtils.roundRect(colorSelect, selectTint, dp),
                            DrawableUtils.roundRect(style.getDefaultColor(), style.getPrimaryTint(), dp), null));

                    ((TextView) view).setTextColor(ColorUtils2.blend(style.getSecondaryTint(), Color.WHITE));
                }
                return true;
            }
            return false;
        }
    }

    private class FontSizeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView sizeText;
        /**
         * Stored at bind time so that onClick knows which size this holder shows at the moment.
         */
        private int position;

        public FontSizeViewHolder(View itemView) {
            super(itemView);
            sizeText = itemView.findViewById(R.id.font_size);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            this.position = position;
            int val = fontSizes[position];
            // TextView.setTextSize(float) takes scaled pixels, so an entry of 20 is drawn at 20 sp
            // as a preview.
            sizeText.setTextSize(val);
            sizeText.setText(String.valueOf(val));
            // The selected state picks which drawable the state background shows.
            sizeText.setSelected(selectedSize == val);
        }

        @Override
        public void onClick(View v) {
            Rect rect = new Rect();
            itemView.getLocalVisibleRect(rect);
            // An item that is only partly on screen has a visible rect narrower than its width, so
            // it is scrolled fully into view.
            if (rect.width() < itemView.getWidth()) {
                recyclerView.smoothScrollToPosition(position);
            }
            int val = fontSizes[position];
            // Tapping the size that is already selected only scrolls. A new size is reported to
            // the activity through onTextSizeChange, then all items are redrawn.
            if (selectedSize != val) {
                selectedSize = fontSizes[position];
                if (activity instanceof EditorTouchListener) {
                    ((EditorTouchListener) activity).onTextSizeChange(selectedSize);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
}
