/*
 * Runs a rich-text editing screen by tracking which RichEditText has focus, sending formatting
 * commands to it and keeping an undo/redo history of string snapshots. Subclasses supply those
 * snapshots through takeSnapshot, applySnapshot and onAfterRestore. The beginTyping/endTyping and
 * beginFormatting/endFormatting pairs bracket one gesture so that a single snapshot covers it, and
 * the snapshot is dropped again if nothing changed. Each history change is reported to the
 * listener through updateUndoState. After content changes, the weakly held auto-saver is asked to
 * schedule a save. The constructor registers with the editor layout and the audio holder, and
 * release() must be called to undo both registrations.
 */
package com.prisario.richeditorlibrary.editor;

import app.audio.AudioPlayer;

import android.text.Layout;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;

import com.prisario.richeditorlibrary.editor.span.HeadlineSpan;
import com.prisario.richeditorlibrary.editor.view.RichEditText;
import com.prisario.richeditorlibrary.editor.view.RichTextEditorLayout;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Objects;

import net.calrorex.notes.activity.base.BaseActivity;

import app.event.AppUtils;
import helper.UrlChecker;
import app.util2.DateFormatter;
import app.util2.DensityUtils;
import app.util2.KeyboardUtil;
import app.util2.Logger2;
import app.thread2.MainHandler;

public abstract class BaseEditorController implements AudioPlayer.PlayerListener, RichTextEditorLayout.OnOutSideClickListener {

    protected BaseActivity activity;
    protected RichTextEditorLayout editorLayout;
    protected RichEditText savedEditText;
    protected RichEditText focusedEditText;

    protected EditorListener listener;// 编辑器监听
    /**
     * Held weakly, so notifyCallback quietly does nothing once the saver has been collected.
     */
    private WeakReference<NoteAutoSaver> hostCallbackRef;// 宿主界面回调

    protected boolean editable = true;// 控制只读模式

    /**
     * These flags are true only between the matching begin and end calls. They make a repeated
     * begin a no-op, and setFontSize uses formatting to avoid extra snapshots during a formatting
     * gesture.
     */
    private boolean typing, formatting;
    /**
     * The head of the stack, where push, peek and pop act, is the most recent snapshot.
     * saveSnapshot caps the undo stack at 128 entries by dropping from the tail.
     */
    private final LinkedList<String> undoStack = new LinkedList<>();
    private final LinkedList<String> redoStack = new LinkedList<>();
    /**
     * The view whose screen top the caret line must stay above; scrollToToolbar uses it.
     */
    private View scrollTargetView;

    public BaseEditorController(BaseActivity activity, RichTextEditorLayout editorLayout) {
        this.activity = activity;
        this.editorLayout = editorLayout;

        editorLayout.setOnOutSideClickListener(this);
        // Registering with the shared audio holder routes playback callbacks (onPlayingChanged,
        // onFinished, onError) here; release() removes the registration.
        EditorTextHolder.getInstance().addListener(this);
    }

    public void handleFocusChange(View v, boolean hasFocus) {
        Logger2.info("myout", "v = [" + v.getTag() + "], hasFocus = [" + hasFocus + "]");
        // The field is cleared first so that a focus loss leaves no stale edit text. Only a
        // RichEditText that gains focus becomes current.
        focusedEditText = null;
        if (hasFocus && v instanceof RichEditText) {
            focusedEditText = (RichEditText) v;
        }
        if (listener != null) listener.onFocusChange(v, hasFocus);
        updateTextStyle();
    }

    public boolean handleLink(String text) {
        if (!TextUtils.isEmpty(text)) {
            String trim = text.replaceAll("\\s+", "");
            if (LinkMatcher.isEmail(trim)) {
                AppUtils.sendEmail(activity, trim);
                return true;
            } else if (UrlChecker.isUrl(text) || LinkMatcher.isWebUrl(trim)) {
                AppUtils.openUrl(activity, trim);
                return true;
            } else if (LinkMatcher.isPhone(trim)) {
                AppUtils.dial(trim, activity);
                return true;
            }
        }
        return false;
    }

    public void notifySearchResult(int total, int current) {
        if (listener != null) listener.onSelectionChanged(total, current);
    }

    public final void redo() {
        if (!redoStack.isEmpty()) {
            String redo = redoStack.pop();
            // The current state goes onto the undo stack before the popped snapshot is applied, so
            // a following undo returns here.
            undoStack.push(takeSnapshot());
            applySnapshot(redo);
            notifyCallback();
            onAfterRestore();
            updateUndoState();
        }
    }

    /**
     * Pairs with saveFocusAndClear: it refocuses whatever edit text was saved there, then forgets
     * it so a second call does nothing.
     */
    public void restoreFocus() {
        if (savedEditText != null) {
            focusedEditText = savedEditText;
            savedEditText = null;
            focusedEditText.setFocusable(true);
            focusedEditText.requestFocus();
        }
    }

    public void saveFocusAndClear(boolean keyboardVisible) {
        // The focused edit text is remembered even when the keyboard is hidden; focus is cleared
        // and the keyboard hidden only when keyboardVisible is true.
        savedEditText = focusedEditText;
        if (savedEditText != null && keyboardVisible) {
            savedEditText.clearFocus();
            KeyboardUtil.hideKeyboard(savedEditText, activity);
        }
    }

    public void scrollToToolbar() {
        if (scrollTargetView != null) {
            scrollTargetView.postDelayed(() -> scrollViewIntoView(scrollTargetView), 230L);
        }
    }

    public void scrollViewIntoView(View target) {
        if (target == null) return;
        ensureVisibleAbove(target, DensityUtils.dp2px(activity, 16.0F), true);
    }

    /**
     * Computes the free space between the bottom of the caret's line and the top of targetView,
     * less the margin. When that space is negative, the editor layout is scrolled down by the
     * shortfall. Example: targetView top at screen y 1500, edit text top at 1000, caret line
     * bottom 480 within the layout, margin 48 gives avail = 500 - 480 - 48 = -28, so the layout
     * scrolls by 28 px. Nothing happens without a focused edit text that has a layout.
     */
    public void ensureVisibleAbove(View targetView, int margin, boolean useSmoothScroll) {
        RichEditText targetEdit = focusedEditText;
        if (targetEdit == null || !targetEdit.hasFocus()) return;
        Layout layout = targetEdit.getLayout();
        if (layout == null) return;

        int[] tbLoc = new int[2];
        targetView.getLocationOnScreen(tbLoc);
        int[] rvLoc = new int[2];
        targetEdit.getLocationOnScreen(rvLoc);

        int selStart = Selection.getSelectionStart(targetEdit.getText());
        // With no selection (-1), the first line is measured.
        int line = (selStart != -1) ? layout.getLineForOffset(selStart) : 0;
        int lineBottomY = layout.getLineBottom(line);
        int avail = (tbLoc[1] - rvLoc[1]) - lineBottomY - margin;
        if (avail < 0) {
            int dy = -avail;
            if (useSmoothScroll) {
                editorLayout.smoothScrollBy(0, dy);
            } else {
                editorLayout.scrollBy(0, dy);
            }
        }
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setBackgroundColor(int color) {
        RichEditText editText = getCurrentEditText();
        // Color changes are skipped when the edit text reports isChecked(), and in that case no
        // snapshot is taken either.
        if (editText != null && !editText.isChecked()) {
            saveSnapshot();
            editText.setFontBackgroundColor(color);
        }
    }

    public void setFontColor(int color) {
        RichEditText editText = getCurrentEditText();
        if (editText != null && !editText.isChecked()) {
            saveSnapshot();
            editText.setFontColor(color);
        }
    }

    public void setFontSize(int fontSize) {
        RichEditText editText = getCurrentEditText();
        if (editText != null) {
            // During a formatting gesture, the snapshot from beginFormatting already covers the
            // change, so repeated size steps add no history entries.
            if (!formatting) saveSnapshot();
            editText.setFontSize(fontSize);
        }
    }

    public void setHeadline(int headlineStyle) {
        RichEditText editText = getCurrentEditText();
        if (editText != null && HeadlineSpan.isValid(headlineStyle)) {
            saveSnapshot();
            int fontSize = HeadlineSpan.getFontSize(headlineStyle);
            boolean isBold = HeadlineSpan.isBold(headlineStyle);

            // Bold and size come from HeadlineSpan for the chosen style and are applied before the
            // headline marker itself. Invalid styles are ignored without a snapshot.
            editText.setBold(isBold);
            editText.setFontSize(fontSize);
            editText.setHeadline(headlineStyle);
        }
    }

    public void setEditorListener(EditorListener listener) {
        this.listener = listener;
    }

    public void setAutoSaver(NoteAutoSaver callback) {
        hostCallbackRef = new WeakReference<>(callback);
    }

    public void setScrollTargetView(View view) {
        scrollTargetView = view;
    }

    // style: 0 粗体, 1 斜体, 2 下划线, 3 删除线
    public void applyStyle(int style, boolean added) {
        // Style codes other than 0 to 3 do nothing and record no snapshot.
        RichEditText editText = getCurrentEditText();
        if (editText != null) {
            if (style == 0) {
                saveSnapshot();
                editText.setBold(added);
            } else if (style == 1) {
                saveSnapshot();
                editText.setItalic(added);
            } else if (style == 2) {
                saveSnapshot();
                editText.setUnderline(added);
            } else if (style == 3) {
                saveSnapshot();
                editText.setStrikethrough(added);
            }
        }
    }

    public void dismissPanel() {
        if (EditorTextHolder.getInstance().isPlaying()) EditorTextHolder.getInstance().pause();
    }

    @Override
    public void onOutSideClick(RichTextEditorLayout editor, float x, float y) {
        RichEditorUtils.focusEditor(focusedEditText);
    }

    public void showKeyboard() {
        KeyboardUtil.showKeyboard(focusedEditText, activity);
    }

    public void hideKeyboard() {
        KeyboardUtil.hideKeyboard(focusedEditText, activity);
    }

    public void showKeyboardDelayed(int delayMillis) {
        MainHandler.get().postDelayed(this::showKeyboard, delayMillis);
    }

    public void toggleKeyboard(boolean isKeyboardShowing) {
        if (isKeyboardShowing) showKeyboardDelayed(230);
        else hideKeyboard();
    }

    public final void undo() {
        if (!undoStack.isEmpty()) {
            // Undo stops playback through reset(), whereas redo does not touch the player.
            if (EditorTextHolder.getInstance().isPlaying()) {
                EditorTextHolder.getInstance().reset();
            }
            String undo = undoStack.pop();
            // The current state is pushed onto redo before the older snapshot is applied, which
            // makes the step reversible.
            redoStack.push(takeSnapshot());
            applySnapshot(undo);
            notifyCallback();
            onAfterRestore();
            updateUndoState();
        }
    }

    public final void saveSnapshot() {
        // Any new snapshot clears the redo stack. A snapshot equal to the current head is skipped
        // only when it contains the ",\"text\":" marker; other snapshots are pushed even when
        // identical. Once the stack exceeds 128 entries, the oldest is dropped, so the 129th push
        // evicts the first.
        String snapshot = takeSnapshot();

        if (snapshot.contains(",\"text\":")) {
            if (snapshot.equals(undoStack.peek())) return;
        }

        redoStack.clear();
        undoStack.push(snapshot);
        if (undoStack.size() > 128) {
            undoStack.removeLast();
        }
        updateUndoState();
    }

    public final void beginTyping() {
        if (typing) return;
        typing = true;
        saveSnapshot(); // 整个输入过程只记录“开始”
    }

    public final void beginFormatting() {
        if (formatting) return;
        formatting = true;
        saveSnapshot(); // 整个格式操作只记录“开始”
    }

    public void updateTextStyle() {
        final String flag = "checkAndUpdateTextStyle";
        // The run is posted with a tag and a 150 ms delay. It calls onUpdateStyle only when a
        // listener is set, times the call with DateFormatter, and logs any exception instead of
        // throwing it.
        MainHandler.post(flag, new Runnable() {
            @Override
            public void run() {
                try {
                    DateFormatter.markStart();
                    if (listener != null) onUpdateStyle();
                    DateFormatter.logElapsed("myout-" + flag);
                } catch (Exception e) {
                    Logger2.error("myout", e.toString());
                }
            }
        }, 150L);
    }

    public final void clearHistory() {
        undoStack.clear();
        redoStack.clear();
        updateUndoState();
    }

    public void notifyCallback() {
        if (hostCallbackRef != null) {
            NoteAutoSaver callback = hostCallbackRef.get();
            if (callback != null) callback.scheduleAutoSaveDefault();
        }
    }

    protected abstract void applySnapshot(String snapshot);

    protected abstract String takeSnapshot();

    protected abstract void onAfterRestore();

    protected abstract void onUpdateStyle();

    @Override
    public void onSourceSet(String url) {
    }

    @Override
    public abstract void onPlayingChanged(boolean isPlaying);

    @Override
    public void onProgress(int currentPosition, int duration) {
    }

    /**
     * Both the finish and error callbacks report playback as stopped.
     */
    @Override
    public void onFinished() {
        onPlayingChanged(false);
    }

    @Override
    public void onError(int code) {
        onPlayingChanged(false);
    }

    public final void endTyping() {
        if (!typing) return;
        typing = false;
        // The state at the end of the gesture is compared with the stack head. If they are equal,
        // the gesture changed nothing and that head entry is popped. Otherwise the auto-saver is
        // notified.
        String now = takeSnapshot();
        if (!undoStack.isEmpty() && Objects.equals(now, undoStack.peek())) {
            undoStack.pop(); // 没变化，回滚
            updateUndoState();
        } else {
            notifyCallback();
        }
    }

    public final void endFormatting() {
        if (!formatting) return;
        formatting = false;
        String now = takeSnapshot();
        if (!undoStack.isEmpty() && Objects.equals(now, undoStack.peek())) {
            undoStack.pop(); // 没变化，回滚
            updateUndoState();
        } else {
            notifyCallback();
        }
    }

    public BaseActivity getActivity() {
        return activity;
    }

    public RichEditText getCurrentEditText() {
        return focusedEditText;
    }

    public boolean hasFocusedEditText() {
        return focusedEditText != null && focusedEditText.hasFocus();
    }

    public boolean isEditable() {
        return editable;
    }

    public void updateUndoState() {
        // canSave is true whenever either stack holds an entry.
        boolean canUndo = !undoStack.isEmpty();
        boolean canRedo = !redoStack.isEmpty();
        boolean canSave = canUndo || canRedo;
        if (listener != null) {
            listener.onStyleStateChanged(canUndo, canRedo, canSave);
        }
    }

    public void setDirty(boolean dirty) {
        if (listener != null) {
            listener.onEditableChanged(dirty);
        }
    }

    /**
     * Reverses the constructor's registrations and resets the shared audio holder.
     */
    public void release() {
        editorLayout.setOnOutSideClickListener(null);
        EditorTextHolder.getInstance().removeListener(this);
        EditorTextHolder.getInstance().reset();
    }
}
