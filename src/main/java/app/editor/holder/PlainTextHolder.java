/*
 * Binds a title-style row: bold text at size 20 that keeps no spans, where Enter moves focus to
 * the editor's last line instead of inserting a line break. bind detaches listeners and filters,
 * sets the text, restores the cursor, then reattaches the watcher, the editor-action listener and
 * itself as the only input filter. Each real edit saves the text to the entity, strips every
 * ParcelableSpan and notifies the editor. The cursor is saved on every selection change, so the
 * next bind can restore it.
 */
package app.editor.holder;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.ParcelableSpan;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.prisario.richeditorlibrary.editor.RichTextEditor;
import com.prisario.richeditorlibrary.editor.SpanHelper;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.view.RichEditText;

import emoji.EmojiTextProcessor;

public class PlainTextHolder extends TextViewHolder implements InputFilter {

    public PlainTextHolder(View convertView, RichTextEditor editor) {
        super(convertView, editor);
    }

    /**
     * Returns whether the Enter press was handled. It returns false when callbacks are suppressed
     * or the row is selectable, and true after focus moves to the last line.
     */
    private boolean submitOnEnter() {
        if (editText.isSuppressCallback()) {
            return false;
        } else if (selectable) {
            return false;
        }
        editor.focusLastLine();
        return true;
    }

    @Override
    public void afterTextChanged(Editable text) {
        if (editText.isSuppressCallback()) {
            return;
        }
        String str = text != null ? text.toString() : "";
        entity.setText(str);
        // Any span that comes in, for example from a paste, is removed after the text is saved, so
        // the row keeps plain text only.
        SpanHelper.removeSpansOfType(text, ParcelableSpan.class);
        editor.notifyCallback();
        super.afterTextChanged(text);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (editText.isSuppressCallback()) {
            return;
        }
        super.beforeTextChanged(s, start, count, after);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (editText.isSuppressCallback()) {
            return null;
        }
        // a line break is never inserted here; it submits instead
        if (source != null && source.length() == 1 && source.charAt(0) == '\n') {
            submitOnEnter();
            // The newline is dropped even when submitOnEnter returns false.
            return "";
        }
        return null;
    }

    @Override
    public void onSelectionChanged(RichEditText editText, int selectStart, int selectEnd) {
        // Only the selection start is saved, so a range selection comes back as a single caret
        // after the next bind.
        entity.setCursor(selectStart);
    }

    @Override
    public void bind(DataEntity entity, int position) {
        super.bind(entity, position);
        editText.setOnSelectionChangedListener(null);
        editText.setOnFocusChangeListener(null);
        editText.removeTextChangedListener(this);
        editText.setFilters(EMPTY_FILTERS);
        editText.setOnEditorActionListener(null);
        editText.setOnKeyListener(null);
        // setTextSize with a single float uses scaled pixels, so the size follows the user's font
        // scale.
        editText.setTextSize(20);
        editText.setTypeface(typeface, Typeface.BOLD);
        editText.setTextColor(textColor);
        // The hint uses the text color at alpha 0x4d, about 30 percent.
        editText.setHintTextColor(textColor == Color.WHITE ? 0x4dffffff : 0x4d000000);
        editText.setInputType(editText.getInputType() | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editText.setText(entity.getText());
        if (!TextUtils.isEmpty(editText.getText())) {
            // Clamps the saved cursor the same way as the other holders: a cursor of 9 on 4
            // characters gives 4.
            int index = Math.max(0, Math.min(entity.getCursor(), editText.length()));
            editText.setSelection(index);
        }
        editText.setFocusable(false);
        editText.setReadMode(selectable);
        // Focus returns on a later message pass and only when the row is not selectable; the focus
        // listener is attached at the same time.
        if (!selectable) {
            editText.post(() -> {
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.setOnFocusChangeListener(PlainTextHolder.this);
                if (entity.isHasFocus() && !readOnly) editText.requestFocus();
            });
        }
        editText.setOnSelectionChangedListener(PlainTextHolder.this);
        editText.addTextChangedListener(this);
        // A key event carrying Enter submits. Otherwise, when no key event comes with the action,
        // the IME actions Done, Next and Go submit. Any other action returns false so default
        // handling goes on.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (event != null) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                    return submitOnEnter();
            }
            if (actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_NEXT
                    || actionId == EditorInfo.IME_ACTION_GO) {
                return submitOnEnter();
            }
            return false;
        });
        editText.setFilters(new InputFilter[]{this});
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (editText.isSuppressCallback()) {
            return;
        }
        EmojiTextProcessor.getInstance().process(activity, s, start, start + count);
        super.onTextChanged(s, start, before, count);
    }

    @Override
    public void unbind() {
        super.unbind();
        // Clears the filter and the editor-action listener that bind installed.
        editText.setFilters(EMPTY_FILTERS);
        editText.setOnEditorActionListener(null);
    }
}
