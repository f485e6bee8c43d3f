/*
 * Offers the clipboard text as a tappable preview over the editor. showClipboardIfAny fills and
 * shows the preview when detection is on and the clipboard reader accepts the content, and a
 * posted task hides it after five seconds. A tap inserts the preview text into the editor.
 * Detection runs either after a 230 ms scheduled delay or once on the next focus change armed by
 * setIgnoreFocusChange.
 */
package app.ui;

import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import app.core.NotePreferences;
import task.TaskScheduler;
import app.util2.ClickUtil;

import com.prisario.richeditorlibrary.editor.RichTextEditor;
import com.prisario.richeditorlibrary.editor.SpanHelper;

import net.calrorex.notes.activity.NoteEditActivity;

import note.notepad.todo.notebook.R;

public class ClipboardHelper implements View.OnClickListener {
    private final Runnable hideClipboardTask;
    private boolean ignoreFocusChange;
    private RichTextEditor editor;
    private View clipboardLayout;
    private TextView clipboardText;
    private app.event.ClipboardHelper clipboardReader;

    public ClipboardHelper(NoteEditActivity editActivity, RichTextEditor editor, View rootView) {
        // Kept as one shared instance so the same Runnable can be removed before it is posted
        // again.
        hideClipboardTask = () -> {
            if (clipboardLayout != null) {
                clipboardLayout.setVisibility(View.GONE);
            }
        };
        this.editor = editor;
        clipboardLayout = rootView.findViewById(R.id.clipboard_layout);
        clipboardText = clipboardLayout.findViewById(R.id.clipboard);
        clipboardLayout.setOnClickListener(this);
        clipboardReader = new app.event.ClipboardHelper(editActivity);
    }

    /**
     * Show Clipboard Layout If Need
     */
    private void showClipboardIfAny() {
        if (!NotePreferences.getInstance().isClipboardDetection()) {
            return;
        }
        CharSequence clipboardContent = clipboardReader.getClipboardText();

        // Nothing is shown unless updateClipHash returns true for this content.
        if (!clipboardReader.updateClipHash(clipboardContent)) {
            return;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(clipboardContent);
        // Size spans are stripped so the preview, and the text later inserted from it, keep
        // default font sizes.
        SpanHelper.removeSpansOfType(builder, AbsoluteSizeSpan.class);
        clipboardText.setText(builder);
        clipboardLayout.setVisibility(View.VISIBLE);
        // Removing first restarts the 5000 ms timer, so an earlier pending hide cannot close a
        // newly shown preview.
        clipboardLayout.removeCallbacks(hideClipboardTask);
        clipboardLayout.postDelayed(hideClipboardTask, 5000);
    }

    /**
     * View has focus
     */
    public void onViewFocused(View v) {
        if (ignoreFocusChange) {
            // Focus landing on a view tagged richTitle keeps the flag armed; any other view
            // consumes it, so detection runs only once per arming.
            if (!"richTitle".equals(v.getTag())) {
                ignoreFocusChange = false;
                showClipboardIfAny();
            }
        }
    }

    /**
     * detect clipboard delayed
     */
    public void detectClipboardDelayed() {
        TaskScheduler.schedule("detectClipboard", this::showClipboardIfAny, 230L);
    }

    /**
     * Set Ignore FocusChange
     */
    public void setIgnoreFocusChange(boolean ignore) {
        this.ignoreFocusChange = ignore;
    }

    @Override
    public void onClick(View v) {
        if (ClickUtil.isFastClick()) {
            clipboardLayout.removeCallbacks(hideClipboardTask);
            clipboardLayout.setVisibility(View.GONE);
            CharSequence clipString = clipboardText.getText();
            editor.insertText(clipString);
        }
    }
}
