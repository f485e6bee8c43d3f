/*
 * Pairs a string fixed at construction with a boolean flag that stays publicly writable next to
 * its isEnabled getter.
 */
package app.model2;

public class TextFlag {
    private String text;
    public boolean enabled;

    public TextFlag(String text, boolean enabled) {
        this.text = text;
        this.enabled = enabled;
    }

    public String getText() { return text; }
    public boolean isEnabled() { return enabled; }
}
