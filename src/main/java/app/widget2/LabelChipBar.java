/*
 * Displays a note's labels as chips in a FlexboxLayout inside the editor layout. loadLabels hands
 * a LabelLoadTask to the IO executor, which reads the labels and calls setLabels back on the UI
 * thread. setLabels rebuilds every TextView chip from the new list and switches the editor into
 * select mode whenever at least one label is present. setTextColor restyles existing chips and is
 * also applied to chips created later.
 */
package app.widget2;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.prisario.richeditorlibrary.editor.RichTextEditor;
import com.prisario.richeditorlibrary.editor.view.RichTextEditorLayout;
import com.lb.library.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

import app.thread2.ThreadPools;

public class LabelChipBar {

    private final FlexboxLayout chipLayout;
    private final List<Label> labels = new ArrayList<>();
    /**
     * Package-private so LabelLoadTask can reach runOnUiThread on the activity.
     */
    final NoteEditActivity activity;
    private RichTextEditor editor;
    private int textColor = Color.BLACK;

    public LabelChipBar(NoteEditActivity activity, RichTextEditorLayout editLayout) {
        this.activity = activity;
        chipLayout = editLayout.findViewById(R.id.flexboxLayout);
    }

    private TextView createChip(Label label) {
        TextView chip = (TextView) activity.getLayoutInflater().inflate(R.layout.layout_label_item, chipLayout, false);
        chip.setText(label.getTitle());
        // Every chip gets the same id and the activity as click listener, so the activity's
        // onClick can recognise any chip by R.id.edit_label.
        chip.setId(R.id.edit_label);
        chip.setOnClickListener(activity);
        styleChip(chip);
        return chip;
    }

    private void updateEditorState() {
        if (editor != null) {
            editor.setSelectMode(!labels.isEmpty());
        }
    }

    private void styleChip(TextView chip) {
        // Only an exact Color.WHITE picks the night selector; any other color uses the day
        // selector.
        chip.setBackgroundResource(textColor == Color.WHITE ? R.drawable.search_item_selector_night : R.drawable.search_item_selector);
        chip.setTextColor(textColor);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        int childCount = chipLayout.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View view = chipLayout.getChildAt(i);
                if (view instanceof TextView) {
                    styleChip((TextView) view);
                }
            }
        }
    }

    public void setEditor(RichTextEditor editor) {
        this.editor = editor;
        updateEditorState();
    }

    public void loadLabels(Note note) {
        ThreadPools.getIoExecutor().execute(new LabelLoadTask(this, note));
    }

    public boolean setLabels(List<Label> resultLabels) {
        // Compared before the stored list is overwritten, so the return value tells whether the
        // label contents differed from the previous call.
        boolean changed = !CollectionUtil.isEqual(labels, resultLabels);
        labels.clear();
        labels.addAll(resultLabels);
        int childCount = chipLayout.getChildCount();
        // Children are collected first and removed afterwards, because removing inside the index
        // loop would shift positions and skip views. Only TextView children are removed; any other
        // child of the layout stays.
        List<View> removeTarget = new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            View child = chipLayout.getChildAt(i);
            if (child instanceof TextView) {
                removeTarget.add(child);
            }
        }
        if (!removeTarget.isEmpty()) {
            for (View v : removeTarget) {
                chipLayout.removeView(v);
            }
        }
        if (!resultLabels.isEmpty()) {
            for (Label label : resultLabels) {
                // New chips are appended after any remaining non-TextView children, in the order
                // of resultLabels.
                chipLayout.addView(createChip(label));
            }
        }
        updateEditorState();
        return changed;
    }

}
