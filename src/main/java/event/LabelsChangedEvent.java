package event;

/**
 * Posted after a label was added or the label list changed, so label lists reload.
 */
public class LabelsChangedEvent {
}
