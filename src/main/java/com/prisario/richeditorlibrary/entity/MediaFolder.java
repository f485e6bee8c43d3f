/*
 * Collects picker media under one bucket id, keeping them in the order addMedia is called, with
 * the first one added returned by getFirstMedia. The all-media folder gets id -1 and a localized
 * name, and equality depends on the id alone.
 */
package com.prisario.richeditorlibrary.entity;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import note.notepad.todo.notebook.R;

/**
 * A folder of the media picker: the media of one storage bucket, or of all of them.
 */
public class MediaFolder {
    /**
     * Id given by createAllFolder. isAllFolder tests only this value.
     */
    private static final long ALL_FOLDER_ID = -1;
    private final long id;
    private final String name;
    private final List<Media> mediaList = new ArrayList<>();

    public MediaFolder(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public static MediaFolder createAllFolder(Context context) {
        return new MediaFolder(ALL_FOLDER_ID, context.getString(R.string.media_folder_all));
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isAllFolder() {
        return id == ALL_FOLDER_ID;
    }

    public void addMedia(Media media) {
        mediaList.add(media);
    }

    public int getCount() {
        return mediaList.size();
    }

    public Media getFirstMedia() {
        // Returns null for an empty folder, so callers must check it before using it as a cover.
        return mediaList.isEmpty() ? null : mediaList.get(0);
    }

    @Override
    public boolean equals(Object o) {
        // Name and media list are ignored, so two folders with id 5 but different contents are
        // equal.
        return o instanceof MediaFolder && ((MediaFolder) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }
}
