/*
 * Shows a note's labels as clickable chips in a FlexboxLayout inside the editor layout. loadLabels
 * looks the labels up on the thread pool through LabelLoader, which calls updateLabels back on the
 * UI thread. updateLabels records whether the list changed, removes the old chips and adds one per
 * label, and setTextColor restyles the chips already shown.
 */
package app.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.prisario.richeditorlibrary.editor.view.RichTextEditorLayout;

import app.util.CollectionUtils;

import app.thread.ThreadPool;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

public class LabelTagsBar {

    /**
     * Package-private so that LabelLoader can post its result through this activity.
     */
    final NoteEditActivity activity;
    private final FlexboxLayout flexLayout;
    /**
     * Holds a copy of the last list shown, used only to work out whether updateLabels got
     * something different.
     */
    private final List<Label> labels = new ArrayList<>();
    private int textColor = Color.BLACK;

    public LabelTagsBar(NoteEditActivity activity, RichTextEditorLayout editorLayout) {
        this.activity = activity;
        flexLayout = editorLayout.findViewById(R.id.flexboxLayout);
    }

    private TextView createLabelView(Label label) {
        TextView textView = (TextView) activity.getLayoutInflater().inflate(R.layout.layout_label_item, flexLayout, false);
        textView.setText(label.getTitle());
        // Every chip gets the same id and the activity as its click listener, so the activity
        // cannot tell one chip from another by id.
        textView.setId(R.id.edit_label);
        textView.setOnClickListener(activity);
        applyChipStyle(textView);
        return textView;
    }

    private void applyChipStyle(TextView textView) {
        // A white text colour is taken to mean a dark theme and selects the night background; any
        // other colour selects the normal one.
        textView.setBackgroundResource(textColor == Color.WHITE ? R.drawable.search_item_selector_night : R.drawable.search_item_selector);
        textView.setTextColor(textColor);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        int childCount = flexLayout.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View view = flexLayout.getChildAt(i);
                if (view instanceof TextView) {
                    applyChipStyle((TextView) view);
                }
            }
        }

    }

    public void loadLabels(Note note) {
        ThreadPool.getExecutor().execute(new LabelLoader(this, note));
    }

    public boolean updateLabels(List<Label> labels) {
        // The change flag is computed before the stored copy is overwritten, which is why the copy
        // is cleared only after this line.
        boolean change = !CollectionUtils.isEqual(this.labels, labels);
        this.labels.clear();
        this.labels.addAll(labels);

        int childCount = flexLayout.getChildCount();
        List<View> removeList = new ArrayList<>();
        // Chips are collected first and removed after, because removing inside this loop would
        // shift the indices. Only TextView children are removed; other children stay where they
        // are.
        for (int i = 0;i < childCount;i++) {
            View view = flexLayout.getChildAt(i);
            if (view instanceof TextView) {
                removeList.add(view);
            }
        }
        if (!removeList.isEmpty()) {
            for (View view : removeList) {
                flexLayout.removeView(view);
            }
        }

        if (!labels.isEmpty()) {
            for (Label label : labels) {
                flexLayout.addView(createLabelView(label));
            }
        }

        // Tells the caller whether the new labels differ from the previous ones, even though the
        // chips are rebuilt either way.
        return change;
    }
}
