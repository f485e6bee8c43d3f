/*
 * An editable rich-text view that keeps all formatting as spans on its Editable. Character styles
 * (bold, italic, underline, strikethrough, size, colors, headline) go through SpanHelper.
 * Paragraph alignment, indent and list spans are set over the current line range that
 * RichEditorUtils returns. Style changes call notifySpanChanged, which sets spanUpdated, tells the
 * span listener and, at a caret, stores the current style in pendingStyle; the RichInputConnection
 * built in onCreateInputConnection calls back after an IME batch edit to reapply it. The
 * suppressCallback flag is raised around internal edits so selection changes are not forwarded to
 * the listener, and the selection action mode is started by a synthetic touch plus reflective
 * calls into the TextView editor.
 */
package com.prisario.richeditorlibrary.editor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ActionMode;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.res.ResourcesCompat;

import emoji.EmojiTextProcessor;
import c8.EmojiSpan;

import com.prisario.richeditorlibrary.editor.RichEditorUtils;
import com.prisario.richeditorlibrary.editor.ClickableSpanMovementMethod;
import com.prisario.richeditorlibrary.editor.FontStyle;
import com.prisario.richeditorlibrary.editor.RichTextEditor;
import com.prisario.richeditorlibrary.editor.SpanHelper;
import com.prisario.richeditorlibrary.editor.TextAlign;
import com.prisario.richeditorlibrary.editor.TextListHelper;
import com.prisario.richeditorlibrary.editor.TextListType;
import com.prisario.richeditorlibrary.editor.TextMetrics;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.span.AlignSpan;
import com.prisario.richeditorlibrary.editor.span.BoldStyleSpan;
import com.prisario.richeditorlibrary.editor.span.CheckedColorSpan;
import com.prisario.richeditorlibrary.editor.span.CheckedStrikethroughSpan;
import com.prisario.richeditorlibrary.editor.span.CustomStrikethroughSpan;
import com.prisario.richeditorlibrary.editor.span.CustomURLSpan;
import com.prisario.richeditorlibrary.editor.span.CustomUnderlineSpan;
import com.prisario.richeditorlibrary.editor.span.FontBgColorSpan;
import com.prisario.richeditorlibrary.editor.span.FontColorSpan;
import com.prisario.richeditorlibrary.editor.span.FontSizeSpan;
import com.prisario.richeditorlibrary.editor.span.HeadlineSpan;
import com.prisario.richeditorlibrary.editor.span.ICheckedSpan;
import com.prisario.richeditorlibrary.editor.span.IParagraphSpan;
import com.prisario.richeditorlibrary.editor.span.ITextListSpan;
import com.prisario.richeditorlibrary.editor.span.IndentSpan;
import com.prisario.richeditorlibrary.editor.span.ItalicStyleSpan;
import com.prisario.richeditorlibrary.editor.span.SearchBackgroundColorSpan;
import com.prisario.richeditorlibrary.model.emoji.EmojiPreset;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.event.AppUtils;
import app.event.FontConfig;

import app.util2.DensityUtils;
import app.util2.StringUtils;
import app.util2.Logger2;

public class RichEditText extends AppCompatEditText implements RichInputConnection.ComposingTextListener {

    /**
     * Receives selection changes that adjustSelectionForList did not redirect and that arrive
     * while suppressCallback is false, plus double taps detected in read mode.
     */
    public interface OnSelectionChangedListener {
        void onSelectionChanged(RichEditText editText, int selStart, int selEnd);

        /**
         * Called only from onTouchEvent in read mode, after read mode has already been switched
         * off, with the second tap's view coordinates.
         */
        void onDoubleTap(RichEditText editText, float x, float y);
    }
    /**
     * Called from notifySpanChanged after each style or paragraph change made through this view's
     * setters.
     */
    public interface OnSpanChangedListener {
        void onSpanChanged(RichEditText editText);
    }

    private OnSelectionChangedListener selectionListener;
    /**
     * Time and position of the previous ACTION_DOWN in read mode; onTouchEvent compares the next
     * down against these to detect a double tap.
     */
    private long lastTouchTime;
    private float lastTouchY;
    private float lastTouchX;

    private OnSpanChangedListener spanListener;
    /**
     * While true, onTouchEvent consumes every ACTION_DOWN itself, so a tap cannot place the caret
     * until a double tap clears this flag.
     */
    private boolean readMode;
    /**
     * Style captured at a caret by notifySpanChanged and applied once, then cleared, in
     * onComposingTextInputEndBatchEdit.
     */
    private FontStyle pendingStyle;
    /**
     * Replaced each time the IME asks for a new connection; this view is registered as its
     * composing-text listener.
     */
    public RichInputConnection inputConnection;
    /**
     * Set to true by notifySpanChanged and reset only through setSpanUpdated, so callers read and
     * clear it themselves.
     */
    private boolean spanUpdated;
    /**
     * Mirrors whether the checked color and strikethrough spans were applied by setChecked; it
     * lets setChecked ignore repeated calls with the same value.
     */
    private boolean checked;
    /**
     * Raised by the paste menu item and by insertText; this class never lowers it, so callers
     * reset it through setPasteAction.
     */
    private boolean pasteAction;
    /**
     * finishFloatingSelectionActionMode takes this mode out of the field and finishes it; a
     * non-null value makes touch-downs and collapsed selections end it.
     */
    private ActionMode actionMode;
    /**
     * While true, onSelectionChanged skips the selection listener; list, keyword and list-input
     * edits raise it for the length of their span work.
     */
    private boolean suppressCallback = false;

    /**
     * Fills the translucent selection rectangles drawn in onDraw; initPaints makes the built-in
     * highlight transparent, so these rectangles are the only visible selection.
     */
    private Paint selectionPaint;
    private Paint cursorPaint;
    // 光标闪烁状态，每 500ms 切换一次
    private boolean cursorVisible = true;
    /**
     * Guards startBlink so only one chain of blinkRunnable posts exists at a time.
     */
    private boolean blinking = false;
    /**
     * Flips cursorVisible, redraws and reposts itself every 500 ms; it keeps running until
     * stopBlink removes it from the queue.
     */
    private final Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
            cursorVisible = !cursorVisible;
            invalidate();
            postDelayed(this, 500);
        }
    };

    /**
     * Both constructors call initPaints, so the paints and transparent highlight exist before the
     * first draw.
     */
    public RichEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    /**
     * Opens the system selection toolbar for the current selection. It performs a long click,
     * sends a synthetic touch down and up at the selection end, then calls the hidden editor start
     * methods and shows the selection controller. Returns whether the editor now holds a text
     * action mode; any exception is logged and gives false.
     */
    private boolean startSelectionActionModeByTouch() {
        try {
            int startX = getSelectionStart();
            int endX = getSelectionEnd();
            // 换算光标位置（坐标是相对于View的！）
            float touchX, touchY;
            Layout layout = getLayout();
            if (layout != null) {
                // 使用选区末尾(endX)计算
                int cursorLine = layout.getLineForOffset(endX);
                // Converts the selection-end offset to view coordinates: layout x minus horizontal
                // scroll plus left padding. For example, an offset at layout x 120 with scrollX 0
                // and paddingLeft 16 gives touchX 136.
                touchX = layout.getPrimaryHorizontal(endX) - getScrollX() + getPaddingLeft();
                // Vertical centre of the line that holds the selection end. A line spanning 40 to
                // 80 with paddingTop 16 and scrollY 0 gives touchY 76.
                touchY = (layout.getLineBottom(cursorLine) + layout.getLineTop(cursorLine)) / 2f
                        - getScrollY() + getPaddingTop();
            } else {
                // With no layout built yet there are no offsets to map, so the centre of the view
                // is used instead.
                touchX = getWidth() / 2f;
                touchY = getHeight() / 2f;
            }
            // 确保selection没被改变
            setSelection(startX, endX);
            performLongClick();
            long downTime = SystemClock.uptimeMillis();
            MotionEvent downEvent = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, touchX, touchY, 0);
            downEvent.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            dispatchTouchEvent(downEvent);
            downEvent.recycle();
            // 松开
            long upTime = downTime + 1;
            MotionEvent upEvent = MotionEvent.obtain(downTime, upTime, MotionEvent.ACTION_UP, touchX, touchY, 0);
            upEvent.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            dispatchTouchEvent(upEvent);
            upEvent.recycle();
            // 重新确保选区存在
            setSelection(startX, endX);
            // 通过反射直接调用 Editor 的 ActionMode 启动流程
            invokeEditorStartSelectionActionMode();
            // 显示选择控制器
            showSelectionController();
            // 检查是否已有 TextActionMode 弹出
            return hasTextActionMode();
        } catch (Exception e) {
            Logger2.error("myout", "startSystemSelectionActionModeByTouch err = " + e);
            return false;
        }
    }

    /**
     * Besides cancelling the posted toggle, it sets blinking to false so a later startBlink can
     * post a new chain.
     */
    private void stopBlink() {
        blinking = false;
        cursorVisible = false;
        removeCallbacks(blinkRunnable);
    }

    /**
     * The stock highlight is made transparent, so onDraw's selectionPaint rectangles alone show
     * the selection; the cursor paint's stroke is 2 dp converted to pixels.
     */
    private void initPaints(Context context) {
        setHighlightColor(Color.TRANSPARENT);
        selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectionPaint.setColor(Color.argb(80, 33, 150, 243));
        selectionPaint.setStyle(Paint.Style.FILL);
        cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cursorPaint.setColor(0xFF2196F3);
        cursorPaint.setStrokeWidth(DensityUtils.dp2px(context, 2f));
        cursorPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * 通过反射直接调用 Editor.startActionModeInternal(0)，
     * 不存在时回退到 Editor.startSelectionActionModeAsync(false)。
     */
    private boolean invokeEditorStartSelectionActionMode() {
        // Returns true only when startActionModeInternal returns Boolean true, or when the async
        // fallback is invoked without error. A missing editor, neither method existing, or any
        // other exception gives false.
        try {
            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editor = editorField.get(this);
            // The TextView editor field can still be null, and then there is nothing to start.
            if (editor == null) return false;
            Class<?> editorClass = editor.getClass();
            // 首选：startActionModeInternal(int flags)
            try {
                Method method = editorClass.getDeclaredMethod("startActionModeInternal", int.class);
                method.setAccessible(true);
                Object result = method.invoke(editor, 0);
                // The method's return value is treated as a Boolean; any other result counts as
                // failure.
                return result instanceof Boolean && (Boolean) result;
            } catch (NoSuchMethodException e) {
                // fallback: startSelectionActionModeAsync(boolean)
                try {
                    Method async = editorClass.getDeclaredMethod("startSelectionActionModeAsync", boolean.class);
                    async.setAccessible(true);
                    async.invoke(editor, false);
                    return true;
                } catch (NoSuchMethodException ignore) {
                }
            }
        } catch (Exception e) {
            Logger2.error("myout", "invokeEditorStartSelectionActionMode err = " + e);
        }
        return false;
    }

    /**
     * Reads the editor's private text action mode field; an absent editor, a missing field or any
     * reflective error is reported as no action mode.
     */
    private boolean hasTextActionMode() {
        try {
            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editor = editorField.get(this);
            if (editor == null) return false;
            Field mTextActionModeField = editor.getClass().getDeclaredField("mTextActionMode");
            mTextActionModeField.setAccessible(true);
            return mTextActionModeField.get(editor) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * When the selection starts at a line start (offset 0 or just after a newline) and a list span
     * touches that offset, moves the start to the end of the last such span. The end is pushed to
     * at least that point, so the caret cannot sit inside the list marker. Returns true when it
     * moved the selection, which makes onSelectionChanged skip the listener for this call.
     * Example: caret at 10 after a newline and a list span over 10..12 gives setSelection(12, 12).
     */
    private boolean adjustSelectionForList(int selStart, int selEnd) {
        Editable editable = getEditableText();
        boolean atLineStart = selStart == 0;
        // The bounds check keeps charAt from reading outside the text when selStart is negative or
        // past the end.
        if (!atLineStart && selStart - 1 >= 0 && selStart - 1 < editable.length()) {
            atLineStart = editable.charAt(selStart - 1) == '\n';
        }
        if (atLineStart) {
            ITextListSpan[] listSpans = editable.getSpans(selStart, selStart, ITextListSpan.class);
            if (listSpans.length > 0) {
                ITextListSpan lastList = listSpans[listSpans.length - 1];
                int listEnd = editable.getSpanEnd(lastList);
                int newStart = listEnd;
                int newEnd = selEnd < listEnd ? listEnd : selEnd;
                setSelection(newStart, newEnd);
                return true;
            }
        }
        return false;
    }

    /**
     * Makes the editor's selection handles visible. Every failure is swallowed because the action
     * mode may already be up without them.
     */
    private void showSelectionController() {
        try {
            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editor = editorField.get(this);
            if (editor != null) {
                Method getController = editor.getClass().getDeclaredMethod("getSelectionController");
                getController.setAccessible(true);
                Object controller = getController.invoke(editor);
                if (controller != null) {
                    controller.getClass().getMethod("show").invoke(controller);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The first toggle happens 500 ms after the call, and cursorVisible starts true.
     */
    private void startBlink() {
        if (!blinking) {
            blinking = true;
            cursorVisible = true;
            postDelayed(blinkRunnable, 500);
        }
    }

    @Override
    public void onComposingTextInputEndBatchEdit() {
        // Applies the caret style saved by notifySpanChanged to the current selection. Because
        // each setter inside setCurrentFontStyle calls notifySpanChanged and stores a new
        // pendingStyle, the field is cleared only afterwards, so the style is not reapplied on the
        // next batch edit.
        if (pendingStyle != null) {
            Log.d("RichEditText", "onComposingTextInputEndBatchEdit: " + pendingStyle);
            setCurrentFontStyle(pendingStyle);
            pendingStyle = null;
        }
    }

    public boolean isSuppressCallback() {
        return suppressCallback;
    }

    /**
     * Runs the normal click handling but always reports the click as handled.
     */
    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

    /**
     * Toggles a list on the current paragraph. Without a list span at the paragraph start, other
     * paragraph spans are trimmed off the paragraph and a list item of the given type is inserted.
     * With a list, its spans are removed and a new item is inserted only when the type differs, so
     * choosing the same type removes the list. Numbered lists are renumbered either way.
     */
    public void setTextList(TextListType type) {
        suppressCallback = true;
        int[] paraRange = RichEditorUtils.getCurrentLineRange(this, false);
        int start = paraRange[0];
        int end = paraRange[1];
        Editable editable = getEditableText();

        ITextListSpan[] existingLists = editable.getSpans(start, start, ITextListSpan.class);
        if (existingLists.length == 0) {
            IParagraphSpan[] oldParas = editable.getSpans(start, end, IParagraphSpan.class);
            for (IParagraphSpan oldParaSpan : oldParas) {
                int spanStart = editable.getSpanStart(oldParaSpan);
                int spanEnd = editable.getSpanEnd(oldParaSpan);
                editable.removeSpan(oldParaSpan);
                boolean copied = false;
                // The part of the span before the paragraph keeps the original object. Setting a
                // span object again moves it rather than duplicating it, so the part after the
                // paragraph then needs a copy.
                if (spanStart < start) {
                    editable.setSpan(oldParaSpan, spanStart, start, 51);
                    copied = true;
                }
                // The tail resumes one character past the paragraph end. Example: a span over
                // 0..30 and a paragraph over 10..20 become 0..10 and a copy over 21..30. A span
                // lying inside the paragraph is simply dropped.
                if (spanEnd > end && (end + 1) < spanEnd) {
                    IParagraphSpan toApply = copied ? oldParaSpan.copy() : oldParaSpan;
                    editable.setSpan(toApply, end + 1, spanEnd, 51);
                }
            }
            TextListHelper.insertListItem(editable, type, start);
        } else {
            ITextListSpan lastList = existingLists[existingLists.length - 1];
            TextListHelper.removeListSpans(editable, existingLists);
            if (lastList.getTextListType() != type) {
                TextListHelper.insertListItem(editable, type, start);
            }
        }

        TextListHelper.renumberNumberedLists(editable);
        suppressCallback = false;
    }

    /**
     * Lets callers raise or lower suppressCallback around their own edits, in the same way the
     * internal list methods do.
     */
    public void setAbortCallback(boolean abort) {
        suppressCallback = abort;
    }

    /**
     * The caret is placed before focus is requested, and the view is made focusable in touch mode
     * so the request can succeed.
     */
    public void moveCursorToEnd() {
        setSelection(length());
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    /**
     * The new level is one above the last indent span on the paragraph, or 1 when there is none,
     * and its width is charWidth times the level. Example: charWidth 40 with an existing level 2
     * gives level 3 and width 120. The change is refused when that width exceeds the line width;
     * the snapshot is saved only once the change is certain.
     */
    public boolean increaseIndent(RichTextEditor richEditor) {
        Editable editable = getEditableText();
        // Empty text has no paragraph to indent, so the call is refused before any range lookup.
        if (editable.length() == 0) {
            return false;
        }

        int[] paraRange = RichEditorUtils.getCurrentLineRange(this, true);
        int start = paraRange[0];
        int end = paraRange[1];
        IndentSpan[] indentSpans = editable.getSpans(start, end, IndentSpan.class);
        int indentCount = 1;
        if (indentSpans.length != 0) {
            indentCount = indentSpans[indentSpans.length - 1].getIndentCount() + 1;
        }
        int charWidth = TextMetrics.getInstance().getCharWidth();
        int lineWidth = TextMetrics.getInstance().getLineWidth();
        int targetIndentWidth = charWidth * indentCount;

        if (targetIndentWidth > lineWidth) {
            return false;
        }

        richEditor.saveSnapshot();
        // All old indent spans on the paragraph are removed, so exactly one IndentSpan carries the
        // new level.
        for (IndentSpan span : indentSpans) {
            editable.removeSpan(span);
        }
        IndentSpan indentSpan = new IndentSpan(indentCount, targetIndentWidth);
        editable.setSpan(indentSpan, start, end, 51);
        requestLayout();
        notifySpanChanged();
        return true;
    }

    /**
     * Removes the search highlight spans that setKeyword adds, leaving the text itself unchanged.
     */
    public void clearSearchHighlight() {
        Editable editable = getEditableText();
        SpanHelper.removeSpansOfType(editable, SearchBackgroundColorSpan.class);
    }

    public void finishFloatingSelectionActionMode() {
        // The field is cleared before anything else because setSelection below re-enters
        // onSelectionChanged, which would call this method again while actionMode was still set.
        ActionMode mode = actionMode;
        actionMode = null;
        // Without focus the selection is collapsed to the start, so no stale range stays selected.
        if (!hasFocus()) {
            setSelection(0, 0);
        }
        if (mode != null) {
            try {
                mode.finish();
            } catch (Exception e) {
                Logger2.error("myout", "finishFloatingSelectionActionMode err = " + e);
            }
        }
    }

    @Override
    public Editable getEditableText() {
        // Never returns null. When the view has no editable text, a detached empty builder is
        // returned, and edits to it do not reach the view.
        Editable text = super.getEditableText();
        return text != null ? text : new SpannableStringBuilder("");
    }

    /**
     * Reads the style at the selection, with start and end swapped first if reversed. At a caret
     * each flag and value comes from the span found at that offset, and the size falls back to
     * FontConfig's text size. For a range the flags require full coverage, and each value is taken
     * only from a span covering the whole range; otherwise the FontStyle default stays. Span sizes
     * are stored in pixels and converted back to sp, then rounded.
     */
    public FontStyle getCurrentFontStyle(DataEntity data) {
        FontStyle fontStyle = new FontStyle();
        Spanned editable = getEditableText();
        int selectionStart = getSelectionStart();
        int selectionEnd = getSelectionEnd();
        if (selectionStart > selectionEnd) {
            int temp = selectionStart;
            selectionStart = selectionEnd;
            selectionEnd = temp;
        }
        if (selectionStart == selectionEnd) {
            fontStyle.isBold = SpanHelper.hasSpanAt(editable, selectionStart, BoldStyleSpan.class);
            fontStyle.isItalic = SpanHelper.hasSpanAt(editable, selectionStart, ItalicStyleSpan.class);
            fontStyle.isUnderline = SpanHelper.hasSpanAt(editable, selectionStart, CustomUnderlineSpan.class);
            fontStyle.isStrikethrough = SpanHelper.hasSpanAt(editable, selectionStart, CustomStrikethroughSpan.class);

            FontSizeSpan sizeSpan = SpanHelper.findSpanAt(editable, selectionStart, FontSizeSpan.class);
            if (sizeSpan != null) {
                fontStyle.fontSize = Math.round(DensityUtils.px2sp(getContext(), sizeSpan.getSize()));
            } else {
                fontStyle.fontSize = FontConfig.getInstance().getTextSize();
            }

            FontColorSpan colorSpan = SpanHelper.findSpanAt(editable, selectionStart, FontColorSpan.class);
            if (colorSpan != null) fontStyle.fontColor = colorSpan.getForegroundColor();

            FontBgColorSpan bgColorSpan = SpanHelper.findSpanAt(editable, selectionStart, FontBgColorSpan.class);
            if (bgColorSpan != null) fontStyle.backgroundColor = bgColorSpan.getBackgroundColor();

            HeadlineSpan headlineSpan = SpanHelper.findSpanAt(editable, selectionStart, HeadlineSpan.class);
            if (headlineSpan != null) fontStyle.headlineLevel = headlineSpan.getStyle();
        } else {
            fontStyle.isBold = SpanHelper.isRangeCovered(editable, selectionStart, selectionEnd, BoldStyleSpan.class);
            fontStyle.isItalic = SpanHelper.isRangeCovered(editable, selectionStart, selectionEnd, ItalicStyleSpan.class);
            fontStyle.isUnderline = SpanHelper.isRangeCovered(editable, selectionStart, selectionEnd, CustomUnderlineSpan.class);
            fontStyle.isStrikethrough = SpanHelper.isRangeCovered(editable, selectionStart, selectionEnd, CustomStrikethroughSpan.class);

            FontSizeSpan[] fontSizeSpans = editable.getSpans(selectionStart, selectionEnd, FontSizeSpan.class);
            if (fontSizeSpans != null && fontSizeSpans.length > 0) {
                FontSizeSpan covering = SpanHelper.findCoveringSpan(editable, selectionStart, selectionEnd, fontSizeSpans);
                if (covering != null) fontStyle.fontSize = Math.round(DensityUtils.px2sp(getContext(), covering.getSize()));
            }

            FontColorSpan[] fontColorSpans = editable.getSpans(selectionStart, selectionEnd, FontColorSpan.class);
            if (fontColorSpans != null && fontColorSpans.length > 0) {
                FontColorSpan covering = SpanHelper.findCoveringSpan(editable, selectionStart, selectionEnd, fontColorSpans);
                if (covering != null) fontStyle.fontColor = covering.getForegroundColor();
            }

            FontBgColorSpan[] fontBgColorSpans = editable.getSpans(selectionStart, selectionEnd, FontBgColorSpan.class);
            if (fontBgColorSpans != null && fontBgColorSpans.length > 0) {
                FontBgColorSpan covering = SpanHelper.findCoveringSpan(editable, selectionStart, selectionEnd, fontBgColorSpans);
                if (covering != null) fontStyle.backgroundColor = covering.getBackgroundColor();
            }

            HeadlineSpan[] headlineSpans = editable.getSpans(selectionStart, selectionEnd, HeadlineSpan.class);
            if (headlineSpans != null && headlineSpans.length > 0) {
                HeadlineSpan covering = SpanHelper.findCoveringSpan(editable, selectionStart, selectionEnd, headlineSpans);
                if (covering != null) fontStyle.headlineLevel = covering.getStyle();
            }
        }

        // 段落级当前行参数
        fontStyle.textAlign = TextAlign.ALIGN_LEFT;
        fontStyle.supportTextAlign = false;
        fontStyle.canIndent = false;
        fontStyle.canUnIndent = false;

        if (selectionStart == selectionEnd) {
            int[] currentLine = RichEditorUtils.getCurrentLineRange(this, true);

            AlignSpan[] alignSpans = editable.getSpans(currentLine[0], currentLine[1], AlignSpan.class);
            if (alignSpans.length >= 1) {
                // The last align span found wins; only center and opposite map to a non-left
                // value, and any other alignment stays left.
                Layout.Alignment alignment = alignSpans[alignSpans.length - 1].getAlignment();
                if (alignment == Layout.Alignment.ALIGN_CENTER) {
                    fontStyle.textAlign = TextAlign.ALIGN_CENTER;
                } else if (alignment == Layout.Alignment.ALIGN_OPPOSITE) {
                    fontStyle.textAlign = TextAlign.ALIGN_RIGHT;
                }
            }

            IndentSpan[] indentSpans = editable.getSpans(currentLine[0], currentLine[1], IndentSpan.class);
            int indentCount = 0;
            if (indentSpans.length >= 1) {
                indentCount = indentSpans[indentSpans.length - 1].getIndentCount();
            }

            // Alignment is offered only for non-empty text whose current line has no list span and
            // whose data reports isNormal.
            boolean isNotMultiple = editable.getSpans(currentLine[0], currentLine[1], ITextListSpan.class).length == 0;
            fontStyle.supportTextAlign = length() > 0 && isNotMultiple && data.isNormal();
            // Indenting stays possible while the level is below the characters per line and the
            // line is left aligned. Example: 20 chars per line allows indenting at level 19 but
            // not at level 20.
            fontStyle.canIndent = indentCount < TextMetrics.getInstance().getCharsPerLine()
                    && fontStyle.textAlign == TextAlign.ALIGN_LEFT;
            fontStyle.canUnIndent = indentCount > 0
                    && fontStyle.textAlign == TextAlign.ALIGN_LEFT;
        }

        return fontStyle;
    }

    @Override
    public Editable getText() {
        // Same null guard as getEditableText, so length() and the insert methods never see a null
        // text.
        Editable text = super.getText();
        return text != null ? text : new SpannableStringBuilder("");
    }

    /**
     * Handles a list line when the caret equals the selection end and a character precedes it. A
     * newline before a list span removes the list and deletes that newline. A '.' or '•' removes
     * only the list spans. Both paths save a snapshot, renumber and suppress the listener, and a
     * true return means one was taken.
     */
    public boolean handleListInput(RichTextEditor richEditor, int cursor) {
        if (cursor != getSelectionEnd()) return false;

        Editable editable = getEditableText();
        if (cursor - 1 < 0 || cursor - 1 >= editable.length()) return false;

        char lastChar = editable.charAt(cursor - 1);

        if (lastChar == '\n') {
            ITextListSpan[] spans = editable.getSpans(cursor, cursor, ITextListSpan.class);
            if (spans.length > 0) {
                suppressCallback = true;
                richEditor.saveSnapshot();
                TextListHelper.removeListSpans(editable, spans);
                editable.delete(cursor - 1, cursor);
                TextListHelper.renumberNumberedLists(editable);
                suppressCallback = false;
                return true;
            }
        } else if (lastChar == '.' || lastChar == '•') {
            ITextListSpan[] spans = editable.getSpans(cursor, cursor, ITextListSpan.class);
            if (spans.length > 0) {
                suppressCallback = true;
                richEditor.saveSnapshot();
                TextListHelper.removeListSpans(editable, spans);
                TextListHelper.renumberNumberedLists(editable);
                suppressCallback = false;
                return true;
            }
        }
        return false;
    }

    /**
     * Gives the line at the cursor the list type of the line at sourceLineStart, using its last
     * list span; when the source line has no list nothing is inserted.
     */
    public void applyTextList(int sourceLineStart, int cursor) {
        suppressCallback = true;
        Editable editable = getEditableText();
        int[] sourceRange = RichEditorUtils.getLineRange(editable, sourceLineStart, false);
        ITextListSpan[] sourceLists = editable.getSpans(sourceRange[0], sourceRange[1], ITextListSpan.class);
        if (sourceLists.length > 0) {
            ITextListSpan sourceList = sourceLists[sourceLists.length - 1];
            TextListHelper.insertListItem(editable, sourceList.getTextListType(), cursor);
            TextListHelper.renumberNumberedLists(editable);
        }
        suppressCallback = false;
    }

    /**
     * Inserts the preset's Unicode text carrying an EmojiSpan made from its drawable at the
     * selection start, so no selected text is replaced. Nothing happens with no selection or a
     * missing drawable, and errors are only logged.
     */
    public void insertEmoji(EmojiPreset preset) {
        try {
            int cursorPosition = getSelectionStart();
            if (cursorPosition != -1) {
                Editable editable = getText();
                Drawable drawable = ResourcesCompat.getDrawable(getResources(), preset.getEmojiResId(), null);
                if (drawable != null) {
                    SpannableString spannableString = new SpannableString(preset.getUnicode());
                    EmojiSpan emojiSpan = new EmojiSpan(drawable, preset.getEmojiResId());
                    spannableString.setSpan(emojiSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    editable.insert(cursorPosition, spannableString);
                }
            }
        } catch (Exception e) {
            Logger2.error("myout", "insertEmoji.err = " + e.toString());
        }
    }

    @Override
    public int length() {
        // Goes through the null-safe getText, so an empty view reports 0.
        return getText().length();
    }

    /**
     * Inserts a link span at the selection start, using the URL as its label when the label is
     * empty. An out-of-range position becomes 0. When the position touches an existing URL span,
     * the new link is placed beside it with a space so the two do not merge: at the span start it
     * goes before, otherwise after the span end. Example: an existing link over 5..10 and a
     * position of 7 put a space at 10 and the link at 11.
     */
    public void insertLink(String linkText, String link) {
        if (StringUtils.isEmpty(linkText)) {
            linkText = link;
        }
        SpannableString spannableString = new SpannableString(linkText);
        CustomURLSpan urlSpan = new CustomURLSpan(link);
        spannableString.setSpan(urlSpan, 0, linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int pos = getSelectionStart();
        if (pos < 0 || pos > length()) pos = 0;

        Editable editable = getEditableText();
        if (editable.length() == 0) {
            editable.insert(pos, spannableString);
            return;
        }

        URLSpan[] urlSpans = editable.getSpans(0, editable.length(), URLSpan.class);
        if (urlSpans == null || urlSpans.length == 0) {
            editable.insert(pos, spannableString);
            return;
        }

        boolean positionIsOnSpan = false;
        int spanStartOffset = -1;
        int spanEndOffset = -1;
        for (URLSpan existingSpan : urlSpans) {
            int spanStart = editable.getSpanStart(existingSpan);
            int spanEnd = editable.getSpanEnd(existingSpan);
            // Both span boundaries count as on the span, and only the first matching span is used.
            if (pos >= spanStart && pos <= spanEnd) {
                spanStartOffset = spanStart;
                spanEndOffset = spanEnd;
                positionIsOnSpan = true;
                break;
            }
        }

        if (!positionIsOnSpan) {
            editable.insert(pos, spannableString);
        } else {
            if (pos == spanStartOffset) {
                editable.insert(pos, " ");
                // The space is inserted first and the link at the same offset, giving link, space,
                // then the existing link.
                editable.insert(pos, spannableString);
            } else {
                editable.insert(spanEndOffset, " ");
                editable.insert(spanEndOffset + 1, spannableString);
            }
        }
    }

    public void insertText(CharSequence content) {
        int currentPosition = getSelectionStart();
        if (currentPosition == -1) return;

        // The flag is raised before the insert, so it is already true while the edit's change
        // callbacks run.
        pasteAction = true;
        Editable editable = getText();
        editable.insert(currentPosition, content);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // The blink runs only while both the window and this view are focused; losing either stops
        // it.
        if (hasWindowFocus && isFocused()) {
            startBlink();
        } else {
            stopBlink();
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // A collapsed or cleared selection ends any floating action mode before other handling.
        if (actionMode != null && (selStart < 0 || selStart == selEnd)) {
            finishFloatingSelectionActionMode();
        }
        // The listener is skipped when the selection was moved off a list marker, because the move
        // fires onSelectionChanged again, and also while suppressCallback is raised.
        if (!adjustSelectionForList(selStart, selEnd)) {
            if (selectionListener != null && !suppressCallback) {
                selectionListener.onSelectionChanged(this, selStart, selEnd);
            }
        }
    }

    @Override
    public boolean onTextContextMenuItem(int itemId) {
        // Marks the edit that follows a context-menu paste, the same way insertText does.
        if (itemId == android.R.id.paste) {
            pasteAction = true;
        }
        return super.onTextContextMenuItem(itemId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any new touch-down dismisses an open floating action mode first.
        if (actionMode != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            finishFloatingSelectionActionMode();
        }

        // In read mode every down is consumed. A second down within 300 ms and under 50 px on each
        // axis leaves read mode and reports a double tap. Example: downs at (100,200) and
        // (130,220) 250 ms apart count as one. The last down is always recorded, so a third quick
        // tap pairs with the second.
        if (readMode && event.getAction() == MotionEvent.ACTION_DOWN) {
            long currentTime = System.currentTimeMillis();
            float x = event.getX();
            float y = event.getY();
            if (currentTime - lastTouchTime < 300 &&
                    Math.abs(x - lastTouchX) < 50 &&
                    Math.abs(y - lastTouchY) < 50) {
                readMode = false;
                if (selectionListener != null) {
                    selectionListener.onDoubleTap(this, x, y);
                }
            }
            lastTouchTime = currentTime;
            lastTouchX = x;
            lastTouchY = y;
            return true;
        }
        return super.onTouchEvent(event);
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isPasteAction() {
        return pasteAction;
    }

    /**
     * Adds or removes bold on the selection through SpanHelper, then reports the change.
     */
    public void setBold(boolean enabled) {
        SpanHelper.applyAttributeSpan(this, new BoldStyleSpan(), enabled);
        notifySpanChanged();
    }

    public void setChecked(boolean enabled) {
        // Repeated calls with the current state do nothing, so the checked spans are never
        // stacked.
        if (checked == enabled) return;
        checked = enabled;

        Editable editable = getText();
        if (enabled) {
            CheckedColorSpan colorSpan = new CheckedColorSpan();
            CheckedStrikethroughSpan strikethroughSpan = new CheckedStrikethroughSpan();
            // Both spans cover the whole text and are inclusive at each end, so text typed at
            // either edge is styled too.
            editable.setSpan(colorSpan, 0, editable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            editable.setSpan(strikethroughSpan, 0, editable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            // Unchecking removes every span of the checked interface type and redraws.
            SpanHelper.removeSpansOfType(getEditableText(), ICheckedSpan.class);
            invalidate();
        }
    }

    /**
     * Boolean styles are always applied, so false clears them. Size, colors and headline are
     * applied only when non-zero, so zero means leave as is. Alignment is always applied last.
     */
    public void setCurrentFontStyle(FontStyle fontStyle) {
        setBold(fontStyle.isBold);
        setItalic(fontStyle.isItalic);
        setUnderline(fontStyle.isUnderline);
        setStrikethrough(fontStyle.isStrikethrough);

        if (fontStyle.fontSize > 0) {
            setFontSize(fontStyle.fontSize);
        }
        if (fontStyle.fontColor != 0) {
            setFontColor(fontStyle.fontColor);
        }
        if (fontStyle.backgroundColor != 0) {
            setFontBackgroundColor(fontStyle.backgroundColor);
        }
        if (fontStyle.headlineLevel != 0) {
            setHeadline(fontStyle.headlineLevel);
        }

        setParagraphAlign(fontStyle.textAlign);
    }

    /**
     * Applies the color as a value span over the selection and reports the change.
     */
    public void setFontBackgroundColor(int color) {
        FontBgColorSpan existingSpan = new FontBgColorSpan(color);
        SpanHelper.applyValueSpan(this, existingSpan);
        notifySpanChanged();
    }

    public void setFontColor(int color) {
        FontColorSpan existingSpan = new FontColorSpan(color);
        SpanHelper.applyValueSpan(this, existingSpan);
        notifySpanChanged();
    }

    /**
     * The size arrives in sp and is stored on the span in pixels; getCurrentFontStyle converts it
     * back.
     */
    public void setFontSize(int size) {
        FontSizeSpan existingSpan = new FontSizeSpan(DensityUtils.sp2px(getContext(), size));
        SpanHelper.applyValueSpan(this, existingSpan);
        notifySpanChanged();
    }

    public void setHeadline(int level) {
        // Applies the level as a value span through SpanHelper, in the same way as the color and
        // size setters.
        HeadlineSpan existingSpan = new HeadlineSpan(level);
        SpanHelper.applyValueSpan(this, existingSpan);
        notifySpanChanged();
    }

    public void setItalic(boolean enabled) {
        SpanHelper.applyAttributeSpan(this, new ItalicStyleSpan(), enabled);
        notifySpanChanged();
    }

    /**
     * Rebuilds the text with search highlights. Old highlight spans are removed first so earlier
     * keywords do not stay marked, and the whole text is replaced through setText, which also runs
     * the emoji processor. Focus is cleared, and the listener is suppressed throughout.
     */
    public void setKeyword(String keyword) {
        suppressCallback = true;
        Editable editable = getEditableText();
        SpanHelper.removeSpansOfType(editable, SearchBackgroundColorSpan.class);
        CharSequence highlighted = AppUtils.highlightSearch(editable, keyword, 0x99FFBB00);
        setText(highlighted);
        clearFocus();
        suppressCallback = false;
    }

    public void setMovementMethodExtra(ClickableSpanMovementMethod.OnUrlClickListener listener) {
        // Installs a movement method that passes link clicks to the listener.
        setMovementMethod(new ClickableSpanMovementMethod(listener));
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        selectionListener = listener;
    }

    public void setOnSpanChangedListener(OnSpanChangedListener listener) {
        spanListener = listener;
    }

    /**
     * Sets alignment on the current paragraph. Any non-left alignment also removes indent spans,
     * matching getCurrentFontStyle, which allows indenting only on left-aligned lines. Left
     * alignment is stored as the absence of an AlignSpan.
     */
    public void setParagraphAlign(TextAlign paragraphAlign) {
        int[] currentLine = RichEditorUtils.getCurrentLineRange(this, true);
        int start = currentLine[0];
        int end = currentLine[1];

        Editable editable = getEditableText();
        boolean needRequestLayout = false;

        if (paragraphAlign != TextAlign.ALIGN_LEFT) {
            IndentSpan[] indentSpans = editable.getSpans(start, end, IndentSpan.class);
            if (indentSpans.length > 0) {
                for (IndentSpan indentSpan : indentSpans) {
                    editable.removeSpan(indentSpan);
                }
                needRequestLayout = true;
            }
        }

        // Old align spans are always removed, so the paragraph never holds more than the one set
        // below.
        SpanHelper.removeSpansInRange(editable, start, end, AlignSpan.class);
        if (paragraphAlign != TextAlign.ALIGN_LEFT) {
            AlignSpan alignSpan = new AlignSpan(paragraphAlign);
            editable.setSpan(alignSpan, start, end, 51);
        }

        // Layout is requested only when indent spans were removed; an alignment change alone does
        // not request it.
        if (needRequestLayout) {
            requestLayout();
        }
        notifySpanChanged();
    }

    public void setPasteAction(boolean state) {
        pasteAction = state;
    }

    public void setReadMode(boolean state) {
        // While set, touch-downs are consumed until a double tap, which clears it again.
        readMode = state;
    }

    public void setSpanUpdated(boolean updated) {
        this.spanUpdated = updated;
    }

    public void setStrikethrough(boolean enabled) {
        SpanHelper.applyAttributeSpan(this, new CustomStrikethroughSpan(), enabled);
        notifySpanChanged();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Every setText path, including setKeyword, passes the text through the emoji processor
        // first.
        super.setText(EmojiTextProcessor.getInstance().process(getContext(), text), type);
    }

    public void setUnderline(boolean enabled) {
        SpanHelper.applyAttributeSpan(this, new CustomUnderlineSpan(), enabled);
        notifySpanChanged();
    }

    public boolean isSpanUpdated() {
        return spanUpdated;
    }

    protected void notifySpanChanged() {
        // pendingStyle is refreshed only when a span listener is set. At a caret it holds the
        // style now in effect; with a range selection it is cleared. A fresh DataEntity is passed
        // because only the paragraph fields depend on it.
        spanUpdated = true;
        if (spanListener != null) {
            spanListener.onSpanChanged(this);
            pendingStyle = getSelectionStart() == getSelectionEnd()
                    ? getCurrentFontStyle(new DataEntity()) : null;
        }
    }

    /**
     * Lowers the paragraph's indent by one level, and a level of 1 or less removes all indent
     * spans. Example: level 3 with charWidth 40 becomes level 2 with width 80. It returns false
     * when the text is empty or the paragraph has no indent, and a snapshot is saved only before a
     * real change.
     */
    public boolean decreaseIndent(RichTextEditor richEditor) {
        Editable editable = getEditableText();
        if (editable.length() == 0) {
            return false;
        }

        int[] paraRange = RichEditorUtils.getCurrentLineRange(this, true);
        int start = paraRange[0];
        int end = paraRange[1];
        IndentSpan[] indentSpans = editable.getSpans(start, end, IndentSpan.class);
        if (indentSpans.length == 0) {
            return false;
        }

        int indentCount = indentSpans[indentSpans.length - 1].getIndentCount();
        if (indentCount <= 1) {
            richEditor.saveSnapshot();
            for (IndentSpan span : indentSpans) {
                editable.removeSpan(span);
            }
            requestLayout();
            notifySpanChanged();
            return true;
        }

        int newIndentCount = indentCount - 1;
        int charWidth = TextMetrics.getInstance().getCharWidth();
        int lineWidth = TextMetrics.getInstance().getLineWidth();
        int targetIndentWidth = charWidth * newIndentCount;

        if (targetIndentWidth > lineWidth) {
            return false;
        }

        richEditor.saveSnapshot();
        for (IndentSpan span : indentSpans) {
            editable.removeSpan(span);
        }
        IndentSpan indentSpan = new IndentSpan(newIndentCount, targetIndentWidth);
        editable.setSpan(indentSpan, start, end, 51);
        requestLayout();
        notifySpanChanged();
        return true;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Gaining focus starts the blink; losing it stops the blink and closes any floating action
        // mode.
        if (focused) {
            startBlink();
        } else {
            stopBlink();
            finishFloatingSelectionActionMode();
        }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Wraps the framework connection so composing batch edits call back into this view.
        InputConnection originalConn = super.onCreateInputConnection(outAttrs);
        inputConnection = new RichInputConnection(originalConn, true);
        inputConnection.setComposingTextListener(this);
        return inputConnection;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A selection outside the text is reset to 0 and the frame is skipped, so the layout is
        // never asked for an invalid offset.
        int selStart = getSelectionStart();
        int selEnd = getSelectionEnd();
        int textLength = length();
        if (selStart < 0 || selEnd < 0 || selStart > textLength || selEnd > textLength) {
            setSelection(0, 0);
            return;
        }

        super.onDraw(canvas);

        // Selection rectangles are drawn after the text, in layout coordinates, so the translucent
        // fill sits over the glyphs.
        if (selStart != selEnd) {
            Layout layout = getLayout();
            if (layout != null) {
                canvas.save();
                canvas.translate(getTotalPaddingLeft(), getTotalPaddingTop());
                int start = Math.min(selStart, selEnd);
                int end = Math.max(selStart, selEnd);
                int startLine = layout.getLineForOffset(start);
                int endLine = layout.getLineForOffset(end);

                // On one line the rectangle runs from the start offset to the end offset. Over
                // several lines, the first line runs from the start offset to the line's right
                // edge, middle lines are filled from edge to edge, and the last line runs from its
                // left edge to the end offset.
                if (startLine == endLine) {
                    float left = layout.getPrimaryHorizontal(start);
                    float right = layout.getPrimaryHorizontal(end);
                    float top = layout.getLineTop(startLine);
                    float bottom = layout.getLineBottom(startLine);
                    canvas.drawRect(left, top, right, bottom, selectionPaint);
                } else {
                    for (int line = startLine; line <= endLine; line++) {
                        int lineStart = layout.getLineStart(line);
                        int lineEnd = layout.getLineEnd(line);
                        float left = (line == startLine)
                                ? layout.getPrimaryHorizontal(start)
                                : layout.getLineLeft(line);
                        float right = (line == endLine)
                                ? layout.getPrimaryHorizontal(end)
                                : layout.getLineRight(line);
                        float top = layout.getLineTop(line);
                        float bottom = layout.getLineBottom(line);
                        canvas.drawRect(left, top, right, bottom, selectionPaint);
                    }
                }
                canvas.restore();
            }
        }
    }

    /**
     * Shows the selection toolbar only for a non-empty selection, requesting focus first; when it
     * cannot be shown, the failure is logged and the selection is kept.
     */
    public void startSelectionActionMode() {
        // 确保EditText拥有焦点
        if (!hasFocus()) {
            requestFocus();
        }

        int selectionStart = getSelectionStart();
        int selectionEnd = getSelectionEnd();

        if (selectionStart >= 0 && selectionStart != selectionEnd) {
            if (!startSelectionActionModeByTouch()) {
                Logger2.error("myout", "startSelectionActionMode: 无法弹出选择栏，已保留选区");
            }
        }
    }
}
