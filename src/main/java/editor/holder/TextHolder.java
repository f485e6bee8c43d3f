/*
 * Editable text row that relays its RichEditText events to the editor: edits trigger before and
 * after callbacks, span changes are serialized into the entity, and selection changes update the
 * selection flag, span normalization and cursor. Listeners are wired in onAttached and removed in
 * onDetached. The callbacks write to dataEntity, so they need bind to have run first.
 */
package editor.holder;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;

import com.prisario.richeditorlibrary.editor.RichEditor;
import com.prisario.richeditorlibrary.editor.RichEditorUtils;
import com.prisario.richeditorlibrary.editor.SpanHelper;
import com.prisario.richeditorlibrary.editor.SpanUtils;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.view.RichEditText;

import java.util.List;

import note.notepad.todo.notebook.R;

public class TextHolder extends BaseHolder implements RichEditText.OnSpanChangedListener, RichEditText.OnSelectionChangedListener, View.OnFocusChangeListener, TextWatcher {

    public static final InputFilter[] EMPTY_FILTERS = new InputFilter[0];
    protected RichEditText editText;

    public TextHolder(View itemView, RichEditor editorCallback) {
        super(itemView, editorCallback);
        editText = itemView.findViewById(R.id.edit_text);
    }

    @Override
    public void afterTextChanged(Editable s) {
        editorCallback.parseWordInfo(false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        editorCallback.onBeforeTextChanged();
    }

    @Override
    public void onSpanChanged(RichEditText editor) {
        // Stores the spans of the whole text on the entity in serialized form, then tells the
        // editor.
        this.dataEntity.setSpan(SpanUtils.serialize(editor.getText()));
        this.editorCallback.notifySpanChanged();
    }

    @Override
    public void onSelectionChanged(RichEditText editor, int selStart, int selEnd) {
        this.editorCallback.setHasSelection(selStart != selEnd);
        // If normalizing changed the spans, they are serialized again before the cursor is saved.
        if (SpanHelper.normalizeSpans(editor, false)) {
            onSpanChanged(editor);
        }
        this.dataEntity.setCursor(selStart);
        this.editorCallback.notifySelectionChanged();
    }

    @Override
    public void onAttached() {
        super.onAttached();
        editText.setEnabled(false);
        editText.setEnabled(true);
        editText.setOnSpanChangedListener(this);
        editText.setOnSelectionChangedListener(this);
        editText.setOnFocusChangeListener(this);
        // Removing first keeps one watcher registered even if onAttached runs twice without
        // onDetached.
        editText.removeTextChangedListener(this);
        editText.addTextChangedListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus is saved on the entity only in editing mode, but the editor hears every focus
        // change.
        if (this.editorCallback.isEditing()) {
            this.dataEntity.setHasFocus(hasFocus);
        }
        this.editorCallback.onItemFocusChanged(v, hasFocus);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onDetached() {
        super.onDetached();
        editText.setOnSpanChangedListener(null);
        editText.setOnSelectionChangedListener(null);
        editText.setOnFocusChangeListener(null);
        editText.removeTextChangedListener(this);
    }

    public void clearFocusState() {
        editText.clearSearchHighlight();
    }

    public RichEditText getEditText() {
        return editText;
    }

    /**
     * Returns the same field as getEditText.
     */
    public RichEditText getEditor() {
        return editText;
    }

    public void setKeyword(String keyword) {
        editText.setKeyword(keyword);
    }

    protected boolean isShowSeparator() {
        int position = this.getAdapterPosition();
        List<DataEntity> entities = this.editorCallback.getEntities();
        // A separator shows on the last row, or after a media row when next is true; next is false
        // only when the following row is text and is the last row. Example: for [text, image,
        // text, text] at position 2, prev is true and next is false, so there is no separator; at
        // position 3, isLast gives true.
        boolean isLast = entities.size() - 1 == position;
        boolean prev = RichEditorUtils.isMediaAt(entities, position - 1);
        boolean next = !RichEditorUtils.isTextAt(entities, position + 1) || position + 1 != entities.size() - 1;
        return isLast || (prev && next);
    }
}
