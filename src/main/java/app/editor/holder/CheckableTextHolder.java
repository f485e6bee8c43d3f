/*
 * Binds one editor row, either a plain paragraph or a checklist item, to its DataEntity and keeps
 * the two in step. bind first detaches every listener and filter, then loads the stored text with
 * its spans and matched links, lays out the check controls and restores the cursor. Only after
 * that does it reattach itself as watcher, selection listener and sole input filter, so loading
 * text never writes back into the entity. While typing, beforeTextChanged, onTextChanged and
 * afterTextChanged run in turn and end by saving the cleaned text to the entity. filter turns a
 * typed newline into a new check item, onKey routes backspace to the editor, and onClick toggles
 * the check or deletes the row.
 */
package app.editor.holder;

import android.content.res.ColorStateList;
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
import android.widget.ImageView;

import com.prisario.richeditorlibrary.editor.ClickableSpanMovementMethod;
import com.prisario.richeditorlibrary.editor.LinkMatcher;
import com.prisario.richeditorlibrary.editor.RichTextEditor;
import com.prisario.richeditorlibrary.editor.SpanHelper;
import com.prisario.richeditorlibrary.editor.SpanUtils;
import com.prisario.richeditorlibrary.editor.TextChangeHelper;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.span.CustomUnderlineSpan;

import note.notepad.todo.notebook.R;

import emoji.EmojiTextProcessor;
import app.event.RichTextPrefs;
import app.util.ColorUtils;
import app.util2.DensityUtils;

public class CheckableTextHolder extends TextViewHolder implements View.OnKeyListener, InputFilter, ClickableSpanMovementMethod.OnUrlClickListener, View.OnTouchListener {
    /**
     * Tracks each edit through a beforeChange call and a matching afterChange call on the same
     * editText.
     */
    private TextChangeHelper editHelper;
    private View checkLayout;
    private CheckBox checkBox;
    protected ImageView deleteButton;
    protected ImageView dragHandle;

    public CheckableTextHolder(View convertView, RichTextEditor editor) {
        super(convertView, editor);
        checkLayout = convertView.findViewById(R.id.check_layout);
        dragHandle = checkLayout.findViewById(R.id.drag);
        View check = checkLayout.findViewById(R.id.checkbox_layout);
        checkBox = check.findViewById(com.haibin.calendarview.R.id.checkbox);
        deleteButton = convertView.findViewById(R.id.delete);
        deleteButton.setOnClickListener(this);
        dragHandle.setOnTouchListener(this);
        check.setOnClickListener(this);
        editHelper = new TextChangeHelper();
    }

    private void refreshCheckState() {
        boolean isCheck = entity.isChecked();
        checkBox.setChecked(isCheck);
        // The tint is built from the text color with its alpha set to 200 of 255 and from the
        // theme color, so the box follows the note's text color.
        ColorStateList tintColor = ColorUtils.createColorStateList(androidx.core.graphics.ColorUtils.setAlphaComponent(textColor, 200), checkBox.getResources().getColor(R.color.color_theme));
        androidx.core.widget.CompoundButtonCompat.setButtonTintList(checkBox, tintColor);
        editText.setChecked(isCheck);
        // On black text the handle is a half-transparent grey (alpha 0x80); on any other text
        // color it is half-transparent white.
        dragHandle.setImageTintList(ColorStateList.valueOf(textColor == Color.BLACK ? 0x806E6E6E : 0x80ffffff));
        deleteButton.setColorFilter(textColor);
    }

    private void refreshLayout() {
        // In a checklist the delete button is INVISIBLE, so it keeps its space and onFocusChange
        // can show it; elsewhere it is GONE and takes no space.
        deleteButton.setVisibility(entity.isCheckList() ? View.INVISIBLE : View.GONE);
        checkLayout.setVisibility(entity.isCheckList() ? View.VISIBLE : View.GONE);
        if (!entity.isCheckList()) {
            // this script font needs some room so its glyphs are not clipped
            if (editor == null || editor.getFontPath() == null || !editor.getFontPath().equals("fonts/AlexBrush-Regular-1.ttf")) {
                editText.setPadding(0, 0, 0, 0);
            } else {
                int padding = DensityUtils.dp2px(activity, 3.0F);
                editText.setPadding(padding, padding, padding, padding);
            }
        } else {
            int padding = DensityUtils.dp2px(activity, 3.0F);
            editText.setPadding(padding, padding, padding, padding);
        }
        // This clears the checked look on every layout refresh; for checklist rows bind calls
        // refreshCheckState right after, which sets it again from the entity.
        editText.setChecked(false);
    }

    @Override
    public void afterTextChanged(Editable text) {
        // Programmatic changes made while callbacks are suppressed skip all span cleanup and are
        // not saved to the entity.
        if (editText.isSuppressCallback()) {
            return;
        }
        if (editText.isPasteAction()) {
            // The flag is reset before converting, so only the text from this one paste has its
            // spans turned into the editor's custom spans.
            editText.setPasteAction(false);
            SpanHelper.convertToCustomSpans(text);
        }
        String str = text != null ? text.toString() : "";
        // Removes plain UnderlineSpans, such as ones that come with pasted text, but keeps
        // CustomUnderlineSpan instances.
        SpanHelper.removeSpansOfTypeFiltered(editText.getEditableText(), UnderlineSpan.class, teSpan -> !(teSpan instanceof CustomUnderlineSpan));
        SpanHelper.clearEmptySpans(editText, true);
        SpanHelper.normalizeStyleSpanFlags(editText);
        // The entity gets the plain string here; its spans are reported separately through
        // onSpanChanged below.
        entity.setText(str);
        editHelper.afterChange(editText);
        onSpanChanged(editText);
        super.afterTextChanged(text);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (editText.isSuppressCallback()) {
            return;
        }
        // The editHelper.beforeChange call pairs with afterChange in afterTextChanged. Both are
        // skipped under the same isSuppressCallback guard, so they stay matched.
        editHelper.beforeChange(editText);
        super.beforeTextChanged(s, start, count, after);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (editText.isSuppressCallback()) {
            // Returning null from an InputFilter accepts the source unchanged.
            return null;
        }
        // Only a single typed newline is handled. In a checklist row it is dropped and a new check
        // item is inserted instead. Otherwise applyTextList runs and the newline is still
        // inserted. Multi-character input, such as a paste, passes through unchanged.
        if (source != null && source.length() == 1 && source.charAt(0) == '\n') {
            if (entity.isCheckList()) {
                editor.splitCheckItem(getAdapterPosition());
                // Returning an empty string drops the typed newline, because the split has already
                // created the next item.
                return "";
            } else {
                editText.applyTextList(dstart, dend);
            }
        }
        return null;
    }

    @Override
    public boolean onUrlClick(String url) {
        return editor.handleLink(url);
    }

    @Override
    public void bind(DataEntity entity, int position) {
        super.bind(entity, position);
        // Listeners, the watcher and the filters are cleared before setText below, so loading text
        // does not trigger this holder's own callbacks.
        editText.setOnSpanChangedListener(this);
        editText.setOnSelectionChangedListener(null);
        editText.setOnKeyListener(this);
        editText.setMovementMethodExtra(this);
        editText.setOnFocusChangeListener(null);
        editText.removeTextChangedListener(this);
        editText.setFilters(EMPTY_FILTERS);
        // OR-ing the flag keeps the existing input type and adds sentence capitalisation.
        editText.setInputType(editText.getInputType() | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        // The spacing preference is added as extra pixels between lines; the multiplier of 1.0
        // leaves the normal line height unchanged.
        editText.setLineSpacing(RichTextPrefs.getInstance().getTextSpacePx(activity), 1.0F);
        editText.setTextSize(textSize);
        editText.setTypeface(typeface);
        editText.setTextColor(textColor);
        // The hint uses the text color at alpha 0x61, roughly 38 percent.
        editText.setHintTextColor(textColor == Color.WHITE ? 0x61FFFFFF : 0x61000000);
        if (canMove()) editText.setHint(editText.getContext().getResources().getString(R.string.note_null));
        else editText.setHint("");
        // Rebuilds the styled text from the stored string and span data, then LinkMatcher marks
        // runs that match the mail, phone and URL patterns.
        SpannableStringBuilder str = SpanUtils.deserialize(activity, entity.getText(), entity.getSpan());
        final String REGEX_MAIL = "[a-zA-Z_]{0,}[0-9]{0,}@(([a-zA-z0-9]-*){1,}\\.){1,3}[a-zA-z\\-]{1,}";
        final String REGEX_PHONE = "((((13|16)[0-9])|(14[5|7])|(15([0-3]|[5-9]))|(18[0,5-9]))\\d{8})|(0\\d{3}(|\\s+)(|-)(|\\s+)\\d{7,8})";
        final String REGEX_URL = "([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://|[wW]{3}.|[wW][aA][pP].|[fF][tT][pP].|[fF][iI][lL][eE].)[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]";
        editText.setText(LinkMatcher.matchLinks(str, REGEX_MAIL, REGEX_PHONE, REGEX_URL));
        refreshLayout();
        if (entity.isCheckList()) {
            refreshCheckState();
        }
        if (!TextUtils.isEmpty(editText.getText())) {
            // Clamps the saved cursor to the text: a cursor of 12 on 5 characters gives 5, and a
            // negative one gives 0.
            int index = Math.max(0, Math.min(entity.getCursor(), editText.length()));
            editText.setSelection(index);
        }

        // Focus stays off during the bind. When the row is not selectable, the posted runnable
        // turns it back on after this pass and only then attaches the focus listener. When it is
        // selectable, the row stays unfocusable.
        editText.setFocusable(false);
        editText.setReadMode(selectable);
        if (!selectable) {
            editText.post(() -> {
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.setOnFocusChangeListener(CheckableTextHolder.this);
                if (entity.isHasFocus() && !readOnly) editText.requestFocus();
            });
        }
        editText.setOnSelectionChangedListener(this);
        editText.addTextChangedListener(this);
        // This replaces the whole filter array, so this holder is the only input filter while
        // bound.
        editText.setFilters(new InputFilter[]{this});
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.checkbox_layout) {
            // The snapshot is taken before the toggle changes the entity.
            editor.saveSnapshot();
            checkBox.setChecked(!checkBox.isChecked());
            entity.setChecked(checkBox.isChecked());
            editText.setChecked(checkBox.isChecked());
            // The entity's checked state is set before moveCheckItem, so the editor sees the new
            // state when it moves the item.
            editor.moveCheckItem(entity);
            editor.notifyCallback();
        } else if (v.getId() == R.id.delete) {
            editor.removeEntity(entity);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        if (entity.isCheckList()) {
            // In a checklist the delete button is shown only while this row has focus.
            deleteButton.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down of DEL is handled. With the caret at 0, or no selection (-1), the editor
        // is told but the key is not consumed. When handleListInput takes it, the entity text is
        // synced here and the key is consumed.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
            int start = editText.getSelectionStart();
            // Covers both the caret at 0 and no selection (-1). The method then falls through and
            // returns false.
            if (start <= 0) {
                editor.deleteOnBackspace(editText);
            } else if (editText.handleListInput(editor, start)) {
                Editable editable = editText.getEditableText();
                entity.setText(editable.toString());
                onSpanChanged(editText);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (editText.isSuppressCallback()) {
            return;
        }
        // Emoji handling covers only the inserted range, from start to start + count.
        EmojiTextProcessor.getInstance().process(activity, s, start, start + count);
        super.onTextChanged(s, start, before, count);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Never consumes the touch on the drag handle.
        return false;
    }

    @Override
    public void unbind() {
        // The other listeners are cleared here, after the base unbind.
        super.unbind();
        editText.setOnKeyListener(null);
        editText.setFilters(EMPTY_FILTERS);
        editText.setMovementMethodExtra(null);
    }
}
