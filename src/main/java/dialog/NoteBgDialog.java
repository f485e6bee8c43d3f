/*
 * Lets the user pick a background for a set of notes or, with no notes, for the default style. The
 * notes travel through PendingIntentFlags under a fixed key instead of the arguments Bundle.
 * onCreateContentView reads them back, and onSaveInstanceState puts them again. The current
 * background comes from the first note or from FontConfig, each category gets a tab page, and the
 * matching page is selected and told the current value. Pages report a choice through applyBg,
 * which routes it to the note editor, to the database on a worker thread, or to the default
 * settings.
 */
package dialog;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import dao.NoteDao;
import app.doodle.ui.GalleryFragment;
import app.doodle.ui.MaterialFragment;
import events.BackgroundChangedEvent;
import app.skin.Style;
import app.theme.Theme;
import app.sticker2.TabPagerAdapter;
import app.util.EventBus;
import app.util.NoteBackground;
import app.event.FontConfig;

import com.google.android.material.tabs.TabLayout;

import dialog3.EventFragment;
import dialog3.ThemedFragment;

import doodle.ThemeCategories;

import app.thread.ThreadPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

import refresh.ListRefresher;

import app.util.CollectionUtils;
import app.util2.DensityUtils;
import app.common.PendingIntentFlags;
import app.util2.ScreenUtils;
import app.util2.ToastUtils;

/**
 * Picks a background for the given notes. With no notes it changes the default text style's
 * background and posts BackgroundChangedEvent.
 */
public class NoteBgDialog extends ThemedFragment implements TabLayout.OnTabSelectedListener {

    /**
     * Null until onCreateContentView reads the notes back; an empty list selects default-style
     * mode.
     */
    private List<Note> notes;
    /**
     * Static, so shared by every instance; setBgInfo clears selectedNoteBg on each new choice.
     */
    private static NoteBackground selectedNoteBg;
    private static int noteBgType;
    private NoteBackground currentBgInfo;
    private String currentBgPath;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private TabLayout tabLayout;

    // 当前预览背景图片对应选择页面
    private void selectCurrentTab() {
        // resolveCategory turns the current background, path and last type into a tab position; a
        // position without a tab does nothing.
        int type = ThemeCategories.resolveCategory(currentBgInfo, currentBgPath, noteBgType);
        TabLayout.Tab tab = tabLayout.getTabAt(type);
        if (tab != null) {
            if (!tab.isSelected()) {
                tab.select();
            } else {
                onTabSelected(tab);
            }
        }
    }

    public static void setSelectedNoteBg(NoteBackground noteBg) {
        selectedNoteBg = noteBg;
    }

    public static void setNoteBgType(int type) {
        noteBgType = type;
    }

    public static boolean isSelectedNoteBg(NoteBackground noteBg) {
        return noteBg.equals(selectedNoteBg);
    }

    public static NoteBgDialog newInstance() {
        return newInstance(new ArrayList<>());
    }

    /**
     * The list is copied, so later changes to the caller's list do not reach the dialog.
     */
    public static NoteBgDialog newInstance(List<Note> notes) {
        NoteBgDialog dialog = new NoteBgDialog();
        PendingIntentFlags.put("DialogNoteBg_notes", new ArrayList<>(notes));
        return dialog;
    }

    public static NoteBgDialog newInstance(Note notes) {
        return newInstance(Collections.singletonList(notes));
    }

    /**
     * Looks for the page attached under the pager's tag first, then falls back to the adapter's
     * getItem. Exceptions are printed and give null.
     */
    public Fragment getFragmentAt(int position) {
        try {
            FragmentManager fm = getChildFragmentManager();
            String tag = pagerAdapter.getFragmentTag(viewPager.getId(), position);
            Fragment f = fm.findFragmentByTag(tag);
            if (f == null) {
                f = pagerAdapter.getItem(position);
            }
            return f;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public long getNoteId() {
        // Only a single note has an id to report; for no notes or several notes the result is 0.
        if (notes.size() == 1) {
            return notes.get(0).getId();
        }
        return 0L;
    }

    @Override
    protected float getDimAmount() {
        // Dims the background only in default-style mode.
        return CollectionUtils.isEmpty(notes) ? super.getDimAmount() : 0;
    }

    public void setBgInfo(NoteBackground bgInfo, String bgPath) {
        // A new choice clears the static selection before the current background is replaced.
        selectedNoteBg = null;
        this.currentBgInfo = bgInfo;
        this.currentBgPath = bgPath;
    }

    public NoteBackground getCurrentBgInfo() {
        return currentBgInfo;
    }

    @Override
    public boolean apply(Style theme, Object tag, View view) {
        // Theme hook keyed by view tag. The divider gets a faint black or white fill. The tab
        // strip uses the theme's default color for the indicator and selected text, black or white
        // for other text, and a faint ripple. Any other tag goes to the parent.
        if ("shadowDivider".equals(tag)) {
            view.setBackgroundColor(theme.isPressed() ? 0x0D000000 : 0x0DFFFFFF);
            return true;
        } else if ("TabLayout".equals(tag)) {
            if (view instanceof TabLayout) {
                TabLayout tabLayout = (TabLayout) view;
                tabLayout.setSelectedTabIndicatorColor(theme.getDefaultColor());
                tabLayout.setTabTextColors(theme.isPressed() ? Color.BLACK : Color.WHITE, theme.getDefaultColor());
                tabLayout.setTabRippleColor(ColorStateList.valueOf(theme.isFocused() ? 0x0A000000 : 0x0AFFFFFF));
            }
            return true;
        }
        return super.apply(theme, tag, view);
    }

    @Override
    protected int getDialogHeight(Configuration configuration) {
        // The height is the 56dp title, plus four 8dp gaps, plus three times a quarter of the
        // width left after five 8dp gaps. At one pixel per dp with width 360: margin is 40, (360 -
        // 40) / 4 * 3 = 240, so 32 + 240 + 56 = 328. In landscape the value is capped at half the
        // width, so width 640 gives 538, cut to 320.
        int width = ScreenUtils.getScreenWidth(activity);
        int offset = DensityUtils.dpToPx(activity, 8F);
        int margin = offset * 5;
        int title = DensityUtils.dpToPx(activity, 56F);
        int val = offset * 4 + (width - margin) / 4 * 3 + title;
        if (ScreenUtils.isLandscape(configuration)) {
            return val > width / 2 ? width / 2 : val;
        }
        return val;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Object noteObject = PendingIntentFlags.get("DialogNoteBg_notes", true);
        if (noteObject instanceof List) {
            this.notes = (List<Note>) noteObject;
        }
        // With notes, the first note's cover stands for the whole set; otherwise the default
        // style's cover is used.
        if (!CollectionUtils.isEmpty(notes)) {
            Note note = notes.get(0);
            setBgInfo(NoteBackground.findById(note.getCoverId()), note.getCoverPath());
        } else {
            FontConfig.FontSetting styleInfo = FontConfig.getInstance().getSettings();
            setBgInfo(NoteBackground.findById(styleInfo.getCoverId()), styleInfo.getCoverPath());
        }
        View contentView = inflater.inflate(R.layout.dialog_note_bg, container, false);
        contentView.findViewById(R.id.close).setOnClickListener(v -> dismiss());
        List<EventFragment> fragments = new ArrayList<>();
        for (int categoryId : ThemeCategories.categoryIds) {
            // Category id 6 gets the gallery page, and every other id gets a MaterialFragment for
            // that id. Titles come from a separate array, so the two arrays must line up by index.
            if (categoryId == 6) {
                fragments.add(GalleryFragment.newInstance());
            } else {
                fragments.add(MaterialFragment.newInstance(categoryId));
            }
        }
        List<String> tabs = new ArrayList<>(ThemeCategories.categoryNameResIds.length);
        for (int stringId : ThemeCategories.categoryNameResIds) {
            tabs.add(getString(stringId));
        }
        viewPager = contentView.findViewById(R.id.viewPager);
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, tabs);
        viewPager.setAdapter(pagerAdapter);
        tabLayout = contentView.findViewById(R.id.sticker_tab);
        tabLayout.setTabIndicatorFullWidth(false);
        tabLayout.setupWithViewPager(viewPager);
        // Posted so it runs after the tabs exist. It disables long-press and, on API 26 and later,
        // the title tooltip.
        tabLayout.post(() -> {
            for (int i = 0; i < tabs.size(); i++) {
                TabLayout.Tab tabAt = tabLayout.getTabAt(i);
                if (tabAt != null) {
                    tabAt.view.setLongClickable(false);
                    if (Build.VERSION.SDK_INT >= 26) {
                        tabAt.view.setTooltipText(null);
                    }
                }
            }
        });
        // Attached before selectCurrentTab so that selecting the starting tab reaches
        // onTabSelected.
        tabLayout.addOnTabSelectedListener(this);
        selectCurrentTab();
        return contentView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.DialogTheme_bg);
    }

    @Override
    public void onDestroyView() {
        if (tabLayout != null) {
            tabLayout.removeOnTabSelectedListener(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Put back so a recreated dialog finds its notes again in onCreateContentView.
        if (notes != null) {
            PendingIntentFlags.put("DialogNoteBg_notes", notes);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Material pages highlight the current background, and the gallery page receives the
        // current path.
        Fragment fragment = getFragmentAt(tab.getPosition());
        if (fragment instanceof MaterialFragment) {
            ((MaterialFragment) fragment).selectItem(currentBgInfo);
        } else if (fragment instanceof GalleryFragment) {
            ((GalleryFragment) fragment).setNotePath(currentBgPath);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * The choice is stored first, so the no-notes branch below saves exactly these values.
     */
    public void applyBg(NoteBackground noteBg, String bgPath, int type) {
        setBgInfo(noteBg, bgPath);
        setNoteBgType(type);
        if (!CollectionUtils.isEmpty(notes)) {
            // Inside the note editor, the change goes to the activity on the UI thread and nothing
            // is written here.
            if (activity instanceof NoteEditActivity) {
                if (ThreadPool.isMainThread()) {
                    ((NoteEditActivity) activity).applyCoverPath(noteBg, bgPath, true);
                } else {
                    // applyCoverPath touches views, so it must run on the UI thread.
                    activity.runOnUiThread(() -> ((NoteEditActivity) activity).applyCoverPath(noteBg, bgPath, true));
                }
                return;
            }
            // Outside the editor, covers are written on a worker thread. A stock background stores
            // its id with an empty path; a custom one stores -1 and its path, with a null path
            // turned into an empty string. Afterwards the list is refreshed, int event 2 is
            // dispatched and a toast is shown.
            ThreadPool.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (noteBg != null) {
                        NoteDao.getInstance().setCover(notes, noteBg.getId(), "");
                    } else {
                        NoteDao.getInstance().setCover(notes, -1, bgPath != null ? bgPath : "");
                    }
                    ListRefresher.refreshList();
                    EventBus.getInstance().dispatchIntEvent(2);
                    ToastUtils.showToast(activity, R.string.set_success);
                }
            });
            return;
        }
        // Stock backgrounds are saved by id with a null path; custom ones are saved as -1 with the
        // path.
        if (currentBgInfo != null) {
            FontConfig.getInstance().saveSettings(currentBgInfo.getId(), null);
        } else {
            FontConfig.getInstance().saveSettings(-1, currentBgPath);
        }
        EventBus.getInstance().postEvent(new BackgroundChangedEvent());
    }
}
