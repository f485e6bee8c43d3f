package comparator;

import net.calrorex.notes.entity.Note;

import java.util.Comparator;

/**
 * Groups notes by colour: ascending cover id.
 */
public class ColorComparator implements Comparator<Note> {
    @Override
    public int compare(Note a, Note b) {
        return Integer.compare(a.getCoverId(), b.getCoverId());
    }
}
