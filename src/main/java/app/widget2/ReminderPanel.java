/*
 * Shows or hides the reminder row in the note editor. A positive time shows the formatted
 * reminder: a past time is struck through and unselected, and a future time is selected so the
 * selected-state color lists show the theme color. Clicks on the row go to the activity.
 * setColorTheme chooses the background and the icon and text colors, and setReminder wraps
 * showReminder in a catch-all.
 */
package app.widget2;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import net.calrorex.notes.activity.NoteEditActivity;

import note.notepad.todo.notebook.R;

import app.event.AppUtils;

import app.util.ColorUtils;

import app.theme.ThemeManager;

public class ReminderPanel {
    private ImageView alertImage;
    private View reminderView;
    private NoteEditActivity activity;
    private TextView alertTime;

    public ReminderPanel(NoteEditActivity activity, View rootView) {
        this.activity = activity;
        reminderView = rootView.findViewById(R.id.add_reminder);
        alertImage = reminderView.findViewById(R.id.note_editor_alert_image);
        alertTime = reminderView.findViewById(R.id.note_editor_alert_time);
        // The activity itself is the click listener, so NoteEditActivity must implement
        // View.OnClickListener.
        reminderView.setOnClickListener(activity);
    }

    private void showReminder(long time) {
        // Zero or a negative time means there is no reminder, and the whole row is hidden.
        if (time > 0) {
            reminderView.setVisibility(View.VISIBLE);
            String reminder = AppUtils.formatReminderTime(activity, time);
            // A reminder in the past is shown struck through and unselected
            if (time < System.currentTimeMillis()) {
                alertImage.setSelected(false);
                alertTime.setText(reminder);
                // OR adds the strike-through flag and keeps the other paint flags; the AND-NOT in
                // the other branch clears only that flag.
                alertTime.getPaint().setFlags(alertTime.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                alertTime.setSelected(false);
            } else {
                alertImage.setSelected(true);
                alertTime.setSelected(true);
                alertTime.setText(reminder);
                alertTime.getPaint().setFlags(alertTime.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }
        } else {
            reminderView.setVisibility(View.GONE);
        }
    }


    public void setColorTheme(int colorTheme) {
        // A value of -1 selects the night background and the darker gray 0xff707070; any other
        // value selects the light variants.
        reminderView.setBackgroundResource(colorTheme == -1 ? R.drawable.search_item_selector_night : R.drawable.search_item_selector);
        int iconColor = colorTheme == -1 ? 0xff707070 : 0xff929292;
        int colorFilter = ThemeManager.getInstance().getTheme().getThemeColor();
        // Icon tint and text share one color list: theme color when selected (a future reminder)
        // and gray otherwise.
        ImageViewCompat.setImageTintList(alertImage, ColorUtils.createSelectedColorList(iconColor, colorFilter));
        alertTime.setTextColor(ColorUtils.createSelectedColorList(iconColor, colorFilter));
    }

    public void setReminder(long time) {
        try {
            // Any exception thrown while formatting or updating views is printed and swallowed,
            // and the panel keeps whatever state it had reached.
            showReminder(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
