/*
 * Runs the main screen's bottom bar. Four tabs swap icons on selection and report it to a
 * TabSelectionListener, and a create button toggles a group of note and checklist options. A
 * bobbing welcome image appears on first installs. Clicking a create option closes the group and
 * reports the note type to a CreateNoteListener. updateVisibility keeps the create button, its
 * option group and the welcome image in step with whether the bar is shown and the group is open,
 * and themes reach tagged views through apply.
 */
package app.ui;

import app.core.NotePreferences;
import app.skin.SkinManager;
import app.skin.Style;
import app.skin.TagApplier;
import app.util.AppUtils;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.common.LayoutDirUtils;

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

public class MainBottomBar implements View.OnClickListener, TagApplier {

    /**
     * The row index is the selected tab, and each row holds the icons for all notes, reminders,
     * favorite and more, with only the selected tab's column using its _select drawable. Example:
     * selectTab(2) takes row 2, so only favorite shows left_menu_favorite_select.
     */
    private static final int[][] tabIcons = {
            {R.drawable.ic_main_bottom_bar_note_select, R.drawable.left_menu_reminders_notes, R.drawable.left_menu_favorite, R.drawable.ic_main_bottom_bar_more},
            {R.drawable.ic_main_bottom_bar_note, R.drawable.left_menu_reminders_notes_select, R.drawable.left_menu_favorite, R.drawable.ic_main_bottom_bar_more},
            {R.drawable.ic_main_bottom_bar_note, R.drawable.left_menu_reminders_notes, R.drawable.left_menu_favorite_select, R.drawable.ic_main_bottom_bar_more},
            {R.drawable.ic_main_bottom_bar_note, R.drawable.left_menu_reminders_notes, R.drawable.left_menu_favorite, R.drawable.ic_main_bottom_bar_more_select}
    };
    private final View bottomAppBarLayout;
    private final View bottomAppBar;
    private final AppCompatImageView allNotesIcon;
    private final AppCompatImageView remindersIcon;
    private final AppCompatImageView favoriteIcon;
    private final AppCompatImageView moreIcon;
    private final FloatingActionButton createFab;
    private final Group createGroup;
    /**
     * Welcome image and its animator; the animator is created lazily on first show and reused.
     */
    private View welcomeImage;
    private ValueAnimator welcomeAnimator;
    private BaseActivity activity;
    private TabSelectionListener bottomBarListener;
    private CreateNoteListener createListener;

    public MainBottomBar(BaseActivity activity, View rootView, TabSelectionListener bottomBarListener, CreateNoteListener createListener) {
        this.activity = activity;
        this.bottomBarListener = bottomBarListener;
        this.createListener = createListener;

        // find view

        bottomAppBarLayout = rootView.findViewById(R.id.main_bottom_app_bar_layout);

        bottomAppBar = bottomAppBarLayout.findViewById(R.id.main_bottom_app_bar);
        View allNotes = bottomAppBar.findViewById(R.id.tab_all_notes);
        View reminders = bottomAppBar.findViewById(R.id.tab_reminders);
        View favorite = bottomAppBar.findViewById(R.id.tab_favorite);
        View more = bottomAppBar.findViewById(R.id.tab_more);
        allNotesIcon = bottomAppBar.findViewById(R.id.tab_all_notes_icon);
        remindersIcon = bottomAppBar.findViewById(R.id.tab_reminders_icon);
        favoriteIcon = bottomAppBar.findViewById(R.id.tab_favorite_icon);
        moreIcon = bottomAppBar.findViewById(R.id.tab_more_icon);
        allNotes.setOnClickListener(this);
        reminders.setOnClickListener(this);
        favorite.setOnClickListener(this);
        more.setOnClickListener(this);

        // The floating create button toggles the option group, and each option's icon and text
        // label share one handler.
        createFab = bottomAppBarLayout.findViewById(R.id.create_note_name);
        createFab.setOnClickListener(this);

        View createNote = bottomAppBarLayout.findViewById(R.id.create_note);
        createNote.setOnClickListener(this);

        View createNoteText = bottomAppBarLayout.findViewById(R.id.create_note_text);
        createNoteText.setOnClickListener(this);

        View createChecklist = bottomAppBarLayout.findViewById(R.id.create_checklist);
        createChecklist.setOnClickListener(this);

        View createChecklistText = bottomAppBarLayout.findViewById(R.id.create_checklist_text);
        createChecklistText.setOnClickListener(this);

        createGroup = bottomAppBarLayout.findViewById(R.id.create_group);

        // welcome image

        welcomeImage = rootView.findViewById(R.id.welcome_image);
        if (LayoutDirUtils.isRtl(activity)) {
            welcomeImage.findViewById(R.id.bg).setBackgroundResource(R.mipmap.welcome_image_rtl);
        }
        // The welcome image shows at construction only if the first-install checks in showWelcome
        // pass.
        showWelcome();
    }

    private void hideWelcome() {
        // Cancelling rather than pausing means the bounce restarts from zero when started again.
        welcomeImage.setVisibility(View.GONE);
        if (welcomeAnimator != null) {
            welcomeAnimator.cancel();
        }
    }

    /**
     * Update select status of create Button
     */
    private void updateCreateButton(boolean selected) {
        // Selected shows the close icon and the option group; unselected restores the create icon
        // and removes the group with GONE.
        createFab.setSelected(selected);
        createFab.setImageResource(selected ? R.drawable.vector_close : R.drawable.ic_button_create_note);
        createGroup.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    private void showWelcome() {
        // Both conditions must hold: an app first install and the NotePreferences first-install
        // flag still set.
        if (!AppUtils.isFirstInstall(activity) || !NotePreferences.getInstance().isAdShowFirstInstall()) {
            return;
        }
        welcomeImage.setVisibility(View.VISIBLE);
        if (welcomeAnimator == null) {
            // Moves translationY from 0 to -25 px and back over 2000 ms, repeating forever, so the
            // image bobs upward.
            welcomeAnimator = ValueAnimator.ofInt(0, -25, 0);
            welcomeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    welcomeImage.setTranslationY(value);
                }
            });
            welcomeAnimator.setRepeatMode(ValueAnimator.RESTART);
            welcomeAnimator.setRepeatCount(ValueAnimator.INFINITE);
            welcomeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            welcomeAnimator.setDuration(2000);
        }
        // Avoids restarting a bounce already in progress when updateVisibility calls this again.
        if (!welcomeAnimator.isRunning()) {
            welcomeAnimator.start();
        }
    }

    public void pauseWelcomeAnimation() {
        if (welcomeImage != null && welcomeImage.getVisibility() == View.VISIBLE &&
                welcomeAnimator != null && welcomeAnimator.isRunning()) {
            // Calls cancel, not pause, so resuming starts a fresh cycle.
            welcomeAnimator.cancel();
        }
    }

    public void resumeWelcomeAnimation() {
        // Does not resume while the create group is open, matching updateVisibility, which hides
        // the welcome image then.
        if (createFab.isSelected()) {
            return;
        }
        if (welcomeImage != null && welcomeImage.getVisibility() == View.VISIBLE &&
                welcomeAnimator != null && !welcomeAnimator.isRunning()) {
            welcomeAnimator.start();
        }
    }

    /**
     * Apply theme to views
     */
    public void applyTheme(Style style) {
        // The button's tint is set directly, and everything else is themed by apply during the
        // recursive skin walk.
        createFab.setBackgroundTintList(ColorStateList.valueOf(style.getDefaultColor()));
        SkinManager.getInstance().applyRecursive(bottomAppBarLayout, style, this);
    }

    /**
     * Update Visibility of Fab
     */
    public void updateVisibility(boolean showBottomBar) {
        // The button shows only when the caller asks for the bar and the bar itself is VISIBLE, so
        // a bar hidden by setBottomBarVisible(false) keeps the button hidden even if true is
        // passed here.
        boolean bottomBarShow = showBottomBar && bottomAppBar.getVisibility() == View.VISIBLE;
        createFab.setVisibility(bottomBarShow ? View.VISIBLE : View.GONE);
        // The option group follows the button and is visible only when the button is visible and
        // selected.
        createGroup.setVisibility(createFab.getVisibility() == View.VISIBLE && createFab.isSelected() ? View.VISIBLE : View.GONE);
        // showWelcome repeats its own first-install checks, so reaching it does not force the
        // image on.
        if (!bottomBarShow || createFab.isSelected()) {
            hideWelcome();
        } else {
            showWelcome();
        }
    }

    @Override
    public boolean apply(Style style, Object tagValue, View view) {
        if ("FloatButton".equals(tagValue)) {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextColor(style.getSecondaryTint());
                view.setBackground(DrawableUtils.createRoundedBackground(DensityUtils.dpToPx(activity, 10f), style.isLightSkin() ? 0xFFf9f9f9 : 0xFF303030));
            }
            return true;
        } else if ("bottomMenuLayout".equals(tagValue)) {
            view.setBackgroundColor(style.isLightSkin() ? 0xffffffff : 0xff303030);
            return true;
        } else if ("BottomBarIcon".equals(tagValue)) {
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                // The first matching state wins: selected icons take the theme color, and the
                // empty state set listed last gives the unselected gray for the skin.
                ColorStateList list = new ColorStateList(new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}}, new int[]{activity.getResources().getColor(R.color.color_theme), style.isLightSkin() ? 0xFF5F6267 : 0xFF73757C});
                ImageViewCompat.setImageTintList(imageView, list);
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor(style.getDefaultColor());
            }
            return true;
        }
        return false;
    }

    public void selectTab(int position, boolean careAboutOthers) {
        // Positions outside 0 to 3 deselect every icon and leave the current icon set unchanged,
        // but are still reported to the listener.
        allNotesIcon.setSelected(position == 0);
        remindersIcon.setSelected(position == 1);
        favoriteIcon.setSelected(position == 2);
        moreIcon.setSelected(position == 3);
        if (position >= 0 && position < tabIcons.length) {
            int[] icons = tabIcons[position];
            allNotesIcon.setImageResource(icons[0]);
            remindersIcon.setImageResource(icons[1]);
            favoriteIcon.setImageResource(icons[2]);
            moreIcon.setImageResource(icons[3]);
        }

        if (bottomBarListener != null) {
            bottomBarListener.onTabSelected(position, careAboutOthers);
        }
    }

    /**
     * Set Bottom Bar Visible
     */
    public void setBottomBarVisible(boolean visible) {
        // Visibility is set before updateVisibility runs because that method reads this view's
        // visibility.
        bottomAppBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        updateVisibility(visible);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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

            case R.id.create_note_name:
                // Clearing the first-install flag stops showWelcome from showing the image again.
                NotePreferences.getInstance().setAdShowFirstInstall(false);
                hideWelcome();
                // Toggles the option group open or closed.
                updateCreateButton(!createFab.isSelected());
                break;

            case R.id.create_note:
            case R.id.create_note_text:
                // The group is closed before the listener runs; type 0 creates a note and type 1,
                // below, a checklist.
                updateCreateButton(false);
                if (createListener != null) {
                    createListener.onCreateNote(0);
                }
                break;

            case R.id.create_checklist:
            case R.id.create_checklist_text:
                updateCreateButton(false);
                if (createListener != null) {
                    createListener.onCreateNote(1);
                }
                break;
        }
    }

    public interface TabSelectionListener {
        void onTabSelected(int position, boolean careAboutOthers);
    }

    public interface CreateNoteListener {
        /**
         * noteType is 0 for a note and 1 for a checklist, as sent from onClick.
         */
        void onCreateNote(int noteType);
    }
}
