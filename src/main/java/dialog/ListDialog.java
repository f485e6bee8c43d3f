/*
 * Shows a list dialog whose rows are read straight from a Builder. The constructor inflates the
 * layout, binds the title and both buttons through bindFrame, and gives the ListView an
 * ItemAdapter over that same Builder. A row click writes its position into builder.selectedIndex
 * and redraws the list, so the adapter and the click handler share one selection. A Builder reused
 * for a later dialog therefore opens with the last row picked.
 */
package dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import note.notepad.todo.notebook.R;
import popup.DialogActions;

/**
 * List dialog built from a Builder: a title, one row per item with a check mark on the selected
 * one, and up to two buttons.
 */
public class ListDialog extends DialogActions {

    public static class Builder extends Config {
        public List<String> items = new ArrayList<>();
        public AdapterView.OnItemClickListener itemClickListener;
        /**
         * A negative value means nothing is picked; the adapter then hides the check image on
         * every row.
         */
        public int selectedIndex = -1;
        /**
         * In this field and the two below, 0 means unset, and the adapter falls back to the
         * layout's own colour or image.
         */
        public int itemTextColor;
        public int itemIconRes;
        public int checkedColor;

        protected Builder(Context context) {
            super(context);
            layoutRes = R.layout.dialog_common_material_list_layout;
        }

        /**
         * A null list leaves the empty default. A non-null list is stored as given, so the adapter
         * reads whatever that list holds when it redraws.
         */
        public static Builder create(Context context, List<String> items) {
            Builder builder = new Builder(context);
            if (items != null) {
                builder.items = items;
            }
            return builder;
        }
    }

    protected ListDialog(Context context, Builder builder) {
        super(context, builder);
        // The Builder constructor sets layoutRes, so the default layout is used only if a caller
        // resets layoutRes to 0.
        View root = LayoutInflater.from(context).inflate(builder.layoutRes != 0
                ? builder.layoutRes : R.layout.dialog_common_material_list_layout, null);
        bindFrame(root, R.id.dialog_title, R.id.dialog_button_ok, R.id.dialog_button_cancel);
        ListView list = root.findViewById(R.id.dialog_list);
        list.setAdapter(new ItemAdapter(builder));
        if (builder.listSelector != null) {
            list.setSelector(builder.listSelector);
        }
        // selectedIndex is set before the redraw and before the caller's listener runs, so both
        // see the new row.
        list.setOnItemClickListener((parent, view, position, id) -> {
            builder.selectedIndex = position;
            ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
            if (builder.itemClickListener != null) {
                builder.itemClickListener.onItemClick(parent, view, position, id);
            }
        });
        setContentView(root);
    }

    public static ListDialog create(Context context, Builder builder) {
        return new ListDialog(context, builder);
    }

    public static ListDialog show(Context context, Builder builder) {
        return showDialog(create(context, builder));
    }

    private static class ItemAdapter extends BaseAdapter {
        private final Builder builder;
        /**
         * Holds the text colours of the first row built, before this adapter recolours anything.
         * Rows that fall back to the default get these colours, which also undoes an older colour
         * on a recycled view.
         */
        private ColorStateList defaultColors;

        ItemAdapter(Builder builder) {
            this.builder = builder;
        }

        @Override
        public int getCount() {
            return builder.items.size();
        }

        @Override
        public Object getItem(int position) {
            return builder.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_common_list_item, parent, false);
            TextView text = view.findViewById(R.id.dialog_item_text);
            text.setText(builder.items.get(position));
            if (defaultColors == null) {
                defaultColors = text.getTextColors();
            }
            // Highest priority first: checkedColor on the selected row, then itemTextColor, then
            // the layout default. For example, with selectedIndex 2 and checkedColor 0, row 2 gets
            // itemTextColor like the other rows.
            if (position == builder.selectedIndex && builder.checkedColor != 0) {
                text.setTextColor(builder.checkedColor);
            } else if (builder.itemTextColor != 0) {
                text.setTextColor(builder.itemTextColor);
            } else {
                text.setTextColor(defaultColors);
            }
            ImageView check = view.findViewById(R.id.dialog_item_check);
            // With no icon set, the image from the layout stays.
            if (builder.itemIconRes != 0) {
                check.setImageResource(builder.itemIconRes);
            }
            // Once any row is picked, every row shows its check image, and only the selected state
            // marks the chosen row.
            check.setVisibility(builder.selectedIndex >= 0 ? View.VISIBLE : View.GONE);
            check.setSelected(position == builder.selectedIndex);
            view.setSelected(position == builder.selectedIndex);
            return view;
        }
    }
}
