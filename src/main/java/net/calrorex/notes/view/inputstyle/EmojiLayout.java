/*
 * Builds a vertical emoji picker from a ViewPager and a TabLayout bound to it. A nested adapter
 * gives the pager one page per entry in EmojiData.pages, and each page is an EmojiPageViewHolder
 * over an inflated page layout. Tab icons from EmojiData.icons are applied by index in a task
 * posted after the tabs are attached.
 */
package net.calrorex.notes.view.inputstyle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import emojidata.EmojiData;

import emojiview.EmojiPageViewHolder;

import com.google.android.material.tabs.TabLayout;

import note.notepad.todo.notebook.R;

import pager.RecyclePagerAdapter;

public class EmojiLayout extends LinearLayout {
    public static final int[] emojiPages = EmojiData.pages;
    private static final int[] tabIcons = EmojiData.icons;
    private TabLayout tabLayout;
    private View lineView;

    /**
     * Its page count follows the length of emojiPages. The context is kept to pass to each page
     * holder, and the inflater is created once here rather than for every page.
     */
    private static class EmojiPagerAdapter extends RecyclePagerAdapter {
        private Context context;
        private LayoutInflater inflater;

        public EmojiPagerAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclePagerAdapter.ViewHolder onCreateViewHolder(final ViewGroup container, int viewType) {
            return new EmojiPageViewHolder(context, inflater.inflate(R.layout.layout_input_style_emoji_page, container, false));
        }

        @Override
        public int getCount() {
            return emojiPages.length;
        }

        /**
         * Releases each holder the base adapter destroys. The cast holds because
         * onCreateViewHolder only ever creates EmojiPageViewHolder instances.
         */
        @Override
        public void onDestroyViewHolder(RecyclePagerAdapter.ViewHolder holder) {
            ((EmojiPageViewHolder) holder).release();
        }

        /**
         * Answers false for every holder, so no page holder is offered for reuse.
         */
        @Override
        public boolean isRecyclable(RecyclePagerAdapter.ViewHolder holder) {
            return false;
        }
    }

    public EmojiLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 垂直布局
        setOrientation(LinearLayout.VERTICAL);

        // 初始化 ViewPager
        View.inflate(context, R.layout.layout_input_style_emoji, this);
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new EmojiPagerAdapter(context));

        // 初始化 TabLayout
        tabLayout = findViewById(R.id.emoji_tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        final EmojiLayout emojiLayout = this;
        // Icons are set on a later main-loop pass. getTabAt returns null for an index past the
        // last tab, and that index is skipped, so an icon array longer than the page count does
        // not throw.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < tabIcons.length; i++) {
                    TabLayout.Tab tab = emojiLayout.tabLayout.getTabAt(i);
                    if (tab != null) {
                        tab.setIcon(tabIcons[i]);
                    }
                }
            }
        });
        lineView = findViewById(R.id.view_line);
    }
}
