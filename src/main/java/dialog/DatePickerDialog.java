/*
 * A full-height dialog fragment wraps a third-party CalendarView so the user can pick a day and
 * report it to a parent fragment. newInstance stores the starting year, zero-based month and day
 * as arguments. onCreateView reads them, or uses today, then scrolls the calendar there and sets
 * the header text. Selection callbacks copy the chosen day into the java.util.Calendar field, and
 * OK reads that field back and calls OnDateSetListener on the parent fragment if the parent
 * implements it. The calendar view counts months 1–12, while java.util.Calendar and the listener
 * count 0–11.
 */
package dialog;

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

import androidx.fragment.app.Fragment;

import com.haibin.calendarview.CalendarView;

import java.util.Calendar;

import app.dialog.ThemedDialogFragment;
import app.util.CalendarUtils;
import app.util2.DensityUtils;
import net.calrorex.notes.view.custom.CustomWeekBar;
import note.notepad.todo.notebook.R;
import app.theme.Theme;

public class DatePickerDialog extends ThemedDialogFragment implements View.OnClickListener, com.haibin.calendarview.CalendarView.OnMonthChangeListener, CalendarView.OnCalendarSelectListener {
    /**
     * Assigned in onCreateView. The arrow buttons page it one month at a time.
     */
    private com.haibin.calendarview.CalendarView calendarView;
    /**
     * Month names loaded on first use and indexed 0 to 11.
     */
    private String[] monthNames;
    private TextView dateView;
    /**
     * Holds the selected date. It starts as the current time in onCreateView and changes only in
     * onCalendarSelect, so OK without any selection callback reports that starting value.
     */
    private Calendar calendar;

    public interface OnDateSetListener {
        /**
         * monthOfYear is zero-based, as in java.util.Calendar.MONTH.
         */
        void onDateSet(int year, int monthOfYear, int dayOfMonth);
    }

    /**
     * monthOfYear is zero-based. For example, 0 opens January, which the calendar view receives as
     * month 1.
     */
    public static DatePickerDialog newInstance(int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("year", year);
        bundle.putInt("monthOfYear", monthOfYear);
        bundle.putInt("dayOfMonth", dayOfMonth);
        dialog.setArguments(bundle);
        return dialog;
    }

    private String[] getMonthNames() {
        if (monthNames == null) {
            monthNames = getResources().getStringArray(R.array.month_string_array);
        }
        return monthNames;
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        // Each tag is matched together with the expected view type. A match returns true, and
        // anything else goes to the parent implementation.
        if ("CalendarView".equals(tag) && view instanceof CalendarView) {
            CalendarView calendarView = (CalendarView) view;
            int backgroundColor = theme.getBackgroundColor();
            int textColor = theme.getPrimaryTextColor();
            calendarView.setTextColor(backgroundColor, textColor, androidx.core.graphics.ColorUtils.setAlphaComponent(textColor, 80), 0, 0);
            calendarView.setWeeColor(theme.isAltTheme() ? 0xFFF8F6F4 : 0xFF121214, 0xFF858585);
            return true;
        }
        if ("arrowPrevious".equals(tag) && view instanceof ImageView) {
            view.setBackgroundResource(theme.isNightMode() ? R.drawable.b_selector_image_bg_ab : R.drawable.b_selector_image_bg_aw);
            ((ImageView) view).setImageResource(theme.isNightMode() ? R.drawable.vector_calendar_previous : R.drawable.vector_calendar_previous_night);
            return true;
        }
        if ("arrowNext".equals(tag) && view instanceof ImageView) {
            view.setBackgroundResource(theme.isNightMode() ? R.drawable.b_selector_image_bg_ab : R.drawable.b_selector_image_bg_aw);
            ((ImageView) view).setImageResource(theme.isNightMode() ? R.drawable.vector_calendar_next : R.drawable.vector_calendar_next_night);
            return true;
        }
        if ("date".equals(tag) && view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextColor(theme.getPrimaryTextColor());
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    @Override
    protected void setupWindowParams(WindowManager.LayoutParams attr) {
        super.setupWindowParams(attr);
        // A windowAnimations value of 0 selects no animation style, so the dialog appears and
        // disappears without a window animation.
        attr.windowAnimations = 0;
    }

    /**
     * Left empty, so taps on days outside the calendar's range change nothing.
     */
    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

    }

    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        // Converts the view's 1-based month to Calendar's 0-based month. For example, month 3 in
        // the view becomes Calendar.MONTH 2.
        this.calendar.set(Calendar.YEAR, calendar.getYear());
        this.calendar.set(Calendar.MONTH, calendar.getMonth() - 1); //Calendar.MONTH starts from 0
        this.calendar.set(Calendar.DAY_OF_MONTH, calendar.getDay());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the outside area closes the dialog the same way Cancel does.
            case R.id.outside_view:
            case R.id.dialog_button_cancel: {
                dismiss();
                break;
            }
            case R.id.dialog_button_ok: {
                dismiss();
                // Only the parent fragment is consulted for the listener. If it does not implement
                // OnDateSetListener, OK just closes the dialog.
                final Fragment fragment = getParentFragment();
                if (fragment instanceof OnDateSetListener) {
                    int year = calendar.get(Calendar.YEAR);
                    int monthOfYear = calendar.get(Calendar.MONTH);
                    int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                    ((OnDateSetListener) fragment).onDateSet(year, monthOfYear, dayOfMonth);
                }
                break;
            }
            case R.id.month_previous: {
                calendarView.scrollToPre(true);
                break;
            }
            case R.id.month_next: {
                calendarView.scrollToNext(true);
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_date_picker_root, container, false);

        // Clicks on the root view go to onClick, which acts on them only if the root's id matches
        // one of the handled ids.
        contentView.setOnClickListener(this);
        contentView.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.dialog_button_ok).setOnClickListener(this);

        View calendarRoot = contentView.findViewById(com.haibin.calendarview.R.id.scrollView);
        // The dialog's own background is overridden below with a transparent ColorDrawable, so the
        // inherited themed background is put on the calendar panel instead.
        calendarRoot.setBackground(super.getBackgroundDrawable());

        calendarRoot.findViewById(R.id.month_previous).setOnClickListener(this);
        calendarRoot.findViewById(R.id.month_next).setOnClickListener(this);
        dateView = calendarRoot.findViewById(R.id.date);

        calendarView = calendarRoot.findViewById(R.id.calendarView);
        CalendarUtils.applyWeekStart(calendarView);
        calendarView.setOnMonthChangeListener(this);
        calendarView.setOnCalendarSelectListener(this);
        View weekBar = calendarView.findViewById(com.haibin.calendarview.R.id.ll_week);
        // Only a CustomWeekBar gets the 10dp horizontal margin. Any other week bar is left
        // unchanged.
        if (weekBar instanceof CustomWeekBar) {
            ((CustomWeekBar) weekBar).setMarginHorizontal(DensityUtils.dpToPx(activity, 10));
        }

        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        final Bundle arg = getArguments();
        int year;
        int monthOfYear;
        int dayOfMonth;
        if (arg == null) {
            // default: today
            year = calendar.get(Calendar.YEAR);
            monthOfYear = calendar.get(Calendar.MONTH);
            dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            year = arg.getInt("year");
            monthOfYear = arg.getInt("monthOfYear");
            dayOfMonth = arg.getInt("dayOfMonth");
        }
        // Adds 1 because the calendar view counts months from 1, while the argument counts from 0.
        calendarView.scrollToCalendar(year, monthOfYear + 1, dayOfMonth);
        // Sets the header right away instead of waiting for a month-change callback.
        onMonthChange(year, monthOfYear + 1);
        return contentView;
    }

    @Override
    public void onMonthChange(int year, int month) {
        final String[] monthNames = getMonthNames();
        // Builds a header in the form year-monthname. The month is 1-based, so month 1 maps to
        // index 0 and month 12 to index 11. The % 12 keeps the index within the 12 names.
        dateView.setText(year + "-" + monthNames[(month - 1) % 12]);
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return new ColorDrawable(0);
    }

    @Override
    protected int getDialogHeight(Configuration configuration) {
        // Fills the screen height, matching the full-screen root whose outside area acts as
        // Cancel.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
