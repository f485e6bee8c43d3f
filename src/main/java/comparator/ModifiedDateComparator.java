/*
 * Sorts notes by modification time, newest first, by swapping the arguments in Long.compare.
 */
package comparator;

import net.calrorex.notes.entity.Note;

import java.util.Comparator;

/**
 * Most recently modified first.
 */
public class ModifiedDateComparator implements Comparator<Note> {
    @Override
    public int compare(Note a, Note b) {
        return Long.compare(b.getModifiedDate(), a.getModifiedDate());
    }
}
