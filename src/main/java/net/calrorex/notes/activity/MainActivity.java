/*
 * Hosts a view pager of four fragment pages switched by a bottom bar, and passes activity-level
 * events (note creation, back, results, new intents, resume) to whichever page is showing.
 * initViews builds the page list, reusing fragments the FragmentManager restored under the
 * adapter's tag names, then moves the bar and the pager to the saved index. getCurrentFragment
 * finds the visible page by that same tag and is the single lookup the event handlers rely on. The
 * static isActive flag is true from initViews until onDestroy.
 */
package net.calrorex.notes.activity;

import app.common.ClassUtils;

import app.core.AdManager;
import app.core.BillingAdHelper;
import app.core.NotePreferences;
import app.notes.fragment.FavoriteNoteFragment;
import app.notes.fragment.MainMoreFragment;
import app.notes.fragment.NoteCommonFragment;
import app.notes.fragment.NoteFolderFragment;
import app.notes.fragment.NoteListFragment;
import app.notes.fragment.ReminderNotesFragment;
import app.sticker2.TabPagerAdapter;
import app.skin.SkinManager;
import app.skin.Style;
import app.ui.MainBottomBar;
import app.ui.insets.NavigationBarColorSetter;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.prisario.richeditorlibrary.service.NoteService;

import launcher.DoodleLauncher;

import app.util.EventBus;

import startup.StartupManager;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;

import note.notepad.todo.notebook.R;

public class MainActivity extends BaseActivity implements MainBottomBar.TabSelectionListener, MainBottomBar.CreateNoteListener {
    /**
     * Static, so one flag covers every instance: initViews sets it true and onDestroy sets it
     * false.
     */
    public static boolean isActive;

    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    protected MainBottomBar navigator;

    /**
     * Keeps a restored fragment only when its type matches the page position, otherwise creates a
     * new one. Page 0 gets the folder label from the launching intent. Positions outside 0 to 3
     * return null, and restoreFragments then skips them.
     */
    private Fragment getOrCreateFragment(Fragment fragment, int position) {
        if (position == 0) {
            return fragment instanceof NoteFolderFragment ? fragment : NoteFolderFragment.newInstance(getLabelFromIntent(getIntent()));
        }

        if (position == 1) {
            return fragment instanceof ReminderNotesFragment ? fragment : ReminderNotesFragment.newInstance();
        }

        if (position == 2) {
            return fragment instanceof FavoriteNoteFragment ? fragment : FavoriteNoteFragment.newInstance();
        }

        if (position == 3) {
            return fragment instanceof MainMoreFragment ? fragment : MainMoreFragment.newInstance();
        }

        return null;
    }


    private List<Fragment> restoreFragments(Bundle savedInstanceState) {
        List<Fragment> fragments = new ArrayList<>();
        FragmentManager fragmentManager = getSupportFragmentManager();
        int count = 4;
        for (int i = 0; i < count; ++i) {
            // With no saved state nothing is looked up, so every page is new. The tag from
            // makeFragmentName must match the one the adapter uses when it adds fragments;
            // otherwise restored fragments would not be found and fresh ones would be made in
            // their place.
            Fragment fragment = savedInstanceState != null ? fragmentManager.findFragmentByTag(TabPagerAdapter.makeFragmentName(viewPager.getId(), i)) : null;
            Fragment eventFragment = getOrCreateFragment(fragment, i);
            if (eventFragment != null) {
                fragments.add(eventFragment);
            }
        }
        return fragments;
    }

    /**
     * Only the custom widget action carries a label. A null intent or any other action gives null.
     */
    private Label getLabelFromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        if (!"android.intent.action_custom.widget_list".equals(intent.getAction())) {
            return null;
        }
        return intent.getParcelableExtra("folder");
    }

    @Override
    public void onCreateNote(int actionType) {
        // 委托给当前显示的 Fragment 去实现
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof MainBottomBar.CreateNoteListener) {
            ((MainBottomBar.CreateNoteListener) currentFragment).onCreateNote(actionType);
        }
    }

    /**
     * Any exception during the lookup, such as the pager or adapter not being set yet, is logged
     * and turned into null. Every caller checks the result with a type test or a null check.
     */
    public Fragment getCurrentFragment() {
        try {
            return getSupportFragmentManager().findFragmentByTag(pagerAdapter.getFragmentTag(viewPager.getId(), viewPager.getCurrentItem()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only the visible fragment can change the bar. While it is in selection mode the bar is
     * hidden, and it is shown again when selection ends.
     */
    public void updateToolbarForFragment(NoteCommonFragment fragment, boolean inSelection) {
        if (fragment == getCurrentFragment()) {
            navigator.setBottomBarVisible(!inSelection);
        }
    }

    @Override
    public void onTabSelected(int position, boolean isFromClick) {
        // A tab change that did not come from a click leaves the pager where it is; initViews
        // moves the pager itself right after selecting the tab.
        if (isFromClick) {
            viewPager.setCurrentItem(position, false);
        }
        // 设置更多界面创建便签不可用
        navigator.updateVisibility(position != 3);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        isActive = true;

        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        List<Fragment> fragments = restoreFragments(savedInstanceState);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, null);
        // With four pages, a limit of 3 keeps every page alive, so a tag lookup finds a fragment
        // whichever page is current.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);

        navigator = new MainBottomBar(this, rootView, this, this);

        // Reads back the index stored by onSaveInstanceState, and falls back to page 0 on a fresh
        // start or when the key is missing.
        int position = 0;
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("currentIndex", 0);
        }
        navigator.selectTab(position, false);
        viewPager.setCurrentItem(position, false);

        // Runs only on a fresh create, not when the activity is rebuilt after a configuration
        // change or process restore.
        if (savedInstanceState == null && NotePreferences.getInstance().isNotificationOpen()) {
            NoteService.sendAction(this, "action_update_notification");
        }

        StartupManager.getInstance().onActivityCreated(this, savedInstanceState);
        if (savedInstanceState == null) {
            AdManager.showConsentForm(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the visible page gets the result; pages that are kept alive offscreen do not.
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        Fragment currentFragment = getCurrentFragment();
        // The first back press only leaves selection mode in a list page and consumes the event.
        if (currentFragment instanceof NoteListFragment && ((NoteListFragment) currentFragment).isSelectMode()) {
            ((NoteListFragment) currentFragment).setSelectMode(false, null);
            return;
        }

        // Pops the fragment back stack if there is one. Otherwise it shows the exit interstitial,
        // whose callback opens the DoodleLauncher.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            AdManager.showExitInterstitial(this, new Runnable() {
                @Override
                public void run() {
                    new DoodleLauncher().show();
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventBus.getInstance().refresh();
    }

    @Override
    protected void onDestroy() {
        isActive = false;
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Label label = getLabelFromIntent(intent);
        // Only widget intents with a label act here: the first tab is selected, and if the visible
        // page is then the folder page it switches to the label.
        if (label != null) {
            navigator.selectTab(0, true);
            Fragment currentFragment = getCurrentFragment();
            if (currentFragment instanceof NoteFolderFragment) {
                ((NoteFolderFragment) currentFragment).switchLabel(label);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Guard in case the bar was never built because initViews did not run.
        if (navigator != null) {
            navigator.pauseWelcomeAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BillingAdHelper.showAdIfNeeded(this);
        Fragment currentFragment = getCurrentFragment();
        // The welcome animation resumes only on a list page that is not in selection mode, which
        // matches the bar being visible.
        if (currentFragment instanceof NoteListFragment && !((NoteListFragment) currentFragment).isSelectMode()) {
            navigator.resumeWelcomeAnimation();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // This index is what initViews restores the pager and bar to.
        if (viewPager != null) {
            outState.putInt("currentIndex", viewPager.getCurrentItem());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        ComponentName componentName = intent.getComponent();
        // Intents with no explicit component, and components that are not BaseActivity subclasses,
        // leave the ad-pending flag unchanged.
        if (componentName != null && ClassUtils.isSubclassOf(componentName.getClassName(), BaseActivity.class)) {
            AdManager.setAdPending(true);
        }
        BillingAdHelper.onActivityStarting(intent, requestCode, options);
    }

    @Override
    public void onStatus(Style skin) {
        super.onStatus(skin);
        navigator.applyTheme(skin);

        if (isSkinEnabled() && rootView instanceof NavigationBarColorSetter) {
            // A light skin gets 0, which is fully transparent in ARGB. Any other skin gets the
            // opaque dark gray 0xff303030.
            int navColor = SkinManager.getInstance().getStyle().isLightSkin() ? 0x0 : 0xff303030;
            ((NavigationBarColorSetter) rootView).setNavigationBarColor(navColor);
        }
    }
}
