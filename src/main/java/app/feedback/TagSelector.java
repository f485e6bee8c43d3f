/*
 * Keeps two flexbox rows in step. Tapping a tag in the source row toggles it and adds or removes a
 * matching chip in the selected row, and a chip's remove icon undoes the selection. The list of
 * selected names belongs to the FeedbackManager, and this class mirrors that list. Removed chips
 * are kept and reused for later selections. bind() must run first, because it fills the
 * name-to-views map that the add and remove paths look up.
 */
package app.feedback;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import app.data.MultiDataWrapper;
import helper.FeedbackManager;
import app.theme.Theme;
import app.theme.ThemeAware;
import app.theme.ThemeManager;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.ViewUtils;

import com.google.android.flexbox.FlexboxLayout;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import note.notepad.todo.notebook.R;

public class TagSelector {
    private final FeedbackManager form;
    private final FlexboxLayout sourceLayout;
    private final FlexboxLayout selectedLayout;
    // Slot 0 holds the source tag view, slot 1 the selected chip view (or null)
    private final Map<String, MultiDataWrapper> tagViews;
    /**
     * Chip views detached from the selected row. They are reused before a new one is inflated, and
     * each was registered with ThemeManager when it was first inflated.
     */
    private final LinkedList<View> recycledViews;
    private final LayoutInflater inflater;
    /**
     * Returns true for the three chip tags it styles and false for any other tag.
     */
    private final ThemeAware themeCallback = new ThemeAware() {
        @Override
        public boolean applyTheme(Theme theme, Object tag, View view) {
            if ("itemSelectedTag".equals(tag)) {
                // Uses a translucent black fill on dark themes and a translucent white fill
                // otherwise; the 1000f radius gives pill-shaped ends.
                view.setBackground(DrawableUtils.createRoundedBackground(theme.isDark() ? 0x0D000000 : 0x0DFFFFFF, theme.isDark() ? 0x14000000 : 0x1AFFFFFF, 1000f));
                return true;
            }
            if ("itemSelectedTagText".equals(tag)) {
                ((TextView) view).setTextColor(theme.getTextColor());
                return true;
            }
            if ("itemSelectedTagIcon".equals(tag)) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.isDark() ? 0x4D000000 : 0x66ffffff));
                view.setBackground(DrawableUtils.createBackground(theme.isDark() ? 0x0D000000 : 0x0DFFFFFF, theme.isDark() ? 0x26000000 : 0x33ffffff));
                return true;
            }
            return false;
        }
    };

    public TagSelector(FeedbackManager form, FlexboxLayout sourceLayout, FlexboxLayout selectedLayout) {
        this.form = form;
        this.sourceLayout = sourceLayout;
        this.selectedLayout = selectedLayout;
        this.tagViews = new HashMap<>();
        this.recycledViews = new LinkedList<>();
        this.inflater = LayoutInflater.from(selectedLayout.getContext());
    }

    private void addSelectedTag(String tagName) {
        List<String> tags = form.getSelectedTags();
        // The name is added to the shared list only once, and it is added even when the chip step
        // below returns early.
        if (!tags.contains(tagName)) {
            tags.add(tagName);
        }

        MultiDataWrapper wrapper = tagViews.get(tagName);
        // Goes on only for a tag known from bind() that has no chip yet. An unknown name stays in
        // the list but gets no chip, and a repeated call adds no second chip.
        if (!(wrapper != null && wrapper.get(1) == null)) {
            return;
        }

        View itemView;
        // Only fresh inflations register the theme callback, since recycled views were registered
        // when first inflated.
        if (recycledViews.isEmpty()) {
            itemView = inflater.inflate(R.layout.activity_feedback_tag_selected_item, selectedLayout, false);
            ThemeManager.getInstance().registerThemeAware(itemView, themeCallback);
        } else {
            itemView = recycledViews.removeFirst();
        }

        TextView nameView = itemView.findViewById(R.id.item_tag_name);
        ImageView removeView = itemView.findViewById(R.id.item_tag_remove);
        nameView.setText(tagName);

        // The listener is replaced each time the view is taken, so a reused chip acts on its
        // current tag and wrapper.
        removeView.setOnClickListener(v -> {
            ((View) wrapper.get(0)).setSelected(false);
            selectedLayout.removeView(itemView);
            recycledViews.add(itemView);
            wrapper.set(1, null);
            form.getSelectedTags().remove(tagName);
        });

        ViewUtils.setPaddingPx(removeView, DensityUtils.dpToPx(itemView.getContext(), 4f));
        wrapper.set(1, itemView);
        selectedLayout.addView(itemView);
    }

    /**
     * Removes the name from the shared list even for an unknown tag, then recycles any chip and
     * clears slot 1 so a later add can create a chip again.
     */
    private void removeSelectedTag(String tagName) {
        form.getSelectedTags().remove(tagName);
        MultiDataWrapper wrapper = tagViews.get(tagName);
        if (wrapper != null) {
            View itemView = (View) wrapper.get(1);
            if (itemView != null) {
                selectedLayout.removeView(itemView);
                recycledViews.add(itemView);
                wrapper.set(1, null);
            }
        }
    }

    public void bind() {
        for (int i = 0; i < sourceLayout.getChildCount(); i++) {
            TextView tagView = (TextView) sourceLayout.getChildAt(i);
            String tagName = tagView.getText().toString();
            // Entries are keyed by displayed text, so two source tags with the same text share one
            // entry and the later one replaces the earlier.
            tagViews.put(tagName, MultiDataWrapper.of(tagView, null));
            tagView.setSelected(form.getSelectedTags().contains(tagName));
            // Reads the state before flipping it: an unselected tag becomes selected and gets a
            // chip, and a selected tag is cleared.
            tagView.setOnClickListener(v -> {
                boolean selected = tagView.isSelected();
                tagView.setSelected(!selected);
                if (!selected) {
                    addSelectedTag(tagName);
                } else {
                    removeSelectedTag(tagName);
                }
            });
            // Tags already in the form's list at bind time get their chip right away.
            if (tagView.isSelected()) {
                addSelectedTag(tagName);
            }
        }
    }
}
