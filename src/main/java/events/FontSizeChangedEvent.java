package events;

/**
 * Posted after the default note text size is changed.
 */
public class FontSizeChangedEvent {
}
