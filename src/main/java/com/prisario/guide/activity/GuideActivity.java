/*
 * Runs the intro guide as a swipeable pager whose pages call goToNextPage to advance, and the back
 * key advances too. Past the last page, openMainWithAd shows a native feature ad and then opens
 * language selection. Right-to-left layouts are mirrored in both the adapter and the pager's
 * direction.
 */
package com.prisario.guide.activity;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.prisario.note.activity.SelectLanguageActivity;

import app.guide.GuideAdapter;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import app.util2.ContextUtil;
import app.util2.NotchUtil;
import app.util2.StatusBarUtil;

import app.core.AdManager;
import app.core.NotePreferences;

public class GuideActivity extends BaseActivity {

    private boolean isRtl;

    private ViewPager2 pager;

    private GuideAdapter pagerAdapter;

    private void openMainWithAd() {
        // The flag is cleared before the ad is requested, so it stays cleared whatever the ad
        // does; language selection opens from the ad's completion callback.
        NotePreferences.getInstance().setEnterGuideShown(false);
        AdManager.showNativeFeatureAd(this, true, new Runnable() {
            @Override
            public void run() {
                SelectLanguageActivity.startFrom(GuideActivity.this);
            }
        });
    }

    @Override
    protected void initViews(View view, Bundle bundle) {
        StatusBarUtil.setTransparent(this);
        NotchUtil.enableNotch(this);
        isRtl = ContextUtil.isRtlLayout(this);
        pager = view.findViewById(R.id.guide_pager);
        pagerAdapter = new GuideAdapter(this, isRtl);
        pager.setAdapter(pagerAdapter);
        if (isRtl) {
            pager.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        // Keeps every page attached, so no page is rebuilt while swiping back and forth.
        pager.setOffscreenPageLimit(pagerAdapter.getItemCount());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    public void goToNextPage() {
        // With three pages, index 2 meets 3 - 1 and leaves the guide, while index 0 moves to 1.
        if (pager.getCurrentItem() >= pagerAdapter.getPageCount() - 1) {
            openMainWithAd();
        } else {
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
        }
    }

    @Override
    public void onBackPressed() {
        goToNextPage();
    }

}
