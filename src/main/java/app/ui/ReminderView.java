/*
 * Shows a note's reminder date in the editor as a tappable row that the activity handles. A date
 * of zero or less hides the row. A past date is shown in full and struck through, and a future
 * date is shown unstruck and selected, with "today" or "tomorrow" plus the time when it falls on
 * either day. applyTheme sets the row's background and the colours of its icon and text from the
 * theme colour and the skin's default colour.
 */
package app.ui;

import app.common.ColorUtils2;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import app.util.AppUtils;

import java.util.Calendar;
import java.util.Date;

import app.skin.SkinManager;

import net.calrorex.notes.activity.NoteEditActivity;

import note.notepad.todo.notebook.R;

public class ReminderView {

    private NoteEditActivity activity;

    private View reminderLayout;
    private ImageView alertIcon;
    private TextView alertTime;

    public ReminderView(NoteEditActivity activity, View contentView) {
        this.activity = activity;
        this.reminderLayout = contentView.findViewById(R.id.add_reminder);
        this.alertIcon = reminderLayout.findViewById(R.id.note_editor_alert_image);
        this.alertTime = reminderLayout.findViewById(R.id.note_editor_alert_time);
        reminderLayout.setOnClickListener(this.activity);
    }

    public void applyTheme(int themeColor) {
        // White counts as the dark theme here too, selecting the night background.
        reminderLayout.setBackgroundResource(themeColor == Color.WHITE ? R.drawable.search_item_selector_night : R.drawable.search_item_selector);

        int defaultColor = SkinManager.getInstance().getStyle().getDefaultColor();
        // The grey picked for the theme is mixed with the skin's default colour through
        // ColorUtils2.blend, and icon and text get the same result.
        int secondColor = themeColor == Color.WHITE ? 0xFF707070 : 0xFF929292;

        ImageViewCompat.setImageTintList(alertIcon,
                ColorUtils2.blend(secondColor, defaultColor));
        alertTime.setTextColor(
                ColorUtils2.blend(secondColor, defaultColor));
    }

    /**
     * 绑定时钟提醒日期
     */
    private void bindReminder(long date) {
        // Zero or a negative date hides the row and stops there, so no text is changed.
        if (date > 0) {
            reminderLayout.setVisibility(View.VISIBLE);
        } else {
            reminderLayout.setVisibility(View.GONE);
            return;
        }

        String dateStr = AppUtils.formatFullYear(date);
        // Dates before now are marked as past: unselected and struck through.
        if (date < System.currentTimeMillis()) {
            alertIcon.setSelected(false);
            alertTime.setText(dateStr);
            // Clearing the flag in the other branch matters because the same TextView is reused
            // when the reminder changes.
            alertTime.getPaint().setFlags(alertTime.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            alertTime.setSelected(false);
        } else {
            alertIcon.setSelected(true);
            alertTime.setSelected(true);
            alertTime.setText(dateStr);
            alertTime.getPaint().setFlags(alertTime.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

            Calendar calendar = Calendar.getInstance();
            Calendar dateCale = Calendar.getInstance();
            // The formatted string is parsed back with the Date(String) constructor, which throws
            // IllegalArgumentException on text it cannot read. setReminder catches that, leaving
            // the full date text already set.
            dateCale.setTime(new Date(dateStr));

            // Compares year, month and day only, so any time on today's date takes this branch.
            if (calendar.getTime().getYear() == dateCale.getTime().getYear()
                    && calendar.getTime().getMonth() == dateCale.getTime().getMonth()
                    && calendar.getTime().getDate() == dateCale.getTime().getDate()) {
                String time = AppUtils.formatDateTime(date);
                String today = activity.getString(R.string.remind_today);
                alertTime.setText(today + time);
            } else {
                // 明天
                calendar.add(Calendar.DATE, 1);
                if (calendar.getTime().getYear() == dateCale.getTime().getYear()
                        && calendar.getTime().getMonth() == dateCale.getTime().getMonth()
                        && calendar.getTime().getDate() == dateCale.getTime().getDate()) {
                    String time = AppUtils.formatDateTime(date);
                    String tomorrow = activity.getString(R.string.note_reminder_dialog_date_tomorrow);
                    alertTime.setText(tomorrow + time);
                }
            }
        }
    }

    public void setReminder(long date) {
        // Any exception from binding is printed and swallowed, so the views may be left
        // half-updated.
        try {
            bindReminder(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
