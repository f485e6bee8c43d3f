/*
 * Shows a note's creation and modification dates and its word and character counts, with an OK
 * button that closes it. newInstance puts a copy of the note and the WordInfo into the arguments,
 * and onCreateView reads them back before filling the five text fields. Dates are formatted with
 * AppUtils.formatFullYear, and the counts come straight from WordInfo.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.richeditorlibrary.editor.entity.WordInfo;

import app.skin.Style;
import app.util.AppUtils;

import dialog3.ThemedDialogFragment;

import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

public class NoteDetailDialog extends ThemedDialogFragment implements View.OnClickListener {
    private Note note;
    private WordInfo info;

    public static NoteDetailDialog newInstance(Note note, WordInfo info) {
        // setData runs on the object returned by copy, not on the caller's note; onCreateView
        // reads only validity and dates from the note.
        note = note.copy();
        note.setData("");
        NoteDetailDialog fragment = new NoteDetailDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("note", note);
        bundle.putParcelable("info", info);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean apply(Style style, Object tag, View view) {
        // ItemTitle and ItemContent tags are handled here and return true, while every other tag
        // goes to the base apply.
        if ("ItemTitle".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(style.isFocused() ? -1728053248 : -1711276033);
            }
            return true;
        } else if (!"ItemContent".equals(tag)) {
            return super.apply(style, tag, view);
        } else {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(style.getTitleTint());
            }
            return true;
        }
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // getArguments is used without a null check, so the fragment has to be created through
        // newInstance.
        this.note = (Note) getArguments().getParcelable("note");
        this.info = (WordInfo) getArguments().getParcelable("info");
        View inflate = layoutInflater.inflate(R.layout.dialog_detail, viewGroup, false);
        inflate.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        TextView tvCreateDate = (TextView) inflate.findViewById(R.id.tv_create_date);
        TextView tvLastModified = (TextView) inflate.findViewById(R.id.tv_last_modified);
        TextView tvWordCount= (TextView) inflate.findViewById(R.id.tv_word_count);
        TextView tvCharacterCountSpaces= (TextView) inflate.findViewById(R.id.tv_character_count_spaces);
        TextView tvCharacterCount= (TextView) inflate.findViewById(R.id.tv_character_count);

        // A note that fails isValid gets the current time for both dates, on this dialog's own
        // copy, so the dialog shows the moment it was opened.
        if (!note.isValid()) {
            long currentTime = System.currentTimeMillis();
            note.setCreatedDate(currentTime);
            note.setModifiedDate(currentTime);
        }
        tvCreateDate.setText(AppUtils.formatFullYear(this.note.getCreatedDate()));
        tvLastModified.setText(AppUtils.formatFullYear(this.note.getModifiedDate()));
        // The three counts are shown as plain integers.
        tvWordCount.setText(String.valueOf(this.info.getWordCount()));
        tvCharacterCountSpaces.setText(String.valueOf(this.info.getCharCountWithSpace()));
        tvCharacterCount.setText(String.valueOf(this.info.getCharCount()));
        return inflate;
    }
}
