/*
 * Drives the main screen's bottom bar: four tabs, a create button that opens a small
 * note/checklist menu, and a first-install welcome image that bobs up and down. Every click lands
 * in onClick, which either calls selectTab to swap tab drawables and notify the TabSelectListener,
 * or collapses the menu and reports a content type to the CreateNoteListener. The create button's
 * selected flag is the shared state: it means the menu is open, and it decides whether the option
 * group shows and whether the hint animation may run. setBottomBarVisible feeds setCreateVisible,
 * which in turn starts or hides the welcome hint, so bar visibility must be set first.
 */
package app.widget2;

import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.ImageViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import app.theme.ThemeAware;
import app.theme.Theme;
import app.theme.ThemeManager;

import app.event.AppUtils;

import app.util2.ContextUtil;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;

import app.core.NotePreferences;

public class MainBottomBar implements View.OnClickListener, ThemeAware {

    /**
     * Row i is the set of tab drawables used while tab i is selected, with columns in the order
     * notes, reminders, favorite, more; only column i uses its "_select" drawable, e.g. row 2
     * changes just the favorite icon.
     */
    private static final int[][] ICONS = {
            {R.drawable.ic_main_bottom_bar_note_select, R.drawable.left_menu_reminders_notes, R.drawable.left_menu_favorite, R.drawable.ic_main_bottom_bar_more},
            {R.drawable.ic_main_bottom_bar_note, R.drawable.left_menu_reminders_notes_select, R.drawable.left_menu_favorite, R.drawable.ic_main_bottom_bar_more},
            {R.drawable.ic_main_bottom_bar_note, R.drawable.left_menu_reminders_notes, R.drawable.left_menu_favorite_select, R.drawable.ic_main_bottom_bar_more},
            {R.drawable.ic_main_bottom_bar_note, R.drawable.left_menu_reminders_notes, R.drawable.left_menu_favorite, R.drawable.ic_main_bottom_bar_more_select}
    };

    /**
     * Holds the bar, the create button and the create group; it is also the root that ThemeManager
     * walks in applyThemeTo.
     */
    private final View bottomAppBarLayout;

    private final View bottomAppBar;
    private final AppCompatImageView allNotesIcon;
    private final AppCompatImageView remindersIcon;
    private final AppCompatImageView favoriteIcon;
    private final AppCompatImageView moreIcon;

    private final FloatingActionButton createNoteButton;
    private final Group createGroup;
    /**
     * Looked up from the outer parent rather than from the bar layout, so it can sit outside the
     * bar.
     */
    private View welcomeImage;

    private TabSelectListener tabListener;
    private CreateNoteListener createListener;
    private BaseActivity activity;
    /**
     * Built lazily on the first real start of the welcome animation and reused afterwards; it
     * stays null if the hint never showed, which is why every user checks it for null.
     */
    private ValueAnimator hintAnimator;

    /**
     * Looks up every view, registers this object as the click listener for the four tabs and the
     * five create controls, and may start the welcome hint immediately.
     */
    public MainBottomBar(BaseActivity activity, View parent, TabSelectListener tabListener, CreateNoteListener createListener) {
        this.activity = activity;

        this.tabListener = tabListener;
        this.createListener = createListener;

        bottomAppBarLayout = parent.findViewById(R.id.main_bottom_app_bar_layout);
        bottomAppBar = bottomAppBarLayout.findViewById(R.id.main_bottom_app_bar);

        View notesTab = bottomAppBar.findViewById(R.id.tab_all_notes);
        View remindersTab = bottomAppBar.findViewById(R.id.tab_reminders);
        View favoriteTab = bottomAppBar.findViewById(R.id.tab_favorite);
        View moreTab = bottomAppBar.findViewById(R.id.tab_more);

        allNotesIcon = bottomAppBar.findViewById(R.id.tab_all_notes_icon);
        remindersIcon = bottomAppBar.findViewById(R.id.tab_reminders_icon);
        favoriteIcon = bottomAppBar.findViewById(R.id.tab_favorite_icon);
        moreIcon = bottomAppBar.findViewById(R.id.tab_more_icon);

        notesTab.setOnClickListener(this);
        remindersTab.setOnClickListener(this);
        favoriteTab.setOnClickListener(this);
        moreTab.setOnClickListener(this);

        createNoteButton = bottomAppBarLayout.findViewById(R.id.create_note_name);
        createNoteButton.setOnClickListener(this);

        // The icon and its text label for note and for checklist each lead to the same case in
        // onClick.
        bottomAppBarLayout.findViewById(R.id.create_note).setOnClickListener(this);
        bottomAppBarLayout.findViewById(R.id.create_note_text).setOnClickListener(this);
        bottomAppBarLayout.findViewById(R.id.create_checklist).setOnClickListener(this);
        bottomAppBarLayout.findViewById(R.id.create_checklist_text).setOnClickListener(this);

        createGroup = bottomAppBarLayout.findViewById(R.id.create_group);

        welcomeImage = parent.findViewById(R.id.welcome_image);

        // In right-to-left layouts the welcome background is replaced by a mirrored image.
        if (ContextUtil.isRtlLayout(this.activity)) {
            welcomeImage.findViewById(R.id.bg).setBackgroundResource(R.mipmap.welcome_image_rtl);
        }

        startWelcomeAnimation();
    }

    /**
     * Unlike hideHint this removes the image (GONE), so a later showHint fails its visibility
     * check and will not restart the animation.
     */
    private void hideWelcome() {
        welcomeImage.setVisibility(View.GONE);
        if (hintAnimator != null) {
            hintAnimator.cancel();
        }
    }

    /**
     * Selected means the create menu is open: the button shows the close icon and the option group
     * becomes visible.
     */
    private void updateCreateButton(boolean selected) {
        createNoteButton.setSelected(selected);
        createNoteButton.setImageResource(selected ? R.drawable.vector_close : R.drawable.ic_button_create_note);

        createGroup.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    private void startWelcomeAnimation() {
        // Runs only on a first install while the preference flag is still set; pressing the create
        // button clears that flag, so after that the hint never comes back.
        if (!AppUtils.isFirstInstall(activity) || !NotePreferences.getInstance().isAdShowFirstInstall()) {
            return;
        }

        welcomeImage.setVisibility(View.VISIBLE);

        if (hintAnimator == null) {
            // Translation goes 0 → -25 px → 0, so the image rises 25 pixels and settles once every
            // 2000 ms, repeating until cancelled.
            hintAnimator = ValueAnimator.ofInt(0, -25, 0);
            hintAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int value = (Integer) valueAnimator.getAnimatedValue();
                    welcomeImage.setTranslationY(value);
                }
            });
            hintAnimator.setRepeatMode(ValueAnimator.RESTART); //重复
            hintAnimator.setRepeatCount(ValueAnimator.INFINITE);
            hintAnimator.setInterpolator(new AccelerateDecelerateInterpolator());//插值器
            hintAnimator.setDuration(2000); //动画时长
        }
        // Guards against restarting a running animation when this is called again, for example
        // from setCreateVisible.
        if (!hintAnimator.isRunning()) {
            hintAnimator.start();
        }
    }

    @Override
    public boolean applyTheme(Theme theme, Object flag, View view) {
        if ("FloatButton".equals(flag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getTextColor());
                // Option labels get a rounded background with a 10 dp radius, its colour picked by
                // light or dark theme.
                view.setBackground(DrawableUtils.createRoundDrawable(DensityUtils.dp2px(activity, 10), theme.isLightTheme() ?  0xfff9f9f9 : 0xff303030));
            }
            return true;
        }
        if ("bottomMenuLayout".equals(flag)) {
            view.setBackgroundColor(theme.isLightTheme() ?  0xffffffff : 0xff303030);
            return true;
        } else if ("BottomBarIcon".equals(flag)) {
            if (view instanceof ImageView) {
                // The selected state must come before the empty state set, because ColorStateList
                // uses the first match and an empty set matches every view.
                int[][] states = new int[][]{
                        new int[]{android.R.attr.state_selected},
                        new int[0]
                };

                int[] colorList = new int[]{
                        activity.getResources().getColor(R.color.color_theme),
                        theme.isLightTheme() ? 0xff5f6267 : 0xff73757c
                };

                ImageViewCompat.setImageTintList((ImageView) view, new ColorStateList(states, colorList));
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getThemeColor());
            }
            return true;
        }
        return false;
    }

    /**
     * Only pauses the animation and leaves the image visible, so showHint can resume it later.
     */
    public void hideHint() {
        if (welcomeImage != null && welcomeImage.getVisibility() == View.VISIBLE) {
            if (hintAnimator != null && hintAnimator.isRunning()) {
                hintAnimator.cancel();
            }
        }
    }

    public void showHint() {
        // The hint is not resumed while the create menu is open.
        if (!createNoteButton.isSelected() && welcomeImage!=null && welcomeImage.getVisibility() == View.VISIBLE) {
            if (hintAnimator != null && !hintAnimator.isRunning()) {
                hintAnimator.start();
            }
        }
    }

    public void applyThemeTo(Theme theme) {
        // The button tint comes straight from the theme colour; the rest of the bar is styled
        // through the applyTheme callbacks.
        createNoteButton.setBackgroundTintList(ColorStateList.valueOf(theme.getThemeColor()));

        ThemeManager.getInstance().apply(bottomAppBarLayout, theme, this);
    }

    /**
     * The button shows only when asked for and the bar itself is visible. The group shows only
     * when the button is visible and selected. Example: visible=true with the bar GONE gives a
     * GONE button, a GONE group and a hidden welcome image.
     */
    public void setCreateVisible(boolean visible) {
        boolean showCreate = visible && bottomAppBar.getVisibility() == View.VISIBLE;
        createNoteButton.setVisibility(showCreate ? View.VISIBLE : View.GONE);

        createGroup.setVisibility(createNoteButton.getVisibility() != View.VISIBLE || !createNoteButton.isSelected() ? View.GONE : View.VISIBLE);

        // The welcome hint follows the button: it runs only while the button is visible and the
        // menu is closed.
        if (showCreate && !createNoteButton.isSelected()) {
            startWelcomeAnimation();
        } else {
            hideWelcome();
        }
    }

    /**
     * Expects 0 to 3. Any other value clears every selected flag, keeps the current drawables and
     * still notifies the listener.
     */
    public void selectTab(int position, boolean fromUser) {
        allNotesIcon.setSelected(position == 0);
        remindersIcon.setSelected(position == 1);
        favoriteIcon.setSelected(position == 2);
        moreIcon.setSelected(position == 3);

        if (position >= 0 && position < ICONS.length) {
            int[] icons = ICONS[position];
            allNotesIcon.setImageResource(icons[0]);
            remindersIcon.setImageResource(icons[1]);
            favoriteIcon.setImageResource(icons[2]);
            moreIcon.setImageResource(icons[3]);

        }

        if (tabListener != null) {
            tabListener.onTabSelected(position, fromUser);
        }
    }

    public void setBottomBarVisible(boolean visible) {
        // The bar's visibility is set first because setCreateVisible reads it.
        bottomAppBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        setCreateVisible(visible);
    }

    @Override
    public void onClick(View button) {
        switch (button.getId()) {
            case R.id.tab_all_notes:
                selectTab(0, true);
                break;
            case R.id.tab_reminders:
                selectTab(1, true);
                break;
            case R.id.tab_favorite:
                selectTab(2, true);
                break;
            case R.id.tab_more:
                selectTab(3, true);
                break;
            // Checklist reports content type 1 and note reports 0; the menu is collapsed before
            // the listener runs.
            case R.id.create_checklist:
            case R.id.create_checklist_text:
                updateCreateButton(false);
                if (createListener != null) {
                    createListener.onCreateNote(1);
                }
                break;
            case R.id.create_note:
            case R.id.create_note_text:
                updateCreateButton(false);
                if (createListener != null) {
                    createListener.onCreateNote(0);
                }
                break;
            case R.id.create_note_name:
                // The first press clears the first-install preference, which ends the welcome hint
                // for good.
                NotePreferences.getInstance().setAdShowFirstInstall(false);
                hideWelcome();
                // Toggles the menu open or closed.
                updateCreateButton(!createNoteButton.isSelected());
                break;
        }
    }


    public interface CreateNoteListener {
        void onCreateNote(int contentType);
    }

    public interface TabSelectListener {
        void onTabSelected(int position, boolean fromUser);
    }
}
