package app.events;

/**
 * Posted when a backup file was written, so the list of backup files reloads.
 */
public class BackupEvent {
}
