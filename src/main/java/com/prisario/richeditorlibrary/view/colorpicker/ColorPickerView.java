/*
 * Lets the user pick a colour from a hue bar and a saturation/brightness panel inflated from a
 * layout. Touches on the hue bar set the hue, repaint the panel with that hue at full saturation
 * and value, and move the bar's thumb. Touches on the panel set saturation from x and brightness
 * from y, and move the location marker. Both paths end in notifyColorChanged, which rebuilds the
 * colour from the three stored HSV parts, shows it in the preview and reports it to the listener.
 * setColor works the other way: it splits a colour into HSV and repositions the markers once the
 * panel has a size.
 */
package com.prisario.richeditorlibrary.view.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import note.notepad.todo.notebook.R;

import app.listener.ColorChangeListener;

public class ColorPickerView extends LinearLayout implements View.OnTouchListener {

    private final View colorPanel;
    private final View locationLayout;
    private final View locationView;
    private final ColorPreviewView previewView;
    private final View progressView;
    private final View thumbLayout;
    private final View thumbView;
    private ColorChangeListener colorChangeListener;
    private float hue;
    private float saturation;
    private float brightness;
    private boolean layoutDone;
    /**
     * Scratch array shared by notifyColorChanged and onHueTouch. Each fills all three entries
     * before converting.
     */
    private final float[] hsv = new float[3];

    public ColorPickerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        inflate(context, R.layout.layout_color_picker, this);
        colorPanel = findViewById(R.id.color_panel);
        locationLayout = findViewById(R.id.color_location_layout);
        locationView = findViewById(R.id.color_location);
        previewView = (ColorPreviewView) findViewById(R.id.preview_color);
        progressView = findViewById(R.id.progress);
        thumbLayout = findViewById(R.id.progress_thumb_layout);
        thumbView = findViewById(R.id.progress_thumb);
        progressView.setOnTouchListener(this);
        colorPanel.setOnTouchListener(this);
    }

    private void notifyColorChanged(MotionEvent motionEvent) {
        hsv[0] = hue;
        hsv[1] = saturation;
        hsv[2] = brightness;
        int color = Color.HSVToColor(hsv);
        previewView.setColor(color);
        if (colorChangeListener != null) {
            // The second argument is true while the gesture is still in progress and false on the
            // final up or cancel, so a listener can tell a drag from its end.
            colorChangeListener.onColorChanged(color,
                    !(motionEvent.getAction() == MotionEvent.ACTION_UP
                            || motionEvent.getAction() == MotionEvent.ACTION_CANCEL));
        }
    }

    private boolean onPanelTouch(View view, MotionEvent motionEvent) {
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        if (viewWidth > 0 && viewHeight > 0) {
            float x = motionEvent.getX();
            float y = motionEvent.getY();
            float halfLocationWidth = locationView.getWidth() / 2.0f;
            float halfLocationHeight = locationView.getHeight() / 2.0f;
            // Saturation grows from left to right, and brightness runs from 1 at the top to 0 at
            // the bottom. The marker is clamped to stay inside the panel, with its centre under
            // the finger where it can be.
            saturation = x / viewWidth;
            brightness = 1.0f - (y / viewHeight);
            moveLocation(
                    ((int) (Math.max(halfLocationWidth, Math.min(viewWidth - halfLocationWidth, x)) - halfLocationWidth)),
                    ((int) (Math.max(halfLocationHeight, Math.min(viewHeight - halfLocationHeight, y)) - halfLocationHeight)));
            notifyColorChanged(motionEvent);
            return true;
        }
        return false;
    }

    private boolean onHueTouch(View view, MotionEvent motionEvent) {
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        if (viewWidth > 0 && viewHeight > 0) {
            int thumbViewWidth = thumbView.getWidth();
            float x = motionEvent.getX();
            int scrollValue = 0;
            // Hue starts at 0, so the left-edge branch leaves it there. Example with a bar width
            // of 300 and a thumb of 20: x 150 gives hue 179.5 and thumb offset 140, x below 10
            // gives hue 0 and offset 0, and x above 290 gives hue 359 and offset 280.
            hue = 0.0f;
            float halfThumbWidth = thumbViewWidth / 2.0f;
            if (x < halfThumbWidth) {
                scrollValue = 0;
            } else if (x > viewWidth - halfThumbWidth) {
                hue = 359.0f;
                scrollValue = viewWidth - thumbViewWidth;
            } else {
                hue = (359.0f * motionEvent.getX()) / viewWidth;
                scrollValue = (int) (x - (thumbViewWidth / 2));
            }
            hsv[0] = hue;
            hsv[1] = 1.0f;
            hsv[2] = 1.0f;
            // The panel shows only the hue, at full saturation and value, so the panel's own
            // touches choose the other two components against it.
            colorPanel.setBackgroundColor(Color.HSVToColor(hsv));
            scrollHueThumb(scrollValue);
            notifyColorChanged(motionEvent);
            return true;
        }
        return false;
    }

    private void moveLocation(int moveX, int moveY) {
        // Scrolling the container by the negated offset moves its child marker right and down by
        // that amount.
        locationLayout.scrollTo(-moveX, -moveY);
    }

    private void updateIndicators() {
        int viewWidth = colorPanel.getWidth();
        int viewHeight = colorPanel.getHeight();
        if (viewWidth > 0 && viewHeight > 0) {
            // Set only once the panel has a size, so onLayout keeps retrying until the indicators
            // can be placed.
            layoutDone = true;
            float saturation = this.saturation;
            float panelWidth = viewWidth;
            float brightness = 1.0f - this.brightness;
            float panelHeight = viewHeight;
            // Places the marker's left and top edges at the saturation fraction of the width and
            // the inverted brightness fraction of the height, clamped to stay inside the panel.
            moveLocation(((int) Math.max(0, Math.min(panelWidth - locationView.getWidth(), (int) (saturation * panelWidth)))),
                    ((int) Math.max(0, Math.min(panelHeight - locationView.getHeight(), (int) (brightness * panelHeight)))));
            int thumbViewWidth = thumbView.getWidth();
            int progressWidth = progressView.getWidth();
            // Scales hue 0..359 onto the track width minus the thumb, which matches the end
            // positions that onHueTouch uses.
            scrollHueThumb((int) ((progressWidth - thumbViewWidth) * (hue / 359.0f)));
        }
    }

    private void scrollHueThumb(int scrollX) {
        thumbLayout.scrollTo(-scrollX, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the drag once it starts. The lock is
                // released on up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
            default:
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!layoutDone) {
            updateIndicators();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view == colorPanel) {
            return onPanelTouch(view, motionEvent);
        } else if (view == progressView) {
            return onHueTouch(view, motionEvent);
        } else {
            return false;
        }
    }

    public void setColor(int color) {
        int red = Color.red(color);
        int blue = Color.blue(color);
        int green = Color.green(color);
        float[] arr = new float[3];
        Color.RGBToHSV(red, green, blue, arr);
        hue = arr[0];
        saturation = arr[1];
        brightness = arr[2];
        // The same array is reused for the panel background, which shows the hue at full
        // saturation and value.
        arr[1] = 1.0f;
        arr[2] = 1.0f;
        colorPanel.setBackgroundColor(Color.HSVToColor(arr));
        previewView.setColor(color);
        // Cleared so that, if the panel has no size yet, the next layout places the indicators.
        // The listener is not notified of this change.
        layoutDone = false;
        updateIndicators();
    }

    public void setDarkMode(boolean mode) {
        previewView.setBackgroundResource(mode ? R.drawable.color_select_item_bg_w : R.drawable.color_select_item_bg);
    }

    public void setOnColorChangeListener(ColorChangeListener listener) {
        this.colorChangeListener = listener;
    }
}
