/*
 * Shows a horizontal list of the sizes in AppConfig.fontSizes and applies a tapped size at once as
 * the app's text size. The chosen size lives in selectedSize. It starts from TextStyleManager on a
 * fresh dialog, or from the saved Bundle after recreation, and every row reads it when bound. A
 * row tap updates the field, rebinds all rows so only the matching size shows as selected, and
 * calls applyFontSize to store the size and post a FontSizeChangedEvent. The OK button only
 * dismisses, since the change is already saved by then.
 */
package app.dialog;

import app.common.ArrayUtils;
import app.common.ColorUtils2;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.common.LayoutDirUtils;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.decoration2.LinearSpacingDecoration;
import events.FontSizeChangedEvent;
import app.res.DrawableLoader;
import app.skin.SkinManager;
import app.skin.Style;
import app.util.EventBus;
import app.util.TextStyleManager;

import dialog3.ThemedFragment;

import app.image.AppConfig;


import note.notepad.todo.notebook.R;

public class FontSizeDialog extends ThemedFragment implements View.OnClickListener {
    /**
     * This holds the same array as AppConfig, not a copy, and row position i shows fontSizes[i],
     * so the array order is the display order.
     */
    public static final int[] fontSizes = AppConfig.fontSizes;
    private FontSizeAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Size currently marked in the list; row clicks write it and it is saved under the key
     * DEFAULT_FONT_SIZE.
     */
    private int selectedSize;

    public static FontSizeDialog newInstance() {
        return new FontSizeDialog();
    }

    private void applyFontSize() {
        // An unchanged size neither writes the setting nor posts a FontSizeChangedEvent.
        if (TextStyleManager.getInstance().getTextSize() == selectedSize) return;
        // Writes the setting before posting, so a subscriber that reads TextStyleManager when the
        // event arrives gets the new size.
        TextStyleManager.getInstance().setTextSize(activity, selectedSize);
        EventBus.getInstance().postEvent(new FontSizeChangedEvent());
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null Bundle means a fresh dialog, so start from the stored setting; after recreation
        // the saved pick is used instead.
        if (savedInstanceState == null) {
            selectedSize = TextStyleManager.getInstance().getTextSize();
        } else {
            selectedSize = savedInstanceState.getInt("DEFAULT_FONT_SIZE");
        }
        View mView = inflater.inflate(R.layout.dialog_default_font_size, container, false);
        mView.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        recyclerView = mView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        int min = DensityUtils.dp2px(activity, 8.0F);
        int max = DensityUtils.dp2px(activity, 16.0F);
        LinearSpacingDecoration decoration = new LinearSpacingDecoration(min, max, max, false);
        // Passes whether the layout is right-to-left to the decoration, so spacing is laid out for
        // the current direction.
        decoration.setHorizontal(LayoutDirUtils.isRtl(activity));
        recyclerView.addItemDecoration(decoration);
        adapter = new FontSizeAdapter();
        recyclerView.setAdapter(adapter);
        // Places the selected size's row 128dp in from the start edge rather than flush against
        // it, leaving smaller sizes partly visible before it.
        layoutManager.scrollToPositionWithOffset(ArrayUtils.indexOf(fontSizes, selectedSize), DensityUtils.dp2px(activity, 128.0F));
        return mView;
    }

    @Override
    public void onClick(View v) {
        // Dismiss only: any pick was already applied by the row click.
        dismiss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreateContentView, or a recreated dialog falls back
        // to the stored setting.
        outState.putInt("DEFAULT_FONT_SIZE", selectedSize);
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        Style style = SkinManager.getInstance().getStyle();
        // isPressed chooses between the _w and _b backgrounds; FontTypeDialog makes the same
        // choice.
        return DrawableLoader.getDrawable(activity, style.isPressed() ? R.drawable.dialog_default_font_size_bg_w : R.drawable.dialog_default_font_size_bg_b);
    }

    /**
     * One row per entry in fontSizes; each row compares its size against the dialog's selectedSize
     * when bound.
     */
    private class FontSizeAdapter extends RecyclerView.Adapter<FontSizeHolder> {

        private final LayoutInflater inflater;

        public FontSizeAdapter() {
            this.inflater = activity.getLayoutInflater();
        }

        @Override
        public FontSizeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FontSizeHolder(inflater.inflate(R.layout.dialog_default_font_size_item, parent, false));
        }

        @Override
        public void onBindViewHolder(FontSizeHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return fontSizes.length;
        }

    }


    private class FontSizeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView sizeText;
        /**
         * Adapter position recorded by bind and used by onClick for both scrolling and the size
         * lookup.
         */
        private int position;

        public FontSizeHolder(View itemView) {
            super(itemView);
            sizeText = itemView.findViewById(R.id.font_size);
            itemView.setOnClickListener(this);
            Style style = SkinManager.getInstance().getStyle();
            int min = DensityUtils.dp2px(activity, 4.0F);
            // Alpha 0x1A is about 10%, so the base is faint white on dark skins and faint black
            // otherwise; alpha 57 of 255 (about 22%) tints the default color for the other state.
            int baseColor = style.isDarkSkin() ? 0x1AFFFFFF : 0x1A000000;
            int accentColor = style.getAccentTint();
            Drawable drawable = ColorUtils2.createSelectedDrawable(DrawableUtils.createRoundDrawable(baseColor, accentColor, min), DrawableUtils.createRoundDrawable(ColorUtils.setAlphaComponent(style.getDefaultColor(), 57), style.getAccentTint(), min), null);
            sizeText.setBackground(drawable);
            sizeText.setTextColor(style.getTextTint());
        }

        public void bind(int position) {
            this.position = position;
            int size = fontSizes[position];
            // With one argument, setTextSize uses sp units, so each label previews the size it
            // offers.
            sizeText.setTextSize(size);
            sizeText.setText(String.valueOf(size));
            sizeText.setSelected(selectedSize == size);
        }

        @Override
        public void onClick(View v) {
            // getLocalVisibleRect fills rect with the on-screen part of the item, so a width below
            // the item's full width means the list clips it horizontally.
            Rect rect = new Rect();
            itemView.getLocalVisibleRect(rect);
            // bring a partly hidden item fully into view
            if (rect.width() < itemView.getWidth()) {
                recyclerView.smoothScrollToPosition(position);
            }
            int size = fontSizes[position];
            if (selectedSize != size) {
                selectedSize = fontSizes[position];
                // Rebinds every row so the old row loses its selected state as the new one gains
                // it, then persists and announces the size.
                adapter.notifyDataSetChanged();
                applyFontSize();
            }
        }
    }
}
