package app.message;

public class ReminderTriggeredEvent {
}
