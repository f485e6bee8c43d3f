package events;

/**
 * Posted after the note background choice is saved.
 */
public class BackgroundChangedEvent {
}
