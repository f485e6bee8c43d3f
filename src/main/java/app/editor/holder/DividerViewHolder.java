/*
 * Draws a divider row whose line colour follows the holder's text colour. The line is translucent
 * white when the text is white and translucent black otherwise, with the same alpha byte in both.
 */
package app.editor.holder;

import android.graphics.Color;
import android.view.View;

import com.prisario.richeditorlibrary.editor.RichTextEditor;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import note.notepad.todo.notebook.R;

public class DividerViewHolder extends BaseViewHolder {
    private View bottomLine;

    public DividerViewHolder(View itemView, RichTextEditor editor) {
        super(itemView, editor);
        bottomLine = itemView.findViewById(R.id.bottom_line);
    }

    @Override
    public void bind(DataEntity entity, int position) {
        super.bind(entity, position);
        bottomLine.setBackgroundColor(textColor == Color.WHITE ? 0x8AFFFFFF : 0x8A000000);
    }
}
