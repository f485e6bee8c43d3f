/*
 * Runs a two-step entry flow for choosing a new lock. The user enters a pattern or numeric
 * password, then enters it again. A match either saves it directly in reset mode, or hands it to
 * SetEmailActivity during first setup. stateType holds the step and interimPwd holds the first
 * entry; both survive recreation through the instance state, together with the chosen style.
 * LockController callbacks drive the steps, and a shake animation on the tip text marks errors,
 * clearing the lock when it starts and restoring input and prompt when it ends.
 */
package net.calrorex.notes.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.richeditorlibrary.view.LockStyleView;
import com.lb.library.AndroidUtil;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import app.core.AccountState;
import app.core.SecurityPreferences;
import app.util2.StatusBarUtil;
import app.util2.ToastUtils;
import app.widget2.LockController;
import app.theme.Theme;
import app.theme.ThemeManager;

public class LockSettingActivity extends BaseActivity
        implements LockController.LockListener, LockStyleView.OnLockStyleChangedListener {
    /**
     * Entry step: 0 waits for the first entry, 1 waits for the confirming entry.
     */
    private int stateType = 0;
    /**
     * First entry awaiting confirmation; null before any entry and after a style switch or a
     * failed email setup.
     */
    private String interimPwd;

    private Theme theme;
    private TextView tipView;
    private LockController lockController;

    private TranslateAnimation shakeAnimation;
    private boolean isResetMode;
    /**
     * True when the launch intent was marked by AppLockVerifyActivity.forbidOpenAppLock;
     * shouldCheckAppLock returns the opposite.
     */
    private boolean fromAppLock;

    /**
     * The stored type is 0 for pattern and 1 for numeric, the same encoding initViews reads back.
     * Reset mode saves and finishes with RESULT_OK. First setup stores nothing here: the pair goes
     * to SetEmailActivity under request 1201, and onActivityResult decides the outcome.
     */
    private void finishSetting() {
        int passwordType = lockController.isPatternMode() ? 0 : 1;
        if (isResetMode) {
            SecurityPreferences.getInstance().setSafePasswordType(passwordType);
            SecurityPreferences.getInstance().setSafePassword(interimPwd);
            showSaveSuccess();
            setResult(RESULT_OK);
            AndroidUtil.end(this);
        } else {
            SetEmailActivity.startFirstSetup(this, 1201,
                    passwordType, interimPwd);
        }
    }

    private void initShakeAnimation() {
        // Moves the tip between -3 and 3 horizontally; CycleInterpolator(3) packs three
        // back-and-forth swings into the 600 ms.
        shakeAnimation = new TranslateAnimation(-3, 3, 0, 0);
        shakeAnimation.setDuration(600);
        shakeAnimation.setRepeatMode(Animation.REVERSE);
        shakeAnimation.setInterpolator(new CycleInterpolator(3));
        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Clearing at the start removes the rejected input while the error text shakes.
                lockController.resetLock();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the shake, input is allowed again and the red error text gives way to the
                // prompt for the current step.
                lockController.onScreenVisible(true);
                updateTip();
            }
        });
    }

    public static void start(Activity activity, boolean resetPassword, int requestCode) {
        Intent intent = new Intent(activity, LockSettingActivity.class);
        intent.putExtra("isResetPassWord", resetPassword);
        // Marks the intent so this screen skips the app-lock check; see shouldCheckAppLock.
        AppLockVerifyActivity.forbidOpenAppLock(activity, intent);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_setting;
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        isResetMode = false;
        Intent intent = getIntent();
        if (intent != null) {
            isResetMode = intent.getBooleanExtra("isResetPassWord", false);
            fromAppLock = AppLockVerifyActivity.isForbidOpenAppLock(intent);
        }
        theme = ThemeManager.getInstance().getCurrentTheme();

        StatusBarUtil.fitStatusBarSpace(findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setTitle(R.string.set_password);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Reset mode starts on the stored style and first setup starts on pattern; saved state
        // then overrides the style, the step and the first entry, so a recreation during
        // confirmation resumes at confirmation.
        boolean patternLockType;
        if (isResetMode) {
            patternLockType = SecurityPreferences.getInstance().getSafePasswordType() == 0;
            toolbar.setTitle(R.string.reset_password);
        } else {
            toolbar.setTitle(R.string.set_password);
            patternLockType = true;
        }

        if (savedInstanceState != null) {
            stateType = savedInstanceState.getInt("mStateType", stateType);
            interimPwd = savedInstanceState.getString("mInterimPwd");
            patternLockType = savedInstanceState.getBoolean("isPatternLockType", patternLockType);
        }
        tipView = findViewById(R.id.password_tip);

        lockController = new LockController(this, savedInstanceState, contentView, this);

        initShakeAnimation();

        LockStyleView tabLayout = findViewById(R.id.lock_style);
        tabLayout.setOnLockStyleChangedListener(this);
        tabLayout.setLockStyle(patternLockType ? LockStyleView.Style.PATTERN : LockStyleView.Style.NUMBER);
        // byUser is true only on a fresh start, so this initial call does not wipe a restored step
        // and first entry.
        onLockStyleChanged(tabLayout, tabLayout.getLockStyle(), savedInstanceState == null);
    }

    @Override
    public void onLockStyleChanged(LockStyleView tabLayout, LockStyleView.Style lockStyle, boolean byUser) {
        // A first entry in one style cannot be compared with a confirmation in another, so a
        // switch by the user restarts at step 0.
        if (byUser) {
            stateType = 0;
            interimPwd = null;
            tipView.clearAnimation();
            lockController.clearAndEnable();
        }
        lockController.setPatternMode(lockStyle == LockStyleView.Style.PATTERN);
        updateTip();
    }

    private void updateTip() {
        if (stateType == 0) {
            tipView.setText(lockController.isPatternMode() ? R.string.please_draw_pattern : R.string.please_enter_password);
        } else {
            tipView.setText(lockController.isPatternMode() ? R.string.please_draw_pattern_again : R.string.please_enter_password_again);
        }
        // Errors set red elsewhere; the normal prompt colour follows the theme.
        tipView.setTextColor(theme.isLightTheme() ? 0xFF6E6E6E : Color.WHITE);
    }

    private void showSaveSuccess() {
        if (SecurityPreferences.getInstance().isLegacyLockWithoutEmail()) {
            ToastUtils.show(this, R.string.pwd_save_success);
        }
    }

    @Override
    protected boolean shouldCheckAppLock() {
        return !fromAppLock;
    }

    @Override
    public void onPatternProgress(int length) {
        // Fewer than four points is rejected without changing the step; the shake's start clears
        // the drawing.
        if (length < 4) {
            tipView.setText(R.string.least_draw_four_point);
            tipView.setTextColor(Color.RED);
            tipView.startAnimation(shakeAnimation);
        }
    }

    /**
     * Step 0 stores the entry and asks for it again; step 1 compares with equals. Example: "1234"
     * then "1243" falls back to step 0, and the next first entry overwrites interimPwd.
     */
    @Override
    public void onPasswordEntered(String mHashPwd) {
        switch (stateType) {
            case 0:
                lockController.enableInput();
                interimPwd = mHashPwd;
                stateType = 1;
                updateTip();
                break;

            case 1:
                if (mHashPwd.equals(interimPwd)) {
                    lockController.enableInput();
                    finishSetting();
                } else {
                    stateType = 0;
                    tipView.setText(lockController.isPatternMode() ? R.string.pattern_not_match : R.string.password_not_match);
                    tipView.setTextColor(Color.RED);
                    tipView.startAnimation(shakeAnimation);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Only first setup sets RESULT_CANCELED here; in reset mode any result set earlier stands.
        if (!isResetMode) {
            setResult(RESULT_CANCELED);
        }
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("mStateType", stateType);
        outState.putString("mInterimPwd", interimPwd);
        // lockController is null if state is saved before initViews has run.
        if (lockController != null) {
            outState.putBoolean("isPatternLockType", lockController.isPatternMode());
            lockController.saveState(outState);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the email setup launched by finishSetting is handled.
        if (requestCode != 1201) {
            return;
        }
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            AndroidUtil.end(this);
        } else {
            // Email setup was not completed, so the flow restarts at step 0 and both entries must
            // be made again.
            AccountState.clearStaleLogin();
            stateType = 0;
            interimPwd = null;
            if (lockController != null) {
                lockController.clearAndEnable();
            }
            updateTip();
        }
    }
}
