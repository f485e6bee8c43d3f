package app.compat;

public class NotificationChannels {
}
