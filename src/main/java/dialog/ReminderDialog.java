/*
 * Lets the user set or remove a reminder for one or more notes by choosing a date, a time, a
 * repeat type and a ringtone. The note list does not travel in fragment arguments. newInstance
 * puts it into ObjectStore under a fixed key, onCreateView reads it back, and onSaveInstanceState
 * stores it again. A single Calendar holds the chosen moment, and initDateTime computes the today,
 * tomorrow and two-days-later chips that refreshDate compares against. OK checks that the time is
 * in the future and that notification permission is granted, and may prompt once about battery
 * optimization. It then cancels old reminders, stores the new alert, refreshes the widgets, starts
 * a delayed sync and schedules the reminders. Delete clears the alert.
 */
package dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.library.CollectionUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.dialog.ThemedDialogFragment;
import app.core.CalendarWidgetHelper;
import app.core.CalendarWidgetHelper2;
import app.core.NotePreferences;
import app.core.NoteUtils;
import app.core.WidgetIntents;
import dao.NoteDao;
import app.event.DialogUtils;
import app.util.EventBus;
import app.event.RingtonePlayer;
import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.entity.Note;
import note.notepad.todo.notebook.R;
import app.permission.BatteryOptimizationHelper;
import app.permission.NotificationPermission;
import popup.DialogActions;
import popup.DialogFactory;
import reminder.ReminderScheduler;
import cloud.dalvetec.CloudSyncManager;
import app.theme.Theme;
import app.theme.ThemeAware;
import app.thread2.ThreadPools;
import app.util2.ClickUtil;
import app.util.ColorUtils;
import app.util2.DateFormatter;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.ObjectStore;
import app.util2.ToastUtils;
import app.util2.ViewUtils;

public class ReminderDialog extends ThemedDialogFragment implements View.OnClickListener, ThemeAware, DatePickerDialog.OnDateSetListener, TimePickerDialog.TimeSelectListener {
    /**
     * The chip dates below are computed in initDateTime from now plus one minute, not from
     * midnight.
     */
    private int todayYear;
    private int todayMonth;
    private int todayDay;
    private TextView todayView;
    private int tomorrowYear;
    private int tomorrowMonth;
    private int tomorrowDay;
    private TextView tomorrowView;
    private int twoDaysLaterYear;
    private int twoDaysLaterMonth;
    private int twoDaysLaterDay;
    private TextView twoDaysLaterView;
    private TextView time10View;
    private TextView time12View;
    private TextView time14View;
    private TextView time18View;
    private TextView dateText;
    private TextView timeText;
    /**
     * The reminder time being edited; the date and time chips and both pickers all write into it.
     */
    private Calendar calendar;

    /**
     * The list index is the repeat type value: 0 none, 1 daily, 2 weekly, 3 monthly, 4 yearly.
     */
    private List<String> repeatLabels;
    private TextView repeatTypeView;
    private int repeatType;

    private TextView ringtoneView;
    private List<Note> notes;

    /**
     * Set when OK stopped to request notification permission, so onResume can go on to the battery
     * prompt; the user still has to press OK again.
     */
    private boolean awaitingPermission = false;

    /**
     * Month is zero-based as in Calendar.MONTH and is shown plus one, so month 0, day 5 reads
     * "1-5". Every chip is compared with its own year.
     */
    private void refreshDate(int year, int month, int day) {
        todayView.setSelected(todayYear == year && todayMonth == month && todayDay == day);
        tomorrowView.setSelected(tomorrowYear == year && tomorrowMonth == month && tomorrowDay == day);
        twoDaysLaterView.setSelected(twoDaysLaterYear == year && twoDaysLaterMonth == month && twoDaysLaterDay == day);
        dateText.setText((month + 1) + "-" + day);
    }

    /**
     * A chip is selected only on its exact hour with minute 0, so 14:30 selects no chip. The text
     * is read from calendar, not from the arguments, so calendar must already hold the time.
     */
    private void refreshTime(int hour, int minute) {
        time10View.setSelected(hour == 10 && minute == 0);
        time12View.setSelected(hour == 12 && minute == 0);
        time14View.setSelected(hour == 14 && minute == 0);
        time18View.setSelected(hour == 18 && minute == 0);
        timeText.setText(DateFormatter.format(calendar.getTimeInMillis(), "HH:mm"));
    }

    @Override
    protected float getDimAmount() {
        return 0.5f;
    }

    /**
     * The list is handed over through ObjectStore under "DialogReminder_noteList" and read back in
     * onCreateView.
     */
    public static ReminderDialog newInstance(List<Note> noteList) {
        ReminderDialog dialogReminder = new ReminderDialog();
        ObjectStore.put("DialogReminder_noteList", noteList);
        return dialogReminder;
    }

    public static ReminderDialog newInstanceForNote(Note note) {
        return newInstance(CollectionUtil.asList(note));
    }

    /**
     * Only the date fields change, so the chosen hour and minute are kept.
     */
    private void setDate(int year, int month, int dayOfMonth) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        refreshDate(year, month, dayOfMonth);
    }

    private void pickRingtone() {
        try {
            Intent picker = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            picker.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
            picker.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, activity.getString(R.string.ringtone));

            Uri currentUri = NotePreferences.getInstance().getReminderRingtone();
            // A missing, empty or app-default ringtone is replaced by the system default
            // notification URI, so the picker opens with an entry already marked.
            if (currentUri == null || Uri.EMPTY.equals(currentUri) || RingtonePlayer.defaultRingtoneUri.equals(currentUri)) {
                currentUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }
            // getDefaultUri can return null, and then no existing selection is passed.
            if (currentUri != null) {
                picker.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, currentUri);
            }
            picker.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
            picker.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
            // Request code 333 is matched in onActivityResult.
            startActivityForResult(picker, 333);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showMessageRes(activity, R.string.failed);
        }
    }

    /**
     * save is true only for a picker result; the first display passes false so it does not write
     * the preference.
     */
    private void updateRingtone(Uri uri, boolean save) {
        if (save) {
            NotePreferences.getInstance().updateReminderRingtone(activity, uri);
        }

        // A null URI (the silent choice) or one RingtoneManager cannot resolve falls through to
        // the "none" label.
        if (uri != null) {
            if (uri.equals(RingtonePlayer.defaultRingtoneUri)) {
                ringtoneView.setText(getString(R.string.ringtone) + " - " + getString(R.string.default_value));
                return;
            }

            Ringtone r = RingtoneManager.getRingtone(activity, uri);
            if (r != null) {
                String name = r.getTitle(activity);
                ringtoneView.setText(getString(R.string.ringtone) + " - " + name);
                return;
            }
        }
        ringtoneView.setText(getString(R.string.ringtone) + " - " + getString(R.string.none));
    }

    private void showRepeatDialog(Activity activity, List<String> menuList) {
        ListDialog.Builder configOptions = DialogUtils.createDefaultConfig(activity);
        configOptions.checkedColor = activity.getResources().getColor(R.color.color_theme);
        // The list opens with the current repeat type checked; picking a row dismisses it and
        // applies that position as the new repeat type.
        configOptions.selectedIndex = repeatType;
        configOptions.items = menuList;
        configOptions.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DialogActions.dismissDialog(activity, configOptions);
                setRepeatType(position);
            }
        };

        DialogActions dialog = ListDialog.create(activity, configOptions);
        // The window attributes are adjusted for a dimmed background behind the list.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            lp.dimAmount = 0.35f;
        }
        dialog.show();
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        boolean isLightTheme = theme.isLightTheme();
        if ("themeColor".equals(tag)) {
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(theme.getThemeColor());
            }
            return true;
        } else if ("editTextBg".equals(tag)) {
            // A translucent black fill on light themes or a translucent white one on dark themes,
            // with the theme stroke and 5 dp corners.
            Drawable drawable = DrawableUtils.createRoundRect(isLightTheme ? 0x0C000000 : 0x0CFFFFFF, theme.getStrokeColor(), DensityUtils.dpToPx(activity, 5.0f));
            ViewUtils.setBackground(view, drawable);
            return true;
        } else if ("editTextContent".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(isLightTheme ? Color.BLACK : Color.WHITE);
            }
            return true;
        } else if ("selectText".equals(tag)) {
            if (view instanceof TextView) {
                int normalColor = isLightTheme ? 0xFF808080 : Color.WHITE;
                ((TextView) view).setTextColor(ColorUtils.createColorStateList(normalColor, theme.getThemeColor()));
                Drawable normal = DrawableUtils.createRoundRect(isLightTheme ? 0x0C000000 : 0x0CFFFFFF, theme.getStrokeColor(), DensityUtils.dpToPx(activity, 5.0f));
                // Pressed state uses the theme colour at alpha 0x20 on light themes; dark themes
                // keep the same translucent white as the normal state.
                Drawable pressed = DrawableUtils.createRoundRect(isLightTheme ? androidx.core.graphics.ColorUtils.setAlphaComponent(theme.getThemeColor(), 0x20) : 0x0CFFFFFF, theme.getStrokeColor(), DensityUtils.dpToPx(activity, 5.0f));
                ViewUtils.setBackground(view, ColorUtils.createStateListDrawable(normal, pressed, null));
            }
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    @Override
    public void onDateSet(int year, int monthOfYear, int dayOfMonth) {
        setDate(year, monthOfYear, dayOfMonth);
    }

    /**
     * The fixed-time chips also come through here; seconds and milliseconds in calendar are left
     * untouched.
     */
    @Override
    public void onTimeSet(int hour, int minute) {
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        refreshTime(hour, minute);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or missing data leaves the current ringtone as it was.
        if (requestCode == 333) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri select = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                updateRingtone(select, true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.dialog_button_cancel) {
            dismiss();
        } else if (vId == R.id.reminder_date_today) {
            setDate(todayYear, todayMonth, todayDay);
        } else if (vId == R.id.reminder_date_tomorrow) {
            setDate(tomorrowYear, tomorrowMonth, tomorrowDay);
        } else if (vId == R.id.reminder_date_twodayslater) {
            setDate(twoDaysLaterYear, twoDaysLaterMonth, twoDaysLaterDay);
        } else if (vId == R.id.reminder_time_10) {
            onTimeSet(10, 0);
        } else if (vId == R.id.reminder_time_12) {
            onTimeSet(12, 0);
        } else if (vId == R.id.reminder_time_14) {
            onTimeSet(14, 0);
        } else if (vId == R.id.reminder_time_18) {
            onTimeSet(18, 0);
        } else if (vId == R.id.reminder_date) {
            // The picker opens only when ClickUtil.isFastClick returns true, and it starts from
            // the date or time currently in calendar.
            if (ClickUtil.isFastClick()) {
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show(getChildFragmentManager(), "DialogDatePicker");
            }
        } else if (vId == R.id.reminder_time) {
            if (ClickUtil.isFastClick()) {
                TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                timePickerDialog.show(getChildFragmentManager(), "DialogTimePicker");
            }
        } else if (vId == R.id.set_repeat) {
            showRepeatDialog(activity, repeatLabels);
        } else if (vId == R.id.set_ringtone) {
            pickRingtone();
        } else if (vId == R.id.dialog_button_delete) {
            dismiss();
            // A single note in the editor only gets its scheduled reminder cancelled and its alert
            // and repeat reset to 0 in the activity; nothing is written to NoteDao here.
            if (activity instanceof NoteEditActivity && notes.size() == 1) {
                Note note = notes.get(0);
                ReminderScheduler.cancelReminder(activity, note);
                ((NoteEditActivity) activity).setAlertAndRepeat(0, 0);
                return;
            }
            // Otherwise the database write, the cancellations, the change event, the widget
            // refresh, the sync and the toast all run on the IO executor.
            ThreadPools.getIoExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    NoteDao.getInstance().setAlert(notes, 0, 0);
                    for (Note note : notes) {
                        ReminderScheduler.cancelReminder(activity, note);
                    }
                    EventBus.getInstance().notifyNotesChanged();
                    WidgetIntents.updateAllListWidgets(activity);
                    CalendarWidgetHelper2.sendCalendarWidgetUpdate(activity);
                    CalendarWidgetHelper.updateWidgets(activity);

                    CloudSyncManager.startSyncDelayed();

                    ToastUtils.showMessage(activity, activity.getResources().getString(R.string.reminder_cancel));
                }
            });
        } else if (vId == R.id.dialog_button_ok) {
            // A time now or in the past resets the choice to the default from initDateTime and
            // shows a tip; nothing is saved.
            if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
                initDateTime();
                ToastUtils.showMessage(activity, activity.getResources().getString(R.string.reminder_tip));
                return;
            }
            // Without notification permission, OK requests it and stops. The reminder is saved
            // only on a later press once permission is granted.
            if (!NotificationPermission.hasNotificationPermission(activity)) {
                NotificationPermission.requestNotificationPermission(activity, false);
                awaitingPermission = true;
                return;
            }
            // The battery-optimization request is made at most once, because the preference flag
            // is set right after the first request.
            if (!NotePreferences.getInstance().isBatteryOptimizationReminder() && !BatteryOptimizationHelper.isIgnoringBatteryOptimization(activity)) {
                BatteryOptimizationHelper.requestIgnoreBatteryOptimization(activity);
                NotePreferences.getInstance().setBatteryOptimizationReminder(true);
            }

            // Keep the seconds only when the reminder is due within ten seconds
            if (calendar.getTimeInMillis() - System.currentTimeMillis() > 10000) {
                // Example: 10:00 chosen while calendar still carries 37 seconds from "now plus one
                // minute" becomes 10:00:00; milliseconds are not cleared.
                calendar.set(Calendar.SECOND, 0);
            }
            long alertTime = calendar.getTimeInMillis();
            // Each old reminder is cancelled before the note gets its new alert, so a note is not
            // left with two schedules.
            for (Note note : notes) {
                ReminderScheduler.cancelReminder(activity, note);
                note.setAlertDate(alertTime);
                note.setRepeatType(repeatType);
            }
            NoteDao.getInstance().setAlert(notes, alertTime, repeatType);
            WidgetIntents.updateAllListWidgets(activity);
            CalendarWidgetHelper2.sendCalendarWidgetUpdate(activity);
            CalendarWidgetHelper.updateWidgets(activity);

            CloudSyncManager.startSyncDelayed();

            // Time is checked again after the writes; a reminder is scheduled only if it is still
            // in the future.
            if (alertTime > System.currentTimeMillis()) {
                for (Note note : notes) {
                    ReminderScheduler.startReminder(activity, note.getId(), note.getAlertDate());
                }
            }
            // A single note in the editor passes its values to the activity; any other case posts
            // a notes-changed event instead.
            if (activity instanceof NoteEditActivity && notes.size() == 1) {
                ((NoteEditActivity) activity).setAlertAndRepeat(alertTime, repeatType);
            } else {
                EventBus.getInstance().notifyNotesChanged();
            }
            ToastUtils.showMessage(activity, activity.getResources().getString(R.string.reminder_success));
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list may be absent, and then an empty list is used. With no notes, the repeat
        // labels are never initialised.
        notes = (List<Note>) ObjectStore.get("DialogReminder_noteList", true);
        if (notes == null) notes = new ArrayList<>();

        View contentView = inflater.inflate(R.layout.dialog_reminder, null);
        TextView titleView = contentView.findViewById(com.haibin.calendarview.R.id.title);
        contentView.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        TextView okView = contentView.findViewById(R.id.dialog_button_ok);
        okView.setOnClickListener(this);
        TextView deleteView = contentView.findViewById(R.id.dialog_button_delete);
        deleteView.setOnClickListener(this);
        deleteView.setVisibility(View.GONE);
        // When NoteUtils.hasReminder reports a reminder among the notes, the dialog switches to
        // edit mode: OK reads "modify", delete appears and the title changes.
        boolean isModify = NoteUtils.hasReminder(notes);
        okView.setText(isModify ? R.string.modify : R.string.ok);
        deleteView.setVisibility(isModify ? View.VISIBLE : View.GONE);
        if (isModify) {
            titleView.setText(R.string.edit_reminder);
        }

        dateText = contentView.findViewById(R.id.reminder_date_text);
        todayView = contentView.findViewById(R.id.reminder_date_today);
        tomorrowView = contentView.findViewById(R.id.reminder_date_tomorrow);
        twoDaysLaterView = contentView.findViewById(R.id.reminder_date_twodayslater);
        contentView.findViewById(R.id.reminder_date).setOnClickListener(this);
        todayView.setOnClickListener(this);
        tomorrowView.setOnClickListener(this);
        twoDaysLaterView.setOnClickListener(this);

        timeText = contentView.findViewById(R.id.reminder_time_text);
        time10View = contentView.findViewById(R.id.reminder_time_10);
        time12View = contentView.findViewById(R.id.reminder_time_12);
        time14View = contentView.findViewById(R.id.reminder_time_14);
        time18View = contentView.findViewById(R.id.reminder_time_18);
        contentView.findViewById(R.id.reminder_time).setOnClickListener(this);
        time10View.setOnClickListener(this);
        time12View.setOnClickListener(this);
        time14View.setOnClickListener(this);
        time18View.setOnClickListener(this);

        contentView.findViewById(R.id.set_repeat).setOnClickListener(this);
        repeatTypeView = contentView.findViewById(R.id.repeat_type);
        contentView.findViewById(R.id.set_ringtone).setOnClickListener(this);
        ringtoneView = contentView.findViewById(R.id.ringtone_name);

        // initDateTime must run after the chip and text views are found, because it refreshes
        // them.
        initDateTime();
        if (!notes.isEmpty()) {
            initRepeatLabels();
        }

        // Shows the stored ringtone without writing it back.
        updateRingtone(NotePreferences.getInstance().getReminderRingtone(), false);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Continue with the battery optimization prompt after returning from the permission request
        if (awaitingPermission) {
            if (NotificationPermission.hasNotificationPermission(activity)) {
                if (!NotePreferences.getInstance().isBatteryOptimizationReminder() && !BatteryOptimizationHelper.isIgnoringBatteryOptimization(activity)) {
                    BatteryOptimizationHelper.requestIgnoreBatteryOptimization(activity);
                    NotePreferences.getInstance().setBatteryOptimizationReminder(true);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Storing the list again under the same key lets a recreated dialog find it in
        // onCreateView.
        ObjectStore.put("DialogReminder_noteList", notes);
    }

    /**
     * The order of the labels defines the repeat type values. One note starts from its own repeat
     * type, while several notes start from 0.
     */
    public void initRepeatLabels() {
        repeatLabels = new ArrayList<>(5);
        repeatLabels.add(activity.getString(R.string.note_reminder_dialog_repeat_none));
        repeatLabels.add(activity.getString(R.string.note_reminder_dialog_repeat_daily));
        repeatLabels.add(activity.getString(R.string.note_reminder_dialog_repeat_weekly));
        repeatLabels.add(activity.getString(R.string.note_reminder_dialog_repeat_monthly));
        repeatLabels.add(activity.getString(R.string.note_reminder_dialog_repeat_yearly));

        if (notes.size() == 1) {
            Note note = notes.get(0);
            setRepeatType(note.getRepeatType());
        } else {
            setRepeatType(0);
        }
    }

    /**
     * The default time is now plus 60 seconds, and the chips are computed from that moment.
     * Example: at 23:59:30 the default becomes 00:00:30, so the "today" chip holds the next
     * calendar date.
     */
    public void initDateTime() {
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis() + 60 * 1000L);

        todayYear = calendar.get(Calendar.YEAR);
        todayMonth = calendar.get(Calendar.MONTH);
        todayDay = calendar.get(Calendar.DAY_OF_MONTH);

        Calendar tempCalendar = Calendar.getInstance();
        tempCalendar.setTimeInMillis(calendar.getTimeInMillis());
        // Calendar.add rolls the month and year over, so 31 December gives 1 January of the next
        // year.
        tempCalendar.add(Calendar.DAY_OF_MONTH, 1);
        tomorrowYear = tempCalendar.get(Calendar.YEAR);
        tomorrowMonth = tempCalendar.get(Calendar.MONTH);
        tomorrowDay = tempCalendar.get(Calendar.DAY_OF_MONTH);

        tempCalendar.add(Calendar.DAY_OF_MONTH, 1);
        twoDaysLaterYear = tempCalendar.get(Calendar.YEAR);
        twoDaysLaterMonth = tempCalendar.get(Calendar.MONTH);
        twoDaysLaterDay = tempCalendar.get(Calendar.DAY_OF_MONTH);

        // One note with a future alert starts at that alert; a past alert is ignored and the
        // default time stays.
        if (notes.size() == 1) {
            Note note = notes.get(0);
            if (note.getAlertDate() > System.currentTimeMillis()) {
                calendar.setTimeInMillis(note.getAlertDate());
            }
        }
        refreshDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        refreshTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    /**
     * The raw value is always stored. An out-of-range value only changes the label, so 7 shows
     * "none" but repeatType stays 7.
     */
    public void setRepeatType(int repeat) {
        repeatType = repeat;
        if (repeat < 0 || repeat >= repeatLabels.size()) {
            repeatTypeView.setText(R.string.note_reminder_dialog_repeat_none);
        } else {
            repeatTypeView.setText(repeatLabels.get(repeat));
        }
    }
}
