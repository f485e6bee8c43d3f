/*
 * Schedules note reminders as alarm-clock alarms that broadcast to ReminderAlarmReceiver, with one
 * pending intent per note id. startAllReminders walks every note with an alert, cancels its alarm,
 * and re-arms it if the time is still ahead. For a past repeating note it computes the next time
 * with nextAlertTime and passes it to updateAlertDate. That method stores the time, refreshes
 * widgets, schedules the alarm, starts a delayed sync and posts an event. Past one-time reminders
 * stay cancelled.
 */
package reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.util.Log;

import com.prisario.richeditorlibrary.receiver.ReminderAlarmReceiver;

import app.message.ReminderTriggeredEvent;

import dao.NoteDao;

import net.calrorex.notes.entity.Note;

import app.util.EventBus;
import app.event.AppUtils;
import app.event.IntentFlagHelper;

import app.core.CalendarWidgetHelper;
import app.core.CalendarWidgetHelper2;
import app.core.WidgetIntents;

import cloud.dalvetec.CloudSyncManager;

public class ReminderScheduler {

    /**
     * 下次提醒时间（基于 repeatType：0 一次/1 每天/2 每周/3 每月/4 每年）
     */
    public static long nextAlertTime(Note note) {
        long triggerAt = note.getAlertDate();
        int repeatType = note.getRepeatType();
        if (repeatType == 0) return triggerAt;

        long now = System.currentTimeMillis();
        // A date still ahead is moved one full period further, not left as it is; AppUtils does
        // the calendar arithmetic for monthly and yearly steps.
        if (triggerAt > now) {
            switch (repeatType) {
                case 1: return triggerAt + DateUtils.DAY_IN_MILLIS;
                case 2: return triggerAt + DateUtils.WEEK_IN_MILLIS;
                case 3: return AppUtils.addMonth(triggerAt);
                case 4: return AppUtils.addYear(triggerAt);
                default: return triggerAt;
            }
        }

        switch (repeatType) {
            case 1: {
                // Rounds up to the first whole day strictly after now. Being 2.5 days late gives 2
                // + 1 = 3 days, landing half a day ahead; being exactly 2 days late also gives 3,
                // landing one day ahead.
                long days = (now - triggerAt) / DateUtils.DAY_IN_MILLIS + 1;
                return triggerAt + days * DateUtils.DAY_IN_MILLIS;
            }
            case 2: {
                long weeks = (now - triggerAt) / DateUtils.WEEK_IN_MILLIS + 1;
                return triggerAt + weeks * DateUtils.WEEK_IN_MILLIS;
            }
            case 3: {
                while (triggerAt <= now) triggerAt = AppUtils.addMonth(triggerAt);
                return triggerAt;
            }
            case 4: {
                while (triggerAt <= now) triggerAt = AppUtils.addYear(triggerAt);
                return triggerAt;
            }
            // Unknown repeat types return the stored time unchanged.
            default:
                return triggerAt;
        }
    }

    /**
     * 取消提醒
     */
    public static void cancelReminder(Context context, Note note) {
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                // The cancel intent must match the scheduled one, so it is built by the same
                // method with the same request code, action and receiver. Any exception is printed
                // and swallowed.
                PendingIntent pendingIntent = buildAlarmIntent(context, note.getId());
                alarmManager.cancel(pendingIntent);
                pendingIntent.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static PendingIntent buildAlarmIntent(Context context, long noteId) {
        Intent intent = new Intent(context, ReminderAlarmReceiver.class);
        intent.setAction("action.reminder.alarm");
        intent.putExtra("extra_note_id", noteId);
        // The note id, cast to int, is the request code that keeps each note's alarm separate.
        // FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent.
        return IntentFlagHelper.getBroadcast(context, (int) noteId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void startAllReminders(Context context) {
        long now = System.currentTimeMillis();
        for (Note note : NoteDao.getInstance().getAlertNotes()) {
            // Cancelling first means each note ends with at most the alarm set in this pass.
            cancelReminder(context, note);
            long alertDate = note.getAlertDate();
            if (alertDate > now) {
                startReminder(context, note.getId(), alertDate);
                continue;
            }
            if (note.getRepeatType() != 0) {
                long next = nextAlertTime(note);
                updateAlertDate(context, note.getId(), next);
            }
        }
    }

    public static void startReminder(Context context, long noteId, long triggerAt) {
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager == null) {
                Log.w("ReminderWork", "startReminderWork: AlarmManager is null");
                return;
            }
            PendingIntent pendingIntent = buildAlarmIntent(context, noteId);
            AlarmManager.AlarmClockInfo clockInfo = new AlarmManager.AlarmClockInfo(triggerAt, pendingIntent);
            // Because the pending intent equals any earlier one for this note, this replaces an
            // alarm already set instead of adding a second. The same intent also serves as the
            // alarm clock's show intent. Failures are only logged.
            alarmManager.setAlarmClock(clockInfo, pendingIntent);
        } catch (Exception e) {
            Log.e("ReminderWork", "startReminderWork  exception " + e.getMessage());
        }
    }

    public static void updateAlertDate(Context context, long noteId, long alertDate) {
        ContentValues values = new ContentValues();
        values.put("alert_date", alertDate);
        NoteDao.getInstance().updateNoteById(noteId, values);

        WidgetIntents.updateAllListWidgets(context);
        CalendarWidgetHelper2.sendCalendarWidgetUpdate(context);
        CalendarWidgetHelper.updateWidgets(context);
        // This arms the alarm for the new date, so callers of updateAlertDate need not schedule it
        // separately.
        startReminder(context, noteId, alertDate);
        CloudSyncManager.startSyncDelayed();
        EventBus.getInstance().post(new ReminderTriggeredEvent(noteId, alertDate));
        EventBus.getInstance().flush();
    }
}
