/*
 * Binds one rich-text entry of the editor list to an editable text view, and can show that entry
 * as a check list item with a check box, drag handle and delete button. bind rebuilds the entry's
 * styled text, highlights addresses, numbers and links, and restores the cursor. Only then does it
 * attach the text watcher and input filter, so loading never runs the edit callbacks. Each later
 * edit passes through beforeTextChanged and afterTextChanged, which clean the spans and write the
 * text back into the bound entry. Enter in a check list, Delete at the start of the text, check
 * toggles and removal are handed to the editor callback.
 */
package editor.holder;

import app.common.ColorUtils2;
import app.util2.DensityUtils;

import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.graphics.ColorUtils;
import androidx.core.widget.CompoundButtonCompat;

import app.util.RichTextPreference;

import com.prisario.richeditorlibrary.editor.ClickableMovementMethod;
import com.prisario.richeditorlibrary.editor.EditHelper;
import com.prisario.richeditorlibrary.editor.RichTextEditor;
import com.prisario.richeditorlibrary.editor.SpanHelper;
import com.prisario.richeditorlibrary.editor.SpanUtils;
import com.prisario.richeditorlibrary.editor.TextHighlighter;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.span.CustomUnderlineSpan;

import note.notepad.todo.notebook.R;

import emoji.EmojiTextProcessor;

/**
 * Rich text item holder that can also be shown as a check list entry
 */
public class CheckTextHolder extends TextHolder implements View.OnKeyListener, InputFilter, ClickableMovementMethod.LinkClickListener, View.OnTouchListener {
    private CheckBox checkBox;
    /**
     * Outer check list row, hidden with GONE for ordinary text entries.
     */
    private View checkLayout;
    protected ImageView deleteButton;
    protected ImageView dragHandle;
    /**
     * Called in beforeTextChanged and afterTextChanged as a pair around each edit.
     */
    private EditHelper editHelper;

    public CheckTextHolder(View itemView, RichTextEditor editorCallback) {
        super(itemView, editorCallback);
        checkLayout = itemView.findViewById(R.id.check_layout);
        dragHandle = (ImageView) checkLayout.findViewById(R.id.drag);
        // This local shadows the checkLayout field and is the inner check box frame. Its click
        // listener is what onClick matches by R.id.checkbox_layout.
        FrameLayout checkLayout = (FrameLayout) this.checkLayout.findViewById(R.id.checkbox_layout);
        checkBox = (CheckBox) checkLayout.findViewById(com.haibin.calendarview.R.id.checkbox);
        deleteButton = (ImageView) itemView.findViewById(R.id.delete);
        deleteButton.setOnClickListener(this);
        dragHandle.setOnTouchListener(this);
        checkLayout.setOnClickListener(this);
        editHelper = new EditHelper();
    }

    /**
     * Pushes the entity's checked flag into both the check box and the text view. The box tint
     * comes from blendColors of the text color at alpha 200 of 255 and the theme color, so the
     * controls follow the current text color.
     */
    private void applyCheckState() {
        boolean checked = dataEntity.isChecked();
        checkBox.setChecked(checked);
        CompoundButtonCompat.setButtonTintList(checkBox, ColorUtils2.blendColors(ColorUtils.setAlphaComponent(textColor, 200),
                checkBox.getResources().getColor(R.color.color_theme)));
        editText.setChecked(checked);
        dragHandle.setColorFilter(textColor);
        deleteButton.setColorFilter(textColor);
    }

    /**
     * Check list rows get 3dp padding and a delete button that is INVISIBLE, which keeps its space
     * until focus shows it. Plain rows hide both controls with GONE and get zero padding, except
     * with the one named font, which also gets 3dp. The final setChecked(false) clears the text
     * view's state, so bind must call applyCheckState after this for check list rows.
     */
    private void updateVisibility() {
        deleteButton.setVisibility(dataEntity.isCheckList() ? View.INVISIBLE : View.GONE);
        checkLayout.setVisibility(dataEntity.isCheckList() ? View.VISIBLE : View.GONE);
        if (!dataEntity.isCheckList()) {
            if (editorCallback == null || editorCallback.getFontName() == null
                    || !editorCallback.getFontName().equals("fonts/AlexBrush-Regular-1.ttf")) {
                editText.setPadding(0, 0, 0, 0);
            } else {
                int padding = DensityUtils.dpToPx(activity, 3f);
                editText.setPadding(padding, padding, padding, padding);
            }
        } else {
            int padding = DensityUtils.dpToPx(activity, 3f);
            editText.setPadding(padding, padding, padding, padding);
        }
        editText.setChecked(false);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (editText.isAbortCallback()) {
            return;
        }
        // A paste sets a one-shot flag; it is cleared here so only the edit that carried the paste
        // trims its spans.
        if (editText.isPasteAction()) {
            editText.setPasteAction(false);
            SpanHelper.trimSpans(s);
        }

        String content = s != null ? s.toString() : "";
        // Plain UnderlineSpans are stripped while the editor's own CustomUnderlineSpan subclass is
        // kept. Styles are then refreshed and spans normalized before the text is stored, so
        // onSpanChanged sees the final span set.
        SpanHelper.removeSpansIf(editText.getEditableText(),
                UnderlineSpan.class, span -> !(span instanceof CustomUnderlineSpan));
        SpanHelper.updateSpanStyles(editText, true);
        SpanHelper.normalizeSpans(editText);
        dataEntity.setText(content);
        editHelper.afterChange(editText);
        onSpanChanged(editText);
        super.afterTextChanged(s);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (editText.isAbortCallback()) {
            return;
        }
        // Runs before each edit to keep it paired with the afterChange call in afterTextChanged;
        // both calls are skipped while the abort flag is set.
        editHelper.beforeChange(editText);
        super.beforeTextChanged(s, start, count, after);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (editText.isAbortCallback()) {
            return null;
        }
        // Only a lone newline, as typed with Enter, is handled; pasted text that contains newlines
        // passes untouched. In a check list the callback handles the new item and the empty string
        // drops the newline. Otherwise applyTextList runs on the replaced range and returning null
        // keeps the newline as typed.
        if (source != null && source.length() == 1 && source.charAt(0) == '\n') {
            if (dataEntity.isCheckList()) {
                editorCallback.handleEnterInCheckList(getAdapterPosition());
                return "";
            } else {
                editText.applyTextList(dstart, dend);
            }
        }
        return null;
    }

    @Override
    public boolean onLinkClick(String text) {
        // Called through the movement method set in bind when a highlighted link is tapped; the
        // callback's result is returned as is.
        return editorCallback.openLink(text);
    }

    @Override
    public void bind(DataEntity dataEntity, int position) {
        super.bind(dataEntity, position);
        editText.setOnSpanChangedListener(this);
        editText.setOnSelectionChangedListener(null);
        editText.setOnKeyListener(this);
        editText.setMovementMethodExtra(this);
        editText.setOnFocusChangeListener(null);
        // The watcher, listeners and filters are detached first so that setText below does not run
        // afterTextChanged or filter against the new text while it loads. They are attached again
        // at the end of bind.
        editText.removeTextChangedListener(this);
        editText.setFilters(TextHolder.EMPTY_FILTERS);
        editText.setInputType(editText.getInputType() | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editText.setLineSpacing(RichTextPreference.getInstance().getTextSpacePx(activity), 1f);
        editText.setTextSize(textSize);
        editText.setTypeface(typeface);
        editText.setTextColor(textColor);
        // The hint is white or black at hex alpha 0x61, about 38% opacity, chosen by whether the
        // text color is exactly white.
        editText.setHintTextColor(textColor == Color.WHITE ? 0x61ffffff : 0x61000000);
        if (isShowSeparator()) {
            editText.setHint(editText.getContext().getResources().getString(R.string.note_null));
        } else {
            editText.setHint("");
        }
        // Rebuilds the styled text from the entry's stored plain text and its serialized span
        // data.
        SpannableStringBuilder content = SpanUtils.deserialize(activity, dataEntity.getText(), dataEntity.getSpan());
        // Highlight e-mail addresses, phone numbers and web links
        editText.setText(TextHighlighter.applyHighlights(content, "[a-zA-Z_]{0,}[0-9]{0,}@(([a-zA-z0-9]-*){1,}\\.){1,3}[a-zA-z\\-]{1,}",
                "((((13|16)[0-9])|(14[5|7])|(15([0-3]|[5-9]))|(18[0,5-9]))\\d{8})|(0\\d{3}(|\\s+)(|-)(|\\s+)\\d{7,8})",
                "([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://|[wW]{3}.|[wW][aA][pP].|[fF][tT][pP].|[fF][iI][lL][eE].)[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]"));

        updateVisibility();
        if (dataEntity.isCheckList()) {
            applyCheckState();
        }
        if (!TextUtils.isEmpty(editText.getText())) {
            // Clamps the cursor into 0..length. For example, a stored cursor of 12 on a
            // 5-character text becomes 5, and a negative one becomes 0.
            int index = Math.max(0, Math.min(dataEntity.getCursor(), editText.length()));
            editText.setSelection(index);
        }
        // The view stays non-focusable while it binds. The posted task makes it focusable on a
        // later pass of the message loop, attaches the focus listener, and restores focus only if
        // the entry recorded it. When selected is set, this method leaves the view non-focusable
        // and with no focus listener.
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
        }
        editText.setOnSelectionChangedListener(this);
        editText.addTextChangedListener(this);
        // Replaces the whole filter array, so this holder is the only input filter while bound.
        editText.setFilters(new InputFilter[]{this});
    }

    @Override
    public void onClick(View v) {
        // A tap on the check box frame toggles the box and copies the new state into the entity
        // and the text view. The editor then repositions the item and publishes the change;
        // beginEdit is called before any of these changes.
        if (v.getId() == R.id.checkbox_layout) {
            editorCallback.beginEdit();
            checkBox.setChecked(!checkBox.isChecked());
            dataEntity.setChecked(checkBox.isChecked());
            editText.setChecked(checkBox.isChecked());
            editorCallback.moveCheckItem(dataEntity);
            editorCallback.notifyContentChanged();
            return;
        }
        if (v.getId() == R.id.delete) {
            editorCallback.removeEntity(dataEntity);
            return;
        }
        super.onClick(v);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        // The delete button of a check list row is visible only while its text has focus.
        if (dataEntity.isCheckList()) {
            deleteButton.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the Delete key press is handled. With the cursor at 0, or at -1 when there is no
        // selection, the callback handles backspace and false is still returned, so default
        // handling also runs. Otherwise, if handleListDelete reports a change, the entity's text
        // and spans are synced here and the key is consumed.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
            int selectionStart = editText.getSelectionStart();
            if (selectionStart <= 0) {
                editorCallback.handleBackspace(editText);
            } else if (editText.handleListDelete(editorCallback, selectionStart)) {
                Editable editable = editText.getEditableText();
                dataEntity.setText(editable.toString());
                onSpanChanged(editText);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (editText.isAbortCallback()) {
            return;
        }
        // Only the inserted range goes to the emoji processor; typing 2 characters at offset 7
        // processes 7..9.
        EmojiTextProcessor.getInstance().process(activity, s, start, start + count);
        super.onTextChanged(s, start, before, count);
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Returns false, so touches on the drag handle are not consumed here and reach other
        // handlers.
        return false;
    }

    @Override
    public void onDetached() {
        // Clears the key listener, filters and movement method extra set in bind, so the view
        // stops calling into this holder.
        super.onDetached();
        editText.setOnKeyListener(null);
        editText.setFilters(TextHolder.EMPTY_FILTERS);
        editText.setMovementMethodExtra(null);
    }
}
