/*
 * Drives the shared note-list screen's title bar, selection mode and batch actions on top of
 * NoteListFragment. Clicks from the title bar and the BottomMenuController arrive in onClick,
 * which filters out empty selections and routes batch buttons to onBatchMenuClick. Actions on
 * locked notes that need verification launch LockVerifyActivity with a request code, and
 * onActivityResult resumes the matching action on the current selectedNotes. Selection changes
 * flow through onSelectionModeChanged and refreshSelection, which swap the title layouts and keep
 * the count text, select-all box and bottom menu in step with selectedNotes.
 */
package app.notes.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.AppConfig;
import app.util2.ClickUtil;
import app.util2.ToastUtils;
import app.core.NoteActionUtils;
import app.core.SettingsReset;
import app.dialog.LabelSelectDialog;
import app.dialog.NoteActionDialogs;
import app.event.SyncStateEvent;
import app.menu.MoreMenu;
import app.menu.NoteActionMenu;
import app.model2.ExtraFlag;
import app.model2.TextFlag;
import app.skin.Style;
import app.ui.BottomMenuController;
import app.ui.MainBottomBar;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.LockVerifyActivity;
import net.calrorex.notes.activity.MainActivity;
import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.SearchNoteActivity;
import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

public abstract class BaseNoteFragment extends NoteListFragment implements View.OnClickListener, MainBottomBar.CreateNoteListener {

    protected View normalTitleLayout;
    protected View selectTitleLayout;
    protected TextView titleView;
    protected TextView selectCountView;
    protected View backButton;
    protected ImageView archiveButton;
    protected ImageView selectBox;
    protected View appwallView;
    /**
     * Built in setupExtraViews and used without null checks by the selection, refresh and theme
     * code, so it must exist before those run.
     */
    protected BottomMenuController modeController;

    /**
     * Holds the batch "more" menu opened from the bottom bar so that a later reload can dismiss
     * it.
     */
    private NoteActionMenu moreMenu;

    @Override
    protected void onLoadFinished(Object intVal, Object extraObj) {
        // A reload can change the notes behind the selection the open menu was built with, so the
        // menu is closed and dropped before the base class applies the new data.
        if (moreMenu != null && moreMenu.isShowing()) {
            moreMenu.dismiss();
            moreMenu = null;
        }
        super.onLoadFinished(intVal, extraObj);
    }

    @Override
    public void onCreateNote(int type) {
        // Type 0 creates with mode 1 and type 1 with mode 2, both under Label.ALL_NOTE; any other
        // type does nothing.
        if (type == 0) {
            NoteEditActivity.startCreateNote(activity, Label.ALL_NOTE, 1);
        } else if (type == 1) {
            NoteEditActivity.startCreateNote(activity, Label.ALL_NOTE, 2);
        }
    }

    @Override
    protected void onSelectionModeChanged(boolean selectionMode) {
        // Selection mode swaps the normal title for the select title and shows the back and
        // archive buttons; leaving it reverses all four.
        normalTitleLayout.setVisibility(selectionMode ? View.GONE : View.VISIBLE);
        selectTitleLayout.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        backButton.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        archiveButton.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        modeController.setHiddenVisible(selectionMode);
        // Only a MainActivity host is told about the mode change; other hosts get just the view
        // updates.
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.updateFragmentState(this, selectionMode);
        }
    }

    @Override
    protected void setupExtraViews(View rootView, Bundle savedInstanceState) {
        modeController = new BottomMenuController(rootView, this);
    }

    @Override
    protected void setupTitleBar(View rootView, Bundle savedInstanceState) {
        View titleLayout = rootView.findViewById(R.id.title_layout);

        backButton = titleLayout.findViewById(R.id.menu_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back first leaves selection mode through setSelectionMode(false, null); only
                // outside selection mode does it reach the host activity.
                if (selectionMode) {
                    setSelectionMode(false, null);
                } else {
                    ((BaseActivity) activity).onBackPressed();
                }
            }
        });
        backButton.setVisibility(View.GONE);

        normalTitleLayout = titleLayout.findViewById(R.id.layout_title_normal);
        titleView = normalTitleLayout.findViewById(com.google.firebase.abt.R.id.title);
        titleView.setText("");
        normalTitleLayout.findViewById(R.id.menu_search).setOnClickListener(this);
        normalTitleLayout.findViewById(R.id.menu_more).setOnClickListener(this);

        appwallView = normalTitleLayout.findViewById(R.id.appwall_view);
        // The app-wall entry follows AppConfig.enabled here and again on each SyncStateEvent.
        appwallView.setVisibility(AppConfig.enabled ? View.VISIBLE : View.GONE);

        selectTitleLayout = titleLayout.findViewById(R.id.layout_title_select);
        selectCountView = selectTitleLayout.findViewById(R.id.select_text);
        archiveButton = selectTitleLayout.findViewById(R.id.menu_archive);
        selectBox = selectTitleLayout.findViewById(R.id.select_box);
        archiveButton.setOnClickListener(this);
        selectBox.setOnClickListener(this);

        batchEnabled = true;
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void refreshSelection() {

        if (selectionMode) {
            // Outside selection mode the count reads 0, whatever selectedNotes holds.
            selectCountView.setText(selectedNotes.size() + " " + getString(R.string.selected));
        } else {
            selectCountView.setText("0 " + getString(R.string.selected));
        }
        // The select-all box is checked only when the list is non-empty and every note is
        // selected; with 0 notes and 0 selected it stays unchecked despite 0 == 0.
        selectBox.setSelected(!allNotes.isEmpty() && selectedNotes.size() == allNotes.size());

        modeController.updateSelectionState(selectedNotes);
    }

    // Locked notes require verification first; the request code tells onActivityResult which action to resume
    protected void onBatchMenuClick(View view) {
        int id = view.getId();
        if (id == R.id.bottom_menu_favorite) {
            // The button's selected state picks the direction: selected clears the favorite on
            // every selected note, unselected sets it.
            if (view.isSelected()) {
                NoteActionUtils.setFavorite(activity, selectedNotes, false);
            } else {
                // Only notes whose favorite date is 0 are favorited; with 3 selected and 1 already
                // dated, 2 are passed.
                List<Note> list = new ArrayList<>();
                for (Note note : selectedNotes) {
                    if (note.getFavoriteDate() == 0) {
                        list.add(note);
                    }
                }
                NoteActionUtils.setFavorite(activity, list, true);
            }
        } else if (id == R.id.bottom_menu_lock) {
            if (view.isSelected()) {
                // Unlocking goes straight through when the adapter has lock enabled; otherwise
                // verification runs and request 30002 resumes the unlock.
                if (adapter.isLockEnabled()) {
                    NoteActionUtils.setLocked(activity, selectedNotes, false);
                } else {
                    LockVerifyActivity.start(activity, 30002);
                }
            } else {
                // Locking needs hasPassword(); without it, verification runs first and 30001
                // resumes the lock.
                if (SettingsReset.hasPassword()) {
                    NoteActionUtils.setLocked(activity, selectedNotes, true);
                } else {
                    LockVerifyActivity.start(activity, 30001);
                }
            }
        } else if (id == R.id.bottom_menu_add_to) {
            // Adding to a label needs verification only when lock is disabled and at least one
            // selected note is locked; 30005 resumes it.
            if (adapter.isLockEnabled() || !NoteActionUtils.anyLocked(selectedNotes)) {
                LabelSelectDialog.showForNotes(activity, selectedNotes);
            } else {
                LockVerifyActivity.start(activity, 30005);
            }
        } else if (id == R.id.bottom_menu_more) {
            // The menu opens only when ClickUtil.isClickAllowed() returns true, and is kept in
            // moreMenu so onLoadFinished can close it.
            if (ClickUtil.isClickAllowed()) {
                moreMenu = new NoteActionMenu(activity, selectedNotes, adapter.isLockEnabled());
                moreMenu.show(view);
            }
        } else if (id == R.id.bottom_menu_delete) {
            // Same verification rule as adding to a label, with 30003 resuming the trash dialog.
            if (adapter.isLockEnabled() || !NoteActionUtils.anyLocked(selectedNotes)) {
                NoteActionDialogs.showTrashNotesDialog(activity, selectedNotes);
            } else {
                LockVerifyActivity.start(activity, 30003);
            }
        } else if (id == R.id.menu_archive) {
            // Same rule again, with 30004 resuming the archive dialog.
            if (adapter.isLockEnabled() || !NoteActionUtils.anyLocked(selectedNotes)) {
                NoteActionDialogs.showArchiveNotesDialog(activity, selectedNotes);
            } else {
                LockVerifyActivity.start(activity, 30004);
            }
        }
    }

    /**
     * Select-all copies whatever this returns into selectedNotes, so a subclass can narrow the set
     * by overriding it.
     */
    protected List<Note> getNotes() {
        return allNotes;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 30001) {
            // Lock and unlock resume only on RESULT_OK with a non-empty selection, and pass a new
            // list so later changes to selectedNotes don't alter what was handed over.
            if (resultCode == Activity.RESULT_OK && !selectedNotes.isEmpty()) {
                NoteActionUtils.setLocked(activity, new ArrayList<>(selectedNotes), true);
            }
        } else if (requestCode == 30002) {
            if (resultCode == Activity.RESULT_OK && !selectedNotes.isEmpty()) {
                NoteActionUtils.setLocked(activity, new ArrayList<>(selectedNotes), false);
            }
        } else if (requestCode == 30003) {
            // Trash, archive and label resumes check only RESULT_OK and use selectedNotes as it
            // stands when the result arrives.
            if (resultCode == Activity.RESULT_OK) {
                NoteActionDialogs.showTrashNotesDialog(activity, selectedNotes);
            }
        } else if (requestCode == 30004) {
            if (resultCode == Activity.RESULT_OK) {
                NoteActionDialogs.showArchiveNotesDialog(activity, selectedNotes);
            }
        } else if (requestCode == 30005) {
            if (resultCode == Activity.RESULT_OK) {
                LabelSelectDialog.showForNotes(activity, selectedNotes);
            }
        } else {
            // Any other request code belongs to the adapter and is forwarded only once the adapter
            // exists.
            if (adapter != null) {
                adapter.handleActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.menu_search) {
            SearchNoteActivity.start(activity);
        } else if (id == R.id.menu_more) {
            MoreMenu moreMenu = new MoreMenu(activity, this);
            moreMenu.show(v);
        } else if (id == R.id.select_box) {
            // Toggles the box, then rebuilds the selection from scratch: cleared when turning off,
            // filled with getNotes() when turning on, before the count and list redraw.
            v.setSelected(!v.isSelected());
            selectedNotes.clear();
            if (v.isSelected()) {
                selectedNotes.addAll(getNotes());
            }
            refreshSelection();
            adapter.notifyDataSetChanged();
        } else if (id == R.id.menu_archive || id == R.id.bottom_menu_delete || id == R.id.bottom_menu_favorite
                || id == R.id.bottom_menu_lock || id == R.id.bottom_menu_add_to || id == R.id.bottom_menu_more) {
            // Every batch button shares this guard, so onBatchMenuClick is never reached from
            // onClick with an empty selection.
            if (selectedNotes.isEmpty()) {
                ToastUtils.show(activity, R.string.batch_choice_empty_list);
            } else {
                onBatchMenuClick(v);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_note_common;
    }

    @Override
    public void onEvent(Object event) {
        super.onEvent(event);
        if (event instanceof TextFlag || event instanceof ExtraFlag) {
            // TextFlag and ExtraFlag events both trigger onIntEvent(0) after the base class has
            // handled the event.
            onIntEvent(0);
        } else if (event instanceof SyncStateEvent) {
            appwallView.setVisibility(AppConfig.enabled ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onStatus(Style style) {
        super.onStatus(style);
        // The bottom menu and list rows are redrawn so they pick up the new style.
        modeController.applyTheme(style);
        adapter.notifyDataSetChanged();
    }
}
