/*
 * Shows one note in a rich-text editor under a header with its time, lock and pin info. initViews
 * reads noteId from the arguments and calls startLoad. loadData fetches the note through NoteDao,
 * and onDataLoaded binds the header and loads the note data into the editor. The editor reports
 * word counts back through onWordInfoChanged, which feeds the header; the other editor callbacks
 * are left empty.
 */
package app.notes.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.richeditorlibrary.editor.EditorListener;
import com.prisario.richeditorlibrary.editor.FontStyle;
import com.prisario.richeditorlibrary.editor.RichTextEditor;
import com.prisario.richeditorlibrary.editor.entity.WordInfo;
import com.prisario.richeditorlibrary.editor.view.RichTextEditorLayout;

import app.core.NoteUtils;
import app.dialog.ThemedListFragment;
import app.widget2.NoteInfoHolder;

import dao.NoteDao;

import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

public class NotePreviewFragment extends ThemedListFragment implements EditorListener {
	private RichTextEditor richEditor;
	private NoteInfoHolder noteEditHead;

	/**
	 * The id is carried in the arguments Bundle under "noteId", and initViews reads it back with 0
	 * as the fallback.
	 */
	public static NotePreviewFragment newInstance(long noteId) {
		NotePreviewFragment noteFragment = new NotePreviewFragment();
		Bundle bundle = new Bundle();
		bundle.putLong("noteId", noteId);
		noteFragment.setArguments(bundle);
		return noteFragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_note_preview;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object loadData(Object data) {
		return NoteDao.getInstance().getNote((Long) data);
	}

	@Override
	protected void onDataLoaded(Object loadArg, Object notes) {
		Note note = (Note) notes;
		// A missing note, e.g. for id 0, is replaced by NoteUtils.createAllNotesNote(), so the
		// binds below never see null.
		if (note == null) {
			note = NoteUtils.createAllNotesNote();
		}
		noteEditHead.bindTime(note);
		// Reset to 0 here; onWordInfoChanged later sets it to the word count.
		noteEditHead.setSpaceWidth(0);
		noteEditHead.bindLockDate(note);
		noteEditHead.bindPinDate(note);
		richEditor.loadContent(note.getData(), true);
	}

	@Override
	protected void initViews(View rootView, LayoutInflater layoutInflater, Bundle savedInstanceState) {
		View editorLayout = rootView.findViewById(R.id.editor_root);
		View containerRoot = editorLayout.findViewById(R.id.editor_layout);
		RichTextEditorLayout mEditorLine = containerRoot.findViewById(R.id.richTextEditorLayout);
		noteEditHead = new NoteInfoHolder(activity, rootView.findViewById(R.id.note_edit_head));
		richEditor = new RichTextEditor(activity, mEditorLine);
		richEditor.setEditorListener(this);
		Bundle bundle = getArguments();
		long noteId = bundle != null ? bundle.getLong("noteId", 0) : 0;
		startLoad(noteId);
	}

	@Override
	public void onSelectionChanged(int start, int end) {
	}

	@Override
	public void onWordInfoChanged(WordInfo wordInfo) {
		noteEditHead.setSpaceWidth(wordInfo.getWordCount());
	}

	@Override
	public void onStyleStateChanged(boolean bold, boolean italic, boolean underline) {
	}

	@Override
	public void onEditableChanged(boolean editing) {

	}

	@Override
	public void onFontStyleChanged(FontStyle fontStyle) {

	}

	@Override
	public void onDestroyView() {
		// richEditor is null if initViews never ran; it is released before super.onDestroyView
		// runs.
		if (richEditor != null)
			richEditor.release();
		super.onDestroyView();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}

	@Override
	protected boolean shouldApplyTheme() {
		// Returning false opts this fragment out of the base class's theming.
		return false;
	}
}
