/*
 * Holds a note draft's editable fields and turns them into a new, unsaved Note.
 */
package app.draft;

import net.calrorex.notes.entity.Note;

public class NoteDraft {
    public long labelId;
    public long lockDate;
    public String title;
    public String data;
    public String fontName;
    public int dataVersion;
    public int coverId;
    public String coverPath;

    /**
     * Builds a Note with id 0. A null title or data becomes "", lockDate is copied only when
     * positive, and a dataVersion of 0 or less becomes 1. The created, modified and show dates all
     * get one timestamp.
     */
    public Note toNote() {
        Note note = new Note();
        note.setId(0);
        note.setLabelId(labelId);
        if (this.lockDate > 0) {
            note.setLockDate(this.lockDate);
        }
        note.setTitle(this.title != null ? this.title : "");
        note.setData(this.data != null ? this.data : "");
        note.setFontName(this.fontName);
        note.setCoverId(this.coverId);
        note.setCoverPath(this.coverPath);
        note.setDataVersion(this.dataVersion > 0 ? this.dataVersion : 1);
        long now = System.currentTimeMillis();
        note.setCreatedDate(now);
        note.setModifiedDate(now);
        note.setShowDate(now);
        return note;
    }
}
