/*
 * Shows a horizontal strip of the font sizes from AppConfig.fontSizes and saves the tapped one as
 * the app text size. The current size comes from FontConfig on first creation, or from saved state
 * after recreation. Each item is drawn at its own size, and the item equal to the current size is
 * marked selected. A tap updates the field and rebinds every item; if the new size differs from
 * FontConfig, it is stored and a FontSizeChangedEvent is posted. The OK button only closes the
 * dialog.
 */
package dialog;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import events.FontSizeChangedEvent;

import app.dialog.ThemedFragment;
import app.common.ArrayUtils;
import app.util.EventBus;
import app.event.FontConfig;
import app.image.AppConfig;
import app.recycler.LinearSpacingDecoration;
import app.util.ColorUtils;
import app.util2.ContextUtil;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.res.DrawableLoader;
import note.notepad.todo.notebook.R;
import app.theme.Theme;
import app.theme.ThemeManager;

public class FontSizeDialog extends ThemedFragment implements View.OnClickListener {
    /**
     * Produces one item for each entry in FONT_SIZES and delegates drawing to
     * FontSizeViewHolder.bind.
     */
    private class FontSizeAdapter extends RecyclerView.Adapter<FontSizeViewHolder> {
        private final LayoutInflater inflater;

        public FontSizeAdapter() {
            inflater = activity.getLayoutInflater();
        }

        @Override
        public void onBindViewHolder(FontSizeViewHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public FontSizeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FontSizeViewHolder(inflater.inflate(R.layout.dialog_default_font_size_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return FONT_SIZES.length;
        }
    }

    /**
     * Builds its state-list background once, from the theme that is current when the holder is
     * created.
     */
    private class FontSizeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView fontSizeText;
        /**
         * The position last bound. onClick uses it to look up the tapped size.
         */
        private int position;

        public FontSizeViewHolder(View itemView) {
            super(itemView);
            fontSizeText = (TextView) itemView.findViewById(R.id.font_size);
            itemView.setOnClickListener(this);
            final Theme theme = ThemeManager.getInstance().getCurrentTheme();
            final int radius = DensityUtils.dpToPx(activity, 4);
            Drawable normal = DrawableUtils.createRoundRectDrawable(theme.isDarkBackground() ? 0x0dffffff : 0x0d000000, theme.getAccentColor(), radius);
            Drawable pressed = DrawableUtils.createRoundRectDrawable(theme.getBackgroundColor(), 0x1a000000, radius);
            Drawable selected = DrawableUtils.createRoundRectDrawable(theme.getAccentColor(), theme.getAccentColor(), radius);
            // The selected state, set in bind, switches the item to the accent-filled drawable.
            fontSizeText.setBackground(ColorUtils.createStateListDrawable(normal, pressed, selected));
        }

        public void bind(int position) {
            this.position = position;
            final int fontSize = FONT_SIZES[position];
            // A plain number passed to setTextSize is read as scaled pixels, so each item previews
            // the size it stands for.
            fontSizeText.setTextSize(fontSize);
            fontSizeText.setText(String.valueOf(fontSize));
            fontSizeText.setSelected(FontSizeDialog.this.fontSize == fontSize);
            // Uses white text for the selected item or on a dark background, and black text
            // otherwise.
            fontSizeText.setTextColor(FontSizeDialog.this.fontSize == fontSize || ThemeManager.getInstance().getCurrentTheme().isDarkBackground() ? Color.WHITE : Color.BLACK);
        }

        @Override
        public void onClick(View v) {
            final Rect rect = new Rect();
            itemView.getLocalVisibleRect(rect);
            // A partly clipped item has a visible rect narrower than its full width, so the strip
            // scrolls to bring it fully into view.
            if (rect.width() < itemView.getWidth()) {
                recyclerView.smoothScrollToPosition(position);
            }
            // Tapping the current size changes nothing. Otherwise every item is rebound, so both
            // the old and the new selection redraw.
            if (FontSizeDialog.this.fontSize != FONT_SIZES[position]) {
                FontSizeDialog.this.fontSize = FONT_SIZES[position];
                adapter.notifyDataSetChanged();
                saveFontSize();
            }
        }
    }

    public static final int[] FONT_SIZES = AppConfig.fontSizes;

    private int fontSize;
    private RecyclerView recyclerView;
    private FontSizeAdapter adapter;

    /**
     * Writes and posts only when the value differs from FontConfig, so an unchanged size fires no
     * event.
     */
    private void saveFontSize() {
        if (FontConfig.getInstance().getTextSize() != fontSize) {
            FontConfig.getInstance().setTextSize(activity, fontSize);
            EventBus.getDefault().post(new FontSizeChangedEvent());
        }
    }

    public static FontSizeDialog newInstance() {
        return new FontSizeDialog();
    }

    /**
     * Only the OK button is given this listener, so any click here closes the dialog.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the chosen size across recreation. onCreateContentView reads it back when
        // savedInstanceState is present.
        outState.putInt("DEFAULT_FONT_SIZE", fontSize);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            fontSize = FontConfig.getInstance().getTextSize();
        } else {
            fontSize = savedInstanceState.getInt("DEFAULT_FONT_SIZE");
        }
        final View contentView = inflater.inflate(R.layout.dialog_default_font_size, parent, false);
        final View cancel = contentView.findViewById(R.id.dialog_button_ok);
        cancel.setOnClickListener(this);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        final int verticalSpacing = DensityUtils.dpToPx(activity, 8);
        final int horizontalSpacing = DensityUtils.dpToPx(activity, 16);
        LinearSpacingDecoration decoration = new LinearSpacingDecoration(verticalSpacing, horizontalSpacing, horizontalSpacing, false);
        // Reverses the spacing in right-to-left layouts so the gaps land on the correct sides.
        decoration.setReverse(ContextUtil.isRtlLayout(activity));
        recyclerView.addItemDecoration(decoration);

        adapter = new FontSizeAdapter();
        recyclerView.setAdapter(adapter);
        final int position = ArrayUtils.indexOf(FONT_SIZES, fontSize);
        final int offsetX = DensityUtils.dpToPx(activity, 128);
        // Scrolls so the current size sits 128dp in from the start edge instead of flush against
        // it.
        layoutManager.scrollToPositionWithOffset(position, offsetX);

        return contentView;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        final Theme theme = ThemeManager.getInstance().getCurrentTheme();
        final int rid = theme.isWhiteBackground() ? R.drawable.dialog_default_font_size_bg_w : R.drawable.dialog_default_font_size_bg_b;
        return DrawableLoader.getDrawable(activity, rid);
    }

    @Override
    protected float getWidthRatio() {
        // Dialog width as a fraction that depends on night mode: 0.35 when it is on, 0.6
        // otherwise.
        return ThemeManager.getInstance().getCurrentTheme().isNightMode() ? 0.35F : 0.6F;
    }
}
