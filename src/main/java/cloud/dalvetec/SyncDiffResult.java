/*
 * Bundles one sync's changes for labels, notes and covers in six public lists that callers fill
 * and read directly.
 */
package cloud.dalvetec;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.entity.Cover;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.model.backup.entity.NoteBak;

/**
 * What a sync writes to the local database: the labels, notes and covers to insert or update, and
 * those to delete.
 */
public class SyncDiffResult {
    /**
     * The upsert lists are the very objects passed in, so later changes the caller makes to them
     * show here. The delete lists always start empty.
     */
    public final List<Label> labelsToUpsert;
    public final List<Label> labelsToDelete = new ArrayList<>();
    public final List<NoteBak> notesToUpsert;
    public final List<NoteBak> notesToDelete = new ArrayList<>();
    public final List<Cover> coversToUpsert;
    public final List<Cover> coversToDelete = new ArrayList<>();

    public SyncDiffResult() {
        this(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
    }

    public SyncDiffResult(List<Label> labels, List<NoteBak> notes, List<Cover> covers) {
        // A null argument becomes a new empty list, so none of the six fields is ever null.
        labelsToUpsert = labels != null ? labels : new ArrayList<>();
        notesToUpsert = notes != null ? notes : new ArrayList<>();
        coversToUpsert = covers != null ? covers : new ArrayList<>();
    }

    /**
     * True only when all six lists are empty; for example, one label to delete makes it false.
     */
    public boolean isEmpty() {
        return labelsToUpsert.isEmpty() && labelsToDelete.isEmpty() && notesToUpsert.isEmpty()
                && notesToDelete.isEmpty() && coversToUpsert.isEmpty() && coversToDelete.isEmpty();
    }
}
