/*
 * Shows a non-draggable emoji picker whose pages sit in a ViewPager with a linked TabLayout.
 * EmojiPagerAdapter creates one EmojiPageViewHolder per entry in pageIcons and releases it when
 * recycled. Tab icons come from tabIcons once the tabs exist. The dialog height is computed from
 * the screen width and capped at half the width in landscape. The divider and tab ripple colors
 * follow the current theme.
 */
package dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import note.notepad.todo.notebook.R;

import app.dialog.ThemedFragment;

import emoji.EmojiResources;

import app.util2.DensityUtils;
import app.util2.ScreenUtils;

import app.theme.Theme;
import app.theme.ThemeManager;

import pager.RecyclerAdapter;

import emojipage.EmojiPageViewHolder;

import display.DisplaySettings;

public class EmojiDialog extends ThemedFragment {
    public static final int[] pageIcons = EmojiResources.PAGE_ICONS;
    private static final int[] tabIcons = EmojiResources.TAB_ICONS;
    private TabLayout tabLayout;
    private View lineView;

    /**
     * The page count is the length of pageIcons; the position argument plays no part in creating a
     * holder.
     */
    private static class EmojiPagerAdapter extends RecyclerAdapter {
        private Context context;
        private LayoutInflater inflater;

        public EmojiPagerAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public boolean onFailedToRecycleView(RecyclerAdapter.ViewHolder viewHolder) {
            return false;
        }

        /**
         * Recycled holders release their resources here. The cast holds because onCreateViewHolder
         * only ever creates EmojiPageViewHolder instances.
         */
        @Override
        public void onViewRecycled(RecyclerAdapter.ViewHolder viewHolder) {
            ((EmojiPageViewHolder) viewHolder).release();
        }

        @Override
        public RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i3) {
            return new EmojiPageViewHolder(this.context, this.inflater.inflate(R.layout.layout_input_style_emoji_page, viewGroup, false));
        }

        @Override
        public int getCount() {
            return EmojiDialog.pageIcons.length;
        }
    }

    public static EmojiDialog newInstance() {
        return new EmojiDialog();
    }

    @Override
    public boolean applyTheme(Theme theme, Object obj, View view) {
        if (!"shadowDivider".equals(obj)) {
            return super.applyTheme(theme, obj, view);
        }
        // Views tagged shadowDivider get one of two fixed colors, chosen by whether the theme is
        // dark.
        view.setBackgroundColor(theme.isDark() ? 218103808 : 234881023);
        return true;
    }

    @Override
    protected boolean isFullScreen() {
        // Full-screen mode follows the DisplaySettings switch at the moment the base class asks.
        return DisplaySettings.getInstance().isEnabled();
    }

    /**
     * Reads lineView and tabLayout, so it must only run after onCreateContentView has assigned
     * both; calling it earlier throws a NullPointerException.
     */
    public void applyTheme(Theme theme) {
        this.lineView.setBackgroundColor(theme.isLight() ? 436207616 : 452984831);
        this.tabLayout.setTabRippleColor(ColorStateList.valueOf(theme.isLight() ? 167772160 : 184549375));
    }

    /**
     * Lays out four columns separated by five 8dp gaps, takes three cell heights, then adds 56dp
     * and four gaps. At 3x density with a 1080px width: gap 24px, (1080 - 120) / 4 = 240, times 3
     * is 720, plus 168 and 96 gives 984.
     */
    @Override
    protected int getDialogHeight(Configuration configuration) {
        int screenWidth = ScreenUtils.getScreenWidth(this.activity);
        int iDpToPx = DensityUtils.dpToPx(this.activity, 8.0f);
        int iDpToPx2 = ((screenWidth - (iDpToPx * 5)) / 4) * 3;
        int iDpToPx3 = DensityUtils.dpToPx(this.activity, 56.0f) + (iDpToPx * 4) + iDpToPx2;
        // In portrait the computed height is always used. In landscape it is capped at half the
        // width, e.g. a 2340px screen computes 1929 and gets 1170.
        return (!ScreenUtils.isLandscape(configuration) || iDpToPx3 <= screenWidth / 2) ? iDpToPx3 : screenWidth / 2;
    }

    @Override
    protected boolean isDraggable() {
        return false;
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(1, R.style.DialogTheme_bg);
    }

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View viewInflate = layoutInflater.inflate(R.layout.dialog_emoji, viewGroup, false);
        viewInflate.findViewById(R.id.close).setOnClickListener(view -> {
            dismiss();
        });
        ViewPager viewPager = (ViewPager) viewInflate.findViewById(R.id.viewPager);
        viewPager.setAdapter(new EmojiPagerAdapter(this.activity));
        TabLayout tabLayout = (TabLayout) viewInflate.findViewById(R.id.tab_layout);
        this.tabLayout = tabLayout;
        tabLayout.setupWithViewPager(viewPager);
        // Icons are set in a posted task, after setupWithViewPager has created the tabs from the
        // adapter. getTabAt returns null for indexes beyond the page count, and those indexes are
        // skipped.
        this.tabLayout.post(() -> {
            for (int i3 = 0; i3 < EmojiDialog.tabIcons.length; i3++) {
                TabLayout.Tab tabAt = this.tabLayout.getTabAt(i3);
                if (tabAt != null) {
                    tabAt.setIcon(EmojiDialog.tabIcons[i3]);
                }
            }
        });
        this.lineView = viewInflate.findViewById(R.id.view_line);
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
        return viewInflate;
    }

    @Override
    protected float getDimAmount() {
        // A dim amount of zero leaves the content behind the dialog undimmed.
        return 0.0f;
    }
}
