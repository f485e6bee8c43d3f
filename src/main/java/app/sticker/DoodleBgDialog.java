/*
 * Shows a dialog for choosing a doodle background, with one tab page per catalog type, and passes
 * the choice to a hosting DoodleActivity. onCreateContentView restores the name, orientation and
 * preview flag, builds the pager, opens the tab for the current background and then wires the
 * preview views. In plain mode a pick from a page is applied right away. In preview mode
 * (selectPortLand) the pick is shown in a portrait or landscape card, and the select button either
 * applies it or starts a download. The download listener callbacks apply the background once that
 * same download finishes. The static doodleBgType and currentBg are shared by every instance of
 * the dialog.
 */
package app.sticker;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.base.activity.BActivity;
import com.prisario.richeditorlibrary.activity.DoodleActivity;
import com.prisario.richeditorlibrary.entity.DoodleBg;

import java.util.ArrayList;
import java.util.List;

import app.sticker2.TabPagerAdapter;
import app.dialog.ThemedFragment;
import app.dialog.ThemedListFragment;
import app.image.AppConfig;
import doodle.DoodleBgCatalog;
import app.download.DownloadListener;
import app.media.picker.DoodleBgFragment;
import note.notepad.todo.notebook.R;
import app.doodle.support.DoodleBgs;
import app.util2.ClickUtil;
import app.util2.DensityUtils;
import app.util2.NetworkUtil;
import app.util2.ScreenUtils;
import app.util2.StringUtils;
import app.util2.ToastUtils;

public class DoodleBgDialog extends ThemedFragment implements TabLayout.OnTabSelectedListener, View.OnClickListener, DownloadListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;
    private String resName;
    private boolean isLandscape = false;

    /**
     * Static, so the last chosen type outlives the dialog. It is saved with the instance state and
     * read back only when a resource name was saved too.
     */
    private static int doodleBgType = DoodleBgCatalog.defaultType;

    private ImageView switchImg;

    private View confirm;
    public static void setDoodleBgType(int bgType){
        doodleBgType = bgType;
    }
    /**
     * Marks the background whose download this dialog started. onDownloadFinished applies it only
     * while it still equals selectedBg. A fresh dialog or a new pick through onBgSelected clears
     * it.
     */
    private static DoodleBg currentBg;

    public static void setCurrentBg(DoodleBg bg) {
        currentBg = bg;
    }

    /**
     * bg must be non-null because equals is called on it. While currentBg is null, this is false
     * by the equals contract.
     */
    public static boolean isCurrentBg(DoodleBg bg) {
        return bg.equals(currentBg);
    }

    /**
     * These bundle keys must match the ones read in onCreateContentView and written in
     * onSaveInstanceState. isSelectPortPrevResult turns on preview mode.
     */
    public static DoodleBgDialog newInstance(String resName, boolean isLandscape, boolean isSelectPortPrevResult) {
        DoodleBgDialog dialog = new DoodleBgDialog();
        Bundle bundle = new Bundle();
        bundle.putString("resourceName", resName);
        bundle.putBoolean("isLandscape", isLandscape);
        bundle.putBoolean("isSelectPortLand", isSelectPortPrevResult);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * A null bg is ignored. Clearing currentBg means a download still running for an earlier pick
     * will no longer be applied when it finishes. In preview mode the pick is only shown and
     * stored for the select button. Otherwise it goes straight to the activity.
     */
    public void onBgSelected(DoodleBg bg, int type) {
        if (bg != null) {
            this.resName = bg.getResName();
            doodleBgType = type;
            currentBg = null;
            if (selectPortLand) {
                selectedBg = bg;
                showPreview(bg);
            } else {
                BActivity activity = this.activity;
                if(activity instanceof DoodleActivity){
                    ((DoodleActivity) activity).applyBackground(bg.getResName(), false);
                }
            }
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

    /**
     * The height is a 48dp header plus rows of 100dp items, each with 10dp above and below: 2 rows
     * in landscape, 3 in portrait. That total is capped at half the screen width, and preview mode
     * then adds 240dp. For example, at 1px per dp in portrait, 48 + 120*3 = 408, capped to 360 on
     * a 720px-wide screen, then 600 with the preview.
     */
    @Override
    protected int getDialogHeight(Configuration newConfig) {
        int topHeight = DensityUtils.dpToPx(activity, 48f);

        int top2Down = DensityUtils.dpToPx(activity, 10f);
        int itemHeight = DensityUtils.dpToPx(activity, 100f);

        int height1 = topHeight;
        if (ScreenUtils.isLandscape(newConfig)) {
            height1 += (itemHeight + top2Down * 2) * 2;
        } else {
            height1 += (itemHeight + top2Down * 2) * 3;
        }

        int height2 = Math.min(height1, ScreenUtils.getScreenWidth(activity) / 2);
        if (selectPortLand) {
            height2 += DensityUtils.dpToPx(activity, 240f);
        }

        return height2;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("resourceName", resName);
        outState.putBoolean("isLandscape", isLandscape);
        outState.putBoolean("isSelectPortLand", selectPortLand);
        //最后选择的背景类型
        outState.putInt("doodleBgType", doodleBgType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme_bg);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The toggle runs only when ClickUtil.isFastClick() returns true. refreshPreview swaps the
        // visible card first. applyOrientation then swaps selectedBg for its variant in the new
        // orientation and redraws that card.
        if (id == R.id.draw_bg_switch) {
            if (ClickUtil.isFastClick()) {
                isLandscape = !isLandscape;
                refreshPreview();
                applyOrientation();
            }
        } else if (id == R.id.bt_selected_bg) {
            // The outcome depends on the download state: state 3 hands the background to the
            // activity and closes the dialog. State 0 starts a download if the device is online.
            // Any other state does nothing.
            if (selectedBg != null && activity instanceof DoodleActivity) {
                String resKey = DoodleBgs.bgKey(selectedBg);
                // The key is kept so that onDownloadFinished can tell this download from others by
                // its url.
                selectedResKey = resKey;
                int state = DoodleBgs.getDownloadState(resKey, selectedBg);
                if (state == 3) {
                    ((DoodleActivity) activity).onBackgroundSelected(selectedBg);
                    dismiss();
                } else if (state == 0) {
                    if (!NetworkUtil.isNetworkConnected(activity)) {
                        ToastUtils.show(activity, R.string.toast_no_internet_to_check, 500);
                        return;
                    }
                    // Marked before the download starts, so the finish callback already sees it as
                    // current.
                    setCurrentBg(selectedBg);
                    DoodleBgs.downloadBg(selectedBg, this);
                    if (AppConfig.enabled) {
                        EffectDownloadDialog dialog = EffectDownloadDialog.newInstance(resKey, selectedBg.getThumb());
                        dialog.show(activity.getSupportFragmentManager(), null);
                    }
                }
            }
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // getPagerFragment may return a fresh page from the adapter that is not attached yet. The
        // page's compact mode is refreshed and resName is highlighted in it.
        Fragment fragment = getPagerFragment(tab.getPosition());
        if (fragment instanceof DoodleBgFragment) {
            DoodleBgFragment bgF = (DoodleBgFragment) fragment;
            bgF.updateCompact(isLandscape);
            bgF.selectByPath(resName);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This becomes true only when the saved state holds a resource name. Only then are the
        // type and selectedBg restored from it.
        boolean isFromInstance = false;
        if (savedInstanceState != null) {
            this.resName = savedInstanceState.getString("resourceName");
            this.isLandscape = savedInstanceState.getBoolean("isLandscape");
            this.selectPortLand = savedInstanceState.getBoolean("isSelectPortLand");
            isFromInstance = resName != null;
            if (isFromInstance) {
                doodleBgType = savedInstanceState.getInt("doodleBgType");
                selectedBg = DoodleBgCatalog.findByName(doodleBgType, this.resName, isLandscape);
            }
        }else {
            // A fresh open drops any currentBg left over from an earlier dialog.
            currentBg = null;
        }
        // The arguments are used when there is no saved state, or when the saved state held no
        // name.
        if (resName == null) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                this.resName = arguments.getString("resourceName");
                this.isLandscape = arguments.getBoolean("isLandscape");
                this.selectPortLand = arguments.getBoolean("isSelectPortLand");
            }
        }
        // The fallback is the first background of the default type in the current orientation, so
        // that list must not be empty.
        if (selectedBg == null) {
            List<DoodleBg> data = DoodleBgCatalog.listFor(DoodleBgCatalog.defaultType, isLandscape);
            selectedBg = data.get(0);
        }
        View root = inflater.inflate(R.layout.dialog_doodle_bg, container, false);

        // confirm and switchImg must be set before initPreviewViews runs, because it changes
        // confirm's visibility and refreshPreview sets switchImg's icon.
        confirm = root.findViewById(R.id.confirm);
        confirm.setOnClickListener(view -> this.dismiss() );
        switchImg = root.findViewById(R.id.draw_bg_switch);
        switchImg.setOnClickListener(this);

        // There is one page per type id, and each title comes from typeNameRes indexed by that id.
        List<String> fTitleList = new ArrayList<>(DoodleBgCatalog.typeIds.length);
        List<ThemedListFragment> fList = new ArrayList<>(fTitleList.size());
        for (int needType : DoodleBgCatalog.typeIds) {
            fTitleList.add(getString(DoodleBgCatalog.typeNameRes[needType]));
            DoodleBgFragment bgF = DoodleBgFragment.newInstance(needType);
            bgF.setCompact(isLandscape);
            fList.add(bgF);
        }
        viewPager = root.findViewById(R.id.viewPager);
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fList, fTitleList);
        viewPager.setAdapter(pagerAdapter);

        tabLayout = root.findViewById(R.id.tab_layout);
        tabLayout.setTabIndicatorFullWidth(false);
        tabLayout.setupWithViewPager(viewPager);
        // This is posted so it runs once the tab views exist. It turns off long-click and, on API
        // 26 and above, the tooltip on each tab.
        tabLayout.post(() -> {
            for (int i = 0; i < fTitleList.size(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    tab.view.setLongClickable(false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        tab.view.setTooltipText(null);
                    }
                }
            }
        });
        // The listener is added after setupWithViewPager, so that selectCurrentTab below reaches
        // onTabSelected.
        tabLayout.addOnTabSelectedListener(this);

        selectCurrentTab();
        initPreviewViews(root);

        return root;
    }

    /**
     * 根据当前背景名和类型定位到对应 Tab
     */
    private void selectCurrentTab() {
        int index = DoodleBgCatalog.typeOf(resName, doodleBgType, isLandscape);
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        if (tab != null) {
            if (!tab.isSelected()) {
                tab.select();
            } else {
                // 已经是选中状态时 select() 不触发回调，手动刷新 fragment
                onTabSelected(tab);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The listener is removed so the TabLayout holds no reference back to this fragment after
        // its view is gone.
        TabLayout tabLayout = this.tabLayout;
        if (tabLayout != null) {
            tabLayout.removeOnTabSelectedListener(this);
        }
        super.onDestroyView();
    }

    @Override
    protected boolean isThemeEnabled() {
        return false;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        // Preview mode uses its own background drawable and a 0.35 dim. Plain mode keeps the
        // default background and no dim.
        if (selectPortLand) {
            return ResourcesCompat.getDrawable(activity.getResources(), R.drawable.shape_dialog_record_bg, null);
        }
        return super.getBackgroundDrawable();
    }

    @Override
    protected float getDimAmount() {
        if (selectPortLand) {
            return 0.35f;
        }
        return 0f;
    }

    @Override
    protected void setupWindowParams(WindowManager.LayoutParams params) {
        super.setupWindowParams(params);
        // Setting 0 turns off the window's enter and exit animations.
        params.windowAnimations = 0;
    }

    public String getResName() {
        return resName;
    }
    private ImageView portPreviewImg;
    private ImageView landPreviewImg;

    private  CardView portPreviewCard;
    private  CardView landPreviewCard;

    /**
     * The preview mode flag, the background shown in preview, and the key of the last download
     * started by the select button.
     */
    private  boolean selectPortLand = false;
    private DoodleBg selectedBg = null;
    private String selectedResKey;

    private void initPreviewViews(View container){
        View previewLayout = container.findViewById(R.id.layout_draw_preview_bg);

        portPreviewCard = container.findViewById(R.id.draw_bg_preview_img_port_card);
        portPreviewImg = container.findViewById(R.id.draw_bg_preview_img_port);
        landPreviewCard = container.findViewById(R.id.draw_bg_preview_img_land_card);
        landPreviewImg = container.findViewById(R.id.draw_bg_preview_img_land);

        View dialogCancel = container.findViewById(R.id.dialog_cancel);
        dialogCancel.setOnClickListener(view -> this.dismiss());

        View doodleBgSelectLayout = container.findViewById(R.id.doodle_bg_select_layout);

        View selectBgBtn = container.findViewById(R.id.bt_selected_bg);
        selectBgBtn.setOnClickListener(this);

        // Preview mode shows the preview area and the select button and hides confirm. Plain mode
        // does the reverse.
        if (this.selectPortLand) {
            previewLayout.setVisibility(View.VISIBLE);
            doodleBgSelectLayout.setVisibility(View.VISIBLE);
            selectBgBtn.setVisibility(View.VISIBLE);
            confirm.setVisibility(View.GONE);
        } else {
            doodleBgSelectLayout.setVisibility(View.GONE);
            selectBgBtn.setVisibility(View.GONE);
            previewLayout.setVisibility(View.GONE);
            confirm.setVisibility(View.VISIBLE);
        }

        refreshPreview();
    }
    /**
     * The switch icon shows the orientation the user would switch to, and only the card for the
     * current orientation stays visible.
     */
    private void  refreshPreview(){
        if (isLandscape) {
            switchImg.setImageResource(R.drawable.vector_draw_bg_switch_port);
            portPreviewCard.setVisibility(View.GONE);
            landPreviewCard.setVisibility(View.VISIBLE);
        }else {
            switchImg.setImageResource(R.drawable.vector_draw_bg_switch_land);
            portPreviewCard.setVisibility(View.VISIBLE);
            landPreviewCard.setVisibility(View.GONE);
        }
        if (selectedBg != null) {
            showPreview(selectedBg);
        }
    }
    private void applyOrientation() {
        // The catalog maps selectedBg to its variant for the new orientation within the current
        // type. Then the activity is told the new orientation and every page updates its compact
        // layout.
        DoodleBg newBg = DoodleBgCatalog.toOrientation(doodleBgType, selectedBg, isLandscape);
        selectedBg = newBg;
        showPreview(newBg);

        BActivity activity = this.activity;
        if(activity instanceof DoodleActivity){
            ((DoodleActivity) activity).setLandscape(isLandscape);
        }

        for (int i = 0;  i < DoodleBgCatalog.typeIds.length; i ++ ) {
            Fragment fragment = getPagerFragment(i);
            if (fragment instanceof DoodleBgFragment) {
                ((DoodleBgFragment) fragment).updateCompact(isLandscape);
            }
        }
    }

    /**
     * Only the image in the current orientation's card is set, since refreshPreview hides the
     * other card.
     */
    private void showPreview(DoodleBg bg){
        if(bg==null){ return; }
        if (isLandscape) {
            landPreviewImg.setImageResource(bg.getThumb());
        }else {
            portPreviewImg.setImageResource(bg.getThumb());
        }
    }

    /**
     * The fragment is first looked up by the tag the adapter gives its created pages. If no page
     * is found, a new item comes from the adapter. Any exception, such as a call made before
     * pagerAdapter is set, gives null.
     */
    public Fragment getPagerFragment(int position) {
        try {
            FragmentManager fm = getChildFragmentManager();
            String tagName = pagerAdapter.makeFragmentName(viewPager.getId(), position);
            Fragment f = fm.findFragmentByTag(tagName);
            if (f == null) {
                f = pagerAdapter.getItem(position);
            }
            return f;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onDownloadProgress(String url, long downloaded, long total) {
        // Progress is forwarded only when AppConfig.enabled is true, which is the same condition
        // under which onClick shows EffectDownloadDialog.
        if (AppConfig.enabled) {
            EffectDownloadDialog.notifyProgress(url, downloaded, total);
        }
    }

    @Override
    public void onDownloadFailed(String url) {
        if (AppConfig.enabled) {
            EffectDownloadDialog.notifyStart(url);
        }
    }

    @Override
    public void onDownloadFinished(String url, int status) {
        if (AppConfig.enabled) {
            EffectDownloadDialog.notifyFinished(url, status);
        }
        // Only the download whose url matches the key from the select button is acted on. Status 0
        // applies the background if it is still the current pick, then closes. Status 2 calls
        // DoodleBgs.checkForUpdate.
        if (StringUtils.isEqual(selectedResKey, url)) {
            if (status == 0) {
                if(isCurrentBg(selectedBg)){
                    ((DoodleActivity) activity).applyBackground(selectedBg.getResName(), false);
                    dismiss();
                }
            } else if (status == 2) {
                DoodleBgs.checkForUpdate(activity);
            }
        }
    }
}
