/*
 * Collects a recovery email address in two steps, entry and then confirmation, tracked by stage 0
 * and stage 1. The screen has three entry points: plain, change (is_change) and first setup
 * (is_first), where the caller passes a lock style and a pending password and waits for a result.
 * A Google account chooser opens automatically; if the field still holds the picked account name,
 * confirmation is skipped. On success the email is saved. In first setup the lock type and
 * password are also saved, then QuestionActivity opens with request 1106, and its result finishes
 * this screen.
 */
package net.calrorex.notes.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;

import app.core.AccountState;
import app.core.SecurityPreferences;
import app.util2.KeyboardUtil;
import app.util2.StatusBarUtil;
import app.util2.ToastUtils;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import app.theme.Theme;

/**
 * 设置密保邮箱
 */
public class SetEmailActivity extends BaseActivity implements View.OnClickListener {

    private EditText emailEdit;
    private TextView titleText;
    private View clearButton;
    private TextView errorTip;
    private View nextButton;
    private TextView nextText;

    /**
     * Address typed in stage 0. It is kept while stage 1 asks for the same text again and restored
     * by back.
     */
    private String emailInput;
    private boolean isFirst;
    private boolean isChange;
    private String pendingPassword;
    private int lockStyle;
    /**
     * 0 while entering the address, 1 while confirming it.
     */
    private int stage = 0;

    /**
     * Account name returned by the chooser. It is cleared once the stage 0 text stops matching it,
     * which ends the confirmation shortcut.
     */
    private String chosenAccount;

    private ActivityResultLauncher<Intent> accountPicker;

    public static void startChange(BaseActivity activity) {
        Intent intent = new Intent(activity, SetEmailActivity.class);
        intent.putExtra("is_change", true);
        activity.startActivity(intent);
    }

    public static void startFirstSetup(BaseActivity activity, int requestCode, int lockStyle, String pendingPassword) {
        Intent intent = new Intent(activity, SetEmailActivity.class);
        intent.putExtra("is_first", true);
        intent.putExtra("lock_style", lockStyle);
        intent.putExtra("pending_password", pendingPassword);
        activity.startActivityForResult(intent, requestCode);
    }


    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, SetEmailActivity.class);
        activity.startActivity(intent);
    }


    @Override
    protected boolean shouldCheckAppLock() {
        // During first setup the lock is not stored yet (finishSetup stores it), so no app-lock
        // check is made.
        return !isFirst;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_email;
    }

    /**
     * Saves the email and confirms with a toast. In first setup the lock type and password are
     * saved only now, so leaving earlier stores neither.
     */
    private void finishSetup() {
        SecurityPreferences.getInstance().setEmail(emailInput);
        ToastUtils.show(this, isChange ? R.string.change_email_success : R.string.set_email_success);

        if (isFirst) {
            SecurityPreferences.getInstance().setSafePasswordType(lockStyle);
            SecurityPreferences.getInstance().setSafePassword(pendingPassword);

            // The request code 1106 is the one matched in onActivityResult.
            QuestionActivity.start(this, 0, 1106);
        } else {
            finish();
        }
    }

    private void pickAccount() {
        // The chooser lists only accounts of type "com.google"; the chosen name arrives in the
        // accountPicker callback.
        Intent googlePicker = android.accounts.AccountManager.newChooseAccountIntent(
                null, null, new String[]{"com.google"}, false, null, null, null, null);
        accountPicker.launch(googlePicker);
    }

    private void setNextEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
        // A disabled button is dimmed to half opacity, and the clear button is shown only while
        // there is text.
        nextButton.setAlpha(enabled ? 1.0f : 0.5f);
        clearButton.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * In stage 0 a picked account that is unchanged finishes at once, a valid typed address moves
     * to stage 1, and anything else shows the invalid-email tip. In stage 1 the second entry must
     * be valid and equal to the first.
     */
    private void onNextClicked() {
        if (stage == 0) {
            if (!TextUtils.isEmpty(chosenAccount) && chosenAccount.equals(emailInput)) {
                finishSetup();
                return;
            }
            if (isValidEmail(emailInput)) {
                // The stage is set before the field is cleared, so the watcher does not overwrite
                // emailInput with the empty text.
                stage = 1;
                emailEdit.setText("");
                titleText.setText(R.string.confirm_email);
                nextText.setText(R.string.ok);
            } else {
                errorTip.setText(R.string.invalid_email);
                errorTip.setVisibility(View.VISIBLE);
            }
        } else if (stage == 1) {
            String confirm = emailEdit.getText().toString();
            if (isValidEmail(confirm)) {
                if (emailInput.equals(confirm)) {
                    finishSetup();
                } else {
                    errorTip.setText(R.string.email_not_match);
                    errorTip.setVisibility(View.VISIBLE);
                }
            } else {
                errorTip.setText(R.string.invalid_email);
                errorTip.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean isValidEmail(String email) {
        // Empty or null input fails before the pattern runs.
        if (TextUtils.isEmpty(email)) return false;
        try {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        isFirst = getIntent().getBooleanExtra("is_first", false);
        isChange = getIntent().getBooleanExtra("is_change", false);

        // The chooser callback stores the account before setting the text, so the watcher sees the
        // new text equal to chosenAccount and keeps it.
        accountPicker = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                chosenAccount = result.getData().getStringExtra(android.accounts.AccountManager.KEY_ACCOUNT_NAME);
                emailEdit.setText(chosenAccount);
            }
        });

        if (isFirst) {
            lockStyle = getIntent().getIntExtra("lock_style", 0);
            pendingPassword = getIntent().getStringExtra("pending_password");
            // First setup cannot finish without the pending password, so the screen cancels and
            // closes before any view is bound.
            if (TextUtils.isEmpty(pendingPassword)) {
                setResult(Activity.RESULT_CANCELED);
                finish();
                return;
            }
        }

        StatusBarUtil.fitStatusBarHeight(findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setTitle(isChange ? R.string.change_email : R.string.set_email);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        titleText = findViewById(R.id.add_email_msg);

        clearButton = findViewById(R.id.email_text_clear);
        clearButton.setOnClickListener(this);

        emailEdit = findViewById(R.id.email_set_edit);
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Any edit hides an error tip that is showing.
                if (errorTip.getVisibility() == View.VISIBLE) {
                    errorTip.setVisibility(View.INVISIBLE);
                }
                // Only stage 0 text becomes the address; typing in stage 1 leaves emailInput as it
                // is.
                if (stage == 0) {
                    emailInput = text;
                    if (!TextUtils.isEmpty(chosenAccount) && !chosenAccount.equals(emailInput)) {
                        chosenAccount = null;
                    }
                }
                setNextEnabled(!TextUtils.isEmpty(text));
            }
        });

        errorTip = findViewById(R.id.check_email_tip);
        errorTip.setVisibility(View.INVISIBLE);

        findViewById(R.id.choose_email_tip_layout).setOnClickListener(this);

        nextButton = findViewById(R.id.next_button);
        nextButton.setOnClickListener(this);
        nextText = findViewById(R.id.next_text);

        setNextEnabled(false);

        // The account chooser opens by itself 100 ms after the views are set up.
        nextButton.postDelayed(() -> pickAccount(), 100);
    }

    @Override
    public boolean applyTheme(Theme parent, Object type, View view) {
        if ("editText1".equals(type)) {
            if(view instanceof EditText){
                EditText editText1= (EditText) view;
                editText1.setHintTextColor(parent.isLight() ? 0xff6e6e6e : 0x8affffff);
                editText1.setTextColor(parent.isLight() ? 0xff000000 : 0xffffffff);
            }

            return true;
        }

        if ("editText1Bg".equals(type)) {
            view.setBackgroundResource(parent.isLight() ? R.drawable.edittext_shape : R.drawable.edittext_night_shape);
            return true;
        }

        return super.applyTheme(parent, type, view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==1106){
            // RESULT_OK is reported only for first setup with a valid session; otherwise the
            // question screen's result code is passed on unchanged.
            if (isFirst && AccountState.isSessionValid()) {
                setResult(Activity.RESULT_OK);
            } else {
                setResult(resultCode);
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back from confirmation returns to stage 0 and puts the first address back in the field.
        // The stage is reset first, so the watcher writes that same value back into emailInput.
        if (stage == 1) {
            stage = 0;
            titleText.setText(R.string.add_email_msg);
            emailEdit.setText(emailInput);
            nextText.setText(R.string.next);
        } else {
            if (isFirst) {
                // Leaving first setup clears the stale login state and reports cancellation to the
                // caller.
                AccountState.clearStaleLogin();
                setResult(Activity.RESULT_CANCELED);
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.choose_email_tip_layout) {
            pickAccount();
        } else if (id == R.id.email_text_clear) {
            // Clearing empties the field, and through the watcher disables Next, then shows the
            // keyboard again.
            emailEdit.setText("");
            KeyboardUtil.showSoftInput(emailEdit, this);
        } else if (id == R.id.next_button) {
            onNextClicked();
        }
    }
}
