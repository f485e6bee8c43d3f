/*
 * Exercises reminders through Robolectric's alarm and notification manager shadows. Notes are
 * saved through NoteDao with an alert date, repeat type and lock date. ReminderScheduler sets the
 * alarm, and firing its PendingIntent or calling ReminderAlarmReceiver directly posts a
 * notification under the note's id. The last test creates NoteService, clicks a button in its
 * foreground notification and sends the service an exit action. setUp fetches the shadows afresh
 * for each test.
 */
package com.prisario.richeditorlibrary.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.format.DateUtils;
import android.widget.FrameLayout;

import com.lb.library.AppContextHolder;
import com.prisario.richeditorlibrary.service.NoteService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;

import app.notes.PresetNotes;
import dao.NoteDao;
import net.calrorex.notes.entity.Note;
import note.notepad.todo.notebook.R;
import reminder.ReminderScheduler;

/**
 * Reminder alarms, their notification and the persistent quick-create notification.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderJobsTest {

    private Context context;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        AppContextHolder.getInstance().setInitialized(true);
        context = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Saves a preset empty note with the given reminder fields so that the receiver can load it by
     * id. The daily test passes repeat type 1.
     */
    private Note reminderNote(long alertDate, int repeatType, long lockDate) {
        Note note = PresetNotes.createEmptyNote(context);
        note.setAlertDate(alertDate);
        note.setRepeatType(repeatType);
        note.setLockDate(lockDate);
        NoteDao.getInstance().createNote(note, Collections.emptyList());
        return note;
    }

    @Test
    public void dailyReminderFiresNotificationRepeatsAndSnoozes() throws Exception {
        // The reminder is due one hour ahead, and the scheduled alarm's trigger time must equal
        // that due time exactly.
        long due = System.currentTimeMillis() + DateUtils.HOUR_IN_MILLIS;
        Note note = reminderNote(due, 1, 0);
        ReminderScheduler.startReminder(context, note.getId(), due);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(due, alarm.getTriggerAtMs());

        // Sending the alarm's PendingIntent and idling the main looper runs the receiver. The
        // notification title is expected to contain the preset note text.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = notifications.getNotification((int) note.getId());
        assertTrue(shadowOf(shown).getContentTitle().toString().contains(context.getString(R.string.note_preset_text_5)));
        // A daily reminder moves on one day and sets the next alarm.
        assertEquals(due + DateUtils.DAY_IN_MILLIS, NoteDao.getInstance().getNote(note.getId()).getAlertDate());
        // The next scheduled alarm must also move to due plus one day.
        assertEquals(due + DateUtils.DAY_IN_MILLIS, alarms.getNextScheduledAlarm().getTriggerAtMs());

        // "Remind in 10 minutes"
        shown.actions[0].actionIntent.send();
        // After the snooze, the notification is cancelled. The new alert date is measured against
        // the current time, so the window is more than 9 and at most 10 minutes, which allows for
        // time passing since the snooze.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(notifications.getNotification((int) note.getId()));
        long later = NoteDao.getInstance().getNote(note.getId()).getAlertDate() - System.currentTimeMillis();
        assertTrue(later > 9 * DateUtils.MINUTE_IN_MILLIS && later <= 10 * DateUtils.MINUTE_IN_MILLIS);
        assertEquals(NoteDao.getInstance().getNote(note.getId()).getAlertDate(), alarms.getNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void lockedNoteReminderHidesItsText() {
        // The lock date is set to now, and the title must be the generic locked-note message
        // instead of the note's text.
        Note note = reminderNote(System.currentTimeMillis(), 0, System.currentTimeMillis());
        // The receiver is called directly with the action and extra name it reads.
        Intent fired = new Intent("action.reminder.alarm").putExtra("extra_note_id", note.getId());
        new ReminderAlarmReceiver().onReceive(context, fired);
        Notification shown = notifications.getNotification((int) note.getId());
        assertEquals(context.getString(R.string.locked_note_reminder_message), shadowOf(shown).getContentTitle().toString());
    }

    @Test
    public void persistentNotificationCreatesNotesAndCloses() {
        // Calling create() alone is expected to put the service in the foreground. Its
        // notification's RemoteViews are inflated into a throwaway parent so that the button can
        // be clicked.
        ServiceController<NoteService> controller = Robolectric.buildService(NoteService.class).create();
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        FrameLayout parent = new FrameLayout(context);
        notification.contentView.apply(context, parent).findViewById(R.id.create_list_note).performClick();
        Intent create = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("ACTION_CREATE", create.getAction());
        // The list-note button is expected to start ACTION_CREATE with createMode 2.
        assertEquals(2, create.getIntExtra("createMode", 0));

        // A start command with "action_exit" should make the service stop itself and clear
        // isRunning.
        controller.withIntent(new Intent("action_exit")).startCommand(0, 1);
        assertFalse(NoteService.isRunning());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
