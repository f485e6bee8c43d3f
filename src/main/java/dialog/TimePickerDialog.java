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
     * Serves wheel values by position; an index outside the list yields 0 instead of throwing.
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
        public Integer getItem(int i3) {
            if (i3 < 0 || i3 >= this.items.size()) {
                return 0;
            }
            return this.items.get(i3);
        }
    }

    /**
     * Receives the wheel positions, which equal hour and minute because each list starts at 0 and
     * counts up by one.
     */
    public interface TimeSelectListener {
        void onTimeSet(int i3, int i5);
    }

    /**
     * Hour and minute are stored as arguments, so they survive re-creation and preset the wheels
     * when the view is built.
     */
    public static TimePickerDialog newInstance(int i3, int i5) {
        TimePickerDialog timePickerDialog = new TimePickerDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("hour", i3);
        bundle.putInt("minute", i5);
        timePickerDialog.setArguments(bundle);
        return timePickerDialog;
    }

    @Override
    protected void setupWindowParams(WindowManager.LayoutParams layoutParams) {
        super.setupWindowParams(layoutParams);
        // Zero turns off the window enter and exit animation.
        layoutParams.windowAnimations = 0;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        int iId = view.getId();
        if (iId == R.id.dialog_button_cancel) {
            dismiss();
        } else {
            if (iId != R.id.dialog_button_ok) {
                return;
            }
            // Positions are passed on as values. This holds only while the lists below run from 0
            // up without gaps.
            int currentItem = this.hourView.getCurrentItem();
            int currentItem2 = this.minuteView.getCurrentItem();
            Fragment parentFragment = getParentFragment();
            // Only a parent fragment can receive the result. When the host is an activity, or the
            // parent does not implement the listener, the choice is dropped but the dialog still
            // closes.
            if (parentFragment instanceof TimeSelectListener) {
                ((TimeSelectListener) parentFragment).onTimeSet(currentItem, currentItem2);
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
        // Missing arguments start both wheels at 00:00.
        int i3 = arguments != null ? arguments.getInt("hour") : 0;
        int i5 = arguments != null ? arguments.getInt("minute") : 0;
        ArrayList arrayList = new ArrayList();
        // This list holds 0 to 23, so position 13 is hour 13. The minute list below holds 0 to 59
        // in the same way.
        for (int i6 = 0; i6 < 24; i6++) {
            arrayList.add(Integer.valueOf(i6));
        }
        this.hourView.setAdapter(new NumberWheelAdapter(arrayList));
        this.hourView.setCurrentItem(i3);
        ArrayList arrayList2 = new ArrayList();
        for (int i7 = 0; i7 < 60; i7++) {
            arrayList2.add(Integer.valueOf(i7));
        }
        this.minuteView.setAdapter(new NumberWheelAdapter(arrayList2));
        this.minuteView.setCurrentItem(i5);
        return viewInflate;
    }

    @Override
    protected float getDimAmount() {
        return 0.35f;
    }
}
