package events;

/**
 * Posted after the notes or labels were replaced or reset as a whole, so every list reloads.
 */
public class DataResetEvent {
}
