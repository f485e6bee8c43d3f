/*
 * Shows an emoji picker as an undimmed, non-draggable fragment: a ViewPager with one page per
 * emoji category and a TabLayout bound to it. The page count comes from EmojiPresets.categoryIds
 * and tab icons from EmojiPresets.categoryIcons, matched by index once the tabs exist. The height
 * is computed from the screen width as a grid of four columns and three rows with 8dp gaps plus
 * the tab bar, and is capped in landscape. Colors are set through apply for tagged views and
 * directly by applyTheme after the views are found.
 */
package app.dialog;

import app.util2.DensityUtils;
import app.util2.ScreenUtils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.skin.SkinManager;
import app.skin.Style;

import doodle.EmojiPresets;

import dialog3.ThemedFragment;

import pager.PageAdapter;

import emoji.ui.EmojiPageHolder;

import note.notepad.todo.notebook.R;

public class EmojiDialog extends ThemedFragment {
    /**
     * Its length is the page count that EmojiPagerAdapter reports.
     */
    public static final int[] emojiPages = EmojiPresets.categoryIds;
    /**
     * Read in step with tab indexes; an icon whose index has no tab is skipped.
     */
    private static final int[] tabIcons = EmojiPresets.categoryIcons;
    private TabLayout tabLayout;
    private View dividerView;


    public static EmojiDialog newInstance() {
        return new EmojiDialog();
    }

    @Override
    protected float getDimAmount() {
        // Zero dim leaves the screen behind the dialog undarkened.
        return 0f;
    }

    @Override
    public boolean apply(Style style, Object tag, View view) {
        if ("shadowDivider".equals(tag)) {
            view.setBackgroundColor(style.isPressed() ? 0x0d000000 : 0x0dffffff);
            return true;
        } else if ("TabLayout".equals(tag)) {
            if (view instanceof TabLayout) {
                TabLayout tabLayout = (TabLayout) view;
                tabLayout.setSelectedTabIndicatorColor(style.getDefaultColor());
                tabLayout.setTabTextColors(style.isPressed() ? Color.BLACK : Color.WHITE, style.getDefaultColor());
                tabLayout.setTabRippleColor(ColorStateList.valueOf(style.isFocused() ? 0x0a000000 : 0x0affffff));
            }
            return true;
        }
        return super.apply(style, tag, view);
    }

    /**
     * @return Dialog 的高度， 单位：px
     */
    @Override
    protected int getDialogHeight(Configuration configuration) {
        int screenWidth = ScreenUtils.getScreenWidth(activity);

        int gap = DensityUtils.dp2px(activity, 8);
        // Five gaps across the width leave four cell widths; three of those plus four gaps give
        // the grid height. Example: width 1080px with the 8dp gap at 24px gives (1080 - 120) / 4 *
        // 3 + 96 = 816, then 56dp (168px) is added for 984. The division runs before the multiply,
        // so any remainder of the width split is dropped.
        int height = (screenWidth - 5 * gap) / 4 * 3 + gap * 4;
        height += DensityUtils.dp2px(activity, 56);

        // landscape mode: the height is at most half the screen
        if (ScreenUtils.isLandscape(configuration)) {
            int maxHeight = screenWidth / 2;
            // Example: a 1920px-wide landscape screen at the same density computes 1614, which is
            // cut to 960.
            if (height > maxHeight) {
                height = maxHeight;
            }
        }
        return height;
    }

    @Override
    protected boolean isDraggable() {
        return false;
    }

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View root = layoutInflater.inflate(R.layout.dialog_emoji, viewGroup, false);
        root.findViewById(R.id.close).setOnClickListener(view1 -> dismiss());
        ViewPager viewPager = root.findViewById(R.id.viewPager);
        viewPager.setAdapter(new EmojiPagerAdapter(activity));
        tabLayout = root.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        // Icons are set in a posted runnable, after the current pass, and each lookup is
        // null-checked because getTabAt returns null for an index with no tab.
        tabLayout.post(() -> {
            for (int i = 0; i < tabIcons.length; i++) {
                TabLayout.Tab tabAt = tabLayout.getTabAt(i);
                if (tabAt != null) {
                    tabAt.setIcon(tabIcons[i]);
                }
            }
        });
        dividerView = root.findViewById(R.id.view_line);
        // applyTheme reads tabLayout and dividerView, so it can only run after both are assigned
        // above.
        applyTheme(SkinManager.getInstance().getStyle());
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the window title and applies the app's dialog background theme.
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme_bg);
    }

    public void applyTheme(Style style) {
        // Light skins get a faint dark divider and ripple, other skins a faint light one.
        dividerView.setBackgroundColor(style.isLightSkin() ? 0x1a000000 : 0x1affffff);
        tabLayout.setTabRippleColor(ColorStateList.valueOf(style.isLightSkin() ? 0x0a000000 : 0x0affffff));
    }

    private static class EmojiPagerAdapter extends PageAdapter {
        private LayoutInflater inflater;

        private Context context;

        public EmojiPagerAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return emojiPages.length;
        }

        @Override
        public void onBindPage(PageHolder holder) {
            ((EmojiPageHolder) holder).bindEmojiPage();
        }

        @Override
        public PageHolder onCreatePage(ViewGroup parent, int pageType) {
            // Each page gets its own EmojiPageHolder around a freshly inflated page layout;
            // pageType is not used.
            return new EmojiPageHolder(context, inflater.inflate(R.layout.layout_input_style_emoji_page, parent, false));
        }

        @Override
        public boolean isRecyclable(PageHolder holder) {
            return false;
        }
    }

}
