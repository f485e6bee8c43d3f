/*
 * Hosts the settings screen, where each row is a small controller object built against the
 * inflated layout. The activity fans lifecycle signals out to the controllers it keeps in fields:
 * bus events, permission grants, activity results and resume refreshes. Rows built without a field
 * only react to what their own constructors wire up. The scroll position survives recreation as a
 * fraction of the content height, and the feature interstitial is shown only on a fresh open.
 */
package net.calrorex.notes.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;

import java.util.List;

import app.core.AdManager;
import app.settings.AppLockPref;
import app.settings.CheckUpdatePref;
import app.settings.ClearPasswordPref;
import app.settings.ClipboardPref;
import app.settings.DateFormatPref;
import app.settings.DefaultLabelItem;
import app.settings.EnglishPref;
import app.settings.FaqItem;
import app.settings.FeedbackItem;
import app.settings.FingerprintItem;
import app.settings.FontSizePref;
import app.settings.FontTypePref;
import app.settings.LanguageItem;
import app.settings.LockNoteTitlePref;
import app.settings.NoteBackgroundItem;
import app.settings.NotificationItem;
import app.settings.PasswordPref;
import app.settings.QuestionPref;
import app.settings.RateUsItem;
import app.settings.ReminderHelpItem;
import app.settings.SetEmailItem;
import app.settings.SortCheckedPref;
import app.settings.TextHeightPref;
import app.settings.ThemeModePref;
import app.settings.TimeFormatPref;
import app.settings.UpdateReminderPref;
import app.settings.WeekStartPref;
import app.util2.StatusBarUtil;

import popup.DialogActions;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import app.theme.Theme;


/**
 * Field names do not match the controller types they hold; go by the type when tracing which row
 * handles what.
 */
public class SettingsActivity extends BaseActivity {
    private PasswordPref accountSettings;
    private NotificationItem generalSettings;
    private FingerprintItem notificationSettings;
    private TextHeightPref syncSettings;
    private ClearPasswordPref backupSettings;
    private QuestionPref fontSettings;
    private NoteBackgroundItem widgetSettings;
    private AppLockPref lockSettings;
    private LockNoteTitlePref aboutSettings;
    private FontSizePref themeSettings;
    private FontTypePref languageSettings;
    private SetEmailItem displaySettings;
    private ReminderHelpItem subscriptionSettings;
    private ScrollView scrollView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    /**
     * Views tagged "divider" get a faint overlay with alpha 0x0F: white on dark themes and black
     * on light ones. Every other tag falls through to the base theming.
     */
    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        if ("divider".equals(tag)) {
            view.setBackgroundColor(theme.isDark() ? 0x0FFFFFFF : 0x0F000000);
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    /**
     * Forwards every event to each retained controller, skipping any that is still null because
     * initViews has not run yet. Controllers built without a field never receive events through
     * this path.
     */
    @Override
    public void onEvent(Object event) {
        super.onEvent(event);
        if (generalSettings != null) {
            generalSettings.onEvent(event);
        }
        if (accountSettings != null) {
            accountSettings.onEvent(event);
        }
        if (displaySettings != null) {
            displaySettings.onEvent(event);
        }
        if (fontSettings != null) {
            fontSettings.onEvent(event);
        }
        if (notificationSettings != null) {
            notificationSettings.onEvent(event);
        }
        if (backupSettings != null) {
            backupSettings.onEvent(event);
        }
        if (lockSettings != null) {
            lockSettings.onEvent(event);
        }
        if (themeSettings != null) {
            themeSettings.onEvent(event);
        }
        if (languageSettings != null) {
            languageSettings.onEvent(event);
        }
        if (widgetSettings != null) {
            widgetSettings.onEvent(event);
        }
        if (aboutSettings != null) {
            aboutSettings.onEvent(event);
        }
    }

    /**
     * Builds every settings row against the same root view. Rows that need later callbacks are
     * kept in fields; the rest are built only for what their constructors do and are never
     * referenced again.
     */
    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarSpace(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setTitle(R.string.settings);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        scrollView = findViewById(R.id.setting_scroll_view);
        generalSettings = new NotificationItem(this, view);
        syncSettings = new TextHeightPref(this, view);
        accountSettings = new PasswordPref(this, view);
        displaySettings = new SetEmailItem(this, view);
        fontSettings = new QuestionPref(this, view);
        notificationSettings = new FingerprintItem(this, view);
        backupSettings = new ClearPasswordPref(this, view);
        lockSettings = new AppLockPref(this, view);
        aboutSettings = new LockNoteTitlePref(this, view);
        themeSettings = new FontSizePref(this, view);
        languageSettings = new FontTypePref(this, view);
        widgetSettings = new NoteBackgroundItem(this, view);
        // No reference is kept from here on, so these rows get no events, results or resume calls
        // from this activity.
        new DefaultLabelItem(this, view);
        new SortCheckedPref(this, view);
        new ClipboardPref(this, view);
        new ThemeModePref(this, view);
        subscriptionSettings = new ReminderHelpItem(this, view);
        new TimeFormatPref(this, view);
        new DateFormatPref(this, view);
        new WeekStartPref(this, view);
        new EnglishPref(this, view);
        new LanguageItem(this, view);
        new UpdateReminderPref(this, view);
        new CheckUpdatePref(this, view);
        new FeedbackItem(this, view);
        new FaqItem(this, view);
        new RateUsItem(this, view);
        // 恢复滚动位置
        if (savedInstanceState != null) {
            final float scrollPercent = savedInstanceState.getFloat("scrollPercent", 0f);
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    int scrollViewHeight = scrollView.getHeight();
                    int contentHeight = scrollView.getChildAt(0).getHeight();
                    // If nothing was saved, the fraction defaults to 0 and the result is negative;
                    // ScrollView.scrollTo clamps it to the top.
                    int scrollY = (int) (contentHeight * scrollPercent - scrollViewHeight);
                    scrollView.scrollTo(0, scrollY);
                }
            });
        } else {
            // The interstitial is only attempted on a fresh open, never when the screen is
            // recreated, for example after rotation.
            AdManager.showFeatureInterstitial(this, null);
        }
    }

    /**
     * The permission result reaches generalSettings first and only then the base class.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> permission) {
        if (generalSettings != null) {
            generalSettings.onPermissionResult(requestCode, permission);
        }
        super.onPermissionsGranted(requestCode, permission);
    }

    /**
     * Public hook that refreshes only the row held in syncSettings; no other row is touched.
     */
    public void refreshContent() {
        if (syncSettings != null) {
            syncSettings.refresh();
        }
    }

    /**
     * Offers the result to each controller in turn, and the first one that reports it handled the
     * result ends the chain. aboutSettings comes last, and its return value is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (accountSettings != null && accountSettings.handleResult(requestCode, resultCode, data)) {
            return;
        }
        if (fontSettings != null && fontSettings.handleResult(requestCode, resultCode, data)) {
            return;
        }
        if (displaySettings != null && displaySettings.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if (notificationSettings != null && notificationSettings.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if (backupSettings != null && backupSettings.handleResult(requestCode, resultCode, data)) {
            return;
        }
        if (lockSettings != null && lockSettings.handleResult(requestCode, resultCode, data)) {
            return;
        }
        if (aboutSettings != null) {
            aboutSettings.handleResult(requestCode, resultCode, data);
        }
    }

    /**
     * Re-lays out any dialog this activity shows so it matches the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DialogActions.refresh(this);
    }

    /**
     * Lets three rows re-read their state each time the screen returns to the foreground, for
     * example after the user comes back from another screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (generalSettings != null) {
            generalSettings.onReset();
        }
        if (subscriptionSettings != null) {
            subscriptionSettings.onReset();
        }
        if (displaySettings != null) {
            displaySettings.updateState();
        }
    }

    /**
     * Stores the position of the viewport's bottom edge as a fraction of the content height, so it
     * still makes sense after a relayout. Example: scrollY 600, viewport 1000 and content 4000
     * give (600 + 1000) / 4000 = 0.4. Nothing is stored when the content height is 0, which avoids
     * dividing by zero.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 保存滚动位置
        if (scrollView != null) {
            int scrollY = scrollView.getScrollY();
            int scrollViewHeight = scrollView.getHeight();
            int contentHeight = scrollView.getChildAt(0).getHeight();
            if (contentHeight > 0) {
                float scrollPercent = (float) (scrollY + scrollViewHeight) / contentHeight;
                outState.putFloat("scrollPercent", scrollPercent);
            }
        }
    }
}
