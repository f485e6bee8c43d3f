package app.notification;

public class NotificationBuilder {
}
