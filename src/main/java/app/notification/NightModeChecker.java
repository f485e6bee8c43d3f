package app.notification;

public class NightModeChecker {
}
