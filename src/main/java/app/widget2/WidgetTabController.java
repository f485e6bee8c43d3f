/*
 * Builds a tab strip and a ViewPager with one WidgetSkinFragment per skin type; wallpaperTypes
 * chooses between the full and basic type sets. It restores the selected tab from saved state,
 * keeps the current skin, and passes that skin to the fragment of whichever tab becomes selected
 * so that page can mark it. setSkin can jump to the tab for a skin's type. saveState writes the
 * tab index under KEY_TAB_INDEX, and the constructor reads it back.
 */
package app.widget2;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.WidgetSkin;

import note.notepad.todo.notebook.R;

import app.adapter.WidgetPagerAdapter;

import app.dialog.ThemedListFragment;

import app.core.TabLayoutUtils;

import app.notes.SkinRegistry;

import app.notes.fragment.WidgetSkinFragment;

import app.theme.Theme;

public class WidgetTabController implements TabLayout.OnTabSelectedListener {
    private final BaseActivity activity;
    private final ViewPager viewPager;
    private final WidgetPagerAdapter pagerAdapter;
    private final TabLayout tabLayout;

    private WidgetSkin skin;

    public WidgetTabController(BaseActivity activity, View rootView, Bundle savedInstanceState, boolean wallpaperTypes) {
        this.activity = activity;
        // Each entry is a string resource id that serves as both the tab title and the fragment's
        // type argument.
        int[] typeNames = wallpaperTypes ? SkinRegistry.materialTypeNamesAll : SkinRegistry.materialTypeNamesBasic;
        List<String> titles = new ArrayList<>(typeNames.length);
        List<ThemedListFragment> fragments = new ArrayList<>(typeNames.length);
        for (int typeName : typeNames) {
            titles.add(activity.getString(typeName));
            fragments.add(WidgetSkinFragment.newInstance(typeName));
        }
        // 设置viewPager
        viewPager = rootView.findViewById(R.id.viewPager);
        pagerAdapter = new WidgetPagerAdapter(activity.getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // 设置tabLayout
        tabLayout = rootView.findViewById(R.id.tab_layout);
        tabLayout.setTabIndicatorFullWidth(false);
        tabLayout.setupWithViewPager(viewPager);
        TabLayoutUtils.resetTabViews(tabLayout);
        // Falls back to the first tab on a fresh start or when the key is missing.
        int selectTabIndex = savedInstanceState != null
                ? savedInstanceState.getInt("KEY_TAB_INDEX", 0) : 0;
        TabLayout.Tab selectTab = tabLayout.getTabAt(selectTabIndex);
        // This selection happens before the listener is registered below, so restoring a tab does
        // not call onTabSelected; skin is still null at this point anyway.
        if (selectTab != null && !selectTab.isSelected()) {
            selectTab.select();
        }
        tabLayout.addOnTabSelectedListener(this);
    }

    public Fragment getFragment(int position) {
        try {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            // First looks for the fragment the pager has already added under its tag, so the live
            // page instance is used. If none is found it falls back to the adapter's getItem. Any
            // exception is printed and returns null, which the instanceof check in onTabSelected
            // skips.
            String tagName = pagerAdapter.makeFragmentTag(viewPager.getId(), position);
            Fragment fragment = fragmentManager.findFragmentByTag(tagName);
            return fragment == null ? pagerAdapter.getItem(position) : fragment;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public WidgetSkin getSkin() {
        return skin;
    }

    public void detach() {
        if (tabLayout != null) {
            tabLayout.removeOnTabSelectedListener(this);
        }
    }

    public void saveState(Bundle outState) {
        // The saved index is the one the constructor passes to getTabAt when the state is
        // restored.
        outState.putInt("KEY_TAB_INDEX", tabLayout.getSelectedTabPosition());
    }

    public void onThemeChanged(Theme theme) {
    }


    /**
     * The skin is stored first so that onTabSelected, reached from either branch, passes the new
     * value.
     */
    public void setSkin(WidgetSkin widgetSkin, boolean selectTab) {
        this.skin = widgetSkin;
        if (selectTab) {
            int targetTabIndex = SkinRegistry.indexOfSkinType(widgetSkin);
            TabLayout.Tab tab = tabLayout.getTabAt(targetTabIndex);
            if (tab != null) {
                // Moving the pager selects the linked tab and fires onTabSelected through the
                // listener. If the tab is already selected, no selection event would fire, so the
                // skin is pushed by calling onTabSelected directly.
                if (!tab.isSelected()) {
                    viewPager.setCurrentItem(targetTabIndex, false);
                } else {
                    onTabSelected(tab);
                }
            }
        }
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The stored skin is passed as it is, even if it is still null.
        Fragment fragment = getFragment(tab.getPosition());
        if (fragment instanceof WidgetSkinFragment) {
            ((WidgetSkinFragment) fragment).selectSkin(skin);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
