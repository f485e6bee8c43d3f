/*
 * Collects link text and an address and passes both to the host NoteEditActivity through
 * updateEditorText. onCreateView wires the cancel and OK buttons to onClick and keeps the two
 * fields. onClick validates the address before anything is inserted.
 */
package app.dialog;

import app.util2.EditTextTinter;
import app.util2.StringUtils;
import app.util2.ToastUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import helper.UrlChecker;

import net.calrorex.notes.activity.NoteEditActivity;

import note.notepad.todo.notebook.R;

import dialog3.ThemedDialogFragment;

public class InsertLinksDialog extends ThemedDialogFragment implements View.OnClickListener {

    private EditText textField;
    private EditText urlField;

    public static InsertLinksDialog newInstance() {
        return new InsertLinksDialog();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Cancel closes the dialog, OK validates and inserts, and any other id is ignored.
        if (id != R.id.dialog_button_cancel) {
            if (id == R.id.dialog_button_ok) {
                String title = EditTextTinter.getText(textField,  false);
                String address = EditTextTinter.getText(urlField,  true);

                // An empty or non-URL address shows a toast and returns without dismissing, so the
                // user can correct it; the title is not checked.
                if (StringUtils.isEmpty(address)) {
                    ToastUtils.show(activity, R.string.address_empty_tips);
                    return;
                } else if (!UrlChecker.isUrl(address)) {
                    ToastUtils.show(activity, R.string.address_invalid_tips);
                    return;
                }
                // A host of any other type receives nothing, yet the dialog still closes.
                if (activity instanceof NoteEditActivity) {
                    ((NoteEditActivity) activity).updateEditorText(title,address);
                }
                dismiss();
            }
        } else {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View root = layoutInflater.inflate(R.layout.dialog_insert_links, viewGroup, false);
        root.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        root.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        textField = root.findViewById(R.id.text);
        urlField = root.findViewById(R.id.url);
        return root;
    }
}
