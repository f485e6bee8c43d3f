package app.notification;

public class NotificationActions {
}
