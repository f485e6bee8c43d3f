package events;

/**
 * Posted after the default note font is changed.
 */
public class FontChangedEvent {
}
