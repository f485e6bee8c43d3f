/*
 * Binds one editable text block of the editor and relays its events to the editor. As a text
 * watcher it takes a snapshot before each edit and re-parses word info after it. The span and
 * selection callbacks write the serialized spans and the cursor back into the bound entity, and
 * focus changes are recorded and forwarded. unbind detaches these listeners so a recycled view
 * stops writing into its old entity.
 */
package app.editor.holder;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;

import com.prisario.richeditorlibrary.editor.RichEditorUtils;
import com.prisario.richeditorlibrary.editor.RichTextEditor;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.SpanHelper;
import com.prisario.richeditorlibrary.editor.SpanUtils;
import com.prisario.richeditorlibrary.editor.view.RichEditText;

import java.util.List;

import net.calrorex.notes.activity.NoteEditActivity;

import note.notepad.todo.notebook.R;

public class TextViewHolder extends BaseViewHolder implements RichEditText.OnSpanChangedListener, RichEditText.OnSelectionChangedListener, View.OnFocusChangeListener, TextWatcher {
    protected RichEditText editText;

    public static final InputFilter[] EMPTY_FILTERS = new InputFilter[0];
    public RichEditText getEditText() {
        return editText;
    }

    public RichEditText getEditorView() {
        return editText;
    }
    public void setKeyword(String keyword) {
        editText.setKeyword(keyword);
    }

    public TextViewHolder(View itemView, RichTextEditor editor) {
        super(itemView, editor);
        editText = itemView.findViewById(R.id.edit_text);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        editor.saveSnapshot();
    }

    @Override
    public void afterTextChanged(Editable s) {
        editor.parseWordInfo(false);
    }

    // True if this item is the last one, or follows a media item and is not
    // directly followed by a trailing text item.
    protected boolean canMove() {
        // Example: with four entities and a media item at 0, position 1 returns true because
        // position 2 is text but not last. With three entities the same row returns false.
        int position = getAdapterPosition();
        List<DataEntity> entities = editor.getEntities();
        boolean hasNoNextMedia = (entities.size() - 1) == position;
        boolean hasMedia = RichEditorUtils.isMediaAt(entities, position - 1);
        boolean noNextText = !(RichEditorUtils.isTextAt(entities, position + 1) && position + 1 == entities.size() - 1);
        return hasNoNextMedia || (hasMedia && noNextText);
    }

    @Override
    public void refresh() {
        super.refresh();
        // The off-then-on toggle leaves the field enabled whatever its state was before.
        editText.setEnabled(false);
        editText.setEnabled(true);
    }

    @Override
    public void onDoubleTap(RichEditText view, float x, float y) {
        // Double taps are passed on only when the hosting activity is a NoteEditActivity.
        if (activity instanceof NoteEditActivity) {
            editor.handleTouchAt(view, x, y);
        }
    }

    @Override
    public void onSpanChanged(RichEditText view) {
        entity.setSpan(SpanUtils.serialize(view.getText()));
        editor.notifyCallback();
    }

    @Override
    public void onSelectionChanged(RichEditText view, int selStart, int selEnd) {
        // The editor is marked dirty only while a range is selected, not for a bare cursor.
        editor.setDirty(selStart != selEnd);
        // Empty spans are cleared first. When that reports a change, the spans are re-serialized
        // into the entity before the cursor is stored.
        if (SpanHelper.clearEmptySpans(view, false)) {
            onSpanChanged(view);
        }
        entity.setCursor(selStart);
        editor.updateTextStyle();
    }

    @Override
    public void unbind() {
        super.unbind();
        editText.setOnSpanChangedListener(null);
        editText.setOnSelectionChangedListener(null);
        editText.setOnFocusChangeListener(null);
        editText.removeTextChangedListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus is stored on the entity only while the editor is editable, but the editor is told
        // of every change.
        if (editor.isEditable()) {
            entity.setHasFocus(hasFocus);
        }
        editor.handleFocusChange(v, hasFocus);
    }

    public void clearEditor() {
        editText.clearSearchHighlight();
    }
}
