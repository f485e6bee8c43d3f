/*
 * Renders the horizontal label tab strip of the note folder screen with a RecyclerView. The
 * adapter shows one tab per label followed by a trailing "add" item that opens CreateLabelDialog.
 * Tapping a tab asks NoteFolderFragment to switch label, scrolling to the tab first if it is
 * partly off screen. A long press opens LabelEditActivity. Which tab is selected is read from
 * callback.getCurrentLabel() each time a tab is bound, so showLabels must be called again for a
 * change to show.
 */
package app.widget2;

import android.graphics.Color;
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
import com.lb.library.CollectionUtil;

import java.util.List;

import net.calrorex.notes.activity.LabelEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;

import note.notepad.todo.notebook.R;

import app.util2.ClickUtil;
import app.util.ColorUtils;
import app.util2.ContextUtil;
import app.util2.DensityUtils;

import app.notes.fragment.NoteFolderFragment;

import dialog.CreateLabelDialog;

import app.theme.Theme;
import app.theme.ThemeManager;

public class LabelFolderView {

    private final RecyclerView recyclerView;
    private final BaseActivity activity;
    private final NoteFolderFragment callback;
    private final LabelAdapter adapter;
    private final LinearLayoutManager layoutManager;


    public LabelFolderView(BaseActivity activity, NoteFolderFragment callback, RecyclerView recyclerView) {
        this.activity = activity;
        this.callback = callback;
        this.recyclerView = recyclerView;
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        int space = DensityUtils.dpToPx(activity, 12f);
        boolean rtl = ContextUtil.isRtlLayout(activity);
        // Adds a 12 dp gap before every item except the first, on the right side in right-to-left
        // layouts and on the left otherwise.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // getChildAdapterPosition can be NO_POSITION (-1) for a view being removed; that
                // is not 0, so it also gets the gap.
                int index = parent.getChildAdapterPosition(view);
                if (rtl) {
                    if (index == 0) {
                        outRect.right = 0;
                    } else {
                        outRect.right = space;
                    }
                } else {
                    if (index == 0) {
                        outRect.left = 0;
                    } else {
                        outRect.left = space;
                    }
                }
            }
        });
        adapter = new LabelAdapter();
        recyclerView.setAdapter(adapter);
    }


    public void showLabels(List<Label> labels, Label scrollTo) {
        adapter.setLabels(labels);
        if (scrollTo != null) {
            // indexOf matches by Label.equals, so scrollTo need not be the same instance as the
            // list entry.
            int index = labels.indexOf(scrollTo);
            if (index != -1) {
                // An offset of 0 aligns the tab with the start edge of the strip.
                layoutManager.scrollToPositionWithOffset(index, 0);
            }
        }
    }

    private final int ADD_TYPE = 2;
    private final int ITEM_TYPE = 1;

    private class LabelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<Label> labels;
        private LayoutInflater inflater;

        public LabelAdapter() {
            inflater = activity.getLayoutInflater();
        }

        public void setLabels(List<Label> labels) {
            this.labels = labels;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // One extra slot holds the add item; for example, 3 labels give a count of 4.
            return CollectionUtil.size(labels) + 1;
        }


        @Override
        public int getItemViewType(int position) {
            // The last position is always the add item: with 3 labels, positions 0 to 2 are
            // ITEM_TYPE and position 3 is ADD_TYPE.
            int count = getItemCount() - 1;
            if (position == count) {
                return ADD_TYPE;
            } else {
                return ITEM_TYPE;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Only label holders are bound; the add holder has no data. labels.get(position) stays
            // in range because the last position never produces a LabelViewHolder.
            if (holder instanceof LabelViewHolder) {
                ((LabelViewHolder) holder).bind(labels.get(position), position);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == ADD_TYPE) {
                return new AddLabelViewHolder(inflater.inflate(R.layout.fragment_note_folder_head_add_item, parent, false));
            } else {
                return new LabelViewHolder(inflater.inflate(R.layout.fragment_note_folder_head_item, parent,false));
            }
        }
    }

    private class AddLabelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AddLabelViewHolder(@NonNull View itemView) {
            super(itemView);
            ImageView imageView = itemView.findViewById(com.haibin.calendarview.R.id.add);
            // A fixed grey tint is used, independent of the current theme.
            imageView.setColorFilter(0xFFA1A4A9);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (!ClickUtil.isFastClick()) {
                return;
            }
            new CreateLabelDialog(activity).show();
        }
    }

    private class LabelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener{
        private TextView nameView;
        private Label label;
        /**
         * Kept from bind so onClick can scroll to this adapter position.
         */
        private int position;

        public LabelViewHolder(@NonNull View itemView) {
            super(itemView);
            Theme theme = ThemeManager.getInstance().getCurrentTheme();
            // The theme picks the base grey, which is then blended with white to produce the name
            // color.
            int color = theme.isNightMode() ? 0xFF788289 : 0xFFA1A4A9;
            nameView = itemView.findViewById(R.id.label_name);
            nameView.setTextColor(ColorUtils.blend(color, Color.WHITE));
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bind(Label label, int position) {
            this.label = label;
            this.position = position;
            // Selection is recomputed on every bind from the fragment's current label and applied
            // to both the item and its name.
            boolean selected = label.equals(callback.getCurrentLabel());
            itemView.setSelected(selected);
            nameView.setSelected(selected);
            nameView.setText(label.getTitle());
        }

        @Override
        public void onClick(View v) {
            Rect rect = new Rect();
            itemView.getLocalVisibleRect(rect);
            // A local visible rect narrower than the item means it is clipped at the strip edge,
            // so the list scrolls to bring it fully into view.
            if (rect.width() < itemView.getWidth()) {
                recyclerView.smoothScrollToPosition(position);
            }
            callback.switchLabel(label);
        }

        @Override
        public boolean onLongClick(View v) {
            AndroidUtil.start(activity, LabelEditActivity.class);
            return true;
        }
    }

}
