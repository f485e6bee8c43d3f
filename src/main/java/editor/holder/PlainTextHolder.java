/*
 * Binds an entry shown as a single bold 20sp line of plain text and keeps its stored text free of
 * styling. bind loads the raw text without spans, restores the cursor recorded by
 * onSelectionChanged, and attaches the text watcher last, so loading does not fire the edit
 * callbacks. Each later edit writes the text into the entry, strips every ParcelableSpan and
 * notifies the editor.
 */
package editor.holder;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.ParcelableSpan;
import android.text.TextUtils;
import android.view.View;

import com.prisario.richeditorlibrary.editor.RichTextEditor;
import com.prisario.richeditorlibrary.editor.SpanHelper;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.view.RichEditText;

import emoji.EmojiTextProcessor;

/**
 * Bold plain text item holder that keeps no spans
 */
public class PlainTextHolder extends TextHolder {

    public PlainTextHolder(View itemView, RichTextEditor editorCallback) {
        super(itemView, editorCallback);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (editText.isAbortCallback()) {
            return;
        }
        String content = s != null ? s.toString() : "";
        // The text is stored before the spans are removed; removing spans does not change the
        // string.
        dataEntity.setText(content);

        // Every ParcelableSpan is removed, including any that arrive with pasted text, so the view
        // shows no styling.
        SpanHelper.removeSpans(s, ParcelableSpan.class);
        editorCallback.notifyContentChanged();
        super.afterTextChanged(s);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (editText.isAbortCallback()) {
            return;
        }
        super.beforeTextChanged(s, start, count, after);
    }

    @Override
    public void onSelectionChanged(RichEditText richEditText, int selStart, int selEnd) {
        // Stores only the selection start; bind clamps this value back into the text length when
        // the entry is shown again.
        dataEntity.setCursor(selStart);
    }

    @Override
    public void bind(DataEntity dataEntity, int position) {
        super.bind(dataEntity, position);
        editText.setOnSelectionChangedListener(null);
        // As in CheckTextHolder, the focus listener is attached after the deferred focus restore.
        editText.setOnFocusChangeListener(null);
        // Removed before setText so that loading the entry's text does not call afterTextChanged
        // and notify the editor.
        editText.removeTextChangedListener(this);
        editText.setTextSize(20);
        editText.setTypeface(typeface, Typeface.BOLD);
        editText.setTextColor(textColor);
        // The hint alpha 0x4d is about 30% opacity.
        editText.setHintTextColor(textColor == Color.WHITE ? 0x4dffffff : 0x4d000000);
        editText.setInputType(editText.getInputType() | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editText.setText(dataEntity.getText());
        if (!TextUtils.isEmpty(editText.getText())) {
            int index = Math.max(0, Math.min(dataEntity.getCursor(), editText.length()));
            editText.setSelection(index);
        }
        editText.setFocusable(false);
        if (!selected) {
            editText.post(() -> {
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.setOnFocusChangeListener(this);
                if (dataEntity.isHasFocus()) {
                    editText.requestFocus();
                }
            });
        } else {
            // When selected is set, the focus listener is attached at once, while the view is left
            // non-focusable.
            editText.setOnFocusChangeListener(this);
        }
        editText.setOnSelectionChangedListener(this);
        editText.addTextChangedListener(this);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (editText.isAbortCallback()) {
            return;
        }
        EmojiTextProcessor.getInstance().process(activity, s, start, start + count);
        super.onTextChanged(s, start, before, count);
    }
}
