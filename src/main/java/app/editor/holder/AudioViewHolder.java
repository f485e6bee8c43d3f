/*
 * Shows a recorded audio item in the editor as a tappable row with its length, and opens a
 * playback dialog for the bound entity when tapped. bind sets the shown time and whether the row
 * can be clicked. onClick hands every other view back to the base class, including the add-item
 * view that BaseViewHolder wires to this listener.
 */
package app.editor.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.richeditorlibrary.editor.RichTextEditor;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import dialog.RecordPlayDialog;

import note.notepad.todo.notebook.R;

import app.event.AppUtils;
import app.event.ClickThrottle;

public class AudioViewHolder extends BaseViewHolder implements View.OnClickListener {
    private TextView timeText;
    private LinearLayout layout;

    public AudioViewHolder(View itemView, RichTextEditor editor) {
        super(itemView, editor);
        layout = itemView.findViewById(R.id.layout);
        timeText = layout.findViewById(R.id.audio_time);
        layout.setOnClickListener(this);
    }

    @Override
    public void bind(DataEntity entity, int position) {
        super.bind(entity, position);
        // A zero duration disables the row, so the playback dialog cannot be opened from it.
        if (entity.getMediaDuration() == 0) {
            layout.setEnabled(false);
            timeText.setText("00:00");
        } else {
            layout.setEnabled(true);
            // The duration is divided by 1000 before formatting, so 65000 becomes 65.
            timeText.setText(AppUtils.formatDuration(entity.getMediaDuration() / 1000L));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == layout) {
            if (ClickThrottle.allowClick()) {
                RecordPlayDialog.newInstance(entity).show(activity.getSupportFragmentManager(), "DialogRecordPlay");
            }
        } else {
            super.onClick(v);
        }
    }
}
