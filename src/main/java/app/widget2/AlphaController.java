/*
 * Binds the opacity seek bar panel to the widget's alpha setting. It shows each value as a
 * percentage and passes it on as a 0 to 1 fraction to the hosting activity, but only when that
 * activity implements WidgetSettingsListener. While the thumb is held, the listener is asked to
 * stop parent views from intercepting touches. setValue clamps its input and posts the change to
 * the bar's message queue.
 */
package app.widget2;

import android.view.View;
import android.widget.TextView;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.view.MyAudioSeekBar;

import note.notepad.todo.notebook.R;

import app.listener.WidgetSettingsListener;

public class AlphaController implements MyAudioSeekBar.ProgressListener {
    private final BaseActivity activity;
    private final TextView valueText;
    private final MyAudioSeekBar seekBar;

    public AlphaController(BaseActivity activity, View rootView) {
        this.activity = activity;
        View panelView = rootView.findViewById(R.id.layout_widget_alpha);
        valueText = panelView.findViewById(com.haibin.calendarview.R.id.text);
        seekBar = panelView.findViewById(R.id.seekbar);
        seekBar.setOnProgressListener(this);
        // A range of 0 to 100 lets progress map one-to-one onto percent, and the default of 100
        // means fully opaque.
        seekBar.setMax(100f);
        seekBar.setMin(0f);
        seekBar.setDefaultValue(100f);
    }


    @Override
    public void onStartTrackingTouch() {
        if (activity instanceof WidgetSettingsListener listener) {
            listener.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public void onProgressChanged(long progress) {
        String text = progress + "%";
        valueText.setText(text);
        // Converts percent to a fraction; progress 40 gives alpha 0.4.
        float alpha = progress * 1.0f / 100;
        if (activity instanceof WidgetSettingsListener listener) {
            listener.onAlphaChanged(alpha);
        }
    }

    @Override
    public void onStopTrackingTouch(long progress) {
        if (activity instanceof WidgetSettingsListener listener) {
            listener.requestDisallowInterceptTouchEvent(false);
        }
    }

    public float getValue() {
        return seekBar.getProgress() * 1.0f / 100;
    }

    public void setValue(float alpha) {
        // Clamps to 0..1 before scaling: 1.3 becomes 100, and 0.456 becomes round(45.6) = 46.
        int progress = Math.round(Math.max(0.0f, Math.min(1.0f, alpha)) * 100);
        // The label and bar update inside a runnable on the view's message queue, so they change
        // after the current UI-thread work finishes.
        seekBar.post(new Runnable() {
            @Override
            public void run() {
                valueText.setText(progress + "%");
                seekBar.setProgress(progress);
            }
        });
    }

}
