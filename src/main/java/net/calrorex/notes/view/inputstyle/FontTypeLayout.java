/*
 * Shows a vertical list of fonts with one selected row, plus a button that opens a font store
 * screen. searchFonts reads the font list on an IO thread and posts a FontSearchTask back to the
 * main thread, which sets selectedPosition, fills the adapter and scrolls to the selection.
 * selectedPosition is shared state: the adapter reads it when binding, view holders compare
 * against it on click, and updateSelection moves it while refreshing only the old and new rows. A
 * click on a different row also posts a TextFlag event that carries the font name.
 */
package net.calrorex.notes.view.inputstyle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FontStoreActivity;

import com.lb.library.CollectionUtil;

import app.model2.TextFlag;

import app.util.EventBus;
import app.util.FontManager;

import app.image.ImageLoader;

import java.util.List;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import app.theme.Theme;
import app.theme.ThemeAware;
import app.theme.ThemeManager;

import app.thread2.ThreadPools;

import app.util.ColorUtils;
import app.util2.DrawableUtils;
import app.thread2.MainHandler;
import app.util2.ViewUtils;

public class FontTypeLayout extends FrameLayout implements View.OnClickListener {
    /**
     * Index of the selected row, or -1 for none. FontSearchTask and updateSelection write it; bind
     * and onClick read it.
     */
    int selectedPosition = -1;
    FontTypeAdapter adapter;
    private RecyclerView fontList;
    private BaseActivity activity;
    private LinearLayoutManager layoutManager;

    /**
     * Puts the row at pos flush with the top of the list, at offset 0. The call is skipped when
     * there is no layout manager.
     */
    private void scrollToItem(int pos, boolean isDown) {
        if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(pos, 0);
        }
    }

    public void scrollToSelected() {
        scrollToItem(selectedPosition, false);
    }

    public void searchFonts(final String text) {
        final FontTypeLayout layout = this;
        ThreadPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the IO executor. The list is handed back through the main handler
                // because the adapter and the RecyclerView must be touched on the main thread.
                List<FontManager.FontData> fonts = FontManager.getInstance().getFontList();
                MainHandler.getInstance().post(new FontSearchTask(layout, text, fonts));
            }
        });
    }

    class FontTypeAdapter extends RecyclerView.Adapter<FontTypeViewHolder> implements ThemeAware {
        private List<FontManager.FontData> fonts;
        private LayoutInflater inflater;

        public FontTypeAdapter() {
            inflater = LayoutInflater.from(getContext());
        }

        @Override
        public FontTypeViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
            View view = inflater.inflate(R.layout.layout_input_style_text_font_type_item, container, false);
            return new FontTypeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FontTypeViewHolder holder, int position) {
            // Theming runs on every bind, so notifyDataSetChanged after a theme change recolours
            // all visible rows.
            ThemeManager.getInstance().applyTheme(holder.itemView, this);
            holder.bind(fonts.get(position), position);
        }

        @Override
        public int getItemCount() {
            return CollectionUtil.size(fonts);
        }

        public void setFonts(List<FontManager.FontData> fonts) {
            this.fonts = fonts;
            notifyDataSetChanged();
        }

        /**
         * Acts only when obj equals the string "FontType". Image views get a tint and text views a
         * text colour, both from a selected-state list of the normal and theme colours. Returns
         * true for that key and false otherwise.
         */
        @Override
        public boolean applyTheme(Theme theme, Object obj, View view) {
            if ("FontType".equals(obj)) {
                if (view instanceof ImageView) {
                    ImageViewCompat.setImageTintList((ImageView) view, ColorUtils.createSelectedStateList(theme.getNormalColor(), theme.getThemeColor()));
                } else if (view instanceof TextView) {
                    ((TextView) view).setTextColor(ColorUtils.createSelectedStateList(theme.getNormalColor(), theme.getThemeColor()));
                }
                return true;
            }
            return false;
        }

        /**
         * Example: moving from row 2 to row 5 sets selectedPosition to 5 and notifies rows 2 and
         * 5, whose rebinds refresh their selected state. An old value of -1 fails the range check
         * and is skipped.
         */
        public void updateSelection(int position) {
            int oldSelected = selectedPosition;
            selectedPosition = position;
            if (oldSelected >= 0 && oldSelected < getItemCount()) {
                adapter.notifyItemChanged(oldSelected);
            }
            if (position >= 0 && position < getItemCount()) {
                adapter.notifyItemChanged(position);
            }
        }
    }

    private class FontTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView icon;
        private TextView nameText;
        private FontManager.FontData font;
        private int position;

        public FontTypeViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.font_type);
            nameText = itemView.findViewById(R.id.font_type_name);
            itemView.setOnClickListener(this);
        }

        public void bind(FontManager.FontData fontData, int position) {
            font = fontData;
            this.position = position;
            // Local fonts show their thumb value as text, while other fonts load an image
            // thumbnail into the icon. The unused view is hidden on every bind because holders are
            // reused across rows.
            if (fontData.isLocal()) {
                icon.setVisibility(View.GONE);
                nameText.setVisibility(View.VISIBLE);
                nameText.setText(fontData.getThumb());
            } else {
                icon.setVisibility(View.VISIBLE);
                nameText.setVisibility(View.GONE);
                ImageLoader.loadFontThumbnail(icon, fontData);
            }
            // 设置选中状态
            itemView.setSelected(selectedPosition == position);
        }

        @Override
        public void onClick(View v) {
            // A click on the row that is already selected does nothing, so no repeat event is
            // posted.
            if (selectedPosition != position) {
                adapter.updateSelection(position);
                EventBus.getInstance().post(new TextFlag(font.getName(), false));
            }
        }
    }

    public FontTypeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontTypeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View.inflate(context, R.layout.layout_input_style_text_font_type, this);

        fontList = findViewById(R.id.edit_size_recycle);
        layoutManager = new LinearLayoutManager(context);
        fontList.setLayoutManager(layoutManager);
        adapter = new FontTypeAdapter();
        fontList.setAdapter(adapter);

        ImageView addFonts = findViewById(R.id.add_font_type);
        addFonts.setOnClickListener(this);
        // The add button's background is a selector built from the theme colour at construction
        // time. onThemeChanged refreshes only the list, not this background.
        ViewUtils.setBackground(addFonts, DrawableUtils.createSelector(ThemeManager.getInstance().getCurrentTheme().getThemeColor(), 0x33000000));
    }

    public void onThemeChanged(Theme theme) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Until setActivity has supplied an activity, the add button does nothing.
        if (activity != null) {
            FontStoreActivity.start(activity, 12001);
        }
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }
}
