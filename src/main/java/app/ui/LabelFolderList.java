/*
 * Shows labels as a horizontal strip followed by one add button. updateLabels hands the list to
 * the adapter and scrolls the current label to the start. Tapping a label asks the
 * NoteFolderFragment to switch to it, a long press opens label editing, and the add item opens
 * CreateLabelDialog. Selection highlighting is read from the fragment's current label each time an
 * item binds.
 */
package app.ui;

import app.util2.ClickUtil;
import app.notes.fragment.NoteFolderFragment;
import app.skin.SkinManager;
import app.util.CollectionUtils;
import app.common.ColorUtils2;
import app.util2.DensityUtils;
import app.common.LayoutDirUtils;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.AndroidUtil;

import java.util.List;

import net.calrorex.notes.activity.LabelEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;

import note.notepad.todo.notebook.R;

import app.dialog.CreateLabelDialog;

public class LabelFolderList {
    private final BaseActivity activity;
    private final NoteFolderFragment labelStore;
    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final LabelAdapter adapter;

    public LabelFolderList(BaseActivity activity, NoteFolderFragment labelStore,
                           RecyclerView recyclerView) {
        this.activity = activity;
        this.labelStore = labelStore;
        this.recyclerView = recyclerView;

        layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // A 12 dp gap is placed before every item but the first, on the right in right-to-left
        // layouts and on the left otherwise; the trailing add item gets it too.
        final int itemMargin = DensityUtils.dpToPx(activity, 12f);
        final boolean isRtl = LayoutDirUtils.isRtl(activity);
        // insert item spacing
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Example: with three labels, positions 1 and 2 and the add item at 3 get the 12
                // dp leading gap, while position 0 starts flush.
                int pos = parent.getChildAdapterPosition(view);
                if (isRtl) {
                    if (pos == 0) {
                        outRect.right = 0;
                    } else {
                        outRect.right = itemMargin;
                    }

                } else {
                    if (pos == 0) {
                        outRect.left = 0;
                    } else {
                        outRect.left = itemMargin;
                    }
                }

            }
        });

        adapter = new LabelAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Update label list
     *
     * @param labels       new list
     * @param currentLabel current selected one
     */
    public void updateLabels(List<Label> labels, Label currentLabel) {
        adapter.setLabels(labels);
        if (currentLabel != null) {
            // update offset
            int pos = labels.indexOf(currentLabel);
            // indexOf uses equals, so a label missing from the new list leaves the scroll where it
            // is; offset 0 aligns the found label's leading edge with the list start.
            if (pos != -1) {
                layoutManager.scrollToPositionWithOffset(pos, 0);
            }
        }
    }

    private class LabelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<Label> labels;
        private LayoutInflater inflater;

        public LabelAdapter() {
            this.inflater = activity.getLayoutInflater();
        }

        public void setLabels(List<Label> labels) {
            this.labels = labels;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // One extra slot is added for the add button, so three labels give a count of four.
            return CollectionUtils.size(labels) + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // The last position, index 3 in that example, is type 2, the add item; all others are
            // type 1.
            if (position == getItemCount() - 1) {
                return 2;
            }
            return 1;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Only label holders bind, so labels.get is never called with the add item's position.
            if (holder instanceof LabelViewHolder) {
                ((LabelViewHolder) holder).bind(labels.get(position), position);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return viewType == 2 ? new AddLabelViewHolder(inflater.inflate(R.layout.fragment_note_folder_head_add_item, parent, false)) :
                    new LabelViewHolder(inflater.inflate(R.layout.fragment_note_folder_head_item, parent, false));
        }
    }

    private class LabelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private Label label;
        private TextView nameView;
        private int position;

        public LabelViewHolder(@NonNull View itemView) {
            super(itemView);
            // The text color comes from a skin-dependent gray passed through ColorUtils2.blend
            // with opaque white; it is set once at creation, not on later theme changes.
            int toBlankColor = SkinManager.getInstance().getStyle().isLightSkin() ? 0xFF788289 : 0xFFA1A4A9;
            nameView = itemView.findViewById(R.id.label_name);
            nameView.setTextColor(ColorUtils2.blend(toBlankColor, 0xffffffff));
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bind(Label label, int position) {
            this.label = label;
            this.position = position;
            // The item is selected when its label equals the fragment's current label, and the
            // highlight changes only when the item is rebound.
            boolean currentLabel = label.equals(labelStore.getCurrentLabel());
            itemView.setSelected(currentLabel);
            nameView.setSelected(currentLabel);
            nameView.setText(label.getTitle());
        }

        @Override
        public void onClick(View v) {
            Rect rect = new Rect();
            itemView.getLocalVisibleRect(rect);
            // A visible width smaller than the full width means the item is clipped at an edge, so
            // it scrolls into view before the label switch.
            if (rect.width() < itemView.getWidth()) {
                recyclerView.smoothScrollToPosition(position);
            }
            labelStore.switchLabel(label);
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press.
            AndroidUtil.start(activity, LabelEditActivity.class);
            return true;
        }
    }

    private class AddLabelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public AddLabelViewHolder(@NonNull View itemView) {
            super(itemView);
            ImageView addImage = itemView.findViewById(com.haibin.calendarview.R.id.add);
            addImage.setColorFilter(0xFFA1A4A9);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The dialog opens only when ClickUtil.isFastClick returns true.
            if (ClickUtil.isFastClick()) {
                new CreateLabelDialog(activity).show();
            }
        }
    }
}
