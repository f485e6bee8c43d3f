/*
 * Shows draggable, undimmed sticker groups as pages of a ViewPager2, with an icon tab for each
 * group. resetToStickerTab sets tabType and starts an asynchronous load through
 * DoodleStickerLoader. When the groups arrive, onGroupsLoaded passes them to the adapter and jumps
 * to a requested group. Selecting a page reports the group to a DoodleActivity host and records
 * its name in openGroupName. That name is saved with the instance state, so a recreated dialog
 * reopens the same group. StickerPatternDialog reuses all of this with tabType 1.
 */
package dialog;

import app.util2.DensityUtils;
import app.util2.ScreenUtils;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import app.download.DownloadUrls;
import app.download.UpdateHelper;
import app.doodle.support.ExpiringResolverCache;
import app.sticker.DoodleStickerLoader;
import app.sticker2.StickerDownloadPagerAdapter;
import app.image.ImageLoader;
import app.util.BitmapLoader;

import com.google.android.material.tabs.TabLayout;
import com.prisario.richeditorlibrary.activity.DoodleActivity;
import com.prisario.richeditorlibrary.entity.DoodleStickerGroup;

import dialog3.ThemedFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import note.notepad.todo.notebook.R;

import loader.ApiCallback;
import loader.ApiResult;

public class StickerDialog extends ThemedFragment {

    protected ViewPager2 viewPager;
    protected TabLayout tabLayout;
    protected List<DoodleStickerGroup> groups = new ArrayList<>();

    protected String openGroupName;

    protected StickerDownloadPagerAdapter stickerAdapter;

    protected int tabType = 0;

    protected DoodleStickerGroup selectedGroup;

    public static StickerDialog newInstance() {
        return new StickerDialog();
    }

    /**
     * A non-null list replaces groups and triggers onGroupsLoaded; a null list leaves the current
     * groups and pager untouched.
     */
    public void loadGroups(int tabType) {
        DoodleStickerLoader.loadStickers(activity, tabType, new ApiCallback<List<DoodleStickerGroup>>() {
            @Override
            public void onResult(ApiResult<List<DoodleStickerGroup>> data) {
                if (data.getData() != null) {
                    groups = data.getData();
                    onGroupsLoaded();
                }
            }
        });
    }

    public void setOpenGroupName(String openGroupName) {
        this.openGroupName = openGroupName;
    }

    @Override
    protected float getDimAmount() {
        return 0;
    }

    /**
     * Before any groups are loaded, the name is only stored, and onGroupsLoaded calls back here
     * once they arrive. After that, the first group whose name matches exactly is selected without
     * animation; an unknown name changes nothing.
     */
    public void scrollToGroup(String group) {
        if (groups == null || groups.isEmpty()) {
            openGroupName = group;
        }else {
            // 寻找组
            for (DoodleStickerGroup sticker : groups) {
                if (sticker.getName().equals(group)) {
                    final int index = groups.indexOf(sticker);
                    // Posted, so the page change runs after the pager has taken in the groups that
                    // onGroupsLoaded just gave the adapter.
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(index, false);
                        }
                    });
                    break;
                }
            }
        }
    }


    @Override
    protected boolean isDraggable() {
        return true;
    }

    @Override
    protected int getDialogHeight(Configuration newConfig) {
        int screenWidth = ScreenUtils.getScreenWidth(activity);
        int padding = DensityUtils.dp2px(activity, 8);
        // Four columns with five gaps. E.g. screenWidth 1080 and 8dp = 24px gives (1080 - 120) / 4
        // = 240; with a 168px tab strip the height is 720 + 96 + 168 = 984.
        int itemWidth = (screenWidth - padding * 5) / 4;
        int tabHeight = DensityUtils.dp2px(activity, 56);
        int rows = 3;
        int height = itemWidth * rows + padding * (rows + 1) + tabHeight;
        // In landscape the height is capped at half the screen width. This return comes before the
        // pager is resized, so the pager keeps its earlier layout height.
        if (ScreenUtils.isLandscape(newConfig) && height > screenWidth / 2) {
            return screenWidth / 2;
        }
        // 重新计算 ViewPager 高度
        if (viewPager != null) {
            ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
            // The pager gets everything except the tab strip, which is room for three item rows
            // with their gaps.
            layoutParams.height = height - tabHeight;
            viewPager.setLayoutParams(layoutParams);
        }
        return height;
    }

    @Override
    protected boolean isMatchParentHeight() {
        return false;
    }

    @Override
    protected boolean shouldApplyTheme() {
        return false;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores the group name saved in onSaveInstanceState, so the load started below can
        // reopen that group.
        if (savedInstanceState != null) {
            openGroupName = savedInstanceState.getString("openGroupName");
        }
        View view = inflater.inflate(R.layout.dialog_sticker, container, false);
        view.findViewById(R.id.close).setOnClickListener(v -> dismiss());
        viewPager = view.findViewById(R.id.viewPager);
        stickerAdapter = new StickerDownloadPagerAdapter(activity);
        viewPager.setAdapter(stickerAdapter);

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Only a DoodleActivity host is told. It hears of a pattern group for tabType 1
                // and a sticker group for tabType 0, and only then is the name kept for saving.
                if (groups != null && position < groups.size()) {
                    DoodleStickerGroup group = groups.get(position);
                    if (group != null) {
                        if (activity instanceof DoodleActivity) {
                            if (tabType == 1) {
                                ((DoodleActivity) activity).onPatternGroupSelected(group.getName());
                            } else if (tabType == 0) {
                                ((DoodleActivity) activity).onStickerGroupSelected(group.getName());
                            }
                            openGroupName = group.getName();
                        }
                    }
                }
            }
        });

        tabLayout = view.findViewById(R.id.tab_layout);
        new ui.pager.TabLayoutMediator(tabLayout, viewPager, new ui.pager.TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int i) {
                // The tab view comes from getTabLayoutResId, which StickerPatternDialog overrides.
                View tabView = inflater.inflate(getTabLayoutResId(), null);
                ImageView imageView = tabView.findViewById(R.id.tab_icon);
                DoodleStickerGroup group = groups.get(i);
                // Remote thumbnails are looked for in a local file named by the thumb string's
                // hashCode; e.g. a hash of 12345 gives DownloadUrls.stickerUrl followed by 12345.
                String savePath = DownloadUrls.stickerUrl + group.getThumb().hashCode();
                // Group type 0 gets the sticker error image; any other type gets the pattern error
                // image.
                int errorRes = group.getType() == 0 ? R.drawable.loading_sticker_fail : R.drawable.loading_sticker_pattern_fail;
                if (group.isLocal()) {
                    BitmapLoader.displayImage(activity, group.getThumb(), imageView, errorRes);
                } else {
                    boolean isLocal = new File(savePath).exists();
                    if (isLocal) {
                        BitmapLoader.displayImage(activity, savePath, imageView, errorRes);
                    } else {
                        // Without the local file, the image loads from the URL that
                        // ExpiringResolverCache gives for the thumb. That URL and savePath are
                        // also passed to UpdateHelper.checkAppUpdate.
                        ImageLoader.loadWithPlaceholder(imageView, ExpiringResolverCache.get(group.getThumb()), errorRes, errorRes);
                        UpdateHelper.checkAppUpdate(ExpiringResolverCache.get(group.getThumb()), savePath, true, null);
                    }
                }
                tab.setCustomView(tabView);
            }
        }).attach();
        // Starts the group load for this dialog's tab type.
        resetToStickerTab();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme_bg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the type 0 load that loadGroups started.
        DoodleStickerLoader.cancelLoad(activity, 0);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("openGroupName", openGroupName);
    }

    protected int getTabLayoutResId() {
        return R.layout.tab_icon_custom_sticker;
    }

    protected void resetToStickerTab() {
        tabType = 0;
        stickerAdapter.setViewMode(0);
        loadGroups(tabType);
    }

    public void onGroupsLoaded() {
        stickerAdapter.setGroups(groups);
        // A pending group name wins and is cleared after use, so it is applied only once.
        // Otherwise a set selectedGroup is selected again by its index in the new list.
        if (!TextUtils.isEmpty(openGroupName) && groups != null) {
            scrollToGroup(openGroupName);
            openGroupName = null;
        } else {
            if (groups != null && selectedGroup != null) {
                viewPager.setCurrentItem(groups.indexOf(selectedGroup), false);
            }
        }
    }

}
