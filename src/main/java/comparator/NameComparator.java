package comparator;

import net.calrorex.notes.entity.Note;

import java.util.Comparator;

/**
 * By title, ignoring case; a missing title sorts as empty.
 */
public class NameComparator implements Comparator<Note> {
    @Override
    public int compare(Note a, Note b) {
        String x = a.getTitle() == null ? "" : a.getTitle();
        String y = b.getTitle() == null ? "" : b.getTitle();
        return String.CASE_INSENSITIVE_ORDER.compare(x, y);
    }
}
