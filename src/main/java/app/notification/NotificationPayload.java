package app.notification;

public class NotificationPayload {
}
