/*
 * Collects link text and an address from two fields. On OK it hands both to the hosting
 * NoteEditActivity when the address is non-empty and passes UrlValidator. Otherwise it shows a
 * toast and stays open.
 */
package dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.prisario.base.activity.BActivity;

import net.calrorex.notes.activity.NoteEditActivity;

import note.notepad.todo.notebook.R;

import app.dialog.ThemedDialogFragment;
import app.event.UrlValidator;
import app.util2.EditTextTinter;
import app.util2.StringUtils;
import app.util2.ToastUtils;

public class InsertLinkDialog extends ThemedDialogFragment implements View.OnClickListener {

    private EditText textInput;
    private EditText urlInput;

    public static InsertLinkDialog newInstance() {
        return new InsertLinkDialog();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_button_cancel) {
            dismiss();
            return;
        }
        if (id == R.id.dialog_button_ok) {
            String text = EditTextTinter.getText(textInput, false);
            String url = EditTextTinter.getText(urlInput, true);
            // An empty address stops here with its own toast, so the validator only ever sees
            // non-empty input.
            if (StringUtils.isEmpty(url)) {
                ToastUtils.show(activity, R.string.address_empty_tips);
                return;
            }
            if (UrlValidator.isValid(url)) {
                BActivity activity = this.activity;
                // A host other than NoteEditActivity gets no insertion, but the dialog still
                // closes.
                if (activity instanceof NoteEditActivity) {
                    ((NoteEditActivity) activity).replaceEditorText(text, url);
                }
                dismiss();
                return;
            }
            // For an invalid address the dialog shows a toast and stays open so the address can be
            // corrected. Clicks on any other view reach neither branch and have no effect.
            ToastUtils.show(activity, R.string.address_invalid_tips);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_insert_links, container, false);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        textInput = view.findViewById(com.haibin.calendarview.R.id.text);
        urlInput = view.findViewById(R.id.url);
        return view;
    }
}
