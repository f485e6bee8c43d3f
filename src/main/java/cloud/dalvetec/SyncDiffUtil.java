/*
 * Computes sync deltas between a base list and a target list of labels, notes or covers. Each diff
 * indexes the base by a key and removes matches while walking the target. Target entries that are
 * new, or changed for labels and notes, become upserts, and base entries left unmatched become
 * deletions. isLabelChanged and isNoteChanged decide field by field whether a matched pair
 * differs.
 */
package cloud.dalvetec;

import com.prisario.richeditorlibrary.editor.EditorDataUtils;
import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;

import com.lb.library.CollectionUtil;

import java.util.List;
import java.util.Map;

import app.event.CollectionUtils2;
import app.util2.StringUtils;

import net.calrorex.notes.entity.Cover;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.model.backup.entity.NoteBak;

public class SyncDiffUtil {


    /**
     * Title is not compared because diffLabels already matches labels by title. A difference in
     * any compared field counts as a change, and fields not listed, such as the local id, are
     * ignored.
     */
    public static boolean isLabelChanged(Label base, Label target) {
        if (base.getModifiedDate() != target.getModifiedDate()) {
            return true;
        }
        if (base.getLockDate() != target.getLockDate()) {
            return true;
        }
        if (base.getTrashDate() != target.getTrashDate()) {
            return true;
        }
        if (base.getCoverId() != target.getCoverId()) {
            return true;
        }
        if (!StringUtils.equal(base.getCoverPath(), target.getCoverPath())) {
            return true;
        }
        if (base.getSort() != target.getSort()) {
            return true;
        }
        return false;
    }

    /**
     * Note bodies are normalized and parsed on both sides before EditorDataUtils.isChanged
     * compares them, so text differences that it ignores do not count. The other fields are
     * compared directly, and labels through CollectionUtil.equal.
     */
    public static boolean isNoteChanged(NoteBak base, NoteBak target) {
        if (!StringUtils.equal(base.getTitle(), target.getTitle())) {
            return true;
        }
        String baseData = NoteRawJsonUtil.normalize(base.getData());
        String targetData = NoteRawJsonUtil.normalize(target.getData());
        if (EditorDataUtils.isChanged(NoteRawJsonUtil.parse(baseData), NoteRawJsonUtil.parse(targetData))) {
            return true;
        }
        if (base.getDataVersion() != target.getDataVersion()) {
            return true;
        }
        if (base.getModifiedDate() != target.getModifiedDate()) {
            return true;
        }
        if (base.getShowDate() != target.getShowDate()) {
            return true;
        }
        if (base.getLockDate() != target.getLockDate()) {
            return true;
        }
        if (base.getTrashDate() != target.getTrashDate()) {
            return true;
        }
        if (base.getArchiveDate() != target.getArchiveDate()) {
            return true;
        }
        if (base.getPinDate() != target.getPinDate()) {
            return true;
        }
        if (base.getFavoriteDate() != target.getFavoriteDate()) {
            return true;
        }
        if (base.getAlertDate() != target.getAlertDate()) {
            return true;
        }
        if (base.getRepeatType() != target.getRepeatType()) {
            return true;
        }
        if (!StringUtils.equal(base.getFontName(), target.getFontName())) {
            return true;
        }
        if (base.getCoverId() != target.getCoverId()) {
            return true;
        }
        if (!StringUtils.equal(base.getCoverPath(), target.getCoverPath())) {
            return true;
        }
        if (base.getSort() != target.getSort()) {
            return true;
        }
        if (!CollectionUtil.equal(base.getLabels(), target.getLabels())) {
            return true;
        }
        return false;
    }

    /**
     * Covers have no change check: a target cover is an upsert only when its type-plus-path key is
     * absent from the base.
     */
    public static void diffCovers(List<Cover> baseList, List<Cover> targetList, List<Cover> outUpsert, List<Cover> outDelete) {
        Map<String, Cover> map = CollectionUtils2.toMap(baseList, new CollectionUtils2.MapFiller<Cover, String, Cover>() {
            @Override
            public void fill(Map<String, Cover> hashMap, Cover item) {
                hashMap.put(item.getType() + item.getPath(), item);
            }
        });
        for (Cover cover : targetList) {
            // Example: base {A, B} and target {B, C} give upsert C, and A is left in the map and
            // deleted.
            if (map.remove(cover.getType() + cover.getPath()) == null) {
                outUpsert.add(cover);
            }
        }
        if (!map.isEmpty()) {
            outDelete.addAll(map.values());
        }
    }

    /**
     * Duplicate titles in the base collapse to one map entry, the one put last, so only that entry
     * can be matched or deleted.
     */
    public static void diffLabels(List<Label> baseList, List<Label> targetList, List<Label> outUpsert, List<Label> outDelete) {
        Map<String, Label> map = CollectionUtils2.toMap(baseList, new CollectionUtils2.MapFiller<Label, String, Label>() {
            @Override
            public void fill(Map<String, Label> hashMap, Label entity) {
                hashMap.put(entity.getTitle(), entity);
            }
        });
        for (Label targetLabel : targetList) {
            // Removing each match as it is found leaves only base labels missing from the target.
            // For example, base Work and Home with target Work (new sort) and Trip gives upserts
            // Work and Trip, and deletion Home.
            Label baseLabel = map.remove(targetLabel.getTitle());
            if (baseLabel != null) {
                if (isLabelChanged(baseLabel, targetLabel)) {
                    outUpsert.add(targetLabel);
                }
            } else {
                outUpsert.add(targetLabel);
            }
        }
        if (!map.isEmpty()) {
            outDelete.addAll(map.values());
        }
    }

    /**
     * Same pattern keyed by sync id; a note whose sync id is absent from the base is always an
     * upsert.
     */
    public static void diffNotes(List<NoteBak> baseList, List<NoteBak> targetList, List<NoteBak> outUpsert, List<NoteBak> outDelete) {
        Map<String, NoteBak> map = CollectionUtils2.toMap(baseList, new CollectionUtils2.MapFiller<NoteBak, String, NoteBak>() {
            @Override
            public void fill(Map<String, NoteBak> hashMap, NoteBak entity) {
                hashMap.put(entity.getSyncId(), entity);
            }
        });
        for (NoteBak targetNote : targetList) {
            NoteBak baseNote = map.remove(targetNote.getSyncId());
            if (baseNote != null) {
                if (isNoteChanged(baseNote, targetNote)) {
                    outUpsert.add(targetNote);
                }
            } else {
                outUpsert.add(targetNote);
            }
        }
        if (!map.isEmpty()) {
            outDelete.addAll(map.values());
        }
    }
}
