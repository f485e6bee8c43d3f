/*
 * Shows a month calendar in a dialog fragment and reports the picked day to its parent fragment.
 * newInstance stores a starting year, a 0-based month and a day in the arguments; onCreateView
 * scrolls the calendar there, converting to the calendar view's 1-based month. Each select
 * callback copies the day into selectedDate, converting back to 0-based, and the ok button hands
 * that date to the parent if it implements OnDateSelectedListener. The month header is rebuilt on
 * every month change from the month_string_array names.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;

import com.haibin.calendarview.CalendarView;

import java.util.Calendar;

import net.calrorex.notes.view.custom.CustomWeekBar;

import note.notepad.todo.notebook.R;

import dialog3.ThemedDialogFragment;

import app.skin.Style;

import app.util.CalendarUtils;

import app.util2.DensityUtils;

/**
 * Selects date information, and returns result to the fragment.
 *
 */
public class DatePickerDialog extends ThemedDialogFragment implements View.OnClickListener, CalendarView.OnMonthChangeListener, CalendarView.OnCalendarSelectListener {
    /**
     * monthOfYear is 0-based, as in java.util.Calendar, because onCreateView adds one before
     * scrolling the calendar.
     */
    static public DatePickerDialog newInstance(int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("year", year);
        bundle.putInt("monthOfYear", monthOfYear);
        bundle.putInt("dayOfMonth", dayOfMonth);
        dialog.setArguments(bundle);
        return dialog;
    }

    private String[] monthNames;

    /**
     * Reads the array on first use and reuses it afterwards.
     */
    private String[] getMonthNames() {
        if (monthNames == null) {
            monthNames = getResources().getStringArray(R.array.month_string_array);
        }
        return monthNames;
    }

    @Override
    protected int getDialogWidth(Configuration configuration) {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected void setupWindowParams(WindowManager.LayoutParams lp) {
        super.setupWindowParams(lp);
        // A zero animation resource shows and hides the window without an animation.
        lp.windowAnimations = 0;
    }

    @Override
    public boolean apply(Style style, Object tag, View view) {
        // Colors the calendar text and week bar from the style, the arrows' background by focus
        // state, and the month header by the title tint; any other tag goes to the base fragment.
        if ("CalendarView".equals(tag) && view instanceof CalendarView) {
            CalendarView calendarView = (CalendarView) view;
            int color = style.getDefaultColor();
            int titleTint = style.getTitleTint();
            calendarView.setTextColor(color, titleTint, ColorUtils.setAlphaComponent(titleTint, 80), 0, 0);
            calendarView.setWeeColor(style.isFocused() ? -461068 : -15592940, -8026747);
            return true;
        } else if ("arrow".equals(tag) && view instanceof ImageView) {
            view.setBackgroundResource(style.isFocused() ? R.drawable.b_selector_image_bg_ab : R.drawable.b_selector_image_bg_aw);
            return true;
        } else if ("date".equals(tag) && view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextColor(style.getTitleTint());
            return true;
        } else {
            return super.apply(style, tag, view);
        }
    }

    private CalendarView calendarView;
    private TextView dateText;
    private Calendar selectedDate;

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_date_picker_root, container, false);
        view.setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);

        View calendarParent = view.findViewById(R.id.scrollView);
        // The themed background from the base class goes on the calendar panel, while
        // getBackgroundDrawable below gives the dialog itself a transparent one.
        calendarParent.setBackground(super.getBackgroundDrawable());

        calendarParent.findViewById(R.id.month_previous).setOnClickListener(this);
        calendarParent.findViewById(R.id.month_next).setOnClickListener(this);
        dateText = calendarParent.findViewById(R.id.date);
        calendarView = calendarParent.findViewById(R.id.calendarView);
        CalendarUtils.applyWeekStart(calendarView);
        calendarView.setOnMonthChangeListener(this);
        calendarView.setOnCalendarSelectListener(this);

        View weekBar = calendarView.findViewById(R.id.ll_week);
        if (weekBar instanceof CustomWeekBar) {
            ((CustomWeekBar) weekBar).setMarginHorizontal(DensityUtils.dp2px(activity, 10));
        }

        // Starts at the current time and is replaced by each onCalendarSelect; the ok button reads
        // this field, not the arguments.
        selectedDate = Calendar.getInstance();
        selectedDate.setTimeInMillis(System.currentTimeMillis());

        int year, month, day;
        Bundle data = getArguments();
        // Without arguments the dialog opens on today's date.
        if (data != null) {
            year = data.getInt("year");
            month = data.getInt("monthOfYear");
            day = data.getInt("dayOfMonth");
        } else {
            year = selectedDate.get(Calendar.YEAR);
            month = selectedDate.get(Calendar.MONTH);
            day = selectedDate.get(Calendar.DATE);
        }

        // The calendar view counts months from 1, so a stored 0-based month 4 scrolls to month 5;
        // onMonthChange is called directly to fill the header for the starting month.
        calendarView.scrollToCalendar(year, month + 1, day);
        onMonthChange(year, month + 1);
        return view;
    }

    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

    }

    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        selectedDate.set(Calendar.YEAR, calendar.getYear());
        // Converts the calendar view's 1-based month back to the 0-based Calendar field, so month
        // 5 becomes 4.
        selectedDate.set(Calendar.MONTH, calendar.getMonth() - 1);
        selectedDate.set(Calendar.DAY_OF_MONTH, calendar.getDay());
    }

    @Override
    public void onMonthChange(int year, int month) {
        String[] monthNames = getMonthNames();
        // month is 1-based here; month 3 picks index 2, and the modulo keeps the index within the
        // twelve names.
        dateText.setText(year + "-" + monthNames[(month - 1) % 12]);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.month_previous:
                calendarView.scrollToPre(true);
                break;
            case R.id.month_next:
                calendarView.scrollToNext(true);
                break;
            case R.id.outside_view:
            case R.id.dialog_button_cancel:
                dismiss();
                break;
            case R.id.dialog_button_ok:
                // The dialog is dismissed before the parent is told; the month passed on is
                // 0-based, and a parent without the listener interface gets nothing.
                dismiss();
                Fragment parentFragment = getParentFragment();
                if (parentFragment instanceof OnDateSelectedListener) {
                    int year = selectedDate.get(Calendar.YEAR);
                    int month = selectedDate.get(Calendar.MONTH);
                    int day = selectedDate.get(Calendar.DATE);
                    ((OnDateSelectedListener) parentFragment).onDateSelected(year, month, day);
                }
                break;
        }
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        // Fully transparent, so only the calendar panel shows a background.
        return new ColorDrawable(0);
    }

    public interface OnDateSelectedListener {
        void onDateSelected(int year, int monthOfYear, int dayOfMonth);
    }
}
