/*
 * Carries one cloud sync snapshot: a data version, a revision number and the note and folder
 * lists. The list getters pass the stored lists through d0.c, and isEmpty is true only when h.e
 * gives zero for both lists.
 */
package net.calrorex.notes.entity;

import b.b.g.g.d0;

import com.lb.library.h;

import java.util.List;

public class CloudSyncConfig {
  /**
   * Not set by the constructor, so it stays 0 until setRevision is called.
   */
  private long revision;
  private int version;
  private List<Note> noteList;
  private List<NoteFolder> folderList;

  public CloudSyncConfig(int version, List<Note> noteList, List<NoteFolder> folderList) {
    this.version = version;
    this.noteList = noteList;
    this.folderList = folderList;
  }

  public List<NoteFolder> getFolderList() {
    return d0.c(folderList);
  }

  public List<Note> getNoteList() {
    return d0.c(noteList);
  }

  public long getRevision() {
    return revision;
  }

  public int getVersion() {
    return version;
  }

  public boolean isEmpty() {
    return h.e(noteList) == 0 && h.e(folderList) == 0;
  }

  public void setFolderList(List<NoteFolder> folderList) {
    this.folderList = folderList;
  }

  public void setNoteList(List<Note> noteList) {
    this.noteList = noteList;
  }

  public void setRevision(long revision) {
    this.revision = revision;
  }

  public void setVersion(int version) {
    this.version = version;
  }
}
