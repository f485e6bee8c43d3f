/*
 * Turns the shared note list page into the archive page. loadData reads the archive folder and
 * sorts it with the archive sort key, and onViewReady relabels the title, the empty message and
 * the archive icon after the base setup. In select mode the archive button asks to unarchive the
 * notes, and the add-to button only shows a tip. Every other bottom-menu id falls through to the
 * base handler.
 */
package app.notes.fragment;

import android.os.Bundle;
import android.view.View;

import app.core.NoteSorter;

import app.util2.ToastUtils;

import dao.NoteDao;

import dialog.NoteDialogs;

import net.calrorex.notes.entity.Label;

import note.notepad.todo.notebook.R;

/**
 * Archived note list; notes are sorted using the archive-specific sort preference.
 */
public class ArchiveNoteFragment extends NoteCommonFragment {

    public static ArchiveNoteFragment newInstance() {
        return new ArchiveNoteFragment();
    }

    @Override
    public void onBottomMenuClick(View v) {
        int id = v.getId();
        if (id == R.id.bottom_menu_add_to) {
            ToastUtils.show(activity, R.string.unarchive_note_tips);
            return;
        }
        if (id == R.id.menu_archive) {
            // The base class sends this id to the archive confirmation, so this return keeps
            // archived notes from being archived again.
            NoteDialogs.confirmUnarchiveNotes(activity, selectedNotes);
            return;
        }
        super.onBottomMenuClick(v);
    }

    @Override
    protected String getSortPrefKey() {
        return "key_sort_by_archive";
    }

    @Override
    protected void onSelectModeChanged(boolean selectMode) {
        super.onSelectModeChanged(selectMode);
        // The base call hides the back icon outside select mode, so it is shown again here. This
        // keeps the icon visible on this page in both modes.
        menuBack.setVisibility(View.VISIBLE);
        selectionAdapterHelper.setMenuVisible(selectMode);
    }

    @Override
    protected void onViewReady(View contentView, Bundle bundle) {
        super.onViewReady(contentView, bundle);
        archiveMenuView.setImageResource(R.drawable.vector_menu_archived_2);
        titleText.setText(R.string.archive);
        emptyState.setEmptyMessage(getString(R.string.archive_notes_empty_tips));
    }

    @Override
    protected Object loadData(Object object) {
        // This string must stay equal to getSortPrefKey's value, or the list would sort by a
        // preference the page does not use.
        return NoteSorter.sortNotes("key_sort_by_archive", NoteDao.getInstance().getNotesByFolder(Label.ARCHIVE_NOTE));
    }
}
