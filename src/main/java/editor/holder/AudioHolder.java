/*
 * Binds an audio row: it shows the recording's duration and, when the row is tapped, opens a
 * playback dialog for its entity, unless the duration is zero.
 */
package editor.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.richeditorlibrary.editor.RichEditor;
import com.prisario.richeditorlibrary.editor.RichEditorUtils;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.view.RecordAudioView;

import app.dialog.RecordPlayDialog;
import app.util.ClickThrottle;

import note.notepad.todo.notebook.R;

public class AudioHolder extends BaseHolder implements View.OnClickListener {

    private LinearLayout layout;
    private TextView timeText;
    private RecordAudioView recordView;

    public AudioHolder(View itemView, RichEditor editorCallback) {
        super(itemView, editorCallback);
        this.layout = itemView.findViewById(R.id.layout);
        this.timeText = layout.findViewById(R.id.audio_time);
        this.recordView = layout.findViewById(R.id.audio_animator_view);
        // BaseHolder registers this same object for the add-item row, so onClick must pass views
        // other than layout on to super.
        layout.setOnClickListener(this);
    }

    @Override
    public void bind(DataEntity entity, int position) {
        super.bind(entity, position);

        long mediaDuration = (long) entity.getMediaDuration();
        // A zero duration disables the row, so no dialog can open, and it shows 0" instead of a
        // formatted time.
        if (mediaDuration == 0L) {
            layout.setEnabled(false);
            timeText.setText("0\"");
        } else {
            layout.setEnabled(true);
            timeText.setText(RichEditorUtils.formatDuration(entity.getMediaDuration()));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == layout) {
            // ClickThrottle gates the tap; when it refuses, no dialog opens.
            if (ClickThrottle.allowClick()) {
                RecordPlayDialog.newInstance(this.dataEntity).show(this.activity.getSupportFragmentManager(), "DialogRecordPlay");
            }
        } else {
            super.onClick(v);
        }
    }

}
