/*
 * Base class for note list pages built on NoteListFragment. onBeforeListSetup binds the title-bar
 * views and listeners, and onViewReady creates the bottom menu. onSelectModeChanged and
 * onSelectionChanged keep both bars in step with the inherited selectedNotes list. Clicks from
 * either bar go through onClick, which rejects an empty selection before onBottomMenuClick acts.
 * Actions that need verification start LockVerifyActivity with a request code from 30001 to 30005,
 * and onActivityResult finishes the same action when the result is OK. Data events trigger a
 * reload, and the reload closes any open more-menu popup.
 */
package app.notes.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.AccountState;
import app.core.NoteUtils;

import events.DataResetEvent;
import app.model2.TextFlag;

import app.event.SyncStateEvent;

import app.image.AppConfig;

import app.menu.MoreMenu;
import app.menu.NotesActionMenu;

import app.theme.Theme;

import app.util2.ClickUtil;
import app.util2.ToastUtils;

import app.ui.MainBottomBar;
import app.widget2.NoteBottomMenu;

import java.util.ArrayList;
import java.util.List;

import dialog.LabelSelectDialog;
import dialog.NoteDialogs;

import net.calrorex.notes.activity.LockVerifyActivity;
import net.calrorex.notes.activity.MainActivity;
import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.SearchNoteActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

/**
 * Shared UI and logic for note list pages: title bars, bottom menu, option menu and list interaction.
 */
public abstract class NoteCommonFragment extends NoteListFragment implements View.OnClickListener, MainBottomBar.CreateNoteListener {
    /**
     * Title bar in non-select mode.
     */
    protected View normalTitleLayout;
    /**
     * Title bar in select mode.
     */
    protected View selectTitleLayout;
    /**
     * Title text shown in non-select mode.
     */
    protected TextView titleText;
    /**
     * Selected count text shown in select mode.
     */
    protected TextView selectCountText;
    /**
     * Archive/unarchive menu icon shown in select mode.
     */
    protected ImageView archiveMenuView;
    /**
     * Select-all checkbox (toggle) shown in select mode.
     */
    protected ImageView selectBoxView;
    /**
     * AppWall entry in the non-select title bar.
     */
    protected View appWallView;
    /**
     * Back icon; exits select mode or goes back.
     */
    protected View menuBack;
    /**
     * Bottom action bar shown in select mode.
     */
    protected NoteBottomMenu selectionAdapterHelper;

    /**
     * Holds the last more-action popup so that onDataLoaded and onDestroyView can dismiss it.
     */
    private NotesActionMenu popupMenu;

    @Override
    public void onEvent(Object event) {
        super.onEvent(event);
        if (event instanceof TextFlag || event instanceof DataResetEvent) {
            // This reload ends in onDataLoaded, which also closes an open popup.
            startLoad(0);
        } else if (event instanceof SyncStateEvent) {
            // AppConfig.enabled is read again on every sync event, using the same rule as
            // onBeforeListSetup.
            appWallView.setVisibility(AppConfig.enabled ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onDataLoaded(Object reloadResult, Object loadMoreResult) {
        // The more-menu popup acts on the old selection, so it is closed before the list is
        // replaced.
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
            // The field is cleared only when the popup was showing. A popup that is already
            // dismissed stays referenced until the next show or onDestroyView.
            popupMenu = null;
        }
        super.onDataLoaded(reloadResult, loadMoreResult);
    }

    @Override
    public void onDestroyView() {
        // The more-menu popup is also closed before the base teardown runs.
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
        }
        // The field is cleared in every case, so the fragment keeps no popup after its view is
        // gone.
        popupMenu = null;
        super.onDestroyView();
    }

    /**
     * Opens the editor for a new note of the given kind.
     */
    @Override
    public void onCreateNote(int type) {
        // Type 0 opens editor kind 1 and type 1 opens kind 2, both under the all-notes label. Any
        // other type does nothing.
        switch (type) {
            case 0:
                NoteEditActivity.startCreateNote(activity, Label.ALL_NOTE, 1);
                break;
            case 1:
                NoteEditActivity.startCreateNote(activity, Label.ALL_NOTE, 2);
                break;
            default:
                break;
        }
    }

    /**
     * Within this class this method is reached only from onClick, and only with a non-empty
     * selection. Subclasses override it to catch ids first.
     */
    protected void onBottomMenuClick(View v) {
        int id = v.getId();
        if (id == R.id.bottom_menu_lock) {
            // A selected lock button unlocks. In lock mode it unlocks at once; otherwise
            // verification with code 30002 runs first.
            if (v.isSelected()) {
                if (adapter.isLockMode()) {
                    NoteUtils.setLocked(activity, selectedNotes, false);
                } else {
                    LockVerifyActivity.start(activity, 30002);
                }
            } else {
                // Locking needs a valid session. Without one, code 30001 starts verification, and
                // onActivityResult completes the lock.
                if (AccountState.isSessionValid()) {
                    NoteUtils.setLocked(activity, selectedNotes, true);
                } else {
                    LockVerifyActivity.start(activity, 30001);
                }
            }
        } else if (id == R.id.bottom_menu_delete) {
            // Outside lock mode, a selection holding any locked note needs verification (30003)
            // before the trash dialog appears. The archive (30004) and add-to (30005) branches
            // follow the same pattern.
            if (!adapter.isLockMode() && NoteUtils.anyLocked(selectedNotes)) {
                LockVerifyActivity.start(activity, 30003);
            } else {
                NoteDialogs.confirmTrashNotes(activity, selectedNotes);
            }
        } else if (id == R.id.menu_archive) {
            if (!adapter.isLockMode() && NoteUtils.anyLocked(selectedNotes)) {
                LockVerifyActivity.start(activity, 30004);
            } else {
                NoteDialogs.showArchiveConfirm(activity, selectedNotes);
            }
        } else if (id == R.id.bottom_menu_favorite) {
            // When favoriting, only notes whose favorite date is 0 are passed on. For example, if
            // 3 notes are selected and 1 is already a favorite, 2 notes go to setFavorite.
            if (v.isSelected()) {
                NoteUtils.setFavorite(activity, selectedNotes, false);
            } else {
                List<Note> list = new ArrayList<>();
                for (Note note : selectedNotes) {
                    if (note.getFavoriteDate() == 0) {
                        list.add(note);
                    }
                }
                NoteUtils.setFavorite(activity, list, true);
            }
        } else if (id == R.id.bottom_menu_add_to) {
            if (!adapter.isLockMode() && NoteUtils.anyLocked(selectedNotes)) {
                LockVerifyActivity.start(activity, 30005);
            } else {
                LabelSelectDialog.showForNotes(activity, selectedNotes);
            }
        } else if (id == R.id.bottom_menu_more) {
            if (ClickUtil.isFastClick()) {
                // The popup is kept in a field so a reload or onDestroyView can close it.
                popupMenu = new NotesActionMenu(activity, selectedNotes, adapter.isLockMode());
                popupMenu.show(v);
            }
        }
    }

    /**
     * Returns the inherited list itself, not a copy. Select-all copies its contents into
     * selectedNotes.
     */
    protected List<Note> getAllNotes() {
        return notes;
    }

    @Override
    public void onThemeChanged(Theme newTheme) {
        super.onThemeChanged(newTheme);
        // The bottom menu is rethemed, then every row is rebound so items draw with the new theme.
        selectionAdapterHelper.applyThemeTo(newTheme);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 30001) {
            // Codes 30001 and 30002 pass a copy of the selection to setLocked and skip the call
            // when the selection is empty.
            if (resultCode == Activity.RESULT_OK && !selectedNotes.isEmpty()) {
                NoteUtils.setLocked(activity, new ArrayList<>(selectedNotes), true);
            }
        } else if (requestCode == 30002) {
            if (resultCode == Activity.RESULT_OK && !selectedNotes.isEmpty()) {
                NoteUtils.setLocked(activity, new ArrayList<>(selectedNotes), false);
            }
        } else if (requestCode == 30003) {
            // Codes 30003 to 30005 resume the trash, archive or label action that
            // onBottomMenuClick deferred for verification.
            if (resultCode == Activity.RESULT_OK) {
                NoteDialogs.confirmTrashNotes(activity, selectedNotes);
            }
        } else if (requestCode == 30004) {
            if (resultCode == Activity.RESULT_OK) {
                NoteDialogs.showArchiveConfirm(activity, selectedNotes);
            }
        } else if (requestCode == 30005) {
            if (resultCode == Activity.RESULT_OK) {
                LabelSelectDialog.showForNotes(activity, selectedNotes);
            }
        } else if (adapter != null) {
            adapter.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.menu_more) {
            new MoreMenu(activity, this).show(v);
        } else if (id == R.id.menu_search) {
            SearchNoteActivity.start(activity);
        } else if (id == R.id.select_box) {
            // Select-all flips the box, clears the selection and, if the box is now selected, adds
            // every loaded note. onSelectionChanged then recomputes the box from the counts.
            v.setSelected(!v.isSelected());
            selectedNotes.clear();
            if (v.isSelected()) {
                selectedNotes.addAll(getAllNotes());
            }
            onSelectionChanged();
            adapter.notifyDataSetChanged();
        } else if (id == R.id.menu_archive
                || id == R.id.bottom_menu_add_to
                || id == R.id.bottom_menu_delete
                || id == R.id.bottom_menu_lock
                || id == R.id.bottom_menu_favorite
                || id == R.id.bottom_menu_more) {
            // All selection actions share this empty check, so an empty selection only shows a
            // toast.
            if (selectedNotes.isEmpty()) {
                ToastUtils.show(activity, R.string.batch_choice_empty_list);
            } else {
                onBottomMenuClick(v);
            }
        }
    }

    @Override
    protected void onSelectModeChanged(boolean selectMode) {
        normalTitleLayout.setVisibility(selectMode ? View.GONE : View.VISIBLE);
        selectTitleLayout.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        menuBack.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        archiveMenuView.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        // The bottom menu toggles with select mode, like the select title bar and the archive
        // icon.
        selectionAdapterHelper.setVisibilityKeepSpace(selectMode);
        // The host activity is told about the mode change only when it is a MainActivity.
        if (activity instanceof MainActivity) {
            ((MainActivity) (activity)).updateToolbarForFragment(this, selectMode);
        }
    }

    @Override
    protected void onViewReady(View contentView, Bundle bundle) {
        // selectionAdapterHelper exists only after this runs, so onSelectionChanged,
        // onThemeChanged and onSelectModeChanged rely on it. Subclasses call super first for this
        // reason.
        selectionAdapterHelper = new NoteBottomMenu(contentView, this);
    }

    @Override
    protected void onBeforeListSetup(View contentView, Bundle bundle) {
        // Every title view is looked up under title_layout. The normal and select bars are
        // children of it, and their visibility is switched later by onSelectModeChanged.
        View titleLayout = contentView.findViewById(R.id.title_layout);
        // Back icon shown in select mode.
        menuBack = titleLayout.findViewById(R.id.menu_back);
        menuBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back leaves select mode first; otherwise it forwards to the activity.
                if (selectMode) {
                    setSelectMode(false, null);
                } else {
                    activity.onBackPressed();
                }
            }
        });
        // The back icon starts hidden because the page opens outside select mode.
        menuBack.setVisibility(View.GONE);

        normalTitleLayout = titleLayout.findViewById(R.id.layout_title_normal);
        titleText = (TextView) normalTitleLayout.findViewById(com.haibin.calendarview.R.id.title);
        titleText.setText("");

        View searchMenuView = normalTitleLayout.findViewById(R.id.menu_search);
        searchMenuView.setOnClickListener(this);
        View moreMenuView = normalTitleLayout.findViewById(R.id.menu_more);
        moreMenuView.setOnClickListener(this);

        appWallView = normalTitleLayout.findViewById(R.id.appwall_view);
        // The app-wall entry follows AppConfig.enabled here and again on each SyncStateEvent.
        appWallView.setVisibility(AppConfig.enabled ? View.VISIBLE : View.GONE);

        // Title bar in select mode.
        selectTitleLayout = titleLayout.findViewById(R.id.layout_title_select);
        selectCountText = (TextView) selectTitleLayout.findViewById(R.id.select_text);
        archiveMenuView = (ImageView) selectTitleLayout.findViewById(R.id.menu_archive);
        selectBoxView = (ImageView) selectTitleLayout.findViewById(R.id.select_box);

        archiveMenuView.setOnClickListener(this);
        selectBoxView.setOnClickListener(this);
        // selectionAllowed is an inherited flag, and it is set true here for every subclass.
        selectionAllowed = true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_note_common;
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void onSelectionChanged() {
        if (selectMode) {
            // For example, with 3 notes selected the text reads "3 " followed by the selected
            // string. Outside select mode it always reads 0.
            selectCountText.setText(selectedNotes.size() + " " + getString(R.string.selected));
        } else {
            selectCountText.setText("0 " + getString(R.string.selected));
        }
        // The box is checked only when the list is non-empty and every loaded note is selected.
        // With 0 notes and 0 selected it stays unchecked.
        selectBoxView.setSelected(!notes.isEmpty() && selectedNotes.size() == notes.size());
        selectionAdapterHelper.updateSelection(selectedNotes);
    }
}
