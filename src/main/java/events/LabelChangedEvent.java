package events;

import net.calrorex.notes.entity.Label;

/**
 * Posted after a label was changed; carries that label.
 */
public class LabelChangedEvent {
    private final Label label;

    public LabelChangedEvent(Label label) {
        this.label = label;
    }

    public Label getLabel() {
        return label;
    }
}
