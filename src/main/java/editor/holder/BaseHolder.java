/*
 * Base view holder for rich editor rows. The constructor takes the activity and text size from the
 * editor, and bind stores the entity the row renders. bind also shows an add-item row under a
 * non-checklist row whose previous row is a TEXT_CHECK entry, and tapping it asks the editor to
 * insert a checklist item at this row's position. Style fields are read only in bind, so setters
 * take effect on the next bind.
 */
package editor.holder;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.richeditorlibrary.editor.EntityType;
import com.prisario.richeditorlibrary.editor.RichEditor;
import com.prisario.richeditorlibrary.editor.RichEditorUtils;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import app.util.TextStyleManager;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

public class BaseHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected RichEditor editorCallback;
    protected DataEntity dataEntity;
    protected float textSize;
    protected int textColor = Color.BLACK;
    protected Typeface typeface = Typeface.DEFAULT;
    protected boolean selected;

    private final ImageView addItemIcon;
    private final TextView addItemText;
    protected BaseActivity activity;
    private View addItemView;

    public BaseHolder(View itemView, RichEditor editorCallback) {
        super(itemView);
        this.editorCallback = editorCallback;
        this.activity = editorCallback.getActivity();
        this.textSize = TextStyleManager.getInstance().getTextSize();
        this.addItemView = itemView.findViewById(R.id.add_item);
        // Clicks on add_item reach the onClick of the runtime subclass, so any override must
        // delegate to super.
        addItemView.setOnClickListener(this);
        this.addItemIcon = addItemView.findViewById(R.id.add_item_icon);
        this.addItemText = addItemView.findViewById(R.id.add_item_text);
    }

    public void bind(DataEntity entity, int position) {
        this.dataEntity = entity;
        // Uses the holder's adapter position, not the position argument; NO_POSITION (-1) fails
        // the > 1 test and hides the row.
        int adapterPosition = getAdapterPosition();
        // Example: adapter position 3, row 2 a TEXT_CHECK entry, this entity not a checklist: the
        // row shows in the current colour, size and typeface. Positions 0 and 1 never show it.
        if (!entity.isCheckList() && adapterPosition > 1) {
            if (RichEditorUtils.isTypeAt(this.editorCallback.getEntities(), adapterPosition - 1, EntityType.TEXT_CHECK)) {
                addItemView.setVisibility(View.VISIBLE);
                this.addItemIcon.setColorFilter(this.textColor);
                this.addItemText.setTextSize(this.textSize);
                this.addItemText.setTextColor(this.textColor);
                this.addItemText.setTypeface(typeface);
                return;
            } else {
                addItemView.setVisibility(View.GONE);
                return;
            }
        }
        addItemView.setVisibility(View.GONE);
    }

    public void onAttached() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_item) {
            this.editorCallback.insertCheckListItem(getAdapterPosition());
        }
    }

    public void onDetached() {
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
