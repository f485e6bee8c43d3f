/*
 * Mutable holder for one String in a public field; null is accepted.
 */
package app.model2;

public class TextValue {
    public String text;

    public TextValue(String text) { this.text = text; }
}
