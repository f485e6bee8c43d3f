/*
 * Shows labels as a horizontal row of chips and highlights the one the listener reports as
 * selected. The listener serves two roles: bind reads the current selection from it, and onClick
 * reports taps to it. The selector keeps no selection of its own, and a click does not rebind, so
 * highlights change only when setLabels or onThemeChanged notifies the adapter. Colors come from
 * ThemeManager, which calls the adapter's applyTheme on each bind.
 */
package app.widget2;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;

import note.notepad.todo.notebook.R;

import app.util.ColorUtils;
import app.util2.ContextUtil;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;

import com.lb.library.CollectionUtil;

import app.theme.Theme;
import app.theme.ThemeAware;
import app.theme.ThemeManager;

public class LabelSelector {
    private final BaseActivity activity;
    private final LabelSelectListener listener;
    private final RecyclerView recyclerView;
    private final LabelAdapter adapter;

    public LabelSelector(BaseActivity activity, LabelSelectListener listener, RecyclerView recyclerView) {
        this.activity = activity;
        this.listener = listener;
        this.recyclerView = recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        // A 12dp gap goes only on the leading side of every item after the first.
        int spacing = DensityUtils.dp(activity, 12f);
        boolean rtl = ContextUtil.isRtlLayout(activity);
        // Gap before every item except the first, on the side matching the layout direction
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                // In RTL the leading side is the right edge, so the gap goes in outRect.right
                // instead of left.
                if (rtl) {
                    if (position == 0) {
                        outRect.right = 0;
                    } else {
                        outRect.right = spacing;
                    }
                } else {
                    if (position == 0) {
                        outRect.left = 0;
                    } else {
                        outRect.left = spacing;
                    }
                }
            }
        });
        adapter = new LabelAdapter();
        recyclerView.setAdapter(adapter);
    }


    /**
     * A full rebind reruns applyTheme in onBindViewHolder for every visible item, so existing
     * chips pick up the new theme's colors.
     */
    public void onThemeChanged(Theme theme) {
        adapter.notifyDataSetChanged();
    }

    /**
     * The list reference is stored as given, and the adapter then rebinds every row.
     */
    public void setLabels(List<Label> labelList) {
        adapter.setLabels(labelList);
    }


    /**
     * The host supplies the current selection for highlighting and receives each tapped label.
     */
    public interface LabelSelectListener {
        void onLabelSelected(Label label);

        Label getSelectedLabel();
    }

    private class LabelAdapter extends RecyclerView.Adapter<LabelViewHolder> implements ThemeAware {
        private List<Label> labels;
        private final LayoutInflater inflater;

        public LabelAdapter() {
            inflater = LabelSelector.this.activity.getLayoutInflater();
        }

        @Override
        public boolean applyTheme(Theme theme, Object key, View view) {
            if ("labelNameBg".equals(key)) {
                int radius = DensityUtils.dp(LabelSelector.this.activity, 100f);
                int selectionColor = theme.getThemeColor();
                // The selected chip is filled with the theme color, with a 0x1F-alpha black ripple
                // and a 100dp corner radius.
                Drawable selected = DrawableUtils.createRoundSelector(selectionColor, 0x1F000000, radius);

                // An alpha of 0x0D (13 of 255) gives a faint fill: black on light themes, white on
                // dark ones.
                int normalFillColor = theme.isLightTheme() ? 0x0D000000 : 0x0DFFFFFF;
                int normalRippleColor = theme.isLightTheme() ? 0x1f000000 : 0x1fffffff;
                Drawable normal = DrawableUtils.createRoundSelector(normalFillColor, normalRippleColor, radius);
                view.setBackground(ColorUtils.createSelectedDrawable(normal, selected, null));
                return true;
            } else if ("labelName".equals(key)) {
                if (view instanceof TextView textView) {
                    int normalColor = theme.isLightTheme() ? 0xff43464d : Color.WHITE;
                    // Selected text is white to stand out on the theme-color fill; otherwise it is
                    // dark gray on light themes and white on dark ones.
                    ColorStateList textColor = ColorUtils.createSelectedColorList(normalColor, Color.WHITE);
                    textView.setTextColor(textColor);
                }
                return true;
            }
            return false;
        }

        @Override
        public void onBindViewHolder(@NonNull LabelViewHolder holder, int position) {
            // Theming runs on every bind because a recycled holder may still carry colors from an
            // earlier theme.
            ThemeManager.getInstance().applyTheme(holder.itemView, this);
            holder.bind(labels.get(position), position);
        }

        @NonNull
        @Override
        public LabelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.widget_select_note_head_item, parent, false);
            return new LabelViewHolder(itemView);
        }

        public void setLabels(List<Label> labelList) {
            labels = labelList;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return CollectionUtil.getSize(labels);
        }
    }

    private class LabelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView labelName;
        private Label label;
        private int position;

        public LabelViewHolder(@NonNull View itemView) {
            super(itemView);
            labelName = itemView.findViewById(R.id.label_name);
            itemView.setOnClickListener(this);
        }

        /**
         * Position is stored so onClick can scroll to this item later.
         */
        public void bind(Label label, int position) {
            this.label = label;
            this.position = position;
            // Compared with equals against the listener's selection, so a null selection leaves
            // every chip unselected, and getSelectedLabel is called once per bound item.
            boolean selected = label.equals(LabelSelector.this.listener.getSelectedLabel());
            itemView.setSelected(selected);
            labelName.setSelected(selected);
            labelName.setText(label.getTitle());
        }

        @Override
        public void onClick(View v) {
            Rect rect = new Rect();
            // getLocalVisibleRect fills rect with the unclipped part of the item. For example, a
            // 120px chip with 40px cut off at the edge gives width 80, which triggers the scroll
            // below.
            itemView.getLocalVisibleRect(rect);
            // Scroll a partly hidden item fully into view
            if (rect.width() < itemView.getWidth()) {
                recyclerView.smoothScrollToPosition(position);
            }
            // The selection highlight is not updated here; it changes on the next rebind.
            if (LabelSelector.this.listener != null) {
                LabelSelector.this.listener.onLabelSelected(label);
            }
        }
    }
}
