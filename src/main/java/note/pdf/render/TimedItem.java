package note.pdf.render;

/**
 * Mutable holder of a title, a timestamp and a checked flag.
 */
public class TimedItem {
    public String title;
    public long timestamp;
    public boolean checked;

    public TimedItem(String title, long timestamp, boolean checked) {
        this.title = title;
        this.timestamp = timestamp;
        this.checked = checked;
    }
}
