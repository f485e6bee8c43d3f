/*
 * Lets the user pick the app's font from a grid of fonts, with one extra final tile that opens the
 * font store. The list comes from FontManager through the base class's startLoad, loadData and
 * onDataLoaded cycle, and it is fetched again whenever a FontDownloadEvent arrives on the
 * EventBus, which the dialog joins in onCreateContentView and leaves in onDestroyView. The chosen
 * font name sits in selectedFont, seeded from TextStyleManager or the saved Bundle. Every tile
 * compares against it when bound, and it is saved at once through saveFontIfChanged after a tile
 * click or a store result. The grid has 3 columns in portrait and 5 in landscape and is adjusted
 * on orientation changes.
 */
package app.dialog;

import app.common.ColorUtils2;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util.CollectionUtils;
import app.util2.ScreenUtils;
import app.util2.StringUtils;
import app.util2.ViewUtils;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.decoration2.GridSpacingDecoration;
import app.image.ImageLoader;
import app.model2.FontDownloadEvent;
import events.FontChangedEvent;
import app.res.DrawableLoader;
import app.skin.SkinManager;
import app.skin.Style;
import app.util.EventBus;
import app.util.FontManager;
import app.util.TextStyleManager;

import com.prisario.photoeditor.activity.FontStoreActivity;

import dialog3.ThemedFragment;

import java.util.List;


import note.notepad.todo.notebook.R;

public class FontTypeDialog extends ThemedFragment implements View.OnClickListener, EventBus.Subscriber {
    private FontTypeAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Kept so it can be removed before being added again; otherwise each orientation change would
     * stack one more spacing decoration on the grid.
     */
    private RecyclerView.ItemDecoration spacingDecoration;
    /**
     * Created once and then reused, and the spacing decoration is built around this same instance;
     * later calls only change its span count.
     */
    private GridLayoutManager layoutManager;
    /**
     * Name of the chosen font, matched against FontData.getName in bind and indexOfFont.
     */
    private String selectedFont;
    /**
     * Style captured once in onCreateContentView; the holders build their backgrounds and tints
     * from it.
     */
    private Style theme;

    public static FontTypeDialog newInstance() {
        return new FontTypeDialog();
    }

    private void saveFontIfChanged() {
        String originalFont = TextStyleManager.getInstance().getFontPath();
        // An unchanged font neither writes the setting nor posts a FontChangedEvent.
        if (StringUtils.equals(selectedFont, originalFont)) return;
        TextStyleManager.getInstance().setFontPath(activity, selectedFont);
        EventBus.getInstance().postEvent(new FontChangedEvent());
    }

    private void updateGridLayout(boolean isLand) {
        // Returns early while no RecyclerView has been found yet, so an orientation callback
        // before the view exists does nothing.
        if (recyclerView == null) return;
        if (spacingDecoration != null) {
            recyclerView.removeItemDecoration(spacingDecoration);
        }
        // Five columns in landscape, three in portrait.
        int spanCount = isLand ? 5 : 3;
        if (layoutManager == null) {
            layoutManager = new GridLayoutManager(activity, spanCount);
            recyclerView.setLayoutManager(layoutManager);
        } else {
            layoutManager.setSpanCount(spanCount);
        }
        if (spacingDecoration == null) {
            int spacing = DensityUtils.dp2px(activity, 8.0F);
            spacingDecoration = new GridSpacingDecoration(layoutManager, spacing, 0, 0);
        }
        recyclerView.addItemDecoration(spacingDecoration);
    }

    @Override
    protected Object loadData(Object param) {
        // The returned list arrives as result in onLoadFinished.
        return FontManager.getInstance().getFontList();
    }

    @Override
    protected void onDataLoaded(Object param, Object result) {
        // Unchecked cast of the list that loadData returned.
        List<FontManager.FontData> fonts = (List<FontManager.FontData>) result;
        adapter.setFonts(fonts);
        // indexOfFont gives 0 for an empty list, which is then the store tile's position, so an
        // empty result scrolls to that tile.
        recyclerView.scrollToPosition(adapter.indexOfFont(selectedFont));
    }

    @Override
    protected void onOrientationChanged(boolean isLand) {
        super.onOrientationChanged(isLand);
        updateGridLayout(isLand);
    }

    @Override
    protected int getMaxHeight(Configuration newConfig) {
        // Caps the dialog at half the screen height; newConfig is not consulted, so the cap is
        // computed the same way in both orientations.
        return ScreenUtils.getScreenHeight(activity) / 2;
    }

    @Override
    public void onIntEvent(int msg) {
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        theme = SkinManager.getInstance().getStyle();
        if (savedInstanceState == null) {
            selectedFont = TextStyleManager.getInstance().getFontPath();
        } else {
            // "system" is used when the Bundle has no value for the key.
            selectedFont = savedInstanceState.getString("DEFAULT_FONT_TYPE", "system");
        }
        View mView = inflater.inflate(R.layout.dialog_default_font_type, container, false);
        mView.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        recyclerView = mView.findViewById(R.id.recyclerView);
        // Sets the column count from the orientation flag held by the base class.
        updateGridLayout(landscape);
        adapter = new FontTypeAdapter();
        recyclerView.setAdapter(adapter);
        // Starts fetching the font list; until onDataLoaded runs, the adapter holds no fonts and
        // shows only the store tile.
        startLoad();
        // Paired with the unsubscribe in onDestroyView, so download events reload the list only
        // while this view exists.
        EventBus.getInstance().subscribe(this);
        return mView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10101 must match the request code passed to FontStoreActivity.startWithFragment in
        // AddFontHolder.
        if (requestCode == 10101 && resultCode == Activity.RESULT_OK && data != null) {
            // The store returns a font name; if it equals the current selection, nothing changes.
            String fontName = data.getStringExtra(FontStoreActivity.EXTRA_FONT_NAME);
            if (StringUtils.equals(selectedFont, fontName)) return;
            selectedFont = fontName;
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(adapter.indexOfFont(fontName));
            // saveFontIfChanged compares against the stored path, not the previous selection, so
            // it still skips the write when the returned font is already the saved one.
            saveFontIfChanged();
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onDestroyView() {
        // Leaves the EventBus before the view is torn down, so later download events no longer
        // call startLoad for this dialog.
        EventBus.getInstance().unsubscribe(this);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("DEFAULT_FONT_TYPE", selectedFont);
    }

    @Override
    public void onEvent(Object event) {
        // Any FontDownloadEvent triggers a full refetch of the list; all other events are ignored.
        if (!(event instanceof FontDownloadEvent)) return;
        startLoad();
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        Style style = SkinManager.getInstance().getStyle();
        return DrawableLoader.getDrawable(activity, style.isPressed() ? R.drawable.dialog_default_font_size_bg_w : R.drawable.dialog_default_font_size_bg_b);
    }

    @Override
    public void onStatus(Style style) {
    }

    /**
     * Positions 0 to n-1 are the fonts from setFonts and position n is the store tile, so an empty
     * list still yields one item.
     */
    private class FontTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final LayoutInflater inflater;
        private List<FontManager.FontData> fonts;

        public FontTypeAdapter() {
            this.inflater = activity.getLayoutInflater();
        }

        /**
         * Returns 0 when the list is empty; otherwise returns the index of a font whose name
         * equals name, as found by CollectionUtils.indexOf.
         */
        public int indexOfFont(String name) {
            if (CollectionUtils.isEmpty(fonts)) return 0;
            return CollectionUtils.indexOf(fonts, new CollectionUtils.Matcher<FontManager.FontData>() {
                @Override
                public boolean matches(FontManager.FontData font) {
                    return StringUtils.equals(font.getName(), name);
                }
            });
        }

        public void setFonts(List<FontManager.FontData> fonts) {
            this.fonts = fonts;
            notifyDataSetChanged();
        }

        // the extra last item opens the font store
        @Override
        public int getItemCount() {
            return CollectionUtils.size(fonts) + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 is the last position, the store tile, and every other position is type 0;
            // with 4 fonts, position 4 is type 1.
            return position == (getItemCount() - 1) ? 1 : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Store tiles have nothing to bind, so only font tiles are bound.
            if (holder.getItemViewType() == 0) {
                ((FontTypeHolder) holder).bind(fonts.get(position), position);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new AddFontHolder(inflater.inflate(R.layout.dialog_default_font_type_add_item, parent, false));
            }
            return new FontTypeHolder(inflater.inflate(R.layout.dialog_default_font_type_item, parent, false));
        }

    }


    private class FontTypeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView iconView;
        private final TextView nameView;
        /**
         * Position and font are saved by bind for use in onClick.
         */
        private int position;
        private FontManager.FontData font;

        public FontTypeHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.font_type);
            nameView = itemView.findViewById(R.id.font_type_name);
            itemView.setOnClickListener(this);
            int radius = DensityUtils.dp2px(activity, 6.0F);
            // The base is black or white at alpha 0x0D (about 5%), and the theme's isPressed flag
            // chooses which.
            int baseColor = theme.isPressed() ? 0xD000000 : 0xDFFFFFF;
            int pressedColor = theme.getPressedTint();
            Drawable drawable = ColorUtils2.createSelectedDrawable(DrawableUtils.createRoundDrawable(baseColor, pressedColor, radius), DrawableUtils.createRoundDrawable(theme.getDefaultColor(), 0x1A000000, radius), null);
            ViewUtils.setBackground(itemView, drawable);
        }

        public void bind(FontManager.FontData font, int position) {
            this.font = font;
            this.position = position;
            // Local fonts show getThumb as text and all others load a thumbnail image into
            // iconView; only one of the two views is visible at a time.
            if (font.isLocal()) {
                iconView.setVisibility(View.GONE);
                nameView.setVisibility(View.VISIBLE);
                nameView.setText(font.getThumb());
            } else {
                iconView.setVisibility(View.VISIBLE);
                nameView.setVisibility(View.GONE);
                ImageLoader.loadFontThumbnail(iconView, font);
            }
            itemView.setSelected(StringUtils.equals(font.getName(), selectedFont));
            // White when the tile is selected or isPressed is false, otherwise black; the same
            // rule colors both the icon and the name.
            iconView.setColorFilter(itemView.isSelected() || !theme.isPressed() ? 0xFFFFFFFF : 0xFF000000);
            nameView.setTextColor(itemView.isSelected() || !theme.isPressed() ? 0xFFFFFFFF : 0xFF000000);
        }

        @Override
        public void onClick(View v) {
            Rect rect = new Rect();
            itemView.getLocalVisibleRect(rect);
            // The grid scrolls vertically, so clipping is checked by height, and a partly hidden
            // tile is scrolled into view.
            if (rect.height() < itemView.getHeight()) {
                recyclerView.smoothScrollToPosition(position);
            }
            // The clicked font becomes selected, every tile rebinds to move the selected state,
            // and the setting is written and announced at once.
            if (!StringUtils.equals(selectedFont, font.getName())) {
                selectedFont = font.getName();
                adapter.notifyDataSetChanged();
                saveFontIfChanged();
            }
        }
    }

    private class AddFontHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public AddFontHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            int radius = DensityUtils.dp2px(activity, 6.0F);
            int baseColor = theme.isPressed() ? 0xD000000 : 0xDFFFFFF;
            int pressedColor = theme.getPressedTint();
            Drawable drawable = DrawableUtils.createRoundDrawable(baseColor, pressedColor, radius);
            ViewUtils.setBackground(itemView, drawable);
            ((ImageView) itemView.findViewById(R.id.font_type)).setColorFilter(theme.isPressed() ? 0xff888888 : 0xffffffff);
        }

        @Override
        public void onClick(View v) {
            // Without a host activity the store cannot be started, so the click is dropped.
            if (activity == null) return;
            Rect rect = new Rect();
            itemView.getLocalVisibleRect(rect);
            if (rect.height() < itemView.getHeight()) {
                // getAdapterPosition is used because this holder stores no bound position of its
                // own.
                recyclerView.smoothScrollToPosition(getAdapterPosition());
            }
            // Launches the store with this fragment as the result target; the result comes back
            // through onActivityResult with request code 10101.
            FontStoreActivity.startWithFragment(activity, FontTypeDialog.this, 10101);
        }
    }

}
