/*
 * Builds lookup maps for merging restored entities, one map for each entity kind. When two
 * elements share a key, the later element of the list replaces the earlier one.
 */
package app.backupcore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calrorex.notes.entity.Cover;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

/**
 * The keys restore merges by: labels by title, notes by sync id, covers by type and path.
 */
public class EntityMaps {

    public static Map<String, Label> labelMap(List<Label> labels) {
        Map<String, Label> map = new HashMap<>();
        for (Label label : labels) {
            map.put(label.getTitle(), label);
        }
        return map;
    }

    public static Map<String, Note> noteMap(List<Note> notes) {
        Map<String, Note> map = new HashMap<>();
        for (Note note : notes) {
            map.put(note.getSyncId(), note);
        }
        return map;
    }

    public static Map<String, Cover> coverMap(List<Cover> covers) {
        Map<String, Cover> map = new HashMap<>();
        for (Cover cover : covers) {
            // The key is the type followed directly by the path, so type 2 with path a.png gives
            // the key 2a.png.
            map.put(cover.getType() + cover.getPath(), cover);
        }
        return map;
    }
}
