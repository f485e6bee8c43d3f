package app.message;

import app.model2.LongPair;

/**
 * Posted when a note's reminder fired or its alert time changed, so open screens can redraw the
 * note's reminder state. The editor reads it as a LongPair: start is the note id, end the alert
 * date.
 */
public class ReminderTriggeredEvent extends LongPair {

    public ReminderTriggeredEvent(long noteId, long alertDate) {
        super(noteId, alertDate);
    }

    public long getNoteId() {
        return start;
    }

    public long getAlertDate() {
        return end;
    }
}
