/*
 * Renders a preview of a widget that shows one note's content, working on views found inside
 * layout_widget_template. bindNote turns the note into a list of DataEntity rows for
 * ContentAdapter, or into the lock view when the note is locked. applySkin, setTextSize and
 * updatePadding each adjust the look independently. The adapter keeps the current text color and
 * size and pushes them into each ContentViewHolder before binding an entity. The holder then
 * rebuilds styled text from the entity's serialized text and spans. Every adapter setter re-binds
 * all rows, so these calls may come in any order.
 */
package app.ui;

import app.util.ColorUtils;
import app.util.CollectionUtils;
import app.util2.DensityUtils;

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

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import app.util.TextMetrics;

import app.core.ThemeStyle;

import app.notes.preview.PreviewUtils;

import com.prisario.richeditorlibrary.editor.MediaEntityUtil;
import com.prisario.richeditorlibrary.editor.SpanHelper;
import com.prisario.richeditorlibrary.editor.SpanUtils;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.span.CheckedColorSpan;
import com.prisario.richeditorlibrary.editor.span.CheckedStrikethroughSpan;
import com.prisario.richeditorlibrary.view.recycler.CanScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

import app.image.ImageLoader;

/**
 * 记事本部件模板
 */
public class NoteContentWidget {
    private final BaseActivity activity;
    private final ImageView mainBg, titleBg, frameBg, materialBg, selectIcon, settingIcon, imageView;
    private final TextView titleView;
    private final View lockView, recyclerParent;
    private final RecyclerView recyclerView;
    private final ContentAdapter adapter;

    public NoteContentWidget(BaseActivity activity, View parent) {
        this.activity = activity;
        View widget = parent.findViewById(R.id.layout_widget_template);
        mainBg = widget.findViewById(R.id.widget_main_bg);
        titleBg = widget.findViewById(R.id.widget_title_bg);
        frameBg = widget.findViewById(R.id.widget_frame_bg);
        materialBg = widget.findViewById(R.id.widget_material_bg);
        selectIcon = widget.findViewById(R.id.widget_select);
        settingIcon = widget.findViewById(R.id.widget_setting);
        titleView = widget.findViewById(R.id.widget_title);
        // Until bindNote runs, the title shows the current time as formatted by
        // PreviewUtils.formatYear.
        titleView.setText(PreviewUtils.formatYear(System.currentTimeMillis()));
        lockView = widget.findViewById(R.id.widget_lock);
        recyclerParent = widget.findViewById(R.id.recyclerView_parent);
        imageView = widget.findViewById(R.id.widget_image);
        recyclerView = widget.findViewById(R.id.recyclerView);
        CanScrollLinearLayoutManager manager = new CanScrollLinearLayoutManager(activity);
        manager.setCanScroll(false);
        recyclerView.setLayoutManager(manager);
        adapter = new ContentAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * 主背景色、主题颜色 的透明度
     */
    public void setBackgroundAlpha(float alpha) {
        // The four layered background images share one alpha; text, icons and content rows are not
        // faded.
        mainBg.setAlpha(alpha);
        titleBg.setAlpha(alpha);
        frameBg.setAlpha(alpha);
        materialBg.setAlpha(alpha);
    }

    /**
     * 内容
     */
    public void bindNote(Note note) {
        // Hidden up front so that a preview image from a previously bound note does not stay
        // visible when the new note has none or is locked.
        imageView.setVisibility(View.GONE);
        if (note.getLockDate() > 0) {
            lockView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            // An empty list rather than null, so the adapter keeps no rows from the previous note
            // while the lock view is shown.
            adapter.setItems(new ArrayList<>());
        } else {
            // A non-null pair means the note has a preview image; its first element is used as the
            // URL passed to ImageLoader.
            Pair pair = MediaEntityUtil.getNotePreview(note);
            if (pair != null) {
                imageView.setVisibility(View.VISIBLE);
                ImageLoader.loadUrlImage(imageView, (String) pair.first);
            }
            lockView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Rows come from PreviewUtils.getPreviewEntities, and each is a divider, a checklist
            // item or plain styled text as handled by ContentViewHolder.bindEntity.
            adapter.setItems(PreviewUtils.getPreviewEntities(activity, note, 5000));
        }
        // The title always shows the note's modified date, for locked notes too.
        titleView.setText(PreviewUtils.formatYear(note.getModifiedDate()));
    }

    /**
     * 更新当前内容的内边距
     */
    public void updatePadding(int skinId) {
        // Bottom padding is 8dp in both cases. Only skin id 2 also adds the
        // widget_skin_frame_margin dimension on the left, right and bottom. For example, at
        // density 2 with a 12px margin, skin 2 gives padding 12, 0, 12, 28 and any other id gives
        // 0, 0, 0, 16.
        int padding = DensityUtils.dp2px(activity, 8.0F);
        if (skinId == 2) {
            int skinPadding = (int) activity.getResources().getDimension(R.dimen.widget_skin_frame_margin);
            recyclerParent.setPadding(skinPadding, 0, skinPadding, padding + skinPadding);
        } else {
            recyclerParent.setPadding(0, 0, 0, padding);
        }
    }

    /**
     * 文字大小
     */
    public void setTextSize(int size) {
        // The adapter also derives the checkbox size and top margin from this size.
        adapter.setFontSize(size);
    }

    /**
     * 应用皮肤
     */
    public void applySkin(ThemeStyle skin) {
        // True when the primary color is light, which picks the _w variants of the select and
        // setting icons.
        boolean isDarkTheme = ColorUtils.isLightColor(skin.getPrimaryColor());
        mainBg.setBackgroundResource(skin.getMainRes());
        // Each optional layer uses 0 to mean absent and is cleared in that case, so switching
        // skins never leaves an image from the previous skin.
        if (skin.getTitleBgRes() != 0) {
            titleBg.setBackgroundResource(skin.getTitleBgRes());
        } else {
            titleBg.setBackground(null);
        }
        if (skin.getFrameRes() != 0) {
            frameBg.setBackgroundResource(skin.getFrameRes());
        } else {
            frameBg.setBackground(null);
        }
        if (skin.getMaterialRes() != 0) {
            materialBg.setImageResource(skin.getMaterialRes());
        } else {
            materialBg.setImageDrawable(null);
        }
        titleView.setTextColor(skin.getPrimaryColor());
        selectIcon.setImageResource(isDarkTheme ? R.drawable.widget_select_w : R.drawable.widget_select);
        settingIcon.setImageResource(isDarkTheme ? R.drawable.widget_setting_w : R.drawable.widget_setting);
        // Content rows take the secondary color rather than the primary one.
        adapter.setTextColor(skin.getSecondaryColor());
    }

    private class ContentAdapter extends RecyclerView.Adapter<ContentViewHolder> {
        private final LayoutInflater inflater;
        private List<DataEntity> items;
        /**
         * Stays 0 until applySkin calls setTextColor.
         */
        private int textColor;
        private int textSize;
        /**
         * Pixel size and top margin for the checkbox image, recomputed on every setFontSize call
         * and applied only on Android 12 and later.
         */
        private int checkSize;
        private int checkMargin;

        public ContentAdapter() {
            inflater = activity.getLayoutInflater();
        }

        @Override
        public void onBindViewHolder(ContentViewHolder holder, int position) {
            DataEntity entity = items.get(position);
            // Color and size are pushed into the holder before bindEntity because bindEntity reads
            // the holder's own fields, not the adapter's.
            holder.setTextColor(textColor);
            holder.setFontSize(textSize);
            holder.bindEntity(entity);
        }

        @NonNull
        @Override
        public ContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ContentViewHolder(inflater.inflate(R.layout.widget_content_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.getSize(items);
        }

        public void setItems(List<DataEntity> items) {
            // Held by reference; the item count comes from CollectionUtils.getSize.
            this.items = items;
            notifyDataSetChanged();
        }

        public void setTextColor(int color) {
            this.textColor = color;
            notifyDataSetChanged();
        }

        public void setFontSize(int size) {
            this.textSize = size;
            // The checkbox is sized to the text height of a font 2sp smaller than the body text.
            // For example, a size of 16 measures the height for 14sp converted to pixels.
            // checkMargin comes from PreviewUtils.indentPx for the full size.
            checkSize = TextMetrics.getTextHeightForSize(DensityUtils.sp2px(activity, textSize - 2));
            checkMargin = PreviewUtils.indentPx(activity, textSize);
            notifyDataSetChanged();
        }
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private final View divider, textLayout, checkLayout;
        private final TextView textView, refText;
        private final ImageView checkImage;
        /**
         * The row text color. Its lightness also picks the divider and checkbox variants.
         */
        protected int textColor;
        /**
         * Size in sp, as TextView.setTextSize(float) takes it; it stays 0 until the adapter sets
         * it.
         */
        protected int fontSize;

        public ContentViewHolder(@NonNull View itemView) {
            super(itemView);
            textLayout = itemView.findViewById(R.id.text_layout);
            checkLayout = textLayout.findViewById(R.id.check_layout);
            refText = checkLayout.findViewById(R.id.ref_text);
            checkImage = checkLayout.findViewById(R.id.check);
            textView = textLayout.findViewById(R.id.text);
            divider = itemView.findViewById(R.id.divider);
        }

        public void bindEntity(DataEntity entity) {
            // 显示分割线
            if (entity.isDivider()) {
                textLayout.setVisibility(View.GONE);
                divider.setVisibility(View.VISIBLE);
                divider.setBackgroundColor(ColorUtils.isLightColor(textColor) ? 0x8AFFFFFF : 0x8A000000);
                return;
            }
            // Both visibilities are reset because a recycled holder may have shown a divider last.
            textLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.GONE);

            // 获取文字编辑器 SpannableStringBuilder，移除 AbsoluteSizeSpan
            SpannableStringBuilder builder = SpanUtils.deserialize(activity, entity.getText(), entity.getSpan());
            SpanHelper.removeSpansOfType(builder, AbsoluteSizeSpan.class);

            // 清单项显示勾选框
            if (entity.isCheckList()) {
                checkLayout.setVisibility(View.VISIBLE);
                // With a light text color, an unchecked item uses the _w drawable; checked items
                // use widget_checked in both cases.
                checkImage.setImageResource(ColorUtils.isLightColor(textColor)
                        ? (!entity.isChecked() ? R.drawable.widget_unchecked_w : R.drawable.widget_checked)
                        : (!entity.isChecked() ? R.drawable.widget_unchecked : R.drawable.widget_checked));
                // Android 12 及以上设置勾选框的大小和上边距
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    ViewGroup.LayoutParams params = checkImage.getLayoutParams();
                    // Only FrameLayout params carry topMargin here; any other params type leaves
                    // the checkbox at its layout size.
                    if (params instanceof FrameLayout.LayoutParams) {
                        params.width = adapter.checkSize;
                        params.height = adapter.checkSize;
                        ((FrameLayout.LayoutParams) params).topMargin = adapter.checkMargin;
                        checkImage.setLayoutParams(params);
                    }
                }
                if (entity.isChecked()) {
                    // A checked item gets a color span and a strikethrough span over the whole
                    // text. SPAN_INCLUSIVE_INCLUSIVE extends both to text inserted at either edge.
                    builder.setSpan(new CheckedColorSpan(), 0, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    builder.setSpan(new CheckedStrikethroughSpan(), 0, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
                // refText follows the same font size as the body text set below.
                refText.setTextSize(fontSize);
            } else {
                checkLayout.setVisibility(View.GONE);
            }

            // 设置颜色和文字大小
            textView.setTextColor(textColor);
            textView.setTextSize(fontSize);
            textView.setText(builder);
        }

        public void setTextColor(int color) {
            this.textColor = color;
        }

        public void setFontSize(int size) {
            this.fontSize = size;
        }
    }
}
