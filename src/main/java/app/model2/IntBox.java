/*
 * Mutable box around one int, read and written through its public field.
 */
package app.model2;

public class IntBox {
    public int value;

    public IntBox(int value) { this.value = value; }
}
