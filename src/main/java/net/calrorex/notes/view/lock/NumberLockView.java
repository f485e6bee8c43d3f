/*
 * A four-digit numeric keypad view. It inflates a keypad layout and four indicator images, appends
 * one digit per button click to a shared buffer, and selects one indicator per entered digit. Once
 * four digits are in, input is blocked and the listener gets the code 350 ms later. clearPassword
 * re-enables input. saveState and restoreState carry a partial entry across a Bundle under one
 * key.
 */
package net.calrorex.notes.view.lock;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import note.notepad.todo.notebook.R;

/**
 * 数字密码锁
 */
public class NumberLockView extends LinearLayout implements View.OnClickListener {

    public NumberLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Field initializers run before the constructor body calls initView, so this list already
     * exists when initView fills it with the indicators in left-to-right order.
     */
    private List<ImageView> pwdItems = new ArrayList<>();
    private StringBuilder pwdBuilder = new StringBuilder();

    /**
     * Refreshes the indicators first. At four or more digits it disables clicks and posts the
     * callback 350 ms later. The buffer is read when the runnable runs, not when it is posted.
     * Clicks stay blocked until clearPassword or setCanClick(true).
     */
    private void submitIfComplete() {
        updateIndicators();
        if (pwdBuilder.length() >= 4) {
            clickable = false;
            postDelayed(() -> {
                if (listener != null) {
                    listener.onComplete(pwdBuilder.toString());
                }
            }, 350);
        }
    }

    private void updateIndicators() {
        int current = pwdBuilder.length();
        for (int i = 0; i < pwdItems.size(); i++) {
            // Indicator i is selected when i+1 is at most the length. With "27" entered, indices 0
            // and 1 are selected and 2 and 3 are not.
            pwdItems.get(i).setSelected((i + 1) <= current);
        }
    }

    /**
     * 初始化布局
     *
     * @param context 上下文对象
     */
    public void initView(Context context) {
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        View view = inflate(context, R.layout.layout_number_lock_view, this);
        view.findViewById(R.id.one).setOnClickListener(this);
        view.findViewById(R.id.two).setOnClickListener(this);
        view.findViewById(R.id.three).setOnClickListener(this);
        view.findViewById(R.id.four).setOnClickListener(this);
        view.findViewById(R.id.five).setOnClickListener(this);
        view.findViewById(R.id.six).setOnClickListener(this);
        view.findViewById(R.id.seven).setOnClickListener(this);
        view.findViewById(R.id.eight).setOnClickListener(this);
        view.findViewById(R.id.nine).setOnClickListener(this);
        view.findViewById(R.id.zero).setOnClickListener(this);
        view.findViewById(R.id.del_num).setOnClickListener(this);
        LinearLayout container = view.findViewById(R.id.pwd_container);
        // The weight sum of 4 matches the four indicators added below.
        container.setWeightSum(4);
        for (int i = 0; i < 4; i++) {
            // Each item is inflated without a parent and then attached to the container by
            // addView.
            View item = inflate(context, R.layout.layout_number_lock_pwd_item, null);
            ImageView imageView = item.findViewById(R.id.pwd_item);
            pwdItems.add(imageView);
            container.addView(item);
        }
    }

    /**
     * Replaces the buffer with the saved string and refreshes the indicators. A null Bundle or a
     * missing key leaves the current entry unchanged. It neither changes clickable nor calls the
     * listener.
     */
    public void restoreState(Bundle inState) {
        if (inState != null) {
            String pwd = inState.getString("NumberPwd");
            if (null != pwd) {
                if (pwdBuilder.length() > 0) {
                    pwdBuilder.delete(0, pwdBuilder.length());
                }
                pwdBuilder.append(pwd);
                updateIndicators();
            }
        }
    }

    public void saveState(Bundle outState) {
        outState.putString("NumberPwd", pwdBuilder.toString());
    }

    public void clearPassword() {
        if (pwdBuilder.length() > 0) {
            pwdBuilder.delete(0, pwdBuilder.length());
        }
        // Re-enables input that submitIfComplete turned off.
        clickable = true;
        for (ImageView pwdItem : pwdItems) {
            pwdItem.setSelected(false);
        }
    }

    @Override
    public void onClick(View v) {
        // While input is disabled, every key is ignored, including delete.
        if (!clickable) return;
        if (v.getId() == R.id.del_num) {
            // 删除最后一个数字
            if (pwdBuilder.length() > 0) {
                pwdBuilder.deleteCharAt(pwdBuilder.length() - 1);
                updateIndicators();
            }
            return;
        }
        // Digits beyond the fourth are dropped. Delete is handled above, so it still works on a
        // full buffer.
        if (pwdBuilder.length() >= 4) return;           // 最多4个
        switch (v.getId()) {
            case R.id.one:
                pwdBuilder.append("1");
                break;
            case R.id.two:
                pwdBuilder.append("2");
                break;
            case R.id.three:
                pwdBuilder.append("3");
                break;
            case R.id.four:
                pwdBuilder.append("4");
                break;
            case R.id.five:
                pwdBuilder.append("5");
                break;
            case R.id.six:
                pwdBuilder.append("6");
                break;
            case R.id.seven:
                pwdBuilder.append("7");
                break;
            case R.id.eight:
                pwdBuilder.append("8");
                break;
            case R.id.nine:
                pwdBuilder.append("9");
                break;
            case R.id.zero:
                pwdBuilder.append("0");
                break;
            // Any other view id appends nothing and skips the submission check.
            default:
                return;
        }
        submitIfComplete();
    }

    /**
     * Cleared once four digits are entered. It is set again by clearPassword or setCanClick.
     */
    private boolean clickable = true;

    public void setCanClick(boolean canClick) {
        clickable = canClick;
    }

    private OnCompleteListener listener;

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    public interface OnCompleteListener {
        void onComplete(String pwd);
    }
}
