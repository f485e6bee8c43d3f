/*
 * Holds one Label given at construction; callers can read it but not replace it.
 */
package app.model2;

import net.calrorex.notes.entity.Label;

public class LabelHolder {
    private Label label;

    public LabelHolder(Label label) { this.label = label; }
    public Label getLabel() { return label; }
}
