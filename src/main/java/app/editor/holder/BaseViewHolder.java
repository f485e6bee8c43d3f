/*
 * Shared base for the editor's list rows: it keeps the bound entity, the editor and its activity,
 * plus text style values that subclasses read when binding. Every row layout must contain an
 * add-item view. When clicked, that view asks the editor to insert a checklist item at this row's
 * position. The style setters only change fields, so new values show up on the next bind.
 */
package app.editor.holder;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.richeditorlibrary.editor.EntityType;
import com.prisario.richeditorlibrary.editor.RichEditorUtils;
import com.prisario.richeditorlibrary.editor.RichTextEditor;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import app.event.FontConfig;

public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected DataEntity entity;

    protected RichTextEditor editor;
    protected BaseActivity activity;

    protected int textColor = Color.BLACK;
    protected Typeface typeface = Typeface.DEFAULT;
    protected float textSize;
    protected boolean readOnly = false;
    protected boolean selectable;

    private View addItemView;
    private final ImageView addIcon;
    private final TextView addText;

    public BaseViewHolder(View itemView, RichTextEditor editor) {
        super(itemView);
        this.editor = editor;
        this.activity = editor.getActivity();
        // Text size is read once, when the holder is built.
        textSize = FontConfig.getInstance().getTextSize();
        addItemView = itemView.findViewById(R.id.add_item);
        addItemView.setOnClickListener(this);
        addIcon = addItemView.findViewById(R.id.add_item_icon);
        addText = addItemView.findViewById(R.id.add_item_text);
    }

    public void bind(DataEntity entity, int position) {
        this.entity = entity;
        // The argument is replaced by the current adapter position, so the value passed in is not
        // used by the checks below.
        position = getAdapterPosition();
        // The "add item" button is shown only right after a checklist item.
        if (entity.isCheckList() || position <= 1) {
            addItemView.setVisibility(View.GONE);
        } else if (RichEditorUtils.isTypeAt(editor.getEntities(), position - 1, EntityType.TEXT_CHECK)) {
            addItemView.setVisibility(View.VISIBLE);
            addIcon.setColorFilter(textColor);
            addText.setTextSize(textSize);
            addText.setTextColor(textColor);
            addText.setTypeface(typeface);
        } else {
            addItemView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.add_item) {
            editor.insertCheckItemAt(getAdapterPosition());
        }
    }

    /**
     * Empty hook; subclasses override refresh and unbind to add their own work.
     */
    public void refresh() {
    }

    public void unbind() {
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }


    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
