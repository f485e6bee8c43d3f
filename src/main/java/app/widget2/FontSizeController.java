/*
 * Binds the font size seek bar, limited to 9 through 30, to its value label. Each change goes on
 * as an integer size to the hosting activity, but only if that activity implements
 * WidgetSettingsListener. Starting a drag asks the listener to stop parent views from intercepting
 * touches, and stopping the drag releases that request. setFontSize writes the label at once and
 * then, in a posted runnable, writes both the label and the bar.
 */
package app.widget2;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.view.MyAudioSeekBar;

import note.notepad.todo.notebook.R;

import app.theme.Theme;

import app.listener.WidgetSettingsListener;

public class FontSizeController implements MyAudioSeekBar.ProgressListener {
    private final BaseActivity activity;
    private final TextView valueText;
    private final MyAudioSeekBar seekBar;

    public FontSizeController(BaseActivity activity, View rootView) {
        this.activity = activity;
        View fontSizeSeekbarView = rootView.findViewById(R.id.layout_widget_font_size_seekbar);
        valueText = fontSizeSeekbarView.findViewById(com.haibin.calendarview.R.id.text);
        seekBar = fontSizeSeekbarView.findViewById(R.id.font_size_seekbar);
        seekBar.setOnProgressListener(this);
        // The bar's limits are the smallest and largest font sizes the user can pick.
        seekBar.setMax(30f);
        seekBar.setMin(9);
    }

    @Override
    public void onStartTrackingTouch() {
        if (activity instanceof WidgetSettingsListener listener) {
            listener.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public void onProgressChanged(long progress) {
        // toIntExact throws ArithmeticException for values outside int; progress in the 9 to 30
        // range fits without loss.
        int size = Math.toIntExact(progress);
        valueText.setText(String.valueOf(size));
        if (activity instanceof WidgetSettingsListener listener) {
            listener.onTextSizeChanged(size);
        }
    }


    @Override
    public void onStopTrackingTouch(long progress) {
        if (activity instanceof WidgetSettingsListener listener) {
            listener.requestDisallowInterceptTouchEvent(false);
        }
    }


    public int getValue() {
        return seekBar.getProgress();
    }

    /**
     * This only sets the bar's default value and leaves the current progress as it is.
     */
    public void setDefaultSize(int defaultSize) {
        seekBar.setDefaultValue(defaultSize);
    }

    public void onThemeChanged(Theme theme) {
    }

    @SuppressLint("SetTextI18n")
    public void setFontSize(int size, boolean animate) {
        // Setting the label before the post makes the new number show right away, ahead of the
        // deferred bar update.
        valueText.setText(String.valueOf(size));
        seekBar.post(new Runnable() {
            @Override
            public void run() {
                valueText.setText(String.valueOf(size));
                seekBar.setProgress(size);
            }
        });
    }
}
