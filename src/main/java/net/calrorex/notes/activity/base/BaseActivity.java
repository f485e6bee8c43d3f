/*
 * Base class for the app's screens, tying each activity's lifecycle to shared app services. On
 * create it records skin, restore and orientation state, and sends the user through the welcome
 * screen while the app is still uninitialized. After create it joins the event bus and applies the
 * current theme. Permission callbacks and activity results are handed to the notification, storage
 * and record permission helpers in turn, with an optional one-shot listener last. Work posted
 * while the activity is not resumed is queued and run on the next onResume, and onStart may ask
 * for app-lock verification.
 */
package net.calrorex.notes.activity.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.base.activity.BActivity;
import com.lb.library.AppContextHolder;

import popup.DialogActions;
import app.applock.AppLockManager;
import app.image.AppConfig;
import app.image.AppInitializer;
import app.core.AccountState;
import app.core.AdManager;
import android.app.Dialog;
import app.util.EventBus;
import event.ThemeHelper;
import language.LanguageHelper;
import app.permission.NotificationPermission;
import app.permission.RecordPermission;
import app.permission.StoragePermission;
import permissionkit.PermissionHelper;
import popup.DismissablePopup;
import app.theme.Theme;
import app.theme.ThemeAware;
import app.theme.ThemeManager;
import app.util2.ContextUtil;
import app.util2.StatusBarUtil;

import task.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.AppLockVerifyActivity;
import net.calrorex.notes.activity.WelcomeActivity;

public abstract class BaseActivity extends BActivity
        implements PermissionHelper.Callbacks, EventBus.EventListener, ThemeAware {
    /**
     * The context as given before LanguageHelper wraps it, set in attachBaseContext.
     */
    public Context baseContext;
    /**
     * Read once in onInterceptCreate; it gates every ThemeHelper call and night mode.
     */
    private boolean skinEnabled = false;
    /**
     * Dialogs are tracked here only while isSelectionEnabled() is true, and never twice.
     */
    protected List<Dialog> selectedItems = new ArrayList<>();
    /**
     * True only from a create with saved state until the first onStart clears it, so a restored
     * activity skips the lock check unless the lock has timed out.
     */
    private boolean restoredFromState;
    /**
     * Set at create and kept current by onConfigurationChanged, which compares against it to
     * detect a real orientation change.
     */
    protected boolean isLandscape;
    /**
     * True from onResume until onPause; postTask reads it to run a task now or queue it.
     */
    private boolean resumed;
    private final List<TaskExecutor.TaskRunnable> pendingTasks = new ArrayList<>();

    @Override
    protected boolean onInterceptCreate(Bundle savedInstanceState) {
        skinEnabled = AppConfig.isSkinnedActivity(this);
        restoredFromState = savedInstanceState != null;
        isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        LanguageHelper.onCreate(this, savedInstanceState);
        AdManager.handleIntent(getIntent());
        // Until the app is initialized, go through the welcome screen and come back to this activity afterwards
        if (isFullScreen() || AppContextHolder.getInstance().isInitialized()) {
            return false;
        } else {
            Intent intent = ContextUtil.copyIntent(getIntent());
            intent.setClass(this, WelcomeActivity.class);
            intent.putExtra("KEY_TARGET_CLASS_NAME", getClass().getName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            return true;
        }
    }

    @Override
    public void initApplication(Application application) {
        super.initApplication(application);
        new AppInitializer().initialize(application);
    }

    @Override
    protected void setupWindow(Bundle savedInstanceState) {
        if (shouldApplyStatusBar()) {
            StatusBarUtil.initStatusBar(this, false, true);
        }
    }

    @Override
    protected void afterCreate() {
        // Matched by unregister in onDestroy; the theme is then applied once so views start in the
        // current theme.
        EventBus.getInstance().register(this);
        if (canHandleLabel()) {
            onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
        }
    }

    @Override
    protected void onSlideModeChanged(boolean slideMode) {
        super.onSlideModeChanged(slideMode);
        if (skinEnabled) {
            ThemeHelper.onSlideModeChanged(this, rootView, isNightModeEnabled(), slideMode);
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        if (canHandleLabel()) {
            ThemeManager.getInstance().applyTheme(rootView, theme, this);
            if (shouldApplyStatusBar()) {
                StatusBarUtil.applyStatusBarStyle(this, isLabelLocked(theme), 0, isTransparentStatus(theme), getExtraFlags(theme));
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        baseContext = newBase;
        // Only the wrapped context reaches the framework, so resources follow the language
        // LanguageHelper chooses.
        super.attachBaseContext(LanguageHelper.wrapContext(newBase));
    }

    /**
     * Full-screen activities hide the status bar, so they leave it unstyled.
     */
    protected boolean shouldApplyStatusBar() {
        return !isFullScreen();
    }

    public boolean isSkinEnabled() {
        return skinEnabled;
    }

    protected boolean isSelectionEnabled() {
        return false;
    }

    protected boolean shouldCheckAppLock() {
        return true;
    }

    public void addSelectedItem(Dialog item) {
        // contains() uses the dialog's equals, so adding the same dialog again does nothing.
        if (isSelectionEnabled() && !selectedItems.contains(item)) {
            this.selectedItems.add(item);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        AdManager.dispatchTouch(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    protected int getExtraFlags(Theme mTheme) {
        return 0;
    }

    public boolean isNightModeEnabled() {
        // Non-skinned activities always report false, whatever AppConfig.enabled holds.
        if (skinEnabled) {
            return AppConfig.enabled;
        }
        return false;
    }

    protected boolean isTransparentStatus(Theme theme) {
        return theme.isStatusBarTransparent();
    }

    protected boolean canHandleLabel() {
        return true;
    }

    protected boolean isLabelLocked(Theme theme) {
        return theme.isLabelLocked();
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        return false;
    }

    @Override
    public void onEvent(Object event) {
    }

    /**
     * Int events tell that notes changed (EventBus.refresh sends 0).
     */
    @Override
    public void onIntEvent(int action) {
        onDataChanged(action);
    }

    protected void onDataChanged(int type) {
    }

    public void runWithPermission(Runnable runnable) {
        RecordPermission.requestRecordPermission(this, runnable);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Each helper returns true when it claims the request code, so the first match stops the
        // chain in the order notification, storage, record; denials below follow the same order.
        if (!NotificationPermission.onPermissionGranted(this, requestCode, perms)) {
            if (!StoragePermission.onStoragePermissionResult(this, requestCode, perms)) {
                RecordPermission.onRecordPermissionResult(this, requestCode, perms);
            }
        }
    }

    public void runAfterVerification(Runnable runnable) {
        StoragePermission.requestStoragePermission(this, runnable);
    }

    public interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * One-shot: cleared by onActivityResult for any result the storage and record helpers do not
     * take.
     */
    private BaseActivity.ActivityResultListener resultListener;

    public void setResultListener(BaseActivity.ActivityResultListener listener) {
        this.resultListener = listener;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (!NotificationPermission.onPermissionDenied(this, requestCode, perms)) {
            if (!StoragePermission.onStoragePermissionDenied(this, requestCode, perms)) {
                RecordPermission.onRecordPermissionDenied(this, requestCode, perms);
            }
        }
    }

    public void removeSelectedItem(Dialog item) {
        if (isSelectionEnabled()) {
            selectedItems.remove(item);
        }
    }

    @Override
    public void onRationaleDenied(int requestCode) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (StoragePermission.onActivityResult(this, requestCode, resultCode, data)) {
            return;
        }
        if (RecordPermission.onActivityResult(this, requestCode, resultCode, data)) {
            return;
        }
        // The listener only handles a single result
        BaseActivity.ActivityResultListener listener = resultListener;
        // Cleared before the call, so a listener can register a new one from inside
        // onActivityResult without it being wiped. If the listener returns false, or there is
        // none, the result goes to super.
        resultListener = null;
        if (listener == null || !listener.onActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LanguageHelper.onConfigurationChanged(this, newConfig);
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Other configuration changes, such as locale, pass without calling onOrientationChanged,
        // but popups and dialogs are still dismissed below.
        if (landscape != isLandscape) {
            isLandscape = landscape;
            onOrientationChanged(landscape);
        }
        DismissablePopup.dismissFor(this);
        DialogActions.dismissAllDialogs();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here mirrors the register in afterCreate, so the bus stops delivering to a
        // destroyed activity.
        LanguageHelper.onDestroy(this);
        EventBus.getInstance().unregister(this);
        DismissablePopup.dismissFor(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        AdManager.handleIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LanguageHelper.onResume(this);
        // Set before the queued tasks run, so a task that posts another task runs it at once.
        resumed = true;
        // Iterating a copy of a list cleared first means a task that ends up queueing work during
        // this loop keeps it for the next resume rather than changing the list being walked.
        List<TaskExecutor.TaskRunnable> tasks = new ArrayList<>(pendingTasks);
        pendingTasks.clear();
        for (TaskExecutor.TaskRunnable task : tasks) {
            task.run();
        }
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    /**
     * Called when the orientation changes on an activity that handles the change itself.
     */
    protected void onOrientationChanged(boolean landscape) {
    }

    /**
     * Inflates the layout again, for example after getLayoutId changed with the orientation.
     */
    protected void recreateContentView(Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        // A layout id of 0 means there is no layout to inflate, so the current views are left as
        // they are.
        if (layoutId == 0) {
            return;
        }
        rootView = getLayoutInflater().inflate(layoutId, null);
        // Goes through the override below, so skinned activities restyle the new root before
        // initViews runs.
        setContentView(rootView);
        initViews(rootView, savedInstanceState);
        if (canHandleLabel()) {
            onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
        }
    }

    /**
     * Runs the task now when the activity is resumed, otherwise on the next onResume. With
     * replace, a pending task of the same name is dropped first.
     */
    public void postTask(TaskExecutor.TaskRunnable task, boolean replace) {
        if (resumed) {
            task.run();
            return;
        }
        if (replace) {
            // Walking backwards keeps indices valid while removing: pending [a, b, a] with a new a
            // and replace true drops index 2, then 0, and ends as [b, a].
            for (int i = pendingTasks.size() - 1; i >= 0; i--) {
                if (pendingTasks.get(i).getName().equals(task.getName())) {
                    pendingTasks.remove(i);
                }
            }
        }
        pendingTasks.add(task);
    }

    @Override
    protected void onStart() {
        AppLockManager.getInstance().setInForeground(true);
        // Verification needs a lock check allowed here, an active lock and a valid session. A
        // fresh start always asks for it, while a restore asks only when the lock has timed out.
        if (shouldCheckAppLock()
                && AppLockManager.getInstance().isLockActive()
                && AccountState.isSessionValid()
                && (!this.restoredFromState || AppLockManager.getInstance().isLockTimeout())) {
            AppLockVerifyActivity.startVerify(this, 33333);
        }
        // Cleared on every start, so later starts of this instance are treated as fresh for the
        // lock check.
        this.restoredFromState = false;
        super.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (skinEnabled) {
            ThemeHelper.onWindowFocusChanged(this, rootView, isNightModeEnabled(), hasFocus);
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        if (skinEnabled) {
            ThemeHelper.onContentViewSet(this, rootView, isNightModeEnabled());
        }
    }
}
