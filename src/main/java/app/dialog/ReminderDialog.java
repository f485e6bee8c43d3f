/*
 * Sets, changes or removes the reminder on one or more notes from a single dialog. The note list
 * is handed over through NoteDataComparer under a fixed key: newInstance and onSaveInstanceState
 * put it there and onCreateView reads it back. One Calendar holds the chosen moment. The quick
 * date and time buttons, the picker callbacks and the repeat list all write into it or into
 * repeatType, and they refresh the highlighted buttons and labels. OK checks that the moment is in
 * the future and that notifications are allowed. It then writes the alert to every note and the
 * DAO, reschedules the reminders and updates either the editing activity or the lists. Delete
 * clears the alert in the same two ways, and the ringtone row saves the picked sound to
 * preferences.
 */
package app.dialog;

import app.util.CollectionUtils;
import app.util2.ClickUtil;
import app.common.ColorUtils2;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import com.prisario.richeditorlibrary.editor.NoteDataComparer;
import app.util2.ToastUtils;
import app.common.TraceUtil;
import app.util2.ViewUtils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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

import app.core.NoteActionUtils;
import app.core.NotePreferences;
import dao.NoteDao;
import app.permission.NotificationPermissions;
import app.skin.Style;
import app.skin.TagApplier;
import app.event.DialogUtils;
import app.util.EventBus;
import app.util.RingtonePlayer;

import reminder.ReminderScheduler;

import dialog3.ThemedDialogFragment;

import refresh.ListRefresher;

import popup.DialogHelper;
import dialog.ListDialog;

import app.thread.ThreadPool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

public class ReminderDialog extends ThemedDialogFragment implements View.OnClickListener, TagApplier,
        DatePickerDialog.OnDateSelectedListener, TimePickerDialog.OnTimeSelectedListener {

    /**
     * Wraps the single note in a list so the rest of the dialog handles one note and many notes
     * the same way.
     */
    public static ReminderDialog newInstanceForNote(Note note) {
        List<Note> list = CollectionUtils.asList(note);
        return newInstance(list);
    }

    /**
     * The list is stored under the same key that onCreateView reads, not in the fragment
     * arguments.
     */
    public static ReminderDialog newInstance(List<Note> noteList) {
        ReminderDialog dialog = new ReminderDialog();
        NoteDataComparer.put("DialogReminder_noteList", noteList);
        return dialog;
    }

    @Override
    protected float getWidthRatio() {
        return 0.5f;
    }

    /**
     * Maps skin tags to colors and backgrounds. Each recognised tag returns true even when the
     * view type does not match, and only unknown tags reach the base class.
     */
    @Override
    public boolean apply(Style style, Object tag, View view) {
        if ("themeColor".equals(tag)) {
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(style.getDefaultColor());
            }
            return true;
        } else if ("editTextBg".equals(tag)) {
            // Light skins get a faint black fill and dark skins a faint white one (alpha 0x0C),
            // drawn as a round rect sized from 5 dp.
            int def = style.isLightSkin() ? 0x0C000000 : 0x0CFFFFFF;
            ViewUtils.setBackground(view, DrawableUtils.createRoundRect(def, style.getAccentTint(), DensityUtils.dpToPx(activity, 5.0f)));
            return true;
        } else if ("editTextContent".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(style.isLightSkin() ? Color.BLACK : Color.WHITE);
            }
            return true;
        } else if ("selectText".equals(tag)) {
            if (view instanceof TextView) {
                // Selectable quick-pick labels use the theme color when selected. On light skins
                // the selected background is the theme color at alpha 0x20; on dark skins it stays
                // the same faint white as the normal state.
                int normalColor = style.isLightSkin() ? 0xFF808080 : Color.WHITE;
                ((TextView) view).setTextColor(ColorUtils2.createSelectorColor(normalColor, style.getDefaultColor()));
                int bgDef = style.isLightSkin() ? 0x0C000000 : 0x0CFFFFFF;
                int bgDefHover = style.isLightSkin() ? androidx.core.graphics.ColorUtils.setAlphaComponent(style.getDefaultColor(), 0x20) : 0x0CFFFFFF;
                ViewUtils.setBackground(view, ColorUtils2.createSelectorDrawable(
                        DrawableUtils.createRoundRect(bgDef, style.getAccentTint(), DensityUtils.dpToPx(activity, 5.0f)),
                        DrawableUtils.createRoundRect(bgDefHover, style.getAccentTint(), DensityUtils.dpToPx(activity, 5.0f)),
                        null));
            }
            return true;
        }
        return super.apply(style, tag, view);
    }

    private List<Note> noteList;

    private TextView todayView, tomorrowView, twoDaysLaterView;
    private TextView time10View, time12View, time14View, time18View;
    private TextView timeText, dateText;
    /**
     * The today, tomorrow and two-days-later values are computed once in initDefaultTime. They
     * serve both as quick-pick targets and for deciding which button is highlighted.
     */
    private int today, todayMonth, todayYear, tomorrowDay, tomorrowMonth, twoDaysLaterDay, twoDaysLaterMonth;
    private int tomorrowYear, twoDaysLaterYear;
    /**
     * The reminder moment being edited. Every picker and button writes into it, and OK reads its
     * milliseconds as the alert time.
     */
    private Calendar calendar;
    private List<String> repeatOptions;
    private TextView repeatTypeText;
    /**
     * Index into repeatOptions (0 none, 1 daily, 2 weekly, 3 monthly, 4 yearly), saved with each
     * note and passed to the DAO.
     */
    private int repeatType;
    private TextView ringtoneNameText;

    /**
     * Changes only the date fields, so the chosen hour and minute survive a date change.
     */
    private void setCalendarDate(int year, int month, int day) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        updateDateSelection(year, month, day);
    }

    /**
     * Opens the system alarm ringtone picker with request code 333, which onActivityResult
     * matches. When the stored Uri is the very object held in defaultRingtoneUri, null is passed
     * as the existing choice. Any failure to start the picker shows a "failed" toast.
     */
    private void pickRingtone() {
        try {
            Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, activity.getString(R.string.ringtone));
            Uri uri = NotePreferences.getInstance().getReminderRingtone();
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                    RingtonePlayer.defaultRingtoneUri == uri ? null : uri);
            startActivityForResult(intent, 333);
        } catch (Exception e) {
            ToastUtils.showMessageRes(activity, R.string.failed);
        }
    }

    /**
     * Saves only when asked, then labels the row "default" for the default Uri, the ringtone's
     * title when it resolves, and "none" for a null Uri or one RingtoneManager cannot resolve.
     */
    private void updateRingtoneText(Uri uri, boolean savePref) {
        if (savePref) {
            NotePreferences.getInstance().updateReminderRingtone(activity, uri);
        }
        if (uri != null) {
            if (uri.equals(RingtonePlayer.defaultRingtoneUri)) {
                ringtoneNameText.setText(getString(R.string.ringtone) + " - " + getString(R.string.default_value));
                return;
            }
            Ringtone ringtone = RingtoneManager.getRingtone(activity, uri);
            if (ringtone != null) {
                String title = ringtone.getTitle(activity);
                ringtoneNameText.setText(getString(R.string.ringtone) + " - " + title);
                return;
            }
        }
        ringtoneNameText.setText(getString(R.string.ringtone) + " - " + getString(R.string.none));
    }

    /**
     * The list opens with the current repeatType checked. A tap dismisses it and passes the tapped
     * position to setRepeatType, so the list order must match the repeatOptions indices. The
     * background is dimmed by 0.35.
     */
    private void showRepeatDialog(final Activity activity, final List<String> strings) {
        final ListDialog.Builder builder = DialogUtils.createDefaultConfig(activity);
        builder.checkedColor = activity.getResources().getColor(R.color.color_theme);
        builder.selectedIndex = repeatType;
        builder.items = strings;
        builder.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DialogHelper.dismissDialog(activity, builder);
                setRepeatType(position);
            }
        };
        ListDialog dialog = ListDialog.create(activity, builder);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.dimAmount = 0.35f;
        }
        dialog.show();

    }

    /**
     * Highlights whichever quick date equals the chosen date. Calendar months start at 0, so month
     * 0, day 5 is shown as "1-5".
     */
    private void updateDateSelection(int year, int month, int day) {
        todayView.setSelected(todayYear == year && todayMonth == month && today == day);
        tomorrowView.setSelected(tomorrowYear == year && tomorrowMonth == month && tomorrowDay == day);
        twoDaysLaterView.setSelected(twoDaysLaterYear == year && twoDaysLaterMonth == month && twoDaysLaterDay == day);
        this.dateText.setText((month + 1) + "-" + day);
    }

    /**
     * Only exact on-the-hour presets highlight, so 10:30 lights none. The label is formatted from
     * calendar, not from the arguments, so calendar must already hold the new time.
     */
    private void updateTimeSelection(int hour, int minute) {
        this.time10View.setSelected(hour == 10 && minute == 0);
        this.time12View.setSelected(hour == 12 && minute == 0);
        this.time14View.setSelected(hour == 14 && minute == 0);
        this.time18View.setSelected(hour == 18 && minute == 0);
        this.timeText.setText(TraceUtil.format(calendar.getTimeInMillis(), "HH:mm"));
    }

    @Override
    public void onDateSelected(int year, int month, int day) {
        setCalendarDate(year, month, day);
    }

    @Override
    public void onTimeSelected(int hour, int minute) {
        // Sets hour and minute before refreshing the labels, because updateTimeSelection reads the
        // time back from calendar; seconds are left as they were.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        updateTimeSelection(hour, minute);
    }

    /**
     * Builds the five labels in repeat-type order. This must run before any setRepeatType call,
     * since setRepeatType checks indices against this list. A single note restores its own repeat
     * type, while several notes start at 0.
     */
    public void initRepeatOptions() {
        repeatOptions = new ArrayList<>(5);
        repeatOptions.add(activity.getString(R.string.note_reminder_dialog_repeat_none));
        repeatOptions.add(activity.getString(R.string.note_reminder_dialog_repeat_daily));
        repeatOptions.add(activity.getString(R.string.note_reminder_dialog_repeat_weekly));
        repeatOptions.add(activity.getString(R.string.note_reminder_dialog_repeat_monthly));
        repeatOptions.add(activity.getString(R.string.note_reminder_dialog_repeat_yearly));

        if (noteList.size() == 1) {
            setRepeatType(noteList.get(0).getRepeatType());
        } else {
            setRepeatType(0);
        }
    }

    /**
     * Defaults to one minute from now, so an untouched dialog still holds a future time when OK is
     * pressed. Adding DAY_OF_MONTH rolls over months and years, so from December 31 the quick
     * dates become January 1 and 2 of the next year. OK also calls this to reset a time that has
     * passed.
     */
    public void initDefaultTime() {
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis() + 60 * 1000);

        todayYear = calendar.get(Calendar.YEAR);
        todayMonth = calendar.get(Calendar.MONTH);
        today = calendar.get(Calendar.DAY_OF_MONTH);

        Calendar laterDay = Calendar.getInstance();
        laterDay.setTimeInMillis(calendar.getTimeInMillis());
        laterDay.add(Calendar.DAY_OF_MONTH, 1);
        tomorrowYear = laterDay.get(Calendar.YEAR);
        tomorrowMonth = laterDay.get(Calendar.MONTH);
        tomorrowDay = laterDay.get(Calendar.DAY_OF_MONTH);
        laterDay.add(Calendar.DAY_OF_MONTH, 1);
        twoDaysLaterYear = laterDay.get(Calendar.YEAR);
        twoDaysLaterMonth = laterDay.get(Calendar.MONTH);
        twoDaysLaterDay = laterDay.get(Calendar.DAY_OF_MONTH);

        if (noteList.size() == 1) {
            Note note = noteList.get(0);
            // A single note's alert is used only if it is still ahead; a past alert leaves the
            // one-minute default.
            if (note.getAlertDate() > System.currentTimeMillis()) {
                calendar.setTimeInMillis(note.getAlertDate());
            }
        }
        // Needs the date and time views already bound, which onCreateView ensures by calling this
        // after every lookup.
        updateDateSelection(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        updateTimeSelection(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the ringtone request updates the label, and that choice is
        // also saved to preferences.
        if (requestCode == 333 && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            updateRingtoneText(uri, true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reminder_date: {
                if (ClickUtil.isClickAllowed()) {
                    // The picker opens on the currently chosen date and only when
                    // ClickUtil.isClickAllowed() returns true.
                    DatePickerDialog.newInstance(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show(getChildFragmentManager(), "DialogDatePicker");
                }
                break;
            }
            case R.id.reminder_date_today: {
                // The quick dates keep the chosen time and only swap the date fields, then
                // re-highlight.
                setCalendarDate(todayYear, todayMonth, today);
                break;
            }
            case R.id.reminder_date_tomorrow: {
                setCalendarDate(tomorrowYear, tomorrowMonth, tomorrowDay);
                break;
            }
            case R.id.reminder_date_twodayslater: {
                setCalendarDate(twoDaysLaterYear, twoDaysLaterMonth, twoDaysLaterDay);
                break;
            }
            case R.id.reminder_time: {
                if (ClickUtil.isClickAllowed()) {
                    TimePickerDialog.newInstance(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)).show(getChildFragmentManager(), "DialogTimePicker");
                }
                break;
            }
            case R.id.reminder_time_10: {
                onTimeSelected(10, 0);
                break;
            }
            case R.id.reminder_time_12: {
                onTimeSelected(12, 0);
                break;
            }
            case R.id.reminder_time_14: {
                onTimeSelected(14, 0);
                break;
            }
            case R.id.reminder_time_18: {
                onTimeSelected(18, 0);
                break;
            }
            case R.id.set_repeat: {
                showRepeatDialog(activity, repeatOptions);
                break;
            }
            case R.id.set_ringtone: {
                pickRingtone();
                break;
            }
            case R.id.dialog_button_delete: {
                // The dialog closes first. For several notes, or any host other than
                // NoteEditActivity, a pool thread clears the alert in the DAO (0L, repeat 0),
                // cancels every schedule, refreshes the lists and shows a toast. A single note in
                // NoteEditActivity is cancelled here and the zero values are handed to the
                // activity instead of the DAO.
                dismiss();
                if (!((activity instanceof NoteEditActivity) && noteList.size() == 1)) {
                    ThreadPool.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            NoteDao.getInstance().setAlert(noteList, 0L, 0);
                            for (Note note : noteList) {
                                ReminderScheduler.cancelReminder(activity, note);
                            }
                            EventBus.getInstance().refresh();
                            ListRefresher.refreshList();
                            ToastUtils.showMessage(activity, activity.getResources().getString(R.string.reminder_cancel));
                        }
                    });
                } else {
                    Note note = noteList.get(0);
                    ReminderScheduler.cancelReminder(activity, note);
                    ((NoteEditActivity) activity).setAlertAndRepeat(0L, 0);
                }
                break;
            }
            case R.id.dialog_button_cancel: {
                dismiss();
                break;
            }
            case R.id.dialog_button_ok: {
                // A moment at or before now resets to the one-minute default and shows a tip; the
                // dialog stays open so the user can press OK again.
                if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
                    initDefaultTime();
                    ToastUtils.showMessage(activity, activity.getResources().getString(R.string.reminder_tip));
                    return;
                }

                if (!NotificationPermissions.hasNotificationPermission(activity)) {
                    // Without notification permission the request is made and nothing is saved; OK
                    // has to be pressed again afterwards.
                    NotificationPermissions.requestNotificationPermission(activity);
                    return;
                }

                // Drop the seconds unless the reminder is only a few seconds away
                if (calendar.getTimeInMillis() - System.currentTimeMillis() > 10000) {
                    // For example, 14:00:37 chosen more than 10 s ahead becomes 14:00:00, while a
                    // moment 8 s ahead keeps its seconds.
                    calendar.set(Calendar.SECOND, 0);
                }
                long alertMillis = calendar.getTimeInMillis();
                for (Note note : noteList) {
                    // Each note's old schedule is cancelled before its alert date and repeat type
                    // are changed in memory; the DAO is then updated for the whole list in one
                    // call.
                    ReminderScheduler.cancelReminder(activity, note);

                    note.setAlertDate(alertMillis);
                    note.setRepeatType(repeatType);
                }
                NoteDao.getInstance().setAlert(noteList, alertMillis, repeatType);
                ListRefresher.refreshList();

                // Reminders are scheduled only when the final time is still after now, using each
                // note's id and the alert date it was just given.
                if (alertMillis > System.currentTimeMillis()) {
                    for (Note note : noteList) {
                        ReminderScheduler.startReminder(activity, note.getId(), note.getAlertDate());
                    }
                }

                // A single note being edited passes the values to the activity; otherwise an
                // EventBus refresh updates the other screens.
                if (activity instanceof NoteEditActivity && noteList.size() == 1) {
                    ((NoteEditActivity) activity).setAlertAndRepeat(alertMillis, repeatType);
                } else {
                    EventBus.getInstance().refresh();
                }

                ToastUtils.showMessage(activity, activity.getResources().getString(R.string.reminder_success));
                dismiss();
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the list is empty, the repeat setup below is skipped, so repeatOptions stays unset.
        noteList = (List<Note>) NoteDataComparer.get("DialogReminder_noteList", true);
        // Falling back to an empty list keeps the size checks and loops below from dereferencing
        // null.
        if (noteList == null) {
            noteList = new ArrayList<>();
        }

        View view = inflater.inflate(R.layout.dialog_reminder, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        View cancel = view.findViewById(R.id.dialog_button_cancel);
        cancel.setOnClickListener(this);
        TextView alertOk = (TextView) view.findViewById(R.id.dialog_button_ok);
        alertOk.setOnClickListener(this);
        TextView delete = (TextView) view.findViewById(R.id.dialog_button_delete);
        delete.setOnClickListener(this);
        delete.setVisibility(View.GONE);

        // When allAlerted is true the dialog opens in edit mode: OK reads "modify", Delete is
        // shown and the title changes.
        boolean isAlerted = NoteActionUtils.allAlerted(noteList);
        alertOk.setText(isAlerted ? R.string.modify : R.string.ok);
        delete.setVisibility(isAlerted ? View.VISIBLE : View.GONE);
        if (isAlerted) {
            title.setText(R.string.edit_reminder);
        }

        dateText = (TextView) view.findViewById(R.id.reminder_date_text);
        todayView = (TextView) view.findViewById(R.id.reminder_date_today);
        tomorrowView = (TextView) view.findViewById(R.id.reminder_date_tomorrow);
        twoDaysLaterView = (TextView) view.findViewById(R.id.reminder_date_twodayslater);
        view.findViewById(R.id.reminder_date).setOnClickListener(this);
        todayView.setOnClickListener(this);
        tomorrowView.setOnClickListener(this);
        twoDaysLaterView.setOnClickListener(this);

        timeText = (TextView) view.findViewById(R.id.reminder_time_text);
        time10View = (TextView) view.findViewById(R.id.reminder_time_10);
        time12View = (TextView) view.findViewById(R.id.reminder_time_12);
        time14View = (TextView) view.findViewById(R.id.reminder_time_14);
        time18View = (TextView) view.findViewById(R.id.reminder_time_18);
        view.findViewById(R.id.reminder_time).setOnClickListener(this);
        time10View.setOnClickListener(this);
        time12View.setOnClickListener(this);
        time14View.setOnClickListener(this);
        time18View.setOnClickListener(this);

        view.findViewById(R.id.set_repeat).setOnClickListener(this);
        repeatTypeText = (TextView) view.findViewById(R.id.repeat_type);
        view.findViewById(R.id.set_ringtone).setOnClickListener(this);
        ringtoneNameText = (TextView) view.findViewById(R.id.ringtone_name);

        // Runs only after every view is bound, since it writes the date and time labels and
        // highlights.
        initDefaultTime();
        if (!noteList.isEmpty()) {
            initRepeatOptions();
        }
        // Shows the stored ringtone without saving it again.
        updateRingtoneText(NotePreferences.getInstance().getReminderRingtone(), false);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Puts the list back under the key so that a recreated dialog can read it in onCreateView.
        NoteDataComparer.put("DialogReminder_noteList", noteList);
    }

    /**
     * The value is stored even when it is out of range; such an index only changes the label to
     * "none".
     */
    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
        if (repeatType < 0 || repeatType >= repeatOptions.size()) {
            this.repeatTypeText.setText(R.string.note_reminder_dialog_repeat_none);
        } else {
            this.repeatTypeText.setText(repeatOptions.get(repeatType));
        }
    }
}
