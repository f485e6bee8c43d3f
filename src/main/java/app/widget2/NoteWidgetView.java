/*
 * Shows an in-app preview of the note widget: stacked image views form the skin, and a
 * RecyclerView lists the note's content. applySkin sets the layers, title colour, text colour and
 * content padding; bindNote fills the list and title from a note; setFontSize resizes the rows.
 * The ContentAdapter holds the shared text colour, font size and check-icon size, copies them into
 * each holder just before it binds, and rebinds every row whenever one of them changes.
 */
package app.widget2;

import android.graphics.RectF;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import emoji.EmojiTextProcessor;

import app.widget.WidgetViews;

import app.event.TextMetrics;

import app.util2.ColorUtil;
import app.util2.DensityUtils;

import app.image.ImageLoader;

import com.lb.library.CollectionUtil;

import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.EditorDataUtils;
import com.prisario.richeditorlibrary.editor.SpanUtils;
import com.prisario.richeditorlibrary.editor.EntityType;
import com.prisario.richeditorlibrary.editor.SpanHelper;
import com.prisario.richeditorlibrary.editor.span.CheckedColorSpan;
import com.prisario.richeditorlibrary.editor.span.CheckedStrikethroughSpan;
import com.prisario.richeditorlibrary.view.recycler.CanScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.WidgetImage;
import net.calrorex.notes.entity.WidgetSkin;

import note.notepad.todo.notebook.R;

public class NoteWidgetView {
    private final BaseActivity activity;
    /**
     * Parent of every layer; setAlpha fades the whole preview through it.
     */
    private final View bgAllLayout;
    private final ImageView mainBg;
    private final ImageView titleBg;
    private final ImageView frameBg;
    private final ImageView bottomBg;
    /**
     * The five bottom image views are alternatives for different round types; showBottomImage
     * makes at most one of them visible.
     */
    private final ImageView bottomBgUnderOutline;
    private final ImageView bottomBgRight;
    private final ImageView bottomBgLeft;
    private final ImageView bottomBgRightUnderOutline;
    private final ImageView topBg;
    private final ImageView selectBg;
    private final ImageView settingBg;
    private final TextView titleView;
    private final View lockView;
    private final View contentLayout;
    private final ImageView widgetImage;
    private final RecyclerView recyclerView;
    private final ContentAdapter contentAdapter;

    public NoteWidgetView(BaseActivity activity, View parent) {
        this.activity = activity;

        View view = parent.findViewById(R.id.layout_widget_template);
        this.bgAllLayout = view.findViewById(R.id.widget_bg_all_layout);

        this.mainBg = view.findViewById(R.id.widget_main_bg);
        this.titleBg = view.findViewById(R.id.widget_title_bg);
        this.frameBg = view.findViewById(R.id.widget_frame_bg);
        this.bottomBg = view.findViewById(R.id.widget_bottom_bg);
        this.bottomBgUnderOutline = view.findViewById(R.id.widget_bottom_bg_under_outline);
        this.bottomBgRight = view.findViewById(R.id.widget_bottom_bg_right);
        this.bottomBgLeft = view.findViewById(R.id.widget_bottom_bg_left);
        this.bottomBgRightUnderOutline = view.findViewById(R.id.widget_bottom_bg_right_under_outline);
        this.topBg = view.findViewById(R.id.widget_top_bg);
        this.selectBg = view.findViewById(R.id.widget_select_bg);
        this.settingBg = view.findViewById(R.id.widget_setting_bg);

        this.titleView = view.findViewById(R.id.widget_title);
        // Shows the current time until bindNote replaces it with the note's modified date.
        this.titleView.setText(WidgetViews.formatYear(System.currentTimeMillis()));
        this.lockView = view.findViewById(R.id.widget_lock);
        this.contentLayout = view.findViewById(R.id.widget_main_content);
        this.widgetImage = view.findViewById(R.id.widget_image);

        this.recyclerView = view.findViewById(R.id.recyclerView);
        CanScrollLinearLayoutManager layoutManager = new CanScrollLinearLayoutManager(activity);
        layoutManager.setCanScroll(true);
        recyclerView.setLayoutManager(layoutManager);
        contentAdapter = new ContentAdapter();
        recyclerView.setAdapter(contentAdapter);

    }

    /**
     * All five bottom views are hidden first so a previous skin's image never stays on screen. A
     * null image or a resource id of 0 leaves them all hidden. An unknown or null round type falls
     * back to the plain bottom view.
     */
    private void showBottomImage(WidgetImage bottomImage) {
        this.bottomBgUnderOutline.setVisibility(View.GONE);
        this.bottomBgRight.setVisibility(View.GONE);
        this.bottomBgLeft.setVisibility(View.GONE);
        this.bottomBg.setVisibility(View.GONE);
        this.bottomBgRightUnderOutline.setVisibility(View.GONE);

        if (bottomImage == null || bottomImage.getResId() == 0) {
            return;
        }

        ImageView view;
        String type = bottomImage.getRoundType();
        if (Objects.equals(type, "bottomUnderUnline")) {
            view = this.bottomBgUnderOutline;
        } else if (Objects.equals(type, "bottomRightUnderUnline")) {
            view = this.bottomBgRightUnderOutline;
        } else if (Objects.equals(type, "bottomRight")) {
            view = this.bottomBgRight;
        } else if (Objects.equals(type, "bottomLeft")) {
            view = this.bottomBgLeft;
        } else {
            view = this.bottomBg;
        }
        view.setVisibility(View.VISIBLE);
        view.setImageResource(bottomImage.getResId());
    }

    private void applyContentPadding(WidgetSkin skin) {
        if (contentLayout == null) {
            return;
        }
         // Posted so the sizes are read after layout, since getWidth and getHeight return 0 before
         // the view has been measured.
         contentLayout.post(() -> {
            int left = DensityUtils.dp2px(activity, 0);
            int top = DensityUtils.dp2px(activity, 0);
            int right = DensityUtils.dp2px(activity, 0);
            int bottom = DensityUtils.dp2px(activity, 0);

            int min = DensityUtils.dp2px(activity, 0);

            // the skin's margins are fractions of the content size
            RectF rect = skin.getContentMargin();
            if (rect != null) {
                int w = contentLayout.getWidth();
                int h = contentLayout.getHeight();

                // Example: with a width of 400 px and rect.left of 0.05, the left padding is 20
                // px; the int cast truncates any fraction.
                left = (int) (w * rect.left);
                top = (int) (h * rect.top);
                right = (int) (w * rect.right);
                bottom = (int) (h * rect.bottom);
            }

            // Without a margin rectangle the padding keeps the dp-based values set above.
            contentLayout.setPadding(left, top, right, bottom + min);
        });
    }

    public void setAlpha(float alpha) {
        bgAllLayout.setAlpha(alpha);
    }

    public void bindNote(Note note) {
        widgetImage.setVisibility(View.GONE);

        // A locked note (lockDate above 0) shows only the lock view, and the adapter is cleared so
        // no earlier content stays in the list.
        if (note.getLockDate() > 0) {
            lockView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            contentAdapter.setItems(new ArrayList<>());
        } else {
            lockView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            List<DataEntity> entities = new ArrayList<>();
            // When the note has a media path, an IMAGE entity goes first, so the picture appears
            // above the text.
            Pair<String, Boolean> pair = EditorDataUtils.getMediaPathPair(note, false);
            if (pair != null && pair.first != null && !pair.first.isEmpty()) {
                DataEntity first = new DataEntity();
                first.setType(EntityType.IMAGE.getValue());
                first.setMediaPath(pair.first);
                entities.add(first);
            }
            // The note's preview entities follow the optional image.
            entities.addAll(WidgetViews.getPreviewEntities(activity, note, 5000));
            contentAdapter.setItems(entities);
        }

        // The title switches from the construction-time value to the note's modified date.
        titleView.setText(WidgetViews.formatYear(note.getModifiedDate()));
    }

    public void setFontSize(int fontSize) {
        contentAdapter.setFontSize(fontSize);
    }

    /**
     * Each layer with a missing image or a resource id of 0 is cleared rather than kept from the
     * previous skin. The padding step is posted, so it takes effect after the rest of this method.
     */
    public void applySkin(WidgetSkin skin) {
        applyContentPadding(skin);

        if (skin.getBackground() != null && skin.getBackground().getResId() != 0) {
            mainBg.setBackgroundResource(skin.getBackground().getResId());
        } else {
            mainBg.setBackground(null);
        }

        if (skin.getTitleBg() != null && skin.getTitleBg().getResId() != 0) {
            titleBg.setBackgroundResource(skin.getTitleBg().getResId());
        } else {
            titleBg.setBackground(null);
        }

        if (skin.getOutLine() != null && skin.getOutLine().getResId() != 0) {
            frameBg.setBackgroundResource(skin.getOutLine().getResId());
        } else {
            frameBg.setBackground(null);
        }
        showBottomImage(skin.getBottomImage());

        if (skin.getTopImage() != null && skin.getTopImage().getResId() != 0) {
            topBg.setImageResource(skin.getTopImage().getResId());
        } else {
            topBg.setImageDrawable(null);
        }

        titleView.setTextColor(skin.getTitleColor());

        // The selection and setting backgrounds both take the skin's setting background, with a
        // shared fallback drawable when the skin has none.
        selectBg.setImageResource(skin.getSettingBg() != null ? skin.getSettingBg().getResId() : R.drawable.ws_setting_bg_white_alpha_15);
        settingBg.setImageResource(skin.getSettingBg() != null ? skin.getSettingBg().getResId() : R.drawable.ws_setting_bg_white_alpha_15);

        // The adapter stores the colour and rebinds every row.
        contentAdapter.setTextColor(skin.getTextColor());
    }

    /**
     * One row layout serves three kinds of item (text, image and divider), and bind makes exactly
     * one of their views visible.
     */
    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private final View textLayout;
        private final View checkLayout;
        private final TextView refText;
        private final ImageView checkView;
        private final ImageView imageView;
        private final TextView textView;
        private final View dividerView;

        /**
         * Both values are written by the adapter just before every bind, so a reused holder never
         * keeps stale values.
         */
        protected int textColor;
        protected int fontSize;

        public ContentViewHolder(View itemView) {
            super(itemView);
            this.textLayout = itemView.findViewById(R.id.text_layout);
            this.checkLayout = this.textLayout.findViewById(R.id.check_layout);
            this.refText = this.checkLayout.findViewById(R.id.ref_text);
            this.checkView = this.checkLayout.findViewById(R.id.check);
            this.imageView = itemView.findViewById(R.id.widget_image);
            this.textView = this.textLayout.findViewById(com.haibin.calendarview.R.id.text);
            this.dividerView = itemView.findViewById(R.id.divider);
        }

        public void bind(DataEntity entity) {
            if (entity.isDivider()) {
                textLayout.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                dividerView.setVisibility(View.VISIBLE);
                // Near-white text gets a translucent white divider; any other colour gets a
                // translucent black one.
                dividerView.setBackgroundColor(ColorUtil.isNearWhite(textColor) ? 0x8affffff : 0x8a000000);
            } else if (entity.isImage()) {
                textLayout.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                ImageLoader.loadUrlImage(imageView, entity.getMediaPath());
            } else {
                textLayout.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);

                // Spans are rebuilt from the stored form, emoji are processed, and absolute-size
                // spans are removed so the single fontSize controls every row's text size.
                SpannableStringBuilder content = SpanUtils.deserialize(activity, entity.getText(), entity.getSpan());
                EmojiTextProcessor.getInstance().process(activity, content);
                SpanHelper.removeSpansOfType(content, AbsoluteSizeSpan.class);
                if (entity.isCheckList()) {
                    checkLayout.setVisibility(View.VISIBLE);
                    int srcId;
                    // Near-white text uses the light unchecked icon; the checked icon is the same
                    // in both cases.
                    if (ColorUtil.isNearWhite(textColor)) {
                        srcId = entity.isChecked() ? R.drawable.widget_checked : R.drawable.widget_unchecked_w;
                    } else {
                        srcId = entity.isChecked() ? R.drawable.widget_checked : R.drawable.widget_unchecked;
                    }
                    checkView.setImageResource(srcId);

                    // On Android 12 and later, the check icon's size and top margin come from the
                    // values the adapter worked out in setFontSize.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        ViewGroup.LayoutParams lp = checkView.getLayoutParams();
                        if (lp instanceof FrameLayout.LayoutParams) {
                            lp.width = contentAdapter.checkSize;
                            lp.height = contentAdapter.checkSize;
                            ((FrameLayout.LayoutParams) lp).topMargin = contentAdapter.checkTopMargin;
                            checkView.setLayoutParams(lp);
                        }
                    }

                    if (entity.isChecked()) {
                        // A checked item gets colour and strikethrough spans over its whole text;
                        // INCLUSIVE_INCLUSIVE lets the spans also cover text added at either end.
                        content.setSpan(new CheckedColorSpan(), 0, content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        content.setSpan(new CheckedStrikethroughSpan(), 0, content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                    // refText is given the same size as the main text.
                    refText.setTextSize(fontSize);
                } else {
                    checkLayout.setVisibility(View.GONE);
                }
                textView.setTextColor(textColor);
                textView.setTextSize(fontSize);
                textView.setText(content);
            }
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public void setFontSize(int fontSize) {
            this.fontSize = fontSize;
        }
    }

    /**
     * Holds the list and the shared style; every setter calls notifyDataSetChanged, so the whole
     * list rebinds.
     */
    private class ContentAdapter extends RecyclerView.Adapter<ContentViewHolder> {
        private final LayoutInflater inflater;
        /**
         * Stays null until the first setItems; the item count is read through
         * CollectionUtil.getSize.
         */
        private List<DataEntity> items;
        private int textColor;
        private int fontSize;
        private int checkSize;
        private int checkTopMargin;

        public ContentAdapter() {
            this.inflater = activity.getLayoutInflater();
        }

        @Override
        public void onBindViewHolder(ContentViewHolder holder, int position) {
            DataEntity item = items.get(position);
            // The style is copied into the holder before bind because holders are reused for rows
            // of different types.
            holder.setTextColor(textColor);
            holder.setFontSize(fontSize);
            holder.bind(item);
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ContentViewHolder(inflater.inflate(R.layout.widget_layout_content_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return CollectionUtil.getSize(items);
        }

        public void setItems(List<DataEntity> entities) {
            this.items = entities;
            notifyDataSetChanged();
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
            notifyDataSetChanged();
        }

        public void setFontSize(int fontSize) {
            this.fontSize = fontSize;
            // The check size comes from a font two sp smaller than the text. Example: fontSize 16
            // sizes the check from 14 sp converted to pixels, and the top margin comes from
            // WidgetViews.getSpacing for 16.
            this.checkSize = TextMetrics.textHeightForSize(DensityUtils.sp2px(activity, fontSize - 2));
            this.checkTopMargin = WidgetViews.getSpacing(activity, fontSize);
            notifyDataSetChanged();
        }
    }
}
