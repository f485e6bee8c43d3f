/*
 * Shows a note's creation and modification dates and the word and character counts from a
 * WordInfo. newInstance packs both into the arguments. onCreateView reads them back, formats them
 * and fills the text views, and the only button dismisses the dialog.
 */
package dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dialog.ThemedDialogFragment;
import app.event.AppUtils;
import app.theme.Theme;

import com.prisario.richeditorlibrary.editor.entity.WordInfo;

import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

public class NoteDetailDialog extends ThemedDialogFragment implements View.OnClickListener {
  private static final String EXTRA_NOTE = "note";
  private static final String EXTRA_INFO = "info";
  private WordInfo wordInfo;
  private Note note;

  public static NoteDetailDialog newInstance(Note note, WordInfo wordInfo) {
    // The body is cleared on the result of copy() before it goes into the arguments, because this
    // dialog never reads it; the note passed in is not the object changed here.
    Note noteCopy = note.copy();
    noteCopy.setData("");
    NoteDetailDialog noteDetailDialog = new NoteDetailDialog();
    Bundle bundle = new Bundle();
    bundle.putParcelable(EXTRA_NOTE, noteCopy);
    bundle.putParcelable(EXTRA_INFO, wordInfo);
    noteDetailDialog.setArguments(bundle);
    return noteDetailDialog;
  }

  @Override
  public boolean applyTheme(Theme skinConfig, Object tag, View view) {
    // Returns true for both tags even when the view is not a TextView, so the base class does not
    // style them.
    if ("ItemTitle".equals(tag)) {
      if (view instanceof TextView) {
        ((TextView) view).setTextColor(skinConfig.useDarkText() ? 0x99000000 : 0x99ffffff);
      }
      return true;
    }

    if ("ItemContent".equals(tag)) {
      if (view instanceof TextView) {
        ((TextView) view).setTextColor(skinConfig.getContentTextColor());
      }
      return true;
    }
    return super.applyTheme(skinConfig, tag, view);
  }

  @Override
  public void onClick(View v) {
    dismiss();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    note = getArguments().getParcelable(EXTRA_NOTE);
    wordInfo = getArguments().getParcelable(EXTRA_INFO);

    View view = inflater.inflate(R.layout.dialog_detail, container, false);
    view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
    TextView dateText = view.findViewById(R.id.tv_create_date);
    TextView lastModifyText = view.findViewById(R.id.tv_last_modified);
    TextView wordCountText = view.findViewById(R.id.tv_word_count);
    TextView characterCountSpacesText = view.findViewById(R.id.tv_character_count_spaces);
    TextView characterCountText = view.findViewById(R.id.tv_character_count);

    // A note that is not valid gets the current time as both dates, so both rows still show a
    // value.
    if (!note.isValid()) {
      long currentDate = System.currentTimeMillis();
      note.setCreatedDate(currentDate);
      note.setModifiedDate(currentDate);
    }

    dateText.setText(AppUtils.formatYear(note.getCreatedDate()));
    lastModifyText.setText(AppUtils.formatYear(note.getModifiedDate()));
    // The three counts (words, characters with spaces, characters without) come straight from the
    // WordInfo.
    wordCountText.setText(String.valueOf(wordInfo.getWordCount()));
    characterCountSpacesText.setText(String.valueOf(wordInfo.getCharCountWithSpace()));
    characterCountText.setText(String.valueOf(wordInfo.getCharCount()));
    return view;
  }
}
