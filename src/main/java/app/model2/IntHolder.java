/*
 * Mutable holder for a single int exposed as a public field.
 */
package app.model2;

public class IntHolder {
    public int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
