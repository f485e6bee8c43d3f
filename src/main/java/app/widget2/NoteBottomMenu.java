/*
 * Controls the action bar shown for selected notes: all five buttons pass their clicks to one
 * outside listener, which tells them apart by view id. updateSelection turns the selected notes
 * into the lock button's enabled and selected states and the favorite button's selected state. The
 * menu starts hidden but keeps its space in the layout.
 */
package app.widget2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

import app.theme.ThemeAware;
import app.theme.Theme;
import app.theme.ThemeManager;

import app.core.NoteUtils;

import app.util2.ViewUtils;

public class NoteBottomMenu implements View.OnClickListener, ThemeAware {
    private View menuView;
    private View.OnClickListener listener;
    /**
     * Only the lock and favorite buttons are kept as fields, because their states change with the
     * selection.
     */
    private final FrameLayout lockButton;
    private final FrameLayout favoriteButton;

    public NoteBottomMenu(View parent, View.OnClickListener listener) {
        this.menuView = parent.findViewById(R.id.bottom_menu_layout);
        this.listener = listener;
        this.lockButton = menuView.findViewById(R.id.bottom_menu_lock);
        this.favoriteButton = menuView.findViewById(R.id.bottom_menu_favorite);
        lockButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        menuView.findViewById(R.id.bottom_menu_delete).setOnClickListener(this);
        menuView.findViewById(R.id.bottom_menu_add_to).setOnClickListener(this);
        menuView.findViewById(R.id.bottom_menu_more).setOnClickListener(this);

        // INVISIBLE keeps the menu's space in the layout, while setMenuVisible(false) uses GONE
        // and removes it.
        setVisibilityKeepSpace(false);
    }

    @Override
    public boolean applyTheme(Theme theme, Object flag, View view) {
        // Uses the same flag name and background colours as the main bottom bar's layout.
        if ("bottomMenuLayout".equals(flag)) {
            view.setBackgroundColor(theme.isLightTheme() ?  0xffffffff : 0xff303030);
            return true;
        } else if ("bottomMenu".equals(flag)) {
            if (view instanceof ImageView) {
                // The icon colour filter is the same for light and dark themes.
                int normalColor = 0xff73757c;
                ((ImageView) view).setColorFilter(normalColor);
            }
            return true;
        }
        return false;
    }

    /**
     * An empty selection, or any note with a locked label, disables the lock button. Otherwise the
     * button is enabled and shows as selected only when all the notes are locked. The favorite
     * state is worked out in every case, including an empty list.
     */
    public void updateSelection(List<Note> selectedNotes) {
        boolean selectNotEmpty = !selectedNotes.isEmpty();
        boolean lockable = selectNotEmpty && !NoteUtils.hasLabelLocked(selectedNotes);
        if (lockable) {
            ViewUtils.setViewEnabled(lockButton, true);
            boolean allLocked = NoteUtils.allLocked(selectedNotes);
            lockButton.setSelected(allLocked);
        } else {
            ViewUtils.setViewEnabled(lockButton, false);
        }

        boolean allFavorite = NoteUtils.allFavorite(selectedNotes);
        favoriteButton.setSelected(allFavorite);
    }

    public void applyThemeTo(Theme theme) {
        ThemeManager.getInstance().apply(menuView, theme, this);
    }

    public void setVisibilityKeepSpace(boolean visible) {
        menuView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setMenuVisible(boolean visible) {
        menuView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The clicked view is passed on unchanged so the listener can switch on its id.
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
