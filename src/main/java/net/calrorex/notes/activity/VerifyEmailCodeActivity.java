/*
 * Verifies an emailed code before letting the user reset the lock password. EmailCodeSender
 * requests and holds the code and drives the resend countdown through the callbacks here. Wrong
 * entries are counted per email in SecurityPreferences; after 20 failures a 30-minute lockout
 * starts, which is checked both before this screen opens and on each confirm. A matching code
 * clears the count and opens LockSettingActivity.
 */
package net.calrorex.notes.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.core.AccountState;
import app.core.EmailCodeSender;
import app.core.SecurityPreferences;
import app.util2.NetworkUtil;
import app.util2.StatusBarUtil;
import app.util2.ToastUtils;

import popup.DialogActions;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.view.lock.VerifyCodeView;

import note.notepad.todo.notebook.R;

import progress.ProgressDialog;

import app.theme.Theme;
import app.theme.ThemeManager;

public class VerifyEmailCodeActivity extends BaseActivity implements View.OnClickListener,
        VerifyCodeView.CompleteListener, EmailCodeSender.Callback {

    private TextView messageText;
    private VerifyCodeView codeView;
    private TextView resendText;
    private TextView resendTimeText;
    private View confirmButton;
    private View resendLayout;
    private EmailCodeSender codeSender;
    /**
     * In-memory copy of the persisted failure count. Every change is written back to
     * SecurityPreferences, so the count survives leaving and reopening the screen.
     */
    private int errorCount;
    private String email;

    /**
     * Returns the lockout minutes left, rounded up, or 0. Example: locked 12.5 minutes ago leaves
     * 17.5 minutes, which is reported as 18. Once 30 minutes have passed, it also clears the
     * stored lock time and failure count, so an expired lockout gives a fresh count of 0.
     */
    private static int getRemainingLockMinutes(String targetEmail) {
        long disableTime = SecurityPreferences.getInstance().getDisableVerifyCodeTime(targetEmail);
        if (disableTime == 0) {
            return 0;
        }
        long elapsed = System.currentTimeMillis() - disableTime;
        if (elapsed < 30 * 60 * 1000) {
            long remaining = 30 * 60 * 1000 - elapsed;
            return (int) Math.ceil(remaining / 1000f / 60f);
        }
        // 超时，清除禁用时间和错误次数
        SecurityPreferences.getInstance().setDisableVerifyCodeTimeFor(targetEmail, 0);
        SecurityPreferences.getInstance().setVerifyCodeErrorCountFor(targetEmail, 0);
        return 0;
    }

    /**
     * A disabled resend row is dimmed to half alpha and shown in a fixed grey; when enabled it
     * uses full alpha and the theme's accent color.
     */
    private void setResendEnabled(boolean enabled) {
        resendText.setAlpha(enabled ? 1.0f : 0.5f);
        resendLayout.setEnabled(enabled);
        if (enabled) {
            resendText.setTextColor(ThemeManager.getInstance().getCurrentTheme().getAccentColor());
        } else {
            resendText.setTextColor(0xff7d7e88);
        }
    }

    /**
     * Highlights the first occurrence of the email inside the formatted message in the accent
     * color. If the formatted string does not contain it, the text is shown unstyled.
     */
    private void showCodeMessage() {
        String emailValue = this.email;
        String text = getString(R.string.verify_email_code_msg, emailValue);
        SpannableString spannableString = new SpannableString(text);
        int start = text.indexOf(emailValue);
        if (start != -1) {
            int end = start + emailValue.length();
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ThemeManager.getInstance().getCurrentTheme().getAccentColor());
            spannableString.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            messageText.setText(spannableString);
        } else {
            messageText.setText(text);
        }
    }

    /**
     * Guards the entry point: without an email account it shows an invalid-email toast, and during
     * a lockout it shows the remaining minutes instead of opening the screen.
     */
    public static void start(BaseActivity activity) {
        if (!AccountState.hasEmailAccount()) {
            ToastUtils.showToast(activity, R.string.invalid_email);
            return;
        }
        int remaining = getRemainingLockMinutes(SecurityPreferences.getInstance().getEmail());
        if (remaining > 0) {
            ToastUtils.showToastMessage(activity, activity.getString(R.string.verify_code_disable_time, String.valueOf(remaining)));
            return;
        }
        activity.startActivity(new Intent(activity, VerifyEmailCodeActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify_email_code;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        this.email = SecurityPreferences.getInstance().getEmail();
        this.errorCount = SecurityPreferences.getInstance().getVerifyCodeErrorCount(this.email);
        StatusBarUtil.setStatusBarSpace(findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setTitle(R.string.reset_password);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        messageText = findViewById(R.id.verify_code_message);
        codeView = findViewById(R.id.verify_code_view);
        codeView.setCompleteListener(this);
        confirmButton = findViewById(R.id.verify_code_confirm);
        confirmButton.setOnClickListener(this);
        resendLayout = findViewById(R.id.verify_code_resend_layout);
        resendLayout.setOnClickListener(this);
        resendText = findViewById(R.id.verify_code_resend);
        resendTimeText = findViewById(R.id.verify_code_resend_time);
        showCodeMessage();
        // Confirm starts disabled and is only re-enabled through the setConfirmEnabled callback.
        setConfirmEnabled(false);

        // The sender is created only once per instance. It is given true only on a fresh start and
        // false when the activity is recreated.
        if (codeSender == null) {
            codeSender = new EmailCodeSender(this, this);
        }
        // Resend stays disabled until onDone signals that the countdown has ended.
        setResendEnabled(false);
        codeSender.requestCode(savedInstanceState == null);
    }

    @Override
    public void setConfirmEnabled(boolean enabled) {
        if (enabled) {
            confirmButton.setAlpha(1f);
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setAlpha(0.5f);
            confirmButton.setEnabled(false);
        }
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        // Each code digit box switches its text color and background drawable between the night
        // and day variants.
        if ("verifyCodeDigit".equals(tag)) {
            if (view instanceof TextView) {
                TextView digitView = (TextView) view;
                digitView.setTextColor(theme.isDark() ? 0xffffffff : 0xff333333);
                digitView.setBackgroundResource(theme.isDark() ? R.drawable.shape_verify_code_bg_night : R.drawable.shape_verify_code_bg);
            }
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    @Override
    public void onToggle(boolean toggle) {
        DialogActions.cancel(this);
    }

    @Override
    public void onSendStart() {
        ProgressDialog.showWithMessage(this, getString(R.string.sending));
    }

    /**
     * The countdown value arrives in milliseconds and is rounded to whole seconds for display; for
     * example, 59,400 ms shows as 59.
     */
    @Override
    public void onValue(long value) {
        if (resendText != null) {
            int seconds = (int) Math.round(value / 1000.0);
            resendText.setText(getString(R.string.resend_countdown, seconds));
        }
        if (resendTimeText != null) {
            resendTimeText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDone() {
        setResendEnabled(true);
        if (resendText != null) {
            resendText.setText(R.string.resend);
        }
        if (resendTimeText != null) {
            resendTimeText.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels the sender's countdown after finishing, so its callbacks stop updating this screen's
     * views.
     */
    @Override
    public void finish() {
        super.finish();
        if (codeSender != null) {
            codeSender.cancelTimer();
        }
    }

    @Override
    public void onClick(View v) {
        // The lockout is checked again here because it can begin while the screen is open, after
        // the 20th failure.
        if (v.getId() == R.id.verify_code_confirm) {
            int remaining = getRemainingLockMinutes(email);
            if (remaining > 0) {
                setResendEnabled(false);
                ToastUtils.showToastMessage(this, getString(R.string.verify_code_disable_time, String.valueOf(remaining)));
                return;
            }
            String code = codeSender.getCode();
            String inputCode = codeView.getInputCode();
            // A missing stored code counts as expired and is not counted as a failure.
            if (TextUtils.isEmpty(code)) {
                ToastUtils.showToast(this, R.string.verify_code_expired);
                return;
            }
            // On success the code is cleared so it cannot be reused, and the failure count is
            // reset. The code 2002 is passed to LockSettingActivity.start before this screen
            // closes.
            if (code.equals(inputCode)) {
                codeSender.clearCode();
                errorCount = 0;
                SecurityPreferences.getInstance().setVerifyCodeErrorCountFor(email, 0);
                LockSettingActivity.start(this, true, 2002);
                finish();
            } else {
                errorCount++;
                // The 20th wrong entry stamps the lock time and restarts the count at 0, so the
                // next round after the lockout again allows 20 tries.
                if (errorCount >= 20) {
                    SecurityPreferences.getInstance().setDisableVerifyCodeTimeFor(email, System.currentTimeMillis());
                    errorCount = 0;
                }
                SecurityPreferences.getInstance().setVerifyCodeErrorCountFor(email, errorCount);
                codeView.clearInput();
                ToastUtils.showToast(this, R.string.verify_code_error);
            }
        } else if (v.getId() == R.id.verify_code_resend_layout) {
            // Resend is refused while offline and is disabled until the new countdown's onDone
            // fires.
            if (!NetworkUtil.isNetworkConnected(this)) {
                ToastUtils.showToast(this, R.string.no_network_tips);
                return;
            }
            setResendEnabled(false);
            if (codeSender != null) {
                codeSender.requestCode(true);
            }
        }
    }
}
