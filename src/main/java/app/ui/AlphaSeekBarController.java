/*
 * Ties a 0–100 seek bar to a percent label and turns the bar's progress into an alpha fraction
 * between 0 and 1. setAlpha and getAlpha convert between that fraction and the bar's progress, and
 * only drags by the user are reported to the activity through onAlphaChange. While a drag is under
 * way, the activity, if it is an EditorTouchListener, is asked to keep parent views from taking
 * the touch; the request is dropped when the drag ends.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import com.prisario.music.view.SeekBar;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import editor.callback.EditorTouchListener;

public class AlphaSeekBarController implements SeekBar.OnSeekBarChangeListener {

    private final BaseActivity activity;
    private final TextView valueText;
    private final SeekBar seekBar;

    public AlphaSeekBarController(BaseActivity activity, View view) {
        this.activity = activity;
        View alphaLayout = view.findViewById(R.id.layout_widget_alpha);
        valueText = alphaLayout.findViewById(com.google.firebase.abt.R.id.text);
        seekBar = alphaLayout.findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        // getAlpha and setAlpha both divide or multiply by this maximum, so a progress of 46 reads
        // back as 0.46.
        seekBar.setMax(100);
    }

    public float getAlpha() {
        return seekBar.getProgress() * 1.0f / seekBar.getMax();
    }

    public void setAlpha(float alpha) {
        // Values outside 0..1 are clamped first, then rounded: 0.456 becomes Math.round(45.6) =
        // 46, and 1.7 becomes 100.
        alpha = Math.max(0.0f, Math.min(1.0f, alpha));
        int max = seekBar.getMax();
        int progress = Math.round(alpha * max);
        seekBar.setProgress(progress);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (activity instanceof EditorTouchListener) {
            ((EditorTouchListener) activity).requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (activity instanceof EditorTouchListener) {
            ((EditorTouchListener) activity).requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label follows every progress change, whether it comes from a drag or from setAlpha.
        valueText.setText(progress + "%");
        // Only user drags reach onAlphaChange. Progress set through setAlpha updates the text only.
        if (fromUser) {
            float alpha = 1.0f * progress / seekBar.getMax();
            if (activity instanceof EditorTouchListener) {
                ((EditorTouchListener) activity).onAlphaChange(alpha);
            }
        }
    }
}
