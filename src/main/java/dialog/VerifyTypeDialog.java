/*
 * Lets the user pick email recovery or a security question as the way to verify, then launches the
 * chosen route. Tapping either item only switches the highlight through updateSelection. OK closes
 * the dialog and either opens VerifyEmailDialog or starts QuestionActivity with the stored request
 * code. Email is selected by default, and the request code set by setRequestCode survives
 * recreation through the saved state.
 */
package dialog;

import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.calrorex.notes.activity.QuestionActivity;

import note.notepad.todo.notebook.R;

import app.dialog.ThemedDialogFragment;
import app.theme.Theme;
import app.theme.ThemeManager;

public class VerifyTypeDialog extends ThemedDialogFragment implements View.OnClickListener {

    private LinearLayout emailRecoveryLayout;
    private LinearLayout securityQuestionLayout;
    private ImageView emailRecoveryIcon;
    private ImageView securityQuestionIcon;
    private TextView emailRecoveryText;
    private TextView securityQuestionText;
    private ImageView emailRecoveryCheck;
    private ImageView securityQuestionCheck;
    private int requestCode;
    /**
     * Starts true to match the updateSelection(true) call in onCreateView. onClick reads it to
     * choose the route.
     */
    private boolean isEmailVerify = true;

    /*
     * Updates the UI to indicate which type of verification is selected and applies
     * the corresponding visual themes (colors, drawables) to the selection items.
     */
    private void updateSelection(boolean emailSelected) {
        this.isEmailVerify = emailSelected;
        // Colors are read from the current theme on each call, so a new selection picks up theme
        // changes.
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        int textColor = theme.getTextColor();
        int accentColor = theme.getAccentColor();
        // The chosen item gets the selected background, a visible check and the text color. The
        // other item gets the theme's day or night background, a hidden check and the accent
        // color. This relies on the views found in onCreateView, so it must not run before them.
        if (this.isEmailVerify) {
            securityQuestionLayout.setBackgroundResource(theme.isLightBackground() ? R.drawable.shape_verify_item_bg_day : R.drawable.shape_verify_item_bg_night);
            securityQuestionCheck.setVisibility(View.GONE);
            securityQuestionIcon.setColorFilter(new LightingColorFilter(accentColor, 1));
            securityQuestionText.setTextColor(accentColor);
            emailRecoveryLayout.setBackgroundResource(R.drawable.shape_verify_item_bg_select);
            emailRecoveryCheck.setVisibility(View.VISIBLE);
            emailRecoveryIcon.setColorFilter(new LightingColorFilter(textColor, 1));
            emailRecoveryText.setTextColor(textColor);
            return;
        }
        securityQuestionLayout.setBackgroundResource(R.drawable.shape_verify_item_bg_select);
        securityQuestionCheck.setVisibility(View.VISIBLE);
        securityQuestionIcon.setColorFilter(new LightingColorFilter(textColor, 1));
        securityQuestionText.setTextColor(textColor);
        emailRecoveryLayout.setBackgroundResource(theme.isLightBackground() ? R.drawable.shape_verify_item_bg_day : R.drawable.shape_verify_item_bg_night);
        emailRecoveryCheck.setVisibility(View.GONE);
        emailRecoveryIcon.setColorFilter(new LightingColorFilter(accentColor, 1));
        emailRecoveryText.setTextColor(accentColor);
    }

    /**
     * Must be set before the dialog is shown. It is written to the saved state, so it survives
     * recreation.
     */
    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    /*
     * Handles click events for selection items and the confirmation button. Launches
     * the corresponding verification UI based on the user's choice.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.security_question_layout) {
            updateSelection(false);
            return;
        }
        if (id == R.id.email_recovery_layout) {
            updateSelection(true);
            return;
        }
        if (id == R.id.dialog_button_ok) {
            // The dialog closes before the next screen opens, on both routes.
            dismiss();
            if (this.isEmailVerify) {
                new VerifyEmailDialog().show(activity.getSupportFragmentManager(), "verify_email");
                return;
            } else {
                // Only this route uses requestCode; the email route ignores it.
                QuestionActivity.start(activity, 2, this.requestCode);
                return;
            }
        }
        if (id == R.id.dialog_button_cancel) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Only a recreated fragment gets a bundle. The current field value is the fallback if the
        // key is absent.
        if (bundle != null) {
            this.requestCode = bundle.getInt("verify_question_request_code", this.requestCode);
        }
    }

    /*
     * Inflates the layout and initializes UI elements, setting up listeners for the
     * selection options and the buttons.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_select_verify, null);
        securityQuestionLayout = view.findViewById(R.id.security_question_layout);
        securityQuestionLayout.setOnClickListener(this);
        securityQuestionIcon = view.findViewById(R.id.security_question_icon);
        securityQuestionText = view.findViewById(R.id.security_question_text);
        securityQuestionCheck = view.findViewById(R.id.security_question_check);
        emailRecoveryLayout = view.findViewById(R.id.email_recovery_layout);
        emailRecoveryLayout.setOnClickListener(this);
        emailRecoveryIcon = view.findViewById(R.id.email_recovery_icon);
        emailRecoveryText = view.findViewById(R.id.email_recovery_text);
        emailRecoveryCheck = view.findViewById(R.id.email_recovery_check);
        // Sets the default highlight once all the views it touches exist.
        updateSelection(true);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same key that onCreate reads back.
        outState.putInt("verify_question_request_code", this.requestCode);
    }
}
