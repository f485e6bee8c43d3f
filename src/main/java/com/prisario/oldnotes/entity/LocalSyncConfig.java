/*
 * Holds the folder and note lists as one plain bean, and its getters pass each stored list through
 * CollectionUtils.nonNullList instead of returning the field directly.
 */
package com.prisario.oldnotes.entity;

import app.util.CollectionUtils;

import java.util.List;

public class LocalSyncConfig {
    private List<NoteFolder> folderList;
    private List<Note> noteList;

    public List<NoteFolder> getFolderList() {
        return CollectionUtils.nonNullList(folderList);
    }

    public List<Note> getNoteList() {
        return CollectionUtils.nonNullList(noteList);
    }

    public void setFolderList(List<NoteFolder> folderList) {
        this.folderList = folderList;
    }

    public void setNoteList(List<Note> noteList) {
        this.noteList = noteList;
    }
}
