/*
 * Checks an entry against the stored lock password and finishes with RESULT_OK on a match; a
 * fingerprint success via FingerprintAuthHelper does the same. Wrong entries accumulate in the
 * static failCount. The fifth starts the TickTimer countdown, whose onTick callbacks show the
 * seconds left and re-enable input at zero. When the session is not valid on a fresh launch, the
 * user is first sent to LockSettingActivity (request 1101). The reset link runs a verification
 * dialog (1103) and then LockSettingActivity in reset mode (1104), after which the stored password
 * is reloaded.
 */
package net.calrorex.notes.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lb.library.AndroidUtil;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import app.core.AccountState;
import app.core.SecurityPreferences;
import app.core.VerifyDialogHelper;
import app.event.TickTimer;
import app.fingerprint.FingerprintAuthHelper;
import app.util2.ContextUtil;
import app.util2.StatusBarUtil;
import app.util2.ToastUtils;
import app.widget2.FingerprintHelper;
import app.widget2.LockController;
import app.theme.Theme;
import app.theme.ThemeManager;

public class LockVerifyActivity extends BaseActivity implements LockController.LockListener,
        FingerprintAuthHelper.AuthResultListener, View.OnClickListener,
        TickTimer.TickListener {
    // Shared across instances so failed attempts survive re-opening the screen
    private static int failCount = 0;

    private TextView tipView;
    private TranslateAnimation shakeAnimation;
    private LockController lockController;
    /**
     * Read in initViews and again in every onResume, so a password changed by the reset flow
     * applies at once.
     */
    private String correctPassword;

    private FingerprintHelper verifyHelper;
    private Theme theme;

    public static void start(Activity activity, int requestCode) {
        startWithForgetOption(activity, requestCode, true);
    }

    /**
     * The flag travels under "hasForgetPassword"; start always passes true.
     */
    public static void startWithForgetOption(Activity activity, int requestCode, boolean cloudVerifyEnabled) {
        Intent intent = new Intent(activity, LockVerifyActivity.class);
        intent.putExtra("hasForgetPassword", cloudVerifyEnabled);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_verify;
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        boolean cloudVerifyEnabled = true;
        Intent intent = getIntent();
        if (intent != null) {
            cloudVerifyEnabled = intent.getBooleanExtra("hasForgetPassword", true);
        }
        theme = ThemeManager.getInstance().getCurrentTheme();

        StatusBarUtil.fitStatusBarSpace(findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setTitle(R.string.check_password);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The reset link appears only when the extra is true and AccountState.hasAnyLogin() holds.
        if (cloudVerifyEnabled && AccountState.hasAnyLogin()) {
            TextView resetPassword = findViewById(R.id.reset_pwd);
            resetPassword.setVisibility(View.VISIBLE);
            resetPassword.setOnClickListener(this);
            resetPassword.setTextColor(theme.isLightTheme() ? 0xFF6E6E6E : 0x8AFFFFFF);
        }

        verifyHelper = new FingerprintHelper(this, contentView, this);
        verifyHelper.setNormalColor(theme.isLightTheme() ? 0xFF6E6E6E : 0x8AFFFFFF);

        tipView = findViewById(R.id.password_tip);
        lockController = new LockController(this, savedInstanceState, contentView, this);

        // Type 0 means pattern, matching what LockSettingActivity writes.
        lockController.setPatternMode(SecurityPreferences.getInstance().getSafePasswordType() == 0);
        correctPassword = SecurityPreferences.getInstance().getSafePassword();

        updateTip();

        initShakeAnimation();

        // Only on a fresh launch; after recreation the result of request 1101 still arrives
        // through onActivityResult.
        if (!AccountState.isSessionValid() && savedInstanceState == null) {
            ToastUtils.show(this, R.string.set_password_first_tips);
            LockSettingActivity.start(this, false, 1101);
            return;
        }

        tipView.setText("");
        TickTimer.getInstance().addListener(this);
        int remain = TickTimer.getInstance().getRemaining();
        // A countdown that ran out while the screen was closed leaves failCount at 5 or more;
        // clearing it gives five new attempts. Example: failCount 5 and remain 0 becomes 0.
        if (remain <= 0 && failCount >= 5) {
            failCount = 0;
        }
        // Called with lockScreenNow false: at 0 it enables input and shows the prompt without
        // touching failCount or fingerprint, and above 0 it shows the countdown.
        onTick(remain, false);
        if (remain > 0) {
            lockController.refreshLock();
        }
    }

    private void initShakeAnimation() {
        shakeAnimation = new TranslateAnimation(-3, 3, 0, 0);
        shakeAnimation.setDuration(600);
        shakeAnimation.setRepeatMode(Animation.REVERSE);
        shakeAnimation.setInterpolator(new CycleInterpolator(3));
        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                lockController.resetLock();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // At exactly five failures the lock stays disabled and the countdown text from
                // onTick is kept.
                lockController.onScreenVisible(failCount != 5);
                if (failCount != 5) {
                    updateTip();
                }
            }
        });
    }

    @Override
    public void onPasswordEntered(String mHashPwd) {
        // An empty stored password never matches, so every entry counts as a failure.
        if (!TextUtils.isEmpty(correctPassword) && mHashPwd.equals(correctPassword)) {
            failCount = 0;
            setResult(RESULT_OK);
            AndroidUtil.end(this);
        } else {
            failCount += 1;

            // Chances left are 5 - failCount: after 4 failures it is 1, using the singular string;
            // after 2 failures it is 3, using the plural one.
            if (failCount < 5) {
                tipView.setTextColor(Color.RED);
                // 提示还有几次机会
                if (failCount == 4) {
                    tipView.setText(ContextUtil.getStringSafe(this, R.string.pwd_not_match, String.valueOf(5 - failCount)));
                } else {
                    tipView.setText(ContextUtil.getStringSafe(this, R.string.pwd_not_matches, String.valueOf(5 - failCount)));
                }
            } else {
                // The fifth failure stops fingerprint and starts the countdown; the tip is then
                // driven by onTick.
                verifyHelper.cancelAuth();

                TickTimer.getInstance().startDefaultCountdown();
            }
            tipView.startAnimation(shakeAnimation);
        }
    }

    /**
     * Above 1 second the plural string is used, at 1 the singular one. At 0, lockScreenNow true
     * means the countdown has just completed, so failures reset and fingerprint restarts.
     */
    @Override
    public void onTick(int seconds, boolean lockScreenNow) {
        if (tipView != null) {
            if (seconds > 0) {
                tipView.setTextColor(Color.RED);
                if (seconds > 1) {
                    tipView.setText(ContextUtil.getStringSafe(this, R.string.retry_seconds, String.valueOf(seconds)));
                } else {
                    tipView.setText(ContextUtil.getStringSafe(this, R.string.retry_second, String.valueOf(seconds)));
                }
            } else {
                if (lockScreenNow) {
                    failCount = 0;
                }

                tipView.setTextColor(theme.getPrimaryColor());
                lockController.enableInput();

                updateTip();

                if (lockScreenNow) {
                    verifyHelper.startAuth();
                }
            }
        }
    }

    @Override
    public void onPatternProgress(int length) {
        if (length < 4) {
            tipView.setText(R.string.least_draw_four_point);
            tipView.setTextColor(Color.RED);
            tipView.startAnimation(shakeAnimation);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1101 passes the setting result through. 1102 succeeds only with RESULT_OK and a valid
        // session, otherwise clearStaleLogin runs and the result is cancelled. 1103 opens the
        // reset screen when verification passed. 1104 or 2002 reloads the password on success.
        if (requestCode == 1101) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
            } else {
                setResult(RESULT_CANCELED);
            }
            AndroidUtil.end(this);
        } else if (requestCode == 1102) {
            if (resultCode == RESULT_OK && AccountState.isSessionValid()) {
                setResult(RESULT_OK);
            } else {
                AccountState.clearStaleLogin();
                setResult(RESULT_CANCELED);
            }
            AndroidUtil.end(this);
        } else if (requestCode == 1103) {
            if (resultCode == Activity.RESULT_OK) {
                // Auto-reset stays off during the reset flow; onVerifySuccess turns it back on.
                verifyHelper.setAutoReset(false);
                LockSettingActivity.start(this, true, 1104);
            }
        } else if (requestCode == 1104 || requestCode == 2002) {
            if (resultCode == RESULT_OK) {
                onVerifySuccess();
            }
        }
    }

    private void onVerifySuccess() {
        // Reloads first so the next entry is compared with the new password and style.
        refreshPassword();
        failCount = 0;
        lockController.enableInput();
        updateTip();
        verifyHelper.setAutoReset(true);
    }

    private void updateTip() {
        tipView.setText(lockController.isPatternMode() ? R.string.please_draw_pattern : R.string.please_enter_password);
        tipView.setTextColor(theme.isLightTheme() ? Color.BLACK : Color.WHITE);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The "exit" extra sets a back press apart from the cancellations in onActivityResult,
        // which send no data.
        intent.putExtra("exit", true);
        setResult(RESULT_CANCELED, intent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        verifyHelper.setAutoReset(false);
        VerifyDialogHelper.showVerifyDialog(this, 1103);
    }

    private void refreshPassword() {
        correctPassword = SecurityPreferences.getInstance().getSafePassword();
        if (lockController != null) {
            lockController.setPatternMode(SecurityPreferences.getInstance().getSafePasswordType() == 0);
        }
    }

    @Override
    public boolean applyTheme(Theme theme, Object resource, View preview) {
        return lockController.applyThemeToView(theme, resource, preview);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        if (lockController != null) {
            lockController.onThemeChanged(theme);
        }
    }

    @Override
    protected void onDestroy() {
        // TickTimer is a shared instance, so the listener must be removed to stop ticks reaching a
        // destroyed screen.
        TickTimer.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        refreshPassword();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (lockController != null) {
            lockController.saveState(outState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (verifyHelper != null) {
            verifyHelper.resetIcon();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (verifyHelper != null) {
            // Fingerprint is cancelled whenever the screen is hidden; onStart only resets the
            // icon.
            verifyHelper.cancelAuth();
        }
    }

    @Override
    public void onAuthResult(boolean success) {
        // A result arriving after destruction is ignored; a failed fingerprint changes nothing
        // here.
        if (isDestroyed()) return;
        if (success) {
            setResult(RESULT_OK);
            AndroidUtil.end(this);
        }
    }
}
