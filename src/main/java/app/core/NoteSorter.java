package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.util.CollectionUtils;

import comparator.ColorComparator;
import comparator.CreateDateComparator;
import comparator.ModifiedDateComparator;
import comparator.NameComparator;
import comparator.TimeComparator;
import comparator.TitleComparator;

import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

public class NoteSorter {
    /**
     * Sorts in place and returns the same list, with pinned notes first and each part ordered by
     * the chosen comparator. A null input yields a new empty list.
     */
    /**
     * Sorts by the mode stored under the preference key, as SortMenu stores it.
     */
    public static List<Note> sortNotes(String sortKey, List<Note> notes) {
        int mode = NotePreferences.getInstance().getIntPref(sortKey);
        List<Note> sorted = sortNotes(mode, notes);
        // SortMenu flips a mode's direction by picking it again; custom order has none.
        if (mode != 5 && NotePreferences.getInstance().isReverse(sortKey, mode)) {
            int pinned = 0;
            while (pinned < sorted.size() && sorted.get(pinned).getPinDate() > 0L) {
                pinned++;
            }
            Collections.reverse(sorted.subList(0, pinned));
            Collections.reverse(sorted.subList(pinned, sorted.size()));
        }
        return sorted;
    }

    /**
     * The preference key that SortMenu stores the sort mode of this label's list under.
     */
    public static String getSortKey(Label label) {
        switch (label.getType()) {
            case Label.TYPE_ALL:
                return "key_sort_by_all";
            case Label.TYPE_REMINDER:
                return "key_sort_by_reminder";
            case Label.TYPE_FAVORITE:
                return "key_sort_by_favorite";
            case Label.TYPE_ARCHIVE:
                return "key_sort_by_archive";
            default:
                return "key_sort_by_folder";
        }
    }

    public static List<Note> sortNotes(int sortValue, List<Note> notes) {
        if (notes == null) {
            notes = new ArrayList<>();
        }
        if (notes.isEmpty()) {
            return notes;
        }
        List<Note> pinnedNotes = new ArrayList<>();
        // pinned notes are moved out of notes, the rest stay behind
        CollectionUtils.moveMatching(notes, pinnedNotes, note -> note.getPinDate() > 0L);
        // This copy is needed because notes is cleared and refilled below.
        List<Note> normalNotes = new ArrayList<>(notes);
        notes.clear();
        // A sortValue outside 0 to 5 leaves both parts in their original relative order.
        // The values are SortMenu's: 0 colour, 1 modified time, 2 created time, 3 reminder time,
        // 4 name, 5 custom order.
        Comparator<Note> comparator;
        switch (sortValue) {
            case 0:
                comparator = new ColorComparator();
                break;
            case 1:
                comparator = new ModifiedDateComparator();
                break;
            case 2:
                comparator = new CreateDateComparator();
                break;
            case 3:
                comparator = new TimeComparator();
                break;
            case 4:
                comparator = new NameComparator();
                break;
            case 5:
                comparator = new TitleComparator();
                break;
            default:
                comparator = null;
        }
        if (comparator != null) {
            Collections.sort(pinnedNotes, comparator);
            Collections.sort(normalNotes, comparator);
        }
        // Pinned notes always come before normal ones, whatever the sort key.
        notes.addAll(pinnedNotes);
        notes.addAll(normalNotes);
        return notes;
    }

    public static List<Label> sortLabels(List<Label> labels) {
        if (labels == null) {
            labels = new ArrayList<>();
        }
        if (labels.isEmpty()) {
            return labels;
        }
        // Sorts ascending by getSort, in place. Integer.compare avoids the overflow that
        // subtracting large values could hit.
        Collections.sort(labels, (o1, o2) -> Integer.compare(o1.getSort(), o2.getSort()));
        return labels;
    }
}
