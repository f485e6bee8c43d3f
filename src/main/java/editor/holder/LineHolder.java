/*
 * Divider row whose line colour is chosen on bind from the current text colour.
 */
package editor.holder;

import android.graphics.Color;
import android.view.View;

import com.prisario.richeditorlibrary.editor.RichEditor;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import note.notepad.todo.notebook.R;

public class LineHolder extends BaseHolder {

    private View bottomLine;

    public LineHolder(View itemView, RichEditor editorCallback) {
        super(itemView, editorCallback);
        this.bottomLine = itemView.findViewById(R.id.bottom_line);
    }

    @Override
    public void bind(DataEntity dataEntity, int position) {
        super.bind(dataEntity, position);
        // White text selects the first of two fixed colour ints; any other text colour selects the
        // second.
        this.bottomLine.setBackgroundColor(this.textColor == Color.WHITE ? -1962934273 : -1979711488);
    }

}
