/*
 * Shows reminder notes as two sections, upcoming and expired. loadReminderNotes reads each label
 * from NoteDao, sorts both with the same "key_sort_by_reminder" preference and puts a
 * TitleTypeNote header before each non-empty section, and loadData returns that list. After
 * super.bindData, the field keeps only the non-header entries of allNotes, so getNotes and the
 * select-all check never count headers.
 */
package app.notes.fragment;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import dao.NoteDao;

import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.TitleTypeNote;

import note.notepad.todo.notebook.R;

import app.core.NoteSorter;
import app.core.NotePreferences;

/**
 * 提醒页面
 */
public class ReminderFragment extends BaseNoteFragment {

    /**
     * Copy of the displayed notes without headers, rebuilt on each bindData and returned by
     * getNotes.
     */
    private final List<Note> reminderNotes = new ArrayList<>();

    public static ReminderFragment newInstance() {
        return new ReminderFragment();
    }

    @Override
    protected Object loadData(Object params) {
        return loadReminderNotes();
    }

    @Override
    protected void bindData(Object params, Object data) {
        super.bindData(params, data);
        // 布局要显示标题，所以reminderNotes 给个新的数据
        reminderNotes.clear();
        // The list was cleared above, so repeated binds do not pile up duplicates; only real notes
        // are copied.
        for (Note note : allNotes) {
            if (!(note instanceof TitleTypeNote)) {
                reminderNotes.add(note);
            }
        }
    }

    @Override
    protected void setupExtraViews(View rootView, Bundle savedInstanceState) {
        super.setupExtraViews(rootView, savedInstanceState);
        titleView.setText(R.string.reminders);
        emptyView.setTips(getString(R.string.reminder_notes_empty_tips));
    }

    @Override
    protected void updateSelectionTitle() {
        super.updateSelectionTitle();
        // Select-all is shown only when at least one reminder exists and every one is selected;
        // with no notes both sizes are 0, and the isEmpty check stops that from reading as all
        // selected.
        selectBox.setSelected(!reminderNotes.isEmpty() && selectedNotes.size() == reminderNotes.size());
    }

    @Override
    protected List<Note> getNotes() {
        return reminderNotes;
    }

    public List<Note> loadReminderNotes() {
        List<Note> reminderNote = new ArrayList<>();
        // 提醒页面的笔记需要区分，一个是主动提醒，一个是过期提醒
        List<Note> reminderNotes = NoteDao.getInstance().getNotesByLabel(Label.REMIND_NOTE);
        List<Note> expiredReminderNotes = NoteDao.getInstance().getNotesByLabel(Label.REMINDER_EXPIRED_NOTE);
        reminderNotes = NoteSorter.sortNotes(NotePreferences.getInstance().getPrefInt("key_sort_by_reminder"), reminderNotes);
        expiredReminderNotes = NoteSorter.sortNotes(NotePreferences.getInstance().getPrefInt("key_sort_by_reminder"), expiredReminderNotes);

        // A section with no notes gets no header. For example, 2 upcoming and 1 expired give
        // header, 2 notes, header, 1 note.
        if (!reminderNotes.isEmpty()) {
            reminderNote.add(new TitleTypeNote(getString(R.string.title_remind_note_upcoming)));
            reminderNote.addAll(reminderNotes);
        }
        if (!expiredReminderNotes.isEmpty()) {
            reminderNote.add(new TitleTypeNote(getString(R.string.title_remind_note_completed)));
            reminderNote.addAll(expiredReminderNotes);
        }

        return reminderNote;
    }
}
