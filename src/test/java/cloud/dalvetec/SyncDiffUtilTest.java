/*
 * Checks the note diff that sync relies on. diffNotes compares a base list with a current list of
 * NoteBak by sync id and fills the upsert and delete lists the caller passes in.
 */
package cloud.dalvetec;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.calrorex.notes.model.backup.entity.BindLabel;
import net.calrorex.notes.model.backup.entity.NoteBak;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncDiffUtilTest {

    /**
     * Data is always empty, so test notes differ only in sync id, title and label. A null label
     * leaves the label list empty.
     */
    private static NoteBak note(String syncId, String title, String label) {
        NoteBak note = new NoteBak();
        note.setSyncId(syncId);
        note.setTitle(title);
        note.setData("");
        if (label != null) {
            note.getLabels().add(new BindLabel(label, 0));
        }
        return note;
    }

    @Test
    public void notesAreUpsertedWhenNewOrChangedAndDeletedWhenGone() {
        NoteBak same = note("a", "A", "Work");
        NoteBak edited = note("b", "B2", null);
        NoteBak relabeled = note("c", "C", "Home");
        NoteBak added = note("d", "D", null);
        List<NoteBak> base = Arrays.asList(note("a", "A", "Work"), note("b", "B", null), note("c", "C", "Work"), note("e", "E", null));
        List<NoteBak> upsert = new ArrayList<>();
        List<NoteBak> delete = new ArrayList<>();
        // Note "a" matches its base copy and is left out. "b" has a new title, "c" has moved from
        // Work to Home, and "d" is new, so these three are upserted in input order. "e" exists
        // only in the base, so it is deleted.
        SyncDiffUtil.diffNotes(base, Arrays.asList(same, edited, relabeled, added), upsert, delete);
        assertEquals(Arrays.asList(edited, relabeled, added), upsert);
        assertEquals(1, delete.size());
        assertEquals("e", delete.get(0).getSyncId());
    }
}
