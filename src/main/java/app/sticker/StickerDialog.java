/*
 * Pages through doodle sticker groups, with one ViewPager2 page and one tab per group. Groups are
 * loaded asynchronously by DoodleStickerLoader for the current type. When they arrive, the adapter
 * gets them and the pager jumps to a requested group name or back to the selected group. A page
 * change reports the group to a DoodleActivity host and stores its name in openGroupName, which is
 * saved in instance state so a recreated dialog reopens on that group. Subclasses change the mode
 * and the tab icon layout through the two protected hooks.
 */
package app.sticker;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.prisario.richeditorlibrary.activity.DoodleActivity;
import com.prisario.richeditorlibrary.entity.DoodleStickerGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import note.notepad.todo.notebook.R;

import app.adapter.StickerPagerAdapter;
import app.dialog.ThemedFragment;
import app.util.BitmapLoader;
import app.image.ImageLoader;
import app.update.AppUpdateHelper;
import app.update.CdnUrls;
import app.url.UrlHelper;
import app.util2.DensityUtils;
import app.util2.ScreenUtils;
import app.widget.TabMediator;

import loader.ApiCallback;
import loader.ApiResult;

public class StickerDialog extends ThemedFragment {
    protected TabLayout tabLayout;
    /**
     * Group to show once groups are loaded; cleared after use in onGroupsLoaded, and set again to
     * the name of each page the user selects.
     */
    protected String openGroupName;
    protected ViewPager2 viewPager;
    protected StickerPagerAdapter stickerAdapter;
    protected List<DoodleStickerGroup> groups = new ArrayList<>();
    protected DoodleStickerGroup selectedGroup;
    /**
     * 0 for stickers, 1 for patterns; decides which DoodleActivity callback a page change
     * triggers.
     */
    protected int mode = 0;

    public static StickerDialog newInstance() {
        return new StickerDialog();
    }

    protected int getTabIconLayout() {
        return R.layout.tab_icon_custom_sticker;
    }

    /**
     * Hook run at the end of onCreateContentView; it must set the adapter mode before starting the
     * load.
     */
    protected void loadInitialGroups() {
        mode = 0;
        stickerAdapter.setMode(0);
        loadGroups(mode);
    }

    /**
     * A pending group name takes priority over selectedGroup and is used only once.
     */
    public void onGroupsLoaded() {
        stickerAdapter.setGroups(groups);
        if (!TextUtils.isEmpty(openGroupName) && groups != null) {
            openGroup(openGroupName);
            openGroupName = null;
        } else {
            if (groups != null && selectedGroup != null) {
                viewPager.setCurrentItem(groups.indexOf(selectedGroup), false);
            }
        }
    }

    public void loadGroups(int type) {
        DoodleStickerLoader.loadStickers(activity, type, new ApiCallback<List<DoodleStickerGroup>>() {
            @Override
            public void onResult(ApiResult<List<DoodleStickerGroup>> result) {
                // A result without data is ignored, keeping the groups already shown.
                if (result.getData() == null) {
                    return;
                }
                groups = result.getData();
                onGroupsLoaded();
            }
        });
    }

    public void setOpenGroupName(String name) {
        openGroupName = name;
    }

    /**
     * Finds the first group whose name equals groupName. The page change is posted so it runs
     * after the pager has handled the new adapter data. A name with no match is dropped. If no
     * groups are loaded yet, the name is kept for onGroupsLoaded.
     */
    public void openGroup(String groupName) {
        if(groups != null && !groups.isEmpty()) {
            for (final DoodleStickerGroup group : groups) {
                if (group.getName().equals(groupName)) {
                    final int position = groups.indexOf(group);
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(position, false);
                        }
                    });
                    break;
                }
            }
        } else {
            openGroupName = groupName;
        }
    }

    @Override
    protected boolean isThemeEnabled() {
        return true;
    }

    /**
     * Same grid sizing as the background picker; at 1080px width and density 3 the height is 984
     * and the pager gets 984-168 = 816. When landscape caps the height, the method returns early
     * and the pager keeps its previous height.
     */
    @Override
    protected int getDialogHeight(Configuration newConfig) {
        final int screenWidth = ScreenUtils.getScreenWidth(activity);
        final int half = DensityUtils.dp(activity, 8f);
        final int cellSize = (screenWidth - half * 5) / 4;
        final int tabHeight = DensityUtils.dp(activity, 56f);
        int height = cellSize * 3 + half * 4 + tabHeight;
        if (ScreenUtils.isLandscape(newConfig)) {
            if (height > screenWidth / 2) {
                return screenWidth / 2;
            }
        }
        // viewPager is null until the content view is created.
        View pager = viewPager;
        if (pager != null) {
            ViewGroup.LayoutParams layoutParams = pager.getLayoutParams();
            layoutParams.height = height - tabHeight;
            pager.setLayoutParams(layoutParams);
        }
        return height;
    }

    @Override
    protected float getDimAmount() {
        return 0.0f;
    }

    @Override
    protected boolean isDraggable() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme_bg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the type 0 load; its result is then dropped.
        DoodleStickerLoader.cancelLoad(activity, 0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending or last selected group name for onCreateContentView to read back.
        outState.putString("openGroupName", openGroupName);
    }

    @Override
    protected boolean isMatchParentHeight() {
        return false;
    }

    @Override
    protected View onCreateContentView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            openGroupName = savedInstanceState.getString("openGroupName");
        }
        View view = inflater.inflate(R.layout.dialog_sticker, container, false);
        view.findViewById(R.id.close).setOnClickListener(v -> dismiss());

        viewPager = view.findViewById(R.id.viewPager);
        stickerAdapter = new StickerPagerAdapter(activity);
        viewPager.setAdapter(stickerAdapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Bounds check, since a page can be selected before or after the groups list
                // changes size.
                if (groups != null && position < groups.size()) {
                    DoodleStickerGroup group = groups.get(position);
                    if (group != null && activity instanceof DoodleActivity) {
                        if (mode == 1) {
                            ((DoodleActivity) activity).onPatternGroupSelected(group.getName());
                        } else if (mode == 0) {
                            ((DoodleActivity) activity).onStickerGroupSelected(group.getName());
                        }
                        openGroupName = group.getName();
                    }
                }
            }
        });


        tabLayout = view.findViewById(R.id.tab_layout);
        // Each tab shows the group thumbnail. Local groups load the thumb directly. Remote ones
        // use a cached file whose path is CdnUrls.stickerUrl plus the thumb string's hashCode; if
        // that file is absent, the thumb is loaded from its URL and a download to that path is
        // started. The fallback icon depends on whether the group type is 0.
        new TabMediator(tabLayout, viewPager, new TabMediator.TabConfigurator() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                View view = inflater.inflate(getTabIconLayout(), null);
                ImageView iconView = view.findViewById(R.id.tab_icon);
                final DoodleStickerGroup group = groups.get(position);
                String file = CdnUrls.stickerUrl + group.getThumb().hashCode();
                int loadingId = group.getType() == 0 ? R.drawable.loading_sticker_fail : R.drawable.loading_sticker_pattern_fail;
                if (group.isLocal()) {
                    BitmapLoader.displayImage(activity, group.getThumb(), iconView, loadingId);
                } else {
                    if (new File(file).exists()) {
                        BitmapLoader.displayImage(activity, file, iconView, loadingId);
                    } else {
                        ImageLoader.loadWithPlaceholder(iconView, UrlHelper.resolve(group.getThumb()), loadingId, loadingId);
                        AppUpdateHelper.startUpdate(UrlHelper.resolve(group.getThumb()),
                                file, true, null);
                    }
                }
                tab.setCustomView(view);

            }
        }).attach();
        // Runs after the adapter and tabs are attached, so onGroupsLoaded has a pager to update.
        loadInitialGroups();
        return view;
    }
}
