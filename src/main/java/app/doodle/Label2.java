/*
 * Holds one text string as a value whose equality and hash depend only on that text. Two null
 * texts count as equal.
 */
package app.doodle;

/** 标签 */
public class Label2 {
    /** 标签文本 */
    public String text;

    public Label2(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class check means an instance never equals an instance of a subclass.
        if (o == null || getClass() != o.getClass()) return false;

        Label2 label = (Label2) o;
        return text != null ? text.equals(label.text) : label.text == null;
    }

    @Override
    public int hashCode() {
        return text != null ? text.hashCode() : 0;
    }
}
