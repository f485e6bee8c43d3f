/*
 * Holds the local note and folder lists for a sync pass, without the version and revision that
 * CloudSyncConfig carries; the getters and isEmpty treat the lists the same way CloudSyncConfig
 * does.
 */
package net.calrorex.notes.entity;

import b.b.g.g.d0;

import com.lb.library.h;

import java.util.List;

public class LocalSyncConfig {
  private List<Note> noteList;
  private List<NoteFolder> folderList;

  public LocalSyncConfig(List<Note> noteList, List<NoteFolder> folderList) {
    this.noteList = noteList;
    this.folderList = folderList;
  }

  public List<NoteFolder> getFolderList() {
    return d0.c(folderList);
  }

  public List<Note> getNoteList() {
    return d0.c(noteList);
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
}
