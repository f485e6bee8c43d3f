/*
 * Lets the user pick an hour and minute on two cyclic wheels and reports the choice to the parent
 * fragment. newInstance stores the initial time in arguments. onCreateView builds the 0–23 and
 * 0–59 value lists, wraps each in NumberWheelAdapter and positions the wheels. On OK the current
 * wheel indexes go to a parent implementing TimeSelectListener and the dialog closes; Cancel only
 * closes it.
 */
package dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.prisario.view.wheelview.WheelView;

import com.lb.library.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import note.notepad.todo.notebook.R;

import app.dialog.ThemedDialogFragment;

import app.data2.DataSource;

import app.theme.ThemeAware;

public class TimePickerDialog extends ThemedDialogFragment implements View.OnClickListener, ThemeAware {
    private WheelView hourView;
    private WheelView minuteView;

    /**
     * Read-only adapter from wheel position to list value; positions outside the list yield 0
     * rather than throwing.
     */
    private static class NumberWheelAdapter implements DataSource<Integer> {
        private List<Integer> items;

        public NumberWheelAdapter(List<Integer> list) {
            this.items = list;
        }

        @Override
        public int getCount() {
            return CollectionUtil.size(this.items);
        }

        @Override
        public Integer getItem(int position) {
            if (position < 0 || position >= this.items.size()) {
                return 0;
            }
            return this.items.get(position);
        }
    }

    public interface TimeSelectListener {
        void onTimeSet(int hour, int minute);
    }

    public static TimePickerDialog newInstance(int hour, int minute) {
        TimePickerDialog timePickerDialog = new TimePickerDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("hour", hour);
        bundle.putInt("minute", minute);
        timePickerDialog.setArguments(bundle);
        return timePickerDialog;
    }

    @Override
    protected void setupWindowParams(WindowManager.LayoutParams layoutParams) {
        super.setupWindowParams(layoutParams);
        // Setting zero replaces whatever animation style the base class put here, so the window
        // opens and closes without a window animation.
        layoutParams.windowAnimations = 0;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.dialog_button_cancel) {
            dismiss();
        } else {
            if (id != R.id.dialog_button_ok) {
                return;
            }
            // The lists start at 0 with step 1, so the wheel index equals the value: index 14 is
            // hour 14, index 5 is minute 5.
            int hour = this.hourView.getCurrentItem();
            int minute = this.minuteView.getCurrentItem();
            // Only a parent fragment implementing TimeSelectListener receives the time. When there
            // is no such parent, OK just dismisses.
            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof TimeSelectListener) {
                ((TimeSelectListener) parentFragment).onTimeSet(hour, minute);
            }
            dismiss();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View viewInflate = layoutInflater.inflate(R.layout.dialog_time_picker, null);
        viewInflate.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        viewInflate.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        this.hourView = (WheelView) viewInflate.findViewById(R.id.picker_hour_view);
        this.minuteView = (WheelView) viewInflate.findViewById(R.id.picker_minute_view);
        this.hourView.setCyclic(true);
        this.minuteView.setCyclic(true);
        this.hourView.setItemsVisibleCount(3);
        this.hourView.setLabel("H");
        this.minuteView.setItemsVisibleCount(3);
        this.minuteView.setLabel("M");
        Bundle arguments = getArguments();
        // Missing arguments start both wheels at 0, i.e. 00:00.
        int hour = arguments != null ? arguments.getInt("hour") : 0;
        int minute = arguments != null ? arguments.getInt("minute") : 0;
        ArrayList hours = new ArrayList();
        for (int h = 0; h < 24; h++) {
            hours.add(Integer.valueOf(h));
        }
        this.hourView.setAdapter(new NumberWheelAdapter(hours));
        // The initial hour is used directly as the wheel index, which matches the value only for
        // 0–23; the minute likewise for 0–59.
        this.hourView.setCurrentItem(hour);
        ArrayList minutes = new ArrayList();
        for (int m = 0; m < 60; m++) {
            minutes.add(Integer.valueOf(m));
        }
        this.minuteView.setAdapter(new NumberWheelAdapter(minutes));
        this.minuteView.setCurrentItem(minute);
        return viewInflate;
    }

    @Override
    protected float getDimAmount() {
        // Dims the content behind the dialog by a factor of 0.35.
        return 0.35f;
    }
}
