/*
 * Lets the user pick a doodle canvas background from one tab per background type, in one of two
 * modes chosen at creation. In the plain mode a tapped background goes straight to the
 * DoodleActivity. In the port/land selection mode a tap only updates a preview card; the user can
 * flip orientation, and a select button either applies the background or starts its download. The
 * static selectedBg links onClick to the later onFinished callback: it marks which background this
 * dialog asked to download, and onFinished applies a finished download only while that mark still
 * equals currentBg. State is rebuilt from the saved Bundle first and from the arguments second.
 */
package dialog;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.doodle.support.DoodleBgs;
import app.doodle.ui.DoodleBgFragment;
import app.sticker2.TabPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.prisario.richeditorlibrary.activity.DoodleActivity;
import com.prisario.richeditorlibrary.entity.DoodleBg;

import dialog3.EventFragment;
import dialog3.ThemedFragment;

import app.image.AppConfig;
import doodle.DoodleBgCatalog;

import app.download.DownloadListener;

import java.util.ArrayList;
import java.util.List;

import note.notepad.todo.notebook.R;

import app.util2.ClickUtil;
import app.util2.DensityUtils;
import app.common.ForegroundChecker;
import app.util2.ScreenUtils;
import app.util2.StringUtils;
import app.util2.ToastUtils;

public class DoodleBgDialog extends ThemedFragment implements TabLayout.OnTabSelectedListener, View.OnClickListener, DownloadListener {

    /**
     * Both fields are static, so they are shared by every instance and outlive the dialog.
     * selectedBg is cleared by onBgChosen and when a dialog is created fresh.
     */
    private static DoodleBg selectedBg;
    private static int doodleBgType = DoodleBgCatalog.defaultType;

    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private View confirmView; // 关闭（关闭键、确认）
    private ImageView switchButton; // 横竖屏切换
    private CardView portCard;
    private ImageView portImage; // 竖屏预览
    private CardView landCard;
    private ImageView landImage; // 横屏预览
    private String resourceName; // 当前选定背景
    private boolean landscape = false; // 是否横屏
    private boolean selectPortLand = false; // 是否选择横竖屏背景
    private DoodleBg currentBg = null; // 当前选定背景（横屏切换后）
    /**
     * Set in onClick just before a download starts; onFinished ignores every task whose tag
     * differs from it.
     */
    private String pendingKey; // 当前查询下载状态的背景标识

    public static void setSelectedBg(DoodleBg bg) {
        selectedBg = bg;
    }

    public static void setDoodleBgType(int type) {
        doodleBgType = type;
    }

    /**
     * Compares against the static selection with DoodleBg.equals; bg must be non-null.
     */
    public static boolean isSelectedBg(DoodleBg bg) {
        return bg.equals(selectedBg);
    }

    /**
     * Uses the same keys that onSaveInstanceState writes, so onCreateContentView reads both
     * sources the same way.
     */
    public static DoodleBgDialog newInstance(String string, boolean isLandscape, boolean isSelectPortLand) {
        DoodleBgDialog dialog = new DoodleBgDialog();
        Bundle args = new Bundle();
        args.putString("resourceName", string);
        args.putBoolean("isLandscape", isLandscape);
        args.putBoolean("isSelectPortLand", isSelectPortLand);
        dialog.setArguments(args);
        return dialog;
    }

    public String getResourceName() {
        return resourceName;
    }

    // 切换选择的背景图片
    public void onBgChosen(DoodleBg bg, int type) {
        // Receives the tapped background and its tab type; a null background changes nothing.
        if (bg == null) {
            return;
        }
        this.resourceName = bg.getResName();
        // doodleBgType is static, so this write is seen by every instance and by the next dialog.
        this.doodleBgType = type;

        // Clearing the mark stops an earlier download of another background from being applied,
        // because isSelectedBg(currentBg) then fails in onFinished.
        setSelectedBg(null);
        // In selection mode nothing is applied yet, and the choice waits in currentBg for the
        // select button. Otherwise it goes to the activity at once.
        if (selectPortLand) {
            this.currentBg = bg;
            updatePreview(bg);
        } else if (activity instanceof DoodleActivity) {
            ((DoodleActivity) activity).setBgResource(bg.getResName(), false);
        }
    }

    /**
     * First looks for the page the pager has already attached to the child FragmentManager under
     * its adapter tag. If there is none, it falls back to the adapter's own instance. Any
     * exception is printed and gives null, which callers filter out with instanceof checks.
     */
    public Fragment getFragmentAt(int position) {
        try {
            FragmentManager fm = getChildFragmentManager();
            String tag = pagerAdapter.getFragmentTag(viewPager.getId(), position);
            Fragment f = fm.findFragmentByTag(tag);
            if (f == null) {
                f = pagerAdapter.getFragment(position);
            }
            return f;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected int getDialogHeight(Configuration configuration) {
        // The height is a 48dp tab strip plus rows of 100dp items padded 10dp above and below:
        // three rows in portrait and two in landscape. In dp, portrait is 48 + 120 * 3 = 408 and
        // landscape is 48 + 120 * 2 = 288. The result is capped at half the screen height, and
        // selection mode then adds 240dp for the preview area, so an uncapped 408 becomes 648.
        int tabLayout = DensityUtils.dpToPx(activity, 48);
        int itemSize = DensityUtils.dpToPx(activity, 10F);
        int itemHeight = DensityUtils.dpToPx(activity, 100F);
        int val = tabLayout + (ScreenUtils.isLandscape(configuration) ? (itemHeight + itemSize * 2) * 2 : (itemHeight + itemSize * 2) * 3);
        if (selectPortLand) {
            return Math.min(val, ScreenUtils.getScreenHeight(activity) / 2) + DensityUtils.dpToPx(activity, 240F);
        } else {
            return Math.min(val, ScreenUtils.getScreenHeight(activity) / 2);
        }
    }

    @Override
    protected boolean isFullWidth() {
        return true;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected boolean shouldApplyTheme() {
        return false;
    }

    @Override
    protected float getDimAmount() {
        // Only selection mode dims what lies behind the dialog.
        return selectPortLand ? 0.35F : 0;
    }

    /**
     * 弹窗窗口属性调整
     */
    @Override
    protected void setupWindowParams(WindowManager.LayoutParams attributes) {
        super.setupWindowParams(attributes);
        // Zero means the window uses no enter or exit animation.
        attributes.windowAnimations = 0;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        // Selection mode gets its own background drawable; the plain mode keeps the parent's.
        if (selectPortLand) {
            return ResourcesCompat.getDrawable(activity.getResources(),
                    R.drawable.shape_dialog_record_bg,
                    null);
        }
        return super.getBackgroundDrawable();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: saved state wins, the arguments are read only when no resourceName
        // was saved, and currentBg is looked up only when a saved name exists.
        if (savedInstanceState != null) {
            resourceName = savedInstanceState.getString("resourceName");
            landscape = savedInstanceState.getBoolean("isLandscape");
            selectPortLand = savedInstanceState.getBoolean("isSelectPortLand");
            if (resourceName != null) {
                // The static type is restored here because after process recreation it would
                // otherwise fall back to its initializer.
                doodleBgType = savedInstanceState.getInt("doodleBgType");
                currentBg = DoodleBgCatalog.findByName(doodleBgType, resourceName, landscape);
            }
        } else {
            // A fresh dialog must not inherit a download mark left by an earlier one.
            setSelectedBg(null);
        }
        if (resourceName == null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                resourceName = bundle.getString("resourceName");
                landscape = bundle.getBoolean("isLandscape");
                selectPortLand = bundle.getBoolean("isSelectPortLand");
            }
        }
        // Without a restored background, the preview starts from the first entry of the default
        // type for the current orientation. That list must be non-empty, or get(0) throws.
        if (currentBg == null) {
            List<DoodleBg> commonList = DoodleBgCatalog.listFor(DoodleBgCatalog.defaultType, landscape);
            currentBg = commonList.get(0);
        }
        View contentView = inflater.inflate(R.layout.dialog_doodle_bg, container, false);
        // 确认键
        confirmView = contentView.findViewById(R.id.confirm);
        // In plain mode choices are applied immediately, so confirm only closes the dialog.
        confirmView.setOnClickListener(v -> dismiss());
        // 横竖屏切换键
        switchButton = contentView.findViewById(R.id.draw_bg_switch);
        switchButton.setOnClickListener(this);
        // TabLayout
        List<String> tabTitles = new ArrayList<>(DoodleBgCatalog.typeIds.length);
        List<EventFragment> fragments = new ArrayList<>(tabTitles.size());
        // Tab positions follow the order of typeIds, and typeNameRes is indexed by the type value.
        // selectCurrentTab and applyLayoutChange rely on tab positions matching this order.
        for (int type : DoodleBgCatalog.typeIds) {
            tabTitles.add(getString(DoodleBgCatalog.typeNameRes[type]));
            DoodleBgFragment doodleBgFragment = DoodleBgFragment.newInstance(type);
            // Each page starts in compact mode exactly when the dialog opens in landscape.
            doodleBgFragment.setCompactModeSilently(landscape);
            fragments.add(doodleBgFragment);
        }
        viewPager = contentView.findViewById(R.id.viewPager);
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout = contentView.findViewById(R.id.tab_layout);
        tabLayout.setTabIndicatorFullWidth(false);
        tabLayout.setupWithViewPager(viewPager);
        // Posted so it runs after setupWithViewPager has built the tabs. It blocks long-press and,
        // on API 26 and later where setTooltipText exists, removes the title tooltip.
        tabLayout.post(() -> {
            for (int i = 0; i < tabTitles.size(); i++) {
                TabLayout.Tab tabAt = tabLayout.getTabAt(i);
                if (tabAt != null) {
                    tabAt.view.setLongClickable(false);
                    if (Build.VERSION.SDK_INT >= 26) {
                        tabAt.view.setTooltipText(null);
                    }
                }
            }
        });
        // The listener is attached before selectCurrentTab so that selecting a tab runs
        // onTabSelected. If the tab is already selected, selectCurrentTab calls onTabSelected
        // directly.
        tabLayout.addOnTabSelectedListener(this);
        selectCurrentTab();
        // 确认按钮|预览
        bindViews(contentView);
        return contentView;
    }

    // 绑定组件
    private void bindViews(View contentView) {
        // The preview area, select row and select button show only in selection mode, where
        // confirm is hidden; the plain mode is the reverse. updateSwitchIcon then shows the card
        // for the current orientation.
        View layoutBg = contentView.findViewById(R.id.layout_draw_preview_bg);
        portCard = contentView.findViewById(R.id.draw_bg_preview_img_port_card);
        portImage = contentView.findViewById(R.id.draw_bg_preview_img_port);
        landCard = contentView.findViewById(R.id.draw_bg_preview_img_land_card);
        landImage = contentView.findViewById(R.id.draw_bg_preview_img_land);
        contentView.findViewById(R.id.dialog_cancel).setOnClickListener(v -> {
            dismiss();
        });
        // 选定背景
        View btSelect = contentView.findViewById(R.id.bt_selected_bg);
        btSelect.setOnClickListener(this);
        View layoutBt = contentView.findViewById(R.id.doodle_bg_select_layout);
        if (selectPortLand) {
            layoutBg.setVisibility(View.VISIBLE);
            layoutBt.setVisibility(View.VISIBLE);
            btSelect.setVisibility(View.VISIBLE);
            confirmView.setVisibility(View.GONE);
        } else {
            layoutBt.setVisibility(View.GONE);
            btSelect.setVisibility(View.GONE);
            layoutBg.setVisibility(View.GONE);
            confirmView.setVisibility(View.VISIBLE);
        }
        updateSwitchIcon();
    }

    // 选择当前Tab
    private void selectCurrentTab() {
        // typeOf maps the current name, type and orientation to a tab position; a position without
        // a tab does nothing.
        int type = DoodleBgCatalog.typeOf(resourceName, doodleBgType, landscape);
        TabLayout.Tab tab = tabLayout.getTabAt(type);
        if (tab != null) {
            if (!tab.isSelected()) {
                tab.select();
            } else {
                onTabSelected(tab);
            }
        }
    }

    // 横竖屏后更新预览背景
    private void applyLayoutChange() {
        // Swaps currentBg for the matching background of the new orientation within the same type.
        // It then refreshes the preview, informs the activity and switches every page's compact
        // mode, including pages that getFragmentAt can only return from the adapter.
        currentBg = DoodleBgCatalog.toOrientation(doodleBgType, currentBg, landscape);
        updatePreview(currentBg);
        if (activity instanceof DoodleActivity) {
            ((DoodleActivity) activity).setLandscape(landscape);
        }
        for (int i = 0; i < DoodleBgCatalog.typeIds.length; i++) {
            Fragment f = getFragmentAt(i);
            if (f instanceof DoodleBgFragment) {
                ((DoodleBgFragment) f).setCompactMode(landscape);
            }
        }
    }

    // 更新当前预览图片
    private void updatePreview(DoodleBg bg) {
        // Sets only the image for the current orientation; updateSwitchIcon keeps the other card
        // hidden.
        if (bg == null) {
            return;
        }
        if (landscape) {
            landImage.setImageResource(bg.getThumb());
        } else {
            portImage.setImageResource(bg.getThumb());
        }
    }

    // 更新横竖屏背景切换选择按钮
    private void updateSwitchIcon() {
        // The icon shows the orientation a tap would switch to, so landscape shows the portrait
        // icon.
        if (landscape) {
            switchButton.setImageResource(R.drawable.vector_draw_bg_switch_port);
            portCard.setVisibility(View.GONE);
            landCard.setVisibility(View.VISIBLE);
        } else {
            switchButton.setImageResource(R.drawable.vector_draw_bg_switch_land);
            portCard.setVisibility(View.VISIBLE);
            landCard.setVisibility(View.GONE);
        }
        if (currentBg != null) {
            updatePreview(currentBg);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.DialogTheme_bg);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The flip happens only when ClickUtil.isClickAllowed returns true. Card visibility
        // changes first, then applyLayoutChange replaces the preview with the background converted
        // to the new orientation.
        if (id == R.id.draw_bg_switch) {
            if (ClickUtil.isClickAllowed()) {
                landscape = !landscape;
                updateSwitchIcon();
                applyLayoutChange();
            }
        } else if (id == R.id.bt_selected_bg) {
            // This works only inside a DoodleActivity, and onFinished relies on that when it casts
            // activity.
            if (currentBg == null || !(activity instanceof DoodleActivity)) {
                return;
            }
            pendingKey = DoodleBgs.bgKey(currentBg);
            // Only two results act. On 3, currentBg goes to the activity and the dialog closes. On
            // 0, a download starts if a network is connected; otherwise a toast is shown. Any
            // other value is ignored.
            int state = DoodleBgs.getDownloadState(pendingKey, currentBg);
            if (state == 3) {
                ((DoodleActivity) activity).onBgSelected(currentBg);
                dismiss();
            } else if (state == 0) {
                if (!ForegroundChecker.isNetworkConnected(activity)) {
                    ToastUtils.showToastWithDuration(activity, R.string.toast_no_internet_to_check, 500);
                } else {
                    // The mark is set before the download starts, so onFinished can tell whether
                    // this background is still the one wanted.
                    setSelectedBg(currentBg);
                    DoodleBgs.downloadBg(currentBg, this);
                    // When AppConfig is enabled, an AdDownloadDialog keyed by pendingKey is shown.
                    // The callbacks below forward start, progress and finish to it under the same
                    // flag.
                    if (AppConfig.getEnabled()) {
                        AdDownloadDialog.newInstance(pendingKey, currentBg.getThumb()).show(activity.getSupportFragmentManager(), null);
                    }
                }
            }
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Each time a tab is selected, it reapplies compact mode and scrolls that page to the
        // chosen resourceName.
        Fragment fragment = getFragmentAt(tab.getPosition());
        if (fragment instanceof DoodleBgFragment) {
            DoodleBgFragment bgFragment = (DoodleBgFragment) fragment;
            bgFragment.setCompactMode(landscape);
            bgFragment.scrollToBg(resourceName);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the newInstance keys plus the static type, matching what onCreateContentView reads
        // back.
        outState.putString("resourceName", resourceName);
        outState.putBoolean("isLandscape", landscape);
        outState.putBoolean("isSelectPortLand", selectPortLand);
        outState.putInt("doodleBgType", doodleBgType);
    }

    @Override
    public void onDestroyView() {
        // Detached so a later tab event cannot reach a dialog whose views are gone.
        if (tabLayout != null) {
            tabLayout.removeOnTabSelectedListener(this);
        }
        super.onDestroyView();
    }

    // ============== DownloadListener 下载回调 ==============

    @Override
    public void onStart(String taskTag) {
        if (AppConfig.getEnabled()) {
            AdDownloadDialog.notifyStarted(taskTag);
        }
    }

    @Override
    public void onProgress(String taskTag, long count, long total) {
        if (AppConfig.getEnabled()) {
            AdDownloadDialog.notifyProgress(taskTag, count, total);
        }
    }

    @Override
    public void onFinished(String taskTag, int state) {
        // Every finished task is forwarded, but only the one matching pendingKey changes this
        // dialog.
        if (AppConfig.getEnabled()) {
            AdDownloadDialog.notifyDownloaded(taskTag, state);
        }
        if (!StringUtils.isEqual(pendingKey, taskTag)) {
            return;
        }
        // On 0 the background is applied and the dialog closes, but only if no other background
        // was picked since, because onBgChosen clears the mark. On 2 DoodleBgs.checkForUpdate
        // runs, and other states do nothing.
        if (state == 0) {
            if (isSelectedBg(currentBg)) {
                ((DoodleActivity) activity).setBgResource(currentBg.getResName(), false);
                dismiss();
            }
        } else if (state == 2) {
            DoodleBgs.checkForUpdate(activity);
        }
    }

}
