/*
 * Shows the sticker guide layout. Its OK button closes the dialog and records in NotePreferences
 * that the guide was shown.
 */
package dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.NotePreferences;

import dialog3.ThemedDialogFragment;

import note.notepad.todo.notebook.R;

public class StickerGuideDialog extends ThemedDialogFragment implements View.OnClickListener {

    public static StickerGuideDialog newInstance() {
        return new StickerGuideDialog();
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // In this class the flag is written only from this click handler, right after dismissing.
        dismiss();
        NotePreferences.getInstance().setStickerGuideShown(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_sticker_guide, container, false);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        return view;
    }

}
