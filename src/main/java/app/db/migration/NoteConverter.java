/*
 * Migrates data from the old notes format into the new one. Folders become labels, and old notes
 * become new notes whose content is rebuilt as a list of editor entities and stored as JSON.
 * Folder membership becomes note-to-label mappings. sortFolders orders folders by sorting time, so
 * a caller can pass each folder's position as the index to toLabel. All methods are static and
 * keep no state.
 */
package app.db.migration;

import app.util.CollectionUtils;

import note.codec.NoteEntityCodec;

import com.prisario.oldnotes.editor.entity.BaseEntity;
import com.prisario.oldnotes.entity.NoteFolder;
import com.prisario.richeditorlibrary.editor.EntityType;
import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.NoteMap;

public class NoteConverter {

    /**
     * 将笔记本实体转换为标签实体
     * 
     * @param folder 笔记本实体
     * @return 标签实体
     */
    public static Label toLabel(NoteFolder folder, int index) {
        // Copies the id, title, dates, lock date and widget ids from the folder. The trash date
        // and cover id are set to 0 and the cover path to null, so each migrated label starts
        // untrashed and without a cover. The caller's index becomes the label's sort position.
        Label label = new Label();
        label.setId(folder.getId());
        label.setTitle(folder.getTitle());
        label.setCreatedDate(folder.getCreatedDate());
        label.setModifiedDate(folder.getModifiedDate());
        label.setLockDate(folder.getLockDate());
        label.setTrashDate(0);
        label.setWidgetIds(folder.getWidgetId());
        label.setCoverId(0);
        label.setCoverPath(null);
        label.setSort(index);
        return label;
    }

    /**
     * 将旧版笔记实体转换为新版笔记实体
     * 
     * @param note 旧版笔记实体
     * @param favoriteDate 收藏时间戳
     * @return 新版笔记实体
     */
    public static Note toNote(com.prisario.oldnotes.entity.Note note, long favoriteDate) {
        Note newNote = new Note();
        newNote.setId(note.getId());
        newNote.setTitle(note.getTitle());

        // 使用 NoteRawJsonUtil 保存为新的 JSON 格式
        ArrayList<DataEntity> list = new ArrayList<>();
        // The title entity always comes first in the list, even when the decoded old content is
        // null or empty, so the stored data always holds at least one entity.
        DataEntity titleEntity = new DataEntity(EntityType.TEXT_TITLE);
        titleEntity.setText(note.getTitle());
        list.add(titleEntity);

        // A null or empty decoded list skips the loop and leaves only the title entity.
        List<BaseEntity> oldList = NoteEntityCodec.fromJson(note.getContent());
        if (!CollectionUtils.isEmpty(oldList)) {
            for (BaseEntity entity : oldList) {
                if (entity.isAudio()) {
                    BaseEntity.AudioEntity audioEntity = entity.audioEntity;
                    DataEntity dataEntity = new DataEntity(EntityType.AUDIO);
                    dataEntity.setMediaPath(entity.getContent());
                    // The media path comes from the old entity's content. The duration falls back
                    // to 0 when the entity carries no audio details.
                    dataEntity.setMediaDuration(audioEntity != null ? audioEntity.duration : 0);

                    list.add(dataEntity);

                } else if (entity.isImage()) {
                    // One old image entity can hold several images, and each becomes its own IMAGE
                    // entity in order. For example, an entity with three images adds three
                    // entries, while a null or empty list adds none.
                    List<BaseEntity.ImageEntity> imageEntityList = entity.imageEntityList;
                    if (!CollectionUtils.isEmpty(imageEntityList)) {
                        for (BaseEntity.ImageEntity imageEntity : imageEntityList) {
                            DataEntity dataEntity = new DataEntity(EntityType.IMAGE);
                            dataEntity.setMediaPath(imageEntity.path);
                            dataEntity.setDoodlePath(imageEntity.penPath);
                            dataEntity.setDoodleBackground(imageEntity.doodleBg);
                            dataEntity.setDoodleSticker(imageEntity.doodleImage);
                            dataEntity.setMediaTimestamp(imageEntity.timestamp);

                            list.add(dataEntity);
                        }
                    }
                } else if (entity.isVideo()) {
                    // Like images, each video in the old entity's list becomes a separate VIDEO
                    // entity, and a null or empty list adds nothing.
                    List<BaseEntity.VideoEntity> videoEntityList = entity.videoEntityList;
                    if (!CollectionUtils.isEmpty(videoEntityList)) {
                        for (BaseEntity.VideoEntity videoEntity : videoEntityList) {
                            DataEntity dataEntity = new DataEntity(EntityType.VIDEO);
                            dataEntity.setMediaPath(videoEntity.path);
                            dataEntity.setMediaTitle(videoEntity.title);
                            dataEntity.setMediaSize(videoEntity.size);

                            list.add(dataEntity);
                        }
                    }
                } else if (entity.isDivider()) {
                    DataEntity t = new DataEntity(EntityType.DIVIDER);

                    list.add(t);

                } else {
                    // Any entity that is not audio, image, video or divider becomes a text entity.
                    // A check list keeps its checked state, a numbered list keeps its serial
                    // number, and point lists and plain text carry nothing extra.
                    DataEntity t;
                    if (entity.isCheckList()) {
                        t = new DataEntity(EntityType.TEXT_CHECK);
                        t.setChecked(entity.isChecked());
                    } else if (entity.isNumberList()) {
                        t = new DataEntity(EntityType.TEXT_NUM);
                        t.number = entity.getSerialNumber();
                    } else if (entity.isPointList()) {
                        t = new DataEntity(EntityType.TEXT_POINT);
                    } else {
                        t = new DataEntity(EntityType.TEXT);
                    }

                    // Text, span, cursor, focus, alignment and indent are copied the same way for
                    // every text variant chosen above.
                    t.setText(entity.getContent());
                    t.setSpan(entity.getSpanInfo());
                    t.setCursor(entity.getSelectIndex());
                    t.setHasFocus(entity.isShouldFocus());
                    t.textAlign = entity.textAlign;
                    t.indentCount = entity.indentCount;

                    list.add(t);
                }
            }
        }

        // Worked example: old content with one text entity and one image entity holding two images
        // gives four entities, serialized in the order title, text, image, image.
        String data = NoteRawJsonUtil.toJson(list);

        newNote.setData(data);
        // Version 1 marks data written in the entity JSON built above.
        newNote.setDataVersion(1);
        newNote.setCreatedDate(note.getCreatedDate());
        newNote.setModifiedDate(note.getModifiedDate());
        newNote.setLockDate(note.getLockDate());
        newNote.setTrashDate(note.getTrashDate());
        newNote.setArchiveDate(note.getArchiveDate());
        newNote.setPinDate(note.getPinDate());
        // The caller's favoriteDate is stored only when the old note is a favorite, otherwise 0.
        newNote.setFavoriteDate(note.isFavorite() ? favoriteDate : 0);
        newNote.setAlertDate(note.getAlertDate());
        newNote.setRepeatType(note.getRepeatType());
        newNote.setFontName(note.getFontName());
        // The old background color id, custom path and custom sort carry over as the cover id,
        // cover path and sort.
        newNote.setCoverId(note.getBgColorId());
        newNote.setCoverPath(note.getCustomPath());
        newNote.setSort(note.getCustomSort());
        newNote.setSyncId(note.getSyncId());

        return newNote;
    }

    /**
     * 为属于笔记本的笔记生成笔记与标签的映射
     */
    public static List<NoteMap> toNoteMaps(List<com.prisario.oldnotes.entity.Note> list) {
        // Only notes with a positive folder id produce a mapping, one per note. For example, notes
        // with folder ids 3, 0 and -1 yield a single map, for the first note.
        List<NoteMap> ret = new ArrayList<>();
        for (com.prisario.oldnotes.entity.Note note : list) {
            if (note.getFolderId() <= 0) {
                continue;
            }
            NoteMap noteMap = new NoteMap();
            noteMap.setLabelId(note.getFolderId());
            noteMap.setNoteId(note.getId());
            ret.add(noteMap);
        }
        return ret;
    }

    /**
     * 按排序时间升序排列笔记本
     */
    public static List<NoteFolder> sortFolders(List<NoteFolder> folders) {
        // A null input is replaced with a new empty list, so callers always get a non-null list
        // back.
        if (folders == null) {
            folders = new ArrayList<>();
        }
        if (folders.isEmpty()) {
            return folders;
        }
        // The given list is sorted in place, ascending by sorting time, and returned.
        // Collections.sort is stable, so folders with equal times keep their relative order.
        Collections.sort(folders, (o1, o2) -> {
            // The long difference is reduced to -1, 0 or 1 instead of being cast to int. A cast
            // drops the high bits, so a difference of 2^32 would become 0.
            final long diff = o1.getSortingTime() - o2.getSortingTime();
            if (diff < 0) {
                return -1;
            }
            if (diff > 0) {
                return 1;
            }
            return 0;
        });

        return folders;
    }
}
