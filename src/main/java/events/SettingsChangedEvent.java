package events;

/**
 * Posted after a security setting (password, question, email, app lock) changes.
 */
public class SettingsChangedEvent {
}
