/*
 * Guide dialog for stickers: taps outside do not close it, and pressing OK closes it and records
 * in NotePreferences that the guide has been shown.
 */
package app.sticker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.NotePreferences;
import app.dialog.ThemedDialogFragment;

import note.notepad.todo.notebook.R;

public class StickerGuideDialog extends ThemedDialogFragment implements View.OnClickListener {

    public static StickerGuideDialog newInstance() {
        return new StickerGuideDialog();
    }

    @Override
    protected boolean isOutsideCancelable() {
        return false;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        NotePreferences.getInstance().setStickerGuideShown(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_sticker_guide, container, false);
        root.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        return root;
    }
}
