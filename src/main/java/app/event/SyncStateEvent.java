package app.event;

/**
 * Posted when the sync or ad state changes, so screens recheck what they show.
 */
public class SyncStateEvent {
}
