/*
 * Lock screen that asks for the saved app password, drawn as a pattern or typed as a number, or
 * for a fingerprint, and finishes with RESULT_OK when either matches. The static sVerifying flag
 * is set from startVerify or initViews and cleared on success or destroy, and callers read it
 * through isVerifying. The static sWrongInputTime counts failures across instances. The fifth
 * failure cancels fingerprint auth and starts the shared TickTimer countdown, whose onTick
 * callbacks show the seconds left and re-enable input when it ends. When an account is logged in,
 * a reset link runs a verify dialog (request 1001), then LockSettingActivity (1002), and a
 * successful result reloads the password state.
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

import com.lb.library.AndroidUtil;

import app.event.AppUtils;
import app.event.TickTimer;
import app.core.AccountState;
import app.core.SecurityPreferences;
import app.core.VerifyDialogHelper;
import app.fingerprint.FingerprintAuthHelper;
import app.util2.ContextUtil;
import app.util2.StatusBarUtil;
import app.util2.ToastUtils;
import app.widget2.FingerprintHelper;
import app.widget2.LockController;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import app.theme.Theme;
import app.theme.ThemeManager;

public class AppLockVerifyActivity extends BaseActivity implements LockController.LockListener,
        FingerprintAuthHelper.AuthResultListener, View.OnClickListener, TickTimer.TickListener {

    /**
     * Returns the "forbidOpenAppLock" extra that forbidOpenAppLock puts on an intent; a null
     * intent or a missing extra gives false.
     */
    public static boolean isForbidOpenAppLock(Intent intent) {
        if (intent != null) {
            return intent.getBooleanExtra("forbidOpenAppLock", false);
        }
        return false;
    }

    /**
     * Static, so it can be read through isVerifying without an instance. It is true from
     * startVerify or initViews until unlock succeeds or the activity is destroyed.
     */
    private static boolean sVerifying;
    /**
     * Static, so the failure count outlives a single instance of this screen. It is cleared on
     * unlock, on a natural countdown end and on password reset, and 5 is the lockout threshold.
     */
    private static int sWrongInputTime = 0;

    public static boolean isVerifying() {
        return sVerifying;
    }

    /**
     * -1 means there is no back press waiting for a second one.
     */
    private long mLastBackPressedTime = -1;
    private String correctPwd;

    private TranslateAnimation mShakeAnimation;
    private TextView tipTextView;
    private FingerprintHelper mFingerprintHelper;
    private LockController mLockController;
    private Theme mTheme;

    private void initShakeAnimation() {
        // Moves between -3 and +3 pixels horizontally; CycleInterpolator(3) over 600 ms gives
        // three back-and-forth swings, which makes the shake.
        mShakeAnimation = new TranslateAnimation(-3, 3, 0, 0);
        mShakeAnimation.setDuration(600);
        mShakeAnimation.setRepeatMode(Animation.REVERSE);
        mShakeAnimation.setInterpolator(new CycleInterpolator(3));
        mShakeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Clears the wrong input as soon as the shake starts.
                mLockController.resetLock();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Passes false only when the count is exactly 5, the lockout case. Then the tip is
                // left alone, so the countdown text set by onTick is not replaced with the normal
                // prompt.
                mLockController.onScreenVisible(sWrongInputTime != 5);
                if (sWrongInputTime !=5) {
                    updateTipText();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Runs after a successful password reset: reloads the new password and lock mode, clears the
     * failure count and unlocks input.
     */
    private void resetPasswordState() {
        refreshPassword();
        sWrongInputTime = 0;
        mLockController.enableInput();
        updateTipText();
        mFingerprintHelper.setAutoReset(true);
    }

    public static void startVerify(Activity activity, int requestCode) {
        sVerifying = true;
        activity.startActivityForResult(new Intent(activity, AppLockVerifyActivity.class),
                requestCode);
    }

    /**
     * Tags the intent only when the caller is this lock screen, so the started screen can detect
     * it through isForbidOpenAppLock.
     */
    public static void forbidOpenAppLock(Activity activity, Intent intent) {
        if (activity instanceof AppLockVerifyActivity) {
            intent.putExtra("forbidOpenAppLock", true);
        }
    }

    private void updateTipText() {
        // Chooses the pattern or number prompt to match the lock mode. The text is black on dark
        // themes and white on light ones.
        tipTextView.setText(mLockController.isPatternMode() ? R.string.draw_pattern_unlock_app : R.string.enter_number_unlock_app);
        tipTextView.setTextColor(mTheme.isDark() ? Color.BLACK : Color.WHITE);
    }

    private void refreshPassword() {
        correctPwd = SecurityPreferences.getInstance().getSafePassword();
        if (mLockController != null) {
            // A saved type of 0 selects pattern mode; any other value selects number mode.
            mLockController.setPatternMode(SecurityPreferences.getInstance().getSafePasswordType()
                    == 0);
        }
    }

    @Override
    public void onPatternProgress(int length) {
        // 图案密码（至少需要绘制4个点）
        if (length < 4) {
            // A pattern shorter than four points shows an error and shakes the tip, but it does
            // not count as a wrong password.
            tipTextView.setText(R.string.least_draw_four_point);
            tipTextView.setTextColor(Color.RED);
            tipTextView.startAnimation(mShakeAnimation);
        }
    }

    @Override
    protected void initViews(View root, Bundle savedInstanceState) {
        // Set here as well as in startVerify, so isVerifying reports true however this screen was
        // opened.
        sVerifying = true;
        StatusBarUtil.fitStatusBar(root.findViewById(R.id.status_bar_space));
        mTheme = ThemeManager.getInstance().getCurrentTheme();

        // The reset link appears only when an account is logged in; its click opens the verify
        // dialog in onClick.
        if (AccountState.hasAnyLogin()) {
            TextView textView = findViewById(R.id.reset_pwd);
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(this);
            textView.setTextColor(mTheme.isDark() ? 0xFF6E6E6E : 0x8AFFFFFF);
        }

        mFingerprintHelper = new FingerprintHelper(this, root, this);
        mFingerprintHelper.setNormalColor(mTheme.isDark() ? 0xFF6E6E6E : 0x8AFFFFFF);
        // 识别图案后，如果正确就解锁，否则显示提示文字信息
        tipTextView = (TextView) findViewById(R.id.password_tip);
        // The controller receives savedInstanceState; onSaveInstanceState writes its state back
        // through saveState.
        mLockController = new LockController(this, savedInstanceState, root, this);
        mLockController.setPatternMode(SecurityPreferences.getInstance().getSafePasswordType()
                == 0);
        correctPwd = SecurityPreferences.getInstance().getSafePassword();
        updateTipText();

        // 绘制错误提示的动画
        initShakeAnimation();
        // The prompt is cleared here. The onTick call just below either shows the countdown or
        // restores the prompt through updateTipText.
        tipTextView.setText("");
        // Listen for the lockout countdown and show its current state.
        TickTimer.getInstance().addListener(this);
        int remaining = TickTimer.getInstance().getRemaining();
        // Called with finished=false, so a countdown that already ended neither clears the failure
        // count nor restarts fingerprint auth.
        onTick(remaining, false);
        if (remaining > 0) {
            // A lockout is still running, so the lock view is refreshed to match it.
            mLockController.refreshLock();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_verify_app;
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        return mLockController.applyThemeToView(theme, tag, view);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        if (mLockController != null) {
            mLockController.onThemeChanged(theme);
        }
    }

    // Unlocks when the input matches the saved password, otherwise counts the failed attempt
    @Override
    public void onPasswordEntered(String pwd) {
        // An empty saved password never matches, so input can't unlock until a password exists.
        if (!TextUtils.isEmpty(correctPwd) && pwd.equals(correctPwd)) {
            // 解锁成功后，清空错误密码的个数
            sWrongInputTime = 0;
            sVerifying = false;
            setResult(RESULT_OK);
            AndroidUtil.end(this);
        } else {
            // Worked example: wrong inputs 1 to 3 show pwd_not_matches with 4, 3 and 2 tries left,
            // the 4th shows pwd_not_match with 1, and the 5th starts the lockout.
            sWrongInputTime++;
            if (sWrongInputTime < 5) {
                tipTextView.setTextColor(Color.RED);
                if (sWrongInputTime == 4) {
                    tipTextView.setText(ContextUtil.getStringSafe(this, R.string.pwd_not_match,
                            String.valueOf(5 - sWrongInputTime)));
                } else {
                    tipTextView.setText(ContextUtil.getStringSafe(this, R.string.pwd_not_matches,
                            String.valueOf(5 - sWrongInputTime)));
                }
            } else {
                // On the fifth failure fingerprint auth is cancelled and the default countdown
                // starts; its ticks arrive in onTick, and the count stays at 5 until the countdown
                // ends naturally.
                mFingerprintHelper.cancelAuth();
                TickTimer.getInstance().startDefaultCountdown();
            }
            // Every failure shakes the tip. Its end listener keeps input disabled when the count
            // has reached 5.
            tipTextView.startAnimation(mShakeAnimation);
        }
    }

    @Override
    protected boolean shouldCheckAppLock() {
        // False, so this screen does not start an app-lock check on itself.
        return false;
    }

    @Override
    public void onTick(int timeRemaining, boolean finished) {
        if (tipTextView != null) {
            if (timeRemaining > 0) {
                tipTextView.setTextColor(Color.RED);
                // Uses the plural string above 1 second and the singular string at exactly 1.
                if (timeRemaining > 1) {
                    tipTextView.setText(ContextUtil.getStringSafe(this, R.string.retry_seconds, String.valueOf(timeRemaining)));
                } else {
                    tipTextView.setText(ContextUtil.getStringSafe(this, R.string.retry_second, String.valueOf(timeRemaining)));
                }
            } else {// Timing is over
                if (finished) {// Natural end
                    // Only a natural end clears the count. A call with 0 remaining and
                    // finished=false, as from initViews, keeps it.
                    sWrongInputTime = 0;
                }
                tipTextView.setTextColor(mTheme.getPrimaryColor());
                mLockController.enableInput();
                updateTipText();
                if (finished) {
                    // Start fingerprint authentication again when the countdown ends.
                    mFingerprintHelper.startAuth();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the verify dialog opened from onClick; passing it opens LockSettingActivity with
        // 1002. A RESULT_OK from 1002 or 2002 reloads the password state.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                // Fingerprint auto reset is turned off during the reset flow, and
                // resetPasswordState turns it back on.
                mFingerprintHelper.setAutoReset(false);
                LockSettingActivity.start(this, true, 1002);
            }
        } else if (requestCode == 1002
                || requestCode == 2002) {
            if (resultCode == RESULT_OK) {
                resetPasswordState();
            }
        }
    }

    @Override
    public void onBackPressed() {
        final long now = System.currentTimeMillis();
        // A second press within 2000 ms goes to the home screen instead of finishing this screen.
        // For example, presses at 0 and 1500 ms go home, while a press at 2500 ms shows the toast
        // again.
        if (mLastBackPressedTime == -1
                || now - mLastBackPressedTime > 2000) {
            ToastUtils.show(this, R.string.click_to_exit_again);
            mLastBackPressedTime = now;
        } else {
            AppUtils.goHome(this);
            // Reset to -1 so the next press starts a new pair.
            mLastBackPressedTime = -1;
        }
    }

    @Override
    public void onClick(View v) {
        // Turns fingerprint auto reset off before showing the verify dialog; its result comes back
        // as request 1001.
        mFingerprintHelper.setAutoReset(false);
        VerifyDialogHelper.showVerifyDialog(this, 1001);
    }

    @Override
    protected void onDestroy() {
        // Detaches from the TickTimer singleton, whose listener list would otherwise keep a
        // reference to this destroyed activity.
        sVerifying = false;
        TickTimer.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the password and lock mode on every resume, so changes saved elsewhere take
        // effect.
        refreshPassword();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mLockController != null) {
            mLockController.saveState(outState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mFingerprintHelper != null) {
            // The fingerprint icon is reset on each start, pairing with the cancelAuth in onStop.
            mFingerprintHelper.resetIcon();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mFingerprintHelper != null) {
            // Authentication is cancelled whenever the screen stops being visible.
            mFingerprintHelper.cancelAuth();
        }
    }

    @Override
    public void onAuthResult(boolean ok) {
        // Ignores a fingerprint result that arrives after the activity is destroyed.
        if (isDestroyed()) return;
        if (ok) {
            sVerifying = false;
            setResult(RESULT_OK);
            AndroidUtil.end(this);
        }
    }
}
