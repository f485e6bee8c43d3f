package comparator;

import net.calrorex.notes.entity.Note;

import java.util.Comparator;

/**
 * By reminder time, the earliest first; notes without a reminder (0) come last.
 */
public class TimeComparator implements Comparator<Note> {
    @Override
    public int compare(Note a, Note b) {
        long x = a.getAlertDate(), y = b.getAlertDate();
        if ((x <= 0) != (y <= 0)) return x <= 0 ? 1 : -1;
        return Long.compare(x, y);
    }
}
