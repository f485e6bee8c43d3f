/*
 * Shows the current clipboard text in a small bar while a note is edited, and pastes that text
 * into the editor when the bar is tapped. A check runs only when the clipboard-detection
 * preference is on and ClipboardHelper.updateClipHash reports a new value. A check is started in
 * one of two ways: scheduleDetect posts one on the main handler, or onFocusChanged runs one if
 * setDetectEnabled(true) armed it beforehand. Each time the bar is shown, a five-second auto-hide
 * is restarted through the shared hideRunnable.
 */
package app.widget2;

import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.prisario.richeditorlibrary.editor.RichTextEditor;
import com.prisario.richeditorlibrary.editor.SpanHelper;

import net.calrorex.notes.activity.NoteEditActivity;

import note.notepad.todo.notebook.R;

import app.event.ClipboardHelper;

import app.util2.ClickUtil;

import app.core.NotePreferences;

import app.thread2.MainHandler;

public class ClipboardBar implements View.OnClickListener {

    private View barView;
    private TextView clipboardText;
    private RichTextEditor editor;
    private ClipboardHelper clipboardDetector;
    private boolean canDetect;
    /**
     * A single Runnable instance is kept so removeCallbacks can cancel a pending hide before a new
     * one is posted or the bar is hidden on tap.
     */
    private final Runnable hideRunnable = () -> {
        if (barView != null) barView.setVisibility(View.GONE);
    };

    public ClipboardBar(NoteEditActivity activity, RichTextEditor editor, View rootView) {
        this.editor = editor;

        barView = rootView.findViewById(R.id.clipboard_layout);
        clipboardText = barView.findViewById(R.id.clipboard);
        barView.setOnClickListener(this);
        clipboardDetector = new ClipboardHelper(activity);
    }

    private void showClipboardContent() {
        if (!NotePreferences.getInstance().isClipboardDetection()) {
            return;
        }

        CharSequence value = clipboardDetector.getClipboardText();
        // The bar updates only when updateClipHash(value) returns true, so repeated checks of
        // unchanged clipboard content leave the bar as it is.
        if (clipboardDetector.updateClipHash(value)) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(value);
            // Size spans copied from elsewhere are stripped, so the preview uses the TextView's
            // own text size while other styling spans remain.
            SpanHelper.removeSpansOfType(ssb, AbsoluteSizeSpan.class);
            clipboardText.setText(ssb);
            barView.setVisibility(View.VISIBLE);
            // The pending hide is cancelled before reposting, so a second detection within five
            // seconds restarts the full 5000 ms window.
            barView.removeCallbacks(hideRunnable);
            barView.postDelayed(hideRunnable, 5000);
        }
    }

    public void onFocusChanged(View focusedView) {
        // The detection is one-shot: canDetect is cleared before checking, so only the first focus
        // change to a view not tagged "richTitle" after setDetectEnabled(true) triggers it.
        if (canDetect && !"richTitle".equals(focusedView.getTag())) {
            canDetect = false;
            showClipboardContent();
        }
    }

    public void scheduleDetect() {
        // The check runs 230 ms later under the key "detectClipboard" on the main handler, not
        // immediately.
        MainHandler.post("detectClipboard", () -> showClipboardContent(), 230);
    }

    public void setDetectEnabled(boolean enabled) {
        canDetect = enabled;
    }

    @Override
    public void onClick(View v) {
        // The tap proceeds only when ClickUtil.isFastClick() returns true; otherwise it is
        // ignored.
        if (!ClickUtil.isFastClick())
            return;
        barView.removeCallbacks(hideRunnable);
        barView.setVisibility(View.GONE);
        // Inserts the text shown in the bar, which has its size spans removed, rather than reading
        // the clipboard again.
        CharSequence clipText = clipboardText.getText();
        editor.insertText(clipText);
    }

}
