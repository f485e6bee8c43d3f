/*
 * Wires the bottom action menu shown for selected notes. Every button click is forwarded to one
 * listener supplied by the caller. updateSelectionState sets the lock and favorite buttons from
 * the current selection. apply themes tagged views when applyTheme walks the layout through
 * SkinManager. The menu starts INVISIBLE.
 */
package app.ui;

import app.core.NoteActionUtils;
import app.skin.SkinManager;
import app.skin.Style;
import app.skin.TagApplier;
import app.util2.ViewUtils;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

public class BottomMenuController implements View.OnClickListener, TagApplier {
    private View menuLayout;
    private final FrameLayout lockButton;
    private final FrameLayout favoriteButton;

    private View.OnClickListener menuClickListener;

    public BottomMenuController(View rootView, View.OnClickListener l) {
        menuLayout = rootView.findViewById(R.id.bottom_menu_layout);
        menuClickListener = l;

        lockButton = menuLayout.findViewById(R.id.bottom_menu_lock);
        favoriteButton = menuLayout.findViewById(R.id.bottom_menu_favorite);

        lockButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);

        // 删除
        menuLayout.findViewById(R.id.bottom_menu_delete).setOnClickListener(this);

        // 添加到
        menuLayout.findViewById(R.id.bottom_menu_add_to).setOnClickListener(this);

        // 更多
        menuLayout.findViewById(R.id.bottom_menu_more).setOnClickListener(this);
        // Starts invisible but still laid out, since false maps to INVISIBLE rather than GONE.
        setHiddenVisible(false);
    }

    /**
     * 依据内容判断展现
     */
    public void updateSelectionState(List<Note> selectNotes) {
        // The lock button shows only for a non-empty selection where anyLabelLocked is false, and
        // it is then selected when every note is locked; an empty list therefore hides it, while
        // the favorite button is always updated.
        boolean hasPassword = !selectNotes.isEmpty() && !NoteActionUtils.anyLabelLocked(selectNotes);
        if (hasPassword) {
            ViewUtils.setVisible(lockButton, true);
            boolean allLocked = NoteActionUtils.allLocked(selectNotes);
            lockButton.setSelected(allLocked);
        } else {
            ViewUtils.setVisible(lockButton, false);
        }
        boolean allFavorite = NoteActionUtils.allFavorite(selectNotes);
        favoriteButton.setSelected(allFavorite);
    }

    /**
     * Apply theme to views
     */
    public void applyTheme(Style style) {
        SkinManager.getInstance().applyRecursive(menuLayout, style, this);
    }

    /**
     * Set bottom menu visible
     */
    public void setHiddenVisible(boolean hidden) {
        // true gives VISIBLE and false gives INVISIBLE, which keeps the menu's space in the
        // layout, unlike setMenuVisible, which uses GONE.
        menuLayout.setVisibility(hidden ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Set bottom menu visible
     */
    public void setMenuVisible(boolean show) {
        menuLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean apply(Style style, Object tagValue, View view) {
        // Returning true tells the skin walk that the view was handled by its tag, and unknown
        // tags return false; icons tagged bottomMenu get the same gray filter in both skins.
        if ("bottomMenuLayout".equals(tagValue)) {
            view.setBackgroundColor(style.isLightSkin() ? 0xffffffff : 0xff303030);
            return true;
        } else if ("bottomMenu".equals(tagValue)) {
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                imageView.setColorFilter(0xff73757C);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // A null listener turns every click into a no-op.
        if (menuClickListener != null) {
            menuClickListener.onClick(v);
        }
    }
}
