package events;

import net.calrorex.notes.entity.Label;

/**
 * Posted after a label was deleted; carries that label.
 */
public class LabelDeletedEvent {
    private final Label label;

    public LabelDeletedEvent(Label label) {
        this.label = label;
    }

    public Label getLabel() {
        return label;
    }
}
