/*
 * Sorts notes by creation time, newest first, by swapping the arguments in Long.compare.
 */
package comparator;

import net.calrorex.notes.entity.Note;

import java.util.Comparator;

/**
 * Most recently created first.
 */
public class CreateDateComparator implements Comparator<Note> {
    @Override
    public int compare(Note a, Note b) {
        return Long.compare(b.getCreatedDate(), a.getCreatedDate());
    }
}
