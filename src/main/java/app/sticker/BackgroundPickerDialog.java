/*
 * Lets the user pick a cover background, either for a given list of notes or, when the list is
 * empty, for the app-wide default. Notes reach the dialog only through ObjectStore under a fixed
 * key. They are read back when the content view is built, and the first note, or the saved default
 * setting, seeds the current background and cover path. The pager has one page per ThemeCategories
 * id: id 6 becomes a GalleryFragment and every other id a PatternGalleryFragment. Selecting a tab
 * pushes the current choice into that page. apply stores a choice, then hands it to the note
 * editor, writes it to the database on an IO thread, or saves it as the default and posts an
 * event.
 */
package app.sticker;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lb.library.CollectionUtil;

import app.adapter.BackgroundPagerAdapter;
import app.background.BackgroundManager;
import cloud.dalvetec.CloudSyncManager;
import app.dialog.ThemedFragment;
import app.dialog.ThemedListFragment;
import app.util.NoteBackground;
import app.util.EventBus;
import app.event.FontConfig;
import doodle.ThemeCategories;
import app.media.picker.GalleryFragment;
import app.media.picker.PatternGalleryFragment;
import events.BackgroundChangedEvent;
import app.theme.Theme;
import app.theme.ThemeManager;
import app.thread2.ThreadPools;
import app.util2.DensityUtils;
import app.util2.ObjectStore;
import app.util2.ScreenUtils;
import app.util2.ToastUtils;

import dao.NoteDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

public class BackgroundPickerDialog extends ThemedFragment implements TabLayout.OnTabSelectedListener {
    /**
     * Key under which the notes list is placed, both by the factory and again on state save, so a
     * recreated dialog finds it when its content view is rebuilt.
     */
    private static final String ARG_NOTES = "DialogNoteBg_notes";
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private BackgroundPagerAdapter pagerAdapter;
    /**
     * Predefined background currently chosen; in apply, a null style means the cover is the custom
     * image in coverPath instead.
     */
    private NoteBackground background;
    private String coverPath;
    /**
     * Static, so it outlives each dialog instance; every setCover call resets it to null, and
     * isSharedBackground compares against it.
     */
    private static NoteBackground sharedBackground;
    /**
     * Static fallback tab that resolveCategory uses when choosing which tab to open; apply updates
     * it so the next dialog opens on the same category.
     */
    private static int selectedTab;

    /** 为指定的笔记创建对话框 */
    public static BackgroundPickerDialog forNotes(List<Note> notes) {
        BackgroundPickerDialog dialog = new BackgroundPickerDialog();
        // 将笔记列表的副本存入 ObjectStore
        ObjectStore.put(ARG_NOTES, new ArrayList<>(notes));
        return dialog;
    }

    /** 单个笔记便捷方法 */
    public static BackgroundPickerDialog forNote(Note note) {
        // The immutable singleton list is copied into an ArrayList by forNotes before it is
        // stored.
        return forNotes(Collections.singletonList(note));
    }

    /** 待设置背景的笔记，为空时设置的是默认背景 */
    private List<Note> notes;

    /**
     * 根据 currentTab 恢复 TabLayout 选中状态
     */
    private void restoreSelectedTab() {
        // The tab index comes from the current background, the cover path and the static
        // selectedTab; an index with no tab yields null and leaves the pager's default tab.
        int currentTab = ThemeCategories.resolveCategory(background, coverPath, selectedTab);
        TabLayout.Tab tab = tabLayout.getTabAt(currentTab);
        if (tab == null) return;
        // Calling select() on a tab that is already selected reports a reselect, not a selection,
        // so onTabSelected is called directly to still push the current cover into that page.
        if (!tab.isSelected()) {
            tab.select();
        } else {
            onTabSelected(tab);
        }
    }

    public static void setSharedBackground(NoteBackground shared) {
        sharedBackground = shared;
    }

    public static void setSelectedTab(int availableTab) {
        selectedTab = availableTab;
    }

    /**
     * coverStyle must be non-null; when no shared background is set the result is simply false.
     */
    public static boolean isSharedBackground(NoteBackground coverStyle) {
        return coverStyle.equals(sharedBackground);
    }

    /** 创建不关联笔记的实例 */
    public static BackgroundPickerDialog createEmpty() {
        // With an empty list, getDimAmount dims the window and apply saves to the default settings
        // instead of to notes.
        return forNotes(new ArrayList<>());
    }

    public NoteBackground getBackground() {
        return background;
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        // Views tagged "shadowDivider" get a 0x0D alpha tint, about 5%: black on dark themes,
        // white otherwise; returning true marks the view as handled.
        if ("shadowDivider".equals(tag)) {
            view.setBackgroundColor(theme.isDark() ? 0x0D000000 : 0x0DFFFFFF);
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    @Override
    protected boolean isThemeEnabled() {
        // Inside the note editor, theming follows BackgroundManager's enabled flag instead of the
        // base rule.
        if (activity instanceof NoteEditActivity) {
            return BackgroundManager.getInstance().isEnabled();
        }
        return super.isThemeEnabled();
    }

    @Override
    protected int getDialogHeight(Configuration newConfig) {
        // Room for three rows of four square cells with 8dp gaps, plus a 56dp tab strip. Example
        // at 1080px width and density 3: half is 24, each cell is (1080-120)/4 = 240, and the
        // height is 720+96+168 = 984. Only in landscape is the height capped to half the screen
        // width.
        final int screenWidth = ScreenUtils.getScreenWidth(activity);
        final int half = DensityUtils.dp(activity, 8f);
        final int cellSize = (screenWidth - half * 5) / 4;
        final int tabHeight = DensityUtils.dp(activity, 56f);
        int height = cellSize * 3 + half * 4 + tabHeight;
        if (ScreenUtils.isLandscape(newConfig)) {
            if (height > screenWidth / 2) {
                height = screenWidth / 2;
            }
        }

        return height;
    }

    @Override
    protected float getDimAmount() {
        // The window is dimmed only when the default background is being set; with notes the dim
        // amount is 0.
        if (CollectionUtil.isEmpty(notes)) {
            return ThemeManager.getInstance().getTheme().isDarkStyle() ? 0.35f : 0.6f;
        }
        return 0f;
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
    public void onDestroyView() {
        // tabLayout is null if the view was never created; removing the listener stops tab
        // callbacks from reaching this dialog after its views are gone.
        if (tabLayout != null) {
            tabLayout.removeOnTabSelectedListener(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Puts the list back under the same key, since onCreateContentView read it from the store
        // when the view was built.
        if (notes != null) {
            ObjectStore.put(ARG_NOTES, notes);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Pattern pages are given the NoteBackground to highlight, and the gallery page the custom
        // image path.
        Fragment fragment = getPageFragment(tab.getPosition());
        if (fragment instanceof PatternGalleryFragment) {
            ((PatternGalleryFragment) fragment).selectCover(background);
        } else if (fragment instanceof GalleryFragment) {
            ((GalleryFragment) fragment).selectCover(coverPath);
        }
    }

    public Fragment getPageFragment(int position) {
        try {
            // First looks up the page fragment already added under the adapter's tag for this
            // pager id and position, and only otherwise asks the adapter for the item. Any
            // exception, such as a missing adapter before the view exists, is printed and null is
            // returned, which callers' instanceof checks then ignore.
            Fragment fragment = getChildFragmentManager().findFragmentByTag(pagerAdapter.makeTag(viewPager.getId(), position));
            if (fragment == null) {
                fragment = pagerAdapter.getItem(position);
            }
            return fragment;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 从 ObjectStore 取出笔记列表
        Object notesObj = ObjectStore.get(ARG_NOTES, true);
        // A missing or non-List value leaves notes unchanged, which is null on a fresh instance.
        if (notesObj instanceof List) {
            notes = (List<Note>) notesObj;
        }

        if (!CollectionUtil.isEmpty(notes)) {
            // With several notes, only the first one's cover decides what is shown as selected.
            Note n = notes.get(0);
            setCover(NoteBackground.fromIdOrDefault(n.getCoverId()), n.getCoverPath());
        }else {
            FontConfig.FontSetting fontSetting = FontConfig.getInstance().getSettings();
            setCover(NoteBackground.fromIdOrDefault(fontSetting.getCoverId()), fontSetting.getCoverPath());
        }

        View view = inflater.inflate(R.layout.dialog_note_bg, container, false);
        view.findViewById(R.id.close).setOnClickListener(v -> dismiss());

        List<ThemedListFragment> fragments = new ArrayList<>();
        // Pages follow categoryIds and titles follow categoryNameResIds, so the two arrays must
        // match in length and order for each tab to label the right page.
        for (int type : ThemeCategories.categoryIds) {
            if (type == 6) {
                fragments.add(GalleryFragment.newInstance());
            } else {
                fragments.add(PatternGalleryFragment.newInstance(type));
            }
        }

        List<String> titles = new ArrayList<>(ThemeCategories.categoryNameResIds.length);
        for (int title : ThemeCategories.categoryNameResIds) {
            titles.add(getString(title));
        }

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        pagerAdapter = new BackgroundPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);

        tabLayout = (TabLayout) view.findViewById(R.id.sticker_tab);
        tabLayout.setTabIndicatorFullWidth(false);
        tabLayout.setupWithViewPager(viewPager);
        // Posted so it runs after the tabs have been created by setupWithViewPager; long-press is
        // disabled and, from API 26 where tooltips exist, the tab tooltip is cleared.
        tabLayout.post(() -> {
            for (int i = 0; i < titles.size(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    tab.view.setLongClickable(false);
                    if (Build.VERSION.SDK_INT >= 26) {
                        tab.view.setTooltipText(null);
                    }
                }
            }
        });

        // The listener is added before restoreSelectedTab so that selecting the restored tab
        // reaches onTabSelected.
        tabLayout.addOnTabSelectedListener(this);
        restoreSelectedTab();
        return view;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * setCover clears sharedBackground first, and BackgroundManager then receives the new style;
     * selectedTab is stored statically for the next dialog.
     */
    public void apply(NoteBackground style, String path, int selectedTab) {
        setCover(style, path);
        setSelectedTab(selectedTab);

        BackgroundManager.getInstance().setShared(style);
        if (!CollectionUtil.isEmpty(notes)) {
            if (activity instanceof NoteEditActivity) {
                // applyCoverPath runs on the main thread either way.
                if (ThreadPools.isMainThread()) {
                    ((NoteEditActivity) activity).applyCoverPath(style, path, true);
                } else {
                    activity.runOnUiThread(() ->
                    {
                        ((NoteEditActivity) activity).applyCoverPath(style, path, true);
                    });
                }
            } else {
                // Outside the editor, the cover is written to the database off the main thread. A
                // predefined style stores its id with an empty path; a custom cover stores id -1
                // with the path, or with "" when the path is null. Then a delayed sync is started,
                // event 2 is posted and a success toast is shown.
                ThreadPools.getIoExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (style != null) {
                            NoteDao.getInstance().setCover(notes, style.getId(), "");
                        } else {
                            NoteDao.getInstance().setCover(notes, -1, path == null ? "" : path);
                        }
                        CloudSyncManager.startSyncDelayed();
                        EventBus.getDefault().post(2);
                        ToastUtils.showToast(activity, R.string.set_success);
                    }
                });
            }
        } else {
            // background and coverPath were just set from style and path by setCover, so this
            // saves either the style id with no path, or -1 with the custom path.
            if (background != null) {
                FontConfig.getInstance().saveSettings(background.getId(), null);
            } else {
                FontConfig.getInstance().saveSettings(-1, coverPath);
            }
            EventBus.getDefault().post(new BackgroundChangedEvent());
        }
    }

    public void setCover(NoteBackground style, String path) {
        sharedBackground = null;
        this.background = style;
        this.coverPath = path;
    }

    public long getSingleNoteId() {
        // Returns 0 for any list size other than one.
        if (notes.size() == 1) {
            return notes.get(0).getId();
        }
        return 0;
    }
}
