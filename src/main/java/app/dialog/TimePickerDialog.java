/*
 * Lets the user pick an hour and a minute on two cyclic wheels and reports them to the parent
 * fragment. newInstance stores the start values in the arguments; onCreateView fills the wheels
 * with 0 to 23 and 0 to 59 and selects those values. The ok button reads the wheel positions and,
 * if the parent implements OnTimeSelectedListener, passes them on before closing.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.prisario.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

import note.notepad.todo.notebook.R;

import dialog3.ThemedDialogFragment;

import app.skin.TagApplier;

import app.util.CollectionUtils;

import items.ItemProvider;

/**
 * Selects time information, and returns result to the fragment.
 *
 */
public class TimePickerDialog extends ThemedDialogFragment implements View.OnClickListener, TagApplier {

    static public TimePickerDialog newInstance(int hour, int minute) {
        TimePickerDialog dialog = new TimePickerDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("hour", hour);
        bundle.putInt("minute", minute);
        dialog.setArguments(bundle);
        return dialog;
    }

    private WheelView hourWheel;
    private WheelView minuteWheel;

    @Override
    protected float getDimAmount() {
        return 0.35f;
    }

    @Override
    protected void setupWindowParams(WindowManager.LayoutParams lp) {
        super.setupWindowParams(lp);
        // A zero animation resource shows and hides the window without an animation.
        lp.windowAnimations = 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_button_ok:
                // Each wheel lists its numbers from 0 upward, so the selected index equals the
                // hour or minute value.
                int hour = hourWheel.getCurrentItem();
                int minute = minuteWheel.getCurrentItem();
                Fragment parentFragment = getParentFragment();
                if (parentFragment instanceof OnTimeSelectedListener) {
                    ((OnTimeSelectedListener) parentFragment).onTimeSelected(hour, minute);
                }
                // falls through to dismiss
            case R.id.dialog_button_cancel:
                dismiss();
                break;
        }
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_time_picker, null);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);

        hourWheel = view.findViewById(R.id.picker_hour_view);
        minuteWheel = view.findViewById(R.id.picker_minute_view);

        // Cyclic wheels wrap, so scrolling past 23 or 59 comes back to 0.
        hourWheel.setCyclic(true);
        minuteWheel.setCyclic(true);

        hourWheel.setItemsVisibleCount(3);
        minuteWheel.setItemsVisibleCount(3);

        hourWheel.setLabel("H");
        minuteWheel.setLabel("M");

        // Without arguments both wheels start at 0.
        int hour = 0;
        int minute = 0;
        Bundle data = getArguments();
        if (data != null) {
            hour = data.getInt("hour");
            minute = data.getInt("minute");
        }

        List<Integer> hourList = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            hourList.add(i);
        }
        hourWheel.setAdapter(new ListWheelAdapter(hourList));
        // The stored hour is used directly as an index; hour 9 selects the tenth item, which shows
        // 9.
        hourWheel.setCurrentItem(hour);

        List<Integer> minuteList = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            minuteList.add(i);
        }
        minuteWheel.setAdapter(new ListWheelAdapter(minuteList));
        minuteWheel.setCurrentItem(minute);

        return view;
    }

    /**
     * Feeds a fixed list of integers to a WheelView; an index outside the list yields 0 instead of
     * throwing.
     */
    private static class ListWheelAdapter implements ItemProvider<Integer> {
        private List<Integer> items;

        public ListWheelAdapter(List<Integer> items) {
            this.items = items;
        }

        @Override
        public int count() {
            return CollectionUtils.size(items);
        }

        @Override
        public Integer getItem(int position) {
            return position >= 0 && position < items.size() ? items.get(position) : 0;
        }
    }

    public interface OnTimeSelectedListener {
        void onTimeSelected(int hour, int minute);
    }
}
