/*
 * Collects a six-digit code. A row of six equal-width boxes lies beneath an invisible EditText
 * that fills the same frame and takes the typed digits. After each edit, a text watcher copies the
 * digits into the boxes and tells the listener whether all six are in. getInputCode and clearInput
 * work on the EditText, so the boxes and the listener are updated through the same watcher.
 */
package net.calrorex.notes.view.lock;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Six boxes for an emailed code. The digits go into a transparent EditText laid over the boxes;
 * each box (tag "verifyCodeDigit", themed by the activity) shows one digit.
 */
public class VerifyCodeView extends FrameLayout {

    private static final int LENGTH = 6;

    public interface CompleteListener {
        /**
         * Called on every change: true once all six digits are in.
         */
        void setConfirmEnabled(boolean complete);
    }

    private final List<TextView> digitViews = new ArrayList<>();
    private final EditText editText;
    private CompleteListener listener;

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout boxes = new LinearLayout(context);
        boxes.setOrientation(LinearLayout.HORIZONTAL);
        // 4 dp on each side of every box; at density 2 that is 8 px per side, 16 px between
        // neighbouring boxes.
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < LENGTH; i++) {
            TextView digit = new TextView(context);
            digit.setGravity(Gravity.CENTER);
            digit.setTextSize(22);
            digit.setTag("verifyCodeDigit");
            // Width 0 with weight 1 splits the row into six equal boxes whatever the frame's
            // width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            params.setMargins(margin, 0, margin, 0);
            boxes.addView(digit, params);
            digitViews.add(digit);
        }
        addView(boxes, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Added after the boxes so it lies on top of them in the frame and gets the taps, while
        // alpha 0, no cursor and no background keep it invisible.
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter cuts typed or pasted text at six characters, so no box index past the
        // last can be needed.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        editText.setCursorVisible(false);
        editText.setBackground(null);
        editText.setTextColor(0);
        editText.setAlpha(0f);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rewrites every box on every change, clearing those past the text's end, so
                // deleting a digit empties its box.
                for (int i = 0; i < LENGTH; i++) {
                    digitViews.get(i).setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
                if (listener != null) {
                    // Sent on every edit, so the listener sees false again as soon as a digit is
                    // removed.
                    listener.setConfirmEnabled(s.length() == LENGTH);
                }
            }
        });
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.requestFocus();
            }
        });
    }

    public void setCompleteListener(CompleteListener listener) {
        this.listener = listener;
    }

    public String getInputCode() {
        // Returns the raw text, which may be shorter than six digits; callers must check the
        // length themselves.
        return editText.getText().toString();
    }

    public void clearInput() {
        // Setting empty text runs the watcher, which blanks every box and sends false to the
        // listener.
        editText.setText("");
    }
}
