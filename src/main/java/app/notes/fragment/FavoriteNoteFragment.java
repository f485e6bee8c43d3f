/*
 * Shows the notes in the favorite folder and opens new notes already filed there. Its overrides
 * give NoteCommonFragment the folder query, the "key_sort_by_favorite" sort key, the title and the
 * empty-state text.
 */
package app.notes.fragment;

import android.os.Bundle;
import android.view.View;

import app.core.NoteSorter;

import dao.NoteDao;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.entity.Label;

import note.notepad.todo.notebook.R;

public class FavoriteNoteFragment extends NoteCommonFragment {

    public static FavoriteNoteFragment newInstance() {
        return new FavoriteNoteFragment();
    }

    @Override
    public void onCreateNote(int action) {
        // Action 0 is passed to startCreateNote as 1 and action 1 as 2; any other action opens
        // nothing.
        switch (action) {
            case 0:
                NoteEditActivity.startCreateNote(activity, Label.FAVORITE_NOTE, 1);
                break;
            case 1:
                NoteEditActivity.startCreateNote(activity, Label.FAVORITE_NOTE, 2);
                break;
        }
    }

    @Override
    protected String getSortPrefKey() {
        return "key_sort_by_favorite";
    }

    @Override
    protected void onViewReady(View view, Bundle savedInstanceState) {
        super.onViewReady(view, savedInstanceState);

        titleText.setText(R.string.favorite);
        emptyState.setEmptyMessage(getString(R.string.easy_note_list_empty_tips_favorite));
    }

    @Override
    protected Object loadData(Object key) {
        // Uses the same key that getSortPrefKey returns, so the order on screen follows that
        // preference; a change to one key must be made in the other as well.
        return NoteSorter.sortNotes("key_sort_by_favorite", NoteDao.getInstance().getNotesByFolder(Label.FAVORITE_NOTE));
    }
}
