package app.message;

/**
 * Posted when a note's reminder fired or its alert time changed, so open screens can redraw the
 * note's reminder state.
 */
public class ReminderTriggeredEvent {
    private final long noteId;
    private final long alertDate;

    public ReminderTriggeredEvent(long noteId, long alertDate) {
        this.noteId = noteId;
        this.alertDate = alertDate;
    }

    public long getNoteId() {
        return noteId;
    }

    public long getAlertDate() {
        return alertDate;
    }
}
