/*
 * Runs the splash screen and first-launch setup, then routes to the next screen. On the process's
 * first launch it initializes ads and analytics, marks the app context initialized and starts
 * InitThread, which calls proceedAfterData when its work is done. On later launches it goes
 * straight to proceedAfterData. That method either forwards to a target class named in the intent
 * or, through DelayedRunner, shows the main interstitial and then opens the guide or the main
 * screen.
 */
package net.calrorex.notes.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.applock.AppLockManager;
import app.core.AdManager;
import app.core.DelayedRunner;
import app.core.NotePreferences;
import app.event.AppUtils;
import app.notify.CloudSyncNotifier;
import app.util2.ContextUtil;
import app.util2.Logger2;
import app.util2.NotchUtil;
import app.util2.StatusBarUtil;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.prisario.guide.activity.GuideActivity;
import com.lb.library.AndroidUtil;
import com.lb.library.AppContextHolder;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import theme.ThemeStore;

public class WelcomeActivity extends BaseActivity {
    /**
     * Package-private so InitThread can post back through its handler; it is created lazily in
     * initApp.
     */
    DelayedRunner splashTimer;
    private boolean backEnabled = true;

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // A second copy of the splash screen, opened on top of an existing task after setup has
        // already run, closes at once.
        if (!isTaskRoot() && AppContextHolder.getInstance().isInitialized()) {
            finish();
            return;
        }
        if (ThemeStore.getInstance().isNightMode()) {
            AppCompatImageView targetView = findViewById(R.id.welcome_title);
            targetView.setImageResource(R.mipmap.welcome_text_dark);
        }
        AdManager.applyHideAdsExtra(getIntent());
        initApp();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected boolean onInterceptCreate(Bundle savedInstanceState) {
        StatusBarUtil.setTransparentStatus(this);
        NotchUtil.enableNotch(this);
        return super.onInterceptCreate(savedInstanceState);
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected boolean shouldCheckAppLock() {
        return false;
    }

    @Override
    public boolean needsLogin() {
        return false;
    }

    /**
     * Back presses are ignored once initApp sets backEnabled to false, which keeps the splash from
     * being left while setup and routing are still pending.
     */
    @Override
    public void onBackPressed() {
        if (backEnabled) {
            super.onBackPressed();
        }
    }

    /**
     * Cancels pending splash runnables so the interstitial and the navigation do not fire after
     * this activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (splashTimer != null) {
            splashTimer.cancelAll();
        }
        super.onDestroy();
    }

    public void initApp() {
        if (splashTimer == null) {
            splashTimer = new DelayedRunner(this);
        }
        // markStart is called before any branch, so both the first-launch path and the
        // already-initialized path share the same timing baseline.
        splashTimer.markStart();
        backEnabled = false;
        if (!AppContextHolder.getInstance().isInitialized()) {
            // For an existing install that has not flagged the first-install ad, the guide flag is
            // cleared, which makes openMainScreen choose MainActivity.
            if (!AppUtils.isFirstInstall(this) && !NotePreferences.getInstance().isAdShowFirstInstall()) {
                NotePreferences.getInstance().setEnterGuideShown(false);
            }
            AdManager.onCreateAds(getApplicationContext());
            AdManager.initAdSdk(getApplicationContext());
            FirebaseAnalytics.getInstance(this);
            // Marked as initialized before the background work starts, so a relaunch during that
            // work takes the direct path instead of starting a second InitThread.
            AppContextHolder.getInstance().setInitialized(true);
            startInitThread();
        } else {
            proceedAfterData();
        }

        CloudSyncNotifier.requestRetry();
    }

    private void startInitThread() {
        new InitThread(this).start();
    }

    /**
     * Works on a copy of the launching intent so its extras carry over to the next screen.
     */
    final void proceedAfterData() {
        Intent intent = ContextUtil.copyIntent(getIntent());
        String targetClassName = intent.getStringExtra("KEY_TARGET_CLASS_NAME");
        if (Logger2.DEBUG) {
            Log.e("WelcomeActivity", "executeAfterDataSucceed:" + targetClassName);
        }
        // A named target class skips the splash delay and the interstitial entirely, and the app
        // lock is marked as unlocked before forwarding.
        if (targetClassName != null) {
            AppLockManager.getInstance().setUnlocked(true);
            intent.setClassName(this, targetClassName);
            startActivity(intent);
            AndroidUtil.end(this);
            return;
        }
        // The interstitial is shown only through DelayedRunner, with 1500 ms and 7000 ms passed as
        // its timing values; openMainScreen runs as the ad's completion callback.
        splashTimer.runAfter(new Runnable() {
            @Override
            public void run() {
                AdManager.showMainInterstitial(WelcomeActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        openMainScreen();
                    }
                });
            }
        }, 1500L, 7 * 1000L);
    }

    private void openMainScreen() {
        AppLockManager.getInstance().setUnlocked(true);
        Intent intent = ContextUtil.copyIntent(getIntent());
        // When the guide flag is true the user goes to GuideActivity, otherwise to MainActivity;
        // either way the copied intent keeps the original extras.
        if (NotePreferences.getInstance().isEnterGuideShown()) {
            intent.setClass(this, GuideActivity.class);
        } else {
            intent.setClass(this, MainActivity.class);
        }
        startActivity(intent);
        AndroidUtil.end(this);
    }
}
