package app.notification;

public class NotificationFactory {
}
