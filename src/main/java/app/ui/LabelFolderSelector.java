/*
 * Fills a horizontal list with label names and leaves the selection with WidgetNoteSelectActivity.
 * Each item reads the selected label from the activity while it binds, and a tap passes that
 * item's label back through setSelectedLabel. setLabels swaps in a new list and rebinds
 * everything, and a custom decoration puts a fixed gap between items on the side that matches the
 * layout direction.
 */
package app.ui;

import app.util.CollectionUtils;
import app.common.ColorUtils2;
import app.util2.DensityUtils;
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

import java.util.List;

import net.calrorex.notes.activity.WidgetNoteSelectActivity;
import net.calrorex.notes.entity.Label;

import note.notepad.todo.notebook.R;

public class LabelFolderSelector {

    private final WidgetNoteSelectActivity activity;
    private final RecyclerView recyclerView;
    private final LabelAdapter adapter;

    public LabelFolderSelector(WidgetNoteSelectActivity activity, RecyclerView recyclerView) {
        this.activity = activity;
        this.recyclerView = recyclerView;

        this.recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        int itemSpacing = DensityUtils.dp(activity, 12);
        boolean rtl = LayoutDirUtils.isRtl(activity);
        // Every item except the first gets 12 dp on its leading side: the right in RTL, the left
        // otherwise. With three items, the gaps fall before items 1 and 2 and nothing comes before
        // item 0.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                if (rtl) {
                    if (position == 0) {
                        outRect.right = 0;
                    } else {
                        outRect.right = itemSpacing;
                    }
                } else {
                    if (position == 0) {
                        outRect.left = 0;
                    } else {
                        outRect.left = itemSpacing;
                    }
                }
            }
        });

        adapter = new LabelAdapter();
        this.recyclerView.setAdapter(adapter);
    }

    /**
     * The list is kept as passed, with no copy, and all items are redrawn.
     */
    public void setLabels(List<Label> labels) {
        adapter.setLabels(labels);
    }

    private class LabelAdapter extends RecyclerView.Adapter<LabelViewHolder> {

        private final LayoutInflater inflater = activity.getLayoutInflater();
        private List<Label> labels;

        public void setLabels(List<Label> labels) {
            this.labels = labels;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public LabelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new LabelViewHolder(inflater.inflate(R.layout.fragment_note_folder_head_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull LabelViewHolder holder, int position) {
            // Only reached for positions below getItemCount, so when no list has been set nothing
            // is bound here.
            holder.bind(labels.get(position), position);
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.size(labels);
        }
    }

    private class LabelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView nameView;
        private Label label;
        private int position;

        public LabelViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.label_name);
            // Gives every item the same fixed grey text colour, mixed with white through
            // ColorUtils2.blend.
            nameView.setTextColor(ColorUtils2.blend(0xFFA1A4A9, Color.WHITE));
            itemView.setOnClickListener(this);
        }

        public void bind(Label label, int position) {
            this.label = label;
            this.position = position;
            // Selection is decided by Label.equals against the activity's current label, so it
            // depends on how Label defines equality. The item and its text share the flag.
            boolean selected = label.equals(activity.getSelectedLabel());
            itemView.setSelected(selected);
            nameView.setSelected(selected);
            nameView.setText(label.getTitle());
        }

        @Override
        public void onClick(View v) {
            Rect rect = new Rect();
            itemView.getLocalVisibleRect(rect);
            // A partly hidden item is scrolled fully into view before the activity is told about
            // the new selection.
            if (rect.width() < itemView.getWidth()) {
                recyclerView.smoothScrollToPosition(position);
            }
            activity.setSelectedLabel(label);
        }
    }

}
