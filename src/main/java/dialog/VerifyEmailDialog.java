/*
 * Dialog fragment that asks the user to verify the email held in SecurityPreferences. It shows a
 * message with the address coloured in the theme's accent colour. Its OK button closes the dialog
 * and, when a network is available, opens the code-entry screen.
 */
package dialog;

import app.util2.ToastUtils;

import android.widget.TextView;

import net.calrorex.notes.activity.VerifyEmailCodeActivity;

import note.notepad.todo.notebook.R;

public class VerifyEmailDialog extends app.dialog.ThemedDialogFragment {

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        android.view.View root = inflater.inflate(R.layout.dialog_verify_email, null);

        TextView dialogMessage = root.findViewById(R.id.verify_email_message);
        String email = app.core.SecurityPreferences.getInstance().getEmail();
        String fullText = getString(R.string.verify_email_code_msg_dialog, email);

        android.text.SpannableString spannable = new android.text.SpannableString(fullText);
        // indexOf finds only the first occurrence of the address. If the formatted message does
        // not contain it, the result is -1 and the plain text is shown without any colouring.
        int startIndex = fullText.indexOf(email);

        if (startIndex != -1) {
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at either
            // edge of the address.
            spannable.setSpan(
                    new android.text.style.ForegroundColorSpan(app.theme.ThemeManager.getInstance().getTheme().getAccentColor()),
                    startIndex,
                    startIndex + email.length(),
                    android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            dialogMessage.setText(spannable);
        } else {
            dialogMessage.setText(fullText);
        }

        root.findViewById(R.id.dialog_button_ok).setOnClickListener(v -> {
            // The dialog is dismissed before the network check, so when offline the user sees only
            // the toast and must reopen the dialog to try again.
            dismiss();
            if (!app.util2.NetworkUtil.isNetworkConnected(requireContext())) {
                app.util2.ToastUtils.showToast(requireContext(), R.string.no_network_tips);
                return;
            }
            VerifyEmailCodeActivity.start(activity);
        });

        root.findViewById(R.id.dialog_button_cancel).setOnClickListener(v -> dismiss());

        return root;
    }
}
