/*
 * Shows two cyclic wheels for picking a month and a year from 1970 to 2099, and reports the choice
 * to an optional listener. newInstance stores the starting year and month in the fragment
 * arguments. onCreateView fills both wheels and scrolls them to that position, and the OK button
 * converts the wheel indexes back to a 1-based month and a calendar year. If no listener was set
 * through setPickListener, OK just closes the dialog.
 */
package dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lb.library.CollectionUtil;

import app.dialog.ThemedDialogFragment;

import items.ItemProvider;

import java.util.ArrayList;
import java.util.List;

import com.prisario.view.wheelview.WheelView;

import note.notepad.todo.notebook.R;

public class MonthPickerDialog extends ThemedDialogFragment implements View.OnClickListener {

    /**
     * Receives a calendar year and a 1-based month.
     */
    public interface OnMonthPickListener {
        void onPick(int year, int month);
    }

    private WheelView monthView;
    private WheelView yearView;
    private OnMonthPickListener pickListener;

    /**
     * Arguments are restored when the fragment is recreated; the listener field is not, so it has
     * to be set again.
     */
    public static MonthPickerDialog newInstance(int year, int month) {
        MonthPickerDialog dialog = new MonthPickerDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("year", year);
        bundle.putInt("month", month);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected void setupWindowParams(WindowManager.LayoutParams layoutParams) {
        super.setupWindowParams(layoutParams);
        // Zero turns off the window animation that the base class may have set.
        layoutParams.windowAnimations = 0;
    }

    @Override
    protected float getDimAmount() {
        return 0.35f;
    }

    public void setPickListener(OnMonthPickListener pickListener) {
        this.pickListener = pickListener;
    }

    @Override
    public void onClick(View v) {
        // The OK case has no break, so after notifying the listener it falls through to dismiss.
        // Cancel only dismisses.
        switch (v.getId()) {
            case R.id.dialog_button_ok:
                if (pickListener != null) {
                    // Wheel indexes are zero-based and the year wheel starts at 1970. For example,
                    // month index 2 and year index 54 report year 2024, month 3.
                    int month = monthView.getCurrentItem() + 1;
                    int year = yearView.getCurrentItem() + 1970;
                    pickListener.onPick(year, month);
                }
            case R.id.dialog_button_cancel:
                dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_month_picker, null);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);

        monthView = view.findViewById(R.id.picker_month_view);
        yearView = view.findViewById(R.id.picker_year_view);
        monthView.setCyclic(true);
        yearView.setCyclic(true);
        monthView.setItemsVisibleCount(5);
        yearView.setItemsVisibleCount(5);

        String[] monthArrays = getResources().getStringArray(R.array.month_string_array);
        monthView.setAdapter(new MonthWheelAdapter(monthArrays));
        List<Integer> years = new ArrayList<>();
        // 130 entries, 1970 through 2099; a year's wheel index is year − 1970.
        for (int year = 1970; year <= 2099; year++) {
            years.add(year);
        }
        yearView.setAdapter(new YearWheelAdapter(years));

        // These defaults apply when there are no arguments or a key is missing. For example, year
        // 2024 and month 7 scroll the wheels to indexes 54 and 6.
        int initialYear = 1970;
        int initialMonth = 1;
        Bundle arguments = getArguments();
        if (arguments != null) {
            initialYear = arguments.getInt("year", initialYear);
            initialMonth = arguments.getInt("month", initialMonth);
        }
        monthView.setCurrentItem(initialMonth - 1);
        yearView.setCurrentItem(initialYear - 1970);
        return view;
    }

    /**
     * Serves names from the month string array. Out-of-range positions return an empty string
     * instead of throwing.
     */
    private static class MonthWheelAdapter implements ItemProvider<String> {
        private String[] months;

        public MonthWheelAdapter(String[] months) {
            this.months = months;
        }

        @Override
        public int count() {
            return months.length;
        }

        @Override
        public String getItem(int position) {
            if (position < 0 || position >= months.length) {
                return "";
            }
            return months[position];
        }
    }

    /**
     * Out-of-range positions return 0 instead of throwing; count goes through CollectionUtil.size.
     */
    private static class YearWheelAdapter implements ItemProvider<Integer> {

        private List<Integer> years;

        public YearWheelAdapter(List<Integer> years) {
            this.years = years;
        }

        @Override
        public int count() {
            return CollectionUtil.size(years);
        }

        @Override
        public Integer getItem(int position) {
            if (position < 0 || position >= years.size()) {
                return 0;
            }
            return years.get(position);
        }

    }

}
