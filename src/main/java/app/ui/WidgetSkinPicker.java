/*
 * Drives a skin picker with two tabs, a color page and an image page, over one two-row grid that
 * scrolls sideways. Tab clicks flip colorPageShown, and refreshTabs then reloads the list from
 * WidgetConfig for the current template and page. The scroll spot of the page being left goes into
 * the static SkinStateStore and is restored when that page is shown again. The chosen skin is held
 * by reference in selectedSkin, which the holders read for the check mark, and is reported to the
 * activity when it implements EditorTouchListener. applySkinStyle styles the tabs, and saveState
 * together with the constructor's Bundle keeps the open page across recreation.
 */
package app.ui;

import app.common.ColorUtils2;
import app.util.CollectionUtils;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.common.LayoutDirUtils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.GridSpacingDecoration;
import app.core.ThemeStyle;

import app.skin.Style;

import app.widget2.WidgetConfig;

import editor.callback.EditorTouchListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

public class WidgetSkinPicker implements View.OnClickListener {
    private final BaseActivity activity;
    private final TextView colorTab, imageTab;
    private final RecyclerView recyclerView;
    private final SkinAdapter adapter;
    /**
     * Compared by reference in the holders, so it marks a row only when the row holds the very
     * same ThemeStyle instance.
     */
    private ThemeStyle selectedSkin;
    private boolean colorPageShown = true;
    /**
     * Template id passed to WidgetConfig.getThemes; set by setSkin and 0 until then.
     */
    private int selectedPosition = 0;

    public WidgetSkinPicker(BaseActivity activity, View parent, Bundle savedInstanceState) {
        this.activity = activity;
        View layout = parent.findViewById(R.id.layout_widget_skin_list);
        colorTab = layout.findViewById(R.id.tab_color);
        imageTab = layout.findViewById(R.id.tab_image);
        colorTab.setOnClickListener(this);
        imageTab.setOnClickListener(this);
        recyclerView = layout.findViewById(R.id.recyclerView);
        // A span count of 2 with horizontal orientation gives two rows that scroll sideways.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2,
                GridLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(gridLayoutManager,
                DensityUtils.dp2px(activity, 8.0F), LayoutDirUtils.isRtl(activity)));
        adapter = new SkinAdapter();
        recyclerView.setAdapter(adapter);
        // A fresh start opens the color page. After recreation the stored "mColorPage" flag
        // decides, defaulting to true when the key is absent.
        this.colorPageShown = savedInstanceState == null || savedInstanceState.getBoolean("mColorPage", true);
        // The store is static and outlives any picker, so it is emptied here to keep scroll
        // positions saved by an earlier instance from being restored.
        SkinStateStore.clear();
        refreshTabs();
    }

    /**
     * 创建圆角波纹
     */
    private Drawable createRoundedRipple(int bgColor, int rippleColor, float radius, boolean left) {
        // Corner radii come in x/y pairs ordered top-left, top-right, bottom-right, bottom-left.
        // Indices 0, 1, 6 and 7 therefore round the left corners, and 2 to 5 round the right ones;
        // the other side stays square.
        final float[] radii = new float[8];
        if (left) {
            radii[0] = radius;
            radii[1] = radius;
            radii[6] = radius;
            radii[7] = radius;
        } else {
            radii[2] = radius;
            radii[3] = radius;
            radii[4] = radius;
            radii[5] = radius;
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadii(radii);
        gradientDrawable.setColor(bgColor);
        // The same radii shape serves as the ripple mask, so the ripple stays inside the rounded
        // outline instead of filling square corners.
        RoundRectShape shape = new RoundRectShape(radii, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(shape);
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), gradientDrawable, shapeDrawable);
    }

    /**
     * 创建皮肤背景
     */
    private Drawable createSkinBackground(Style style, boolean left) {
        int radius = DensityUtils.dp2px(activity, 100.0F);
        // Both drawables ripple with the primary tint. The plain one has a faint translucent fill
        // chosen by skin lightness, and the other is filled with the style's default color.
        // ColorUtils2.createSelectorDrawable joins them, so which one shows follows the tab's
        // state.
        int backgroundColor = style.isLightSkin() ? 0x0D000000 : 0x0DFFFFFF;
        int rippleColor = style.getPrimaryTint();
        Drawable backgroundDrawable = createRoundedRipple(backgroundColor, rippleColor, radius, left);
        Drawable checkedDrawable = createRoundedRipple(style.getDefaultColor(), style.getPrimaryTint(), radius, left);

        Drawable drawable = ColorUtils2.createSelectorDrawable(backgroundDrawable, checkedDrawable, null);
        return drawable;
    }

    private void refreshTabs() {
        colorTab.setSelected(colorPageShown);
        imageTab.setSelected(!colorPageShown);
        // Reloads the list for the current template and page on every call, which also drops the
        // rows of the page being left.
        adapter.setSkins(WidgetConfig.getThemes(selectedPosition, colorPageShown));
    }

    /**
     * 恢复该页记录的滚动位置，没有记录时滚动到开头
     */
    private void restoreScroll(RecyclerView recyclerView, int page) {
        if (recyclerView == null) return;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Entries are removed as they are read, so each saved spot is restored once. A missing or
        // non-Integer value, or a layout manager that is not linear, falls back to the first item.
        Object position = SkinStateStore.take("SKIN_POSITION_" + page, true);
        Object offset = SkinStateStore.take("SKIN_OFFSET_" + page, true);
        if (position instanceof Integer && offset instanceof Integer && layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(((Integer) position), ((Integer) offset));
        } else {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * 记录该页第一个可见项的位置和偏移
     */
    private void saveScroll(RecyclerView recyclerView, int page) {
        if (recyclerView == null) return;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            // Child 0 is the first laid-out item. Its position and edge offset are stored under
            // keys suffixed with the page number, 0 for colors and 1 for images.
            View itemView = layoutManager.getChildAt(0);
            if (itemView != null) {
                int position = layoutManager.getPosition(itemView);
                // The offset subtracts 16dp from the item's leading edge: its left in LTR, or its
                // gap to the right side in RTL. For example, at density 2 with the first item's
                // left at 40px, the offset is -32 + 40 = 8, which restoreScroll hands to
                // scrollToPositionWithOffset.
                int itemPadding = -DensityUtils.dp2px(activity, 16.0F);
                int offset = itemPadding + (LayoutDirUtils.isRtl(activity) ? (recyclerView.getWidth() - itemView.getRight()) : itemView.getLeft());
                SkinStateStore.put("SKIN_POSITION_" + page, position);
                SkinStateStore.put("SKIN_OFFSET_" + page, offset);
            }
        }
    }

    public ThemeStyle getSelectedSkin() {
        return selectedSkin;
    }

    public void saveState(Bundle savedInstanceState) {
        // Pairs with the constructor, which reads the same key back.
        savedInstanceState.putBoolean("mColorPage", colorPageShown);
    }

    /**
     * 根据界面风格更新标签页样式并刷新列表
     */
    public void applySkinStyle(Style style) {
        // In LTR the color tab is rounded on the left and the image tab on the right; RTL swaps
        // the sides so the pair still forms one rounded control.
        if (colorTab != null && imageTab != null) {
            boolean isRtl = LayoutDirUtils.isRtl(activity);
            colorTab.setBackground(createSkinBackground(style, !isRtl));
            imageTab.setBackground(createSkinBackground(style, isRtl));
            // Each tab's text switches between a translucent color chosen by skin lightness and
            // opaque white, through a selector color state list.
            colorTab.setTextColor(ColorUtils2.createSelectorColor(
                    style.isLightSkin() ? 0x80000000 : 0x80FFFFFF, 0xFFFFFFFF));
            imageTab.setTextColor(ColorUtils2.createSelectorColor(
                    style.isLightSkin() ? 0x80000000 : 0x80FFFFFF, 0xFFFFFFFF));
        }
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * 设置颜色和皮肤
     */
    public void setSkin(ThemeStyle skin, int templateId, boolean onlyImage) {
        // templateId is stored before refreshTabs so that the reloaded list belongs to the new
        // template.
        this.selectedSkin = skin;
        this.selectedPosition = templateId;
        if (onlyImage) {
            // With onlyImage set, the page is chosen by where the skin lives: the color page if
            // the template's color themes contain it, otherwise the image page. The list is then
            // reloaded and scrolled to the row that holds the same instance as skin.
            this.colorPageShown = WidgetConfig.getThemes(templateId, true).contains(skin);
            refreshTabs();
            int position = CollectionUtils.indexOf(adapter.getSkins(), new CollectionUtils.Matcher<ThemeStyle>() {
                @Override
                public boolean matches(ThemeStyle item) {
                    return item == skin;
                }
            });
            recyclerView.scrollToPosition(position);
        } else {
            // Otherwise only the list is reloaded for the new template, on the page already open.
            adapter.setSkins(WidgetConfig.getThemes(templateId, colorPageShown));
        }
    }

    @Override
    public void onClick(View v) {
        // Tab 点击
        int id = v.getId();
        // Clicking the tab that is already open does nothing. On a switch, the scroll spot is
        // saved before refreshTabs swaps the list, since afterwards the first child would belong
        // to the other page. It is restored only once the new list is in place.
        if (id == R.id.tab_color) {
            if (!colorPageShown) {
                colorPageShown = true;
                saveScroll(recyclerView, 1);
                refreshTabs();
                restoreScroll(recyclerView, 0);
            }
        } else if (id == R.id.tab_image) {
            if (colorPageShown) {
                colorPageShown = false;
                saveScroll(recyclerView, 0);
                refreshTabs();
                restoreScroll(recyclerView, 1);
            }
        }
    }

    /**
     * 临时保存各页的滚动状态
     */
    private static class SkinStateStore {
        /**
         * Keyed by strings such as "SKIN_POSITION_0". Values are stored untyped, so the cast in
         * take is unchecked, and restoreScroll guards its results with instanceof.
         */
        private static final Map<String, Object> store = new HashMap<>();

        public static <T> void put(String key, T value) {
            store.put(key, value);
        }

        public static void clear() {
            store.clear();
        }

        @SuppressWarnings("unchecked")
        public static <T> T take(String key, boolean remove) {
            // remove true reads and removes the entry; false only reads it.
            if (remove) return (T) store.remove(key);
            else return (T) store.get(key);
        }
    }

    /**
     * 皮肤列表
     */
    private class SkinAdapter extends RecyclerView.Adapter<SkinViewHolder> {
        private final LayoutInflater inflater;
        private List<ThemeStyle> skins;

        public SkinAdapter() {
            inflater = activity.getLayoutInflater();
        }

        public List<ThemeStyle> getSkins() {
            return skins;
        }

        @Override
        public void onBindViewHolder(SkinViewHolder holder, int position) {
            holder.bind(skins.get(position));
        }

        @NonNull
        @Override
        public SkinViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SkinViewHolder(inflater.inflate(R.layout.layout_widget_skin_list_item, parent, false));
        }

        public void setSkins(List<ThemeStyle> skins) {
            this.skins = skins;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.getSize(skins);
        }
    }

    private class SkinViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageView, checkIcon;
        private ThemeStyle skin;

        public SkinViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            checkIcon = itemView.findViewById(R.id.check);
            View clicker = itemView.findViewById(R.id.clicker);
            clicker.setOnClickListener(this);
            // Clicks and the ripple both sit on the clicker child rather than on itemView.
            clicker.setBackground(DrawableUtils.createRippleDrawable(Color.TRANSPARENT, 0x1A000000, DensityUtils.dp2px(activity, 8.0F)));
        }

        public void bind(ThemeStyle skin) {
            this.skin = skin;
            imageView.setImageResource(skin.getThumbRes());
            // A reference comparison with the picker's selectedSkin decides whether the check mark
            // shows.
            checkIcon.setVisibility(selectedSkin == skin ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            // A tap on the skin already selected is ignored. Otherwise the new skin is recorded,
            // reported to the activity if it implements EditorTouchListener, and the whole list is
            // rebound to move the check mark.
            if (selectedSkin != skin) {
                selectedSkin = skin;
                if (activity instanceof EditorTouchListener) {
                    ((EditorTouchListener) activity).onStyleChange(skin);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
}
