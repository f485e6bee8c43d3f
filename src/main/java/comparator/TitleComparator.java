package comparator;

import net.calrorex.notes.entity.Note;

import java.util.Comparator;

/**
 * The user's own order: the highest sort position first, as a drag numbers the rows and as a new
 * note gets the next highest; ties broken by title.
 */
public class TitleComparator implements Comparator<Note> {
    private final NameComparator byTitle = new NameComparator();

    @Override
    public int compare(Note a, Note b) {
        int c = Integer.compare(b.getSort(), a.getSort());
        return c != 0 ? c : byTitle.compare(a, b);
    }
}
