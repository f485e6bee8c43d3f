package event;

/**
 * Posted after the labels are reordered.
 */
public class LabelSortEvent {
}
