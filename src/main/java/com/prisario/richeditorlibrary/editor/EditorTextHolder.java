package com.prisario.richeditorlibrary.editor;

import app.audio.AudioPlayer;

import app.util2.StringUtils;

/**
 * Process-wide player that remembers the path it last loaded, so callers can tell whether a given
 * path is the one loaded.
 */
public class EditorTextHolder extends AudioPlayer {

    private static volatile EditorTextHolder instance;
    private String currentPath;

    private EditorTextHolder() {
    }

    public static EditorTextHolder getInstance() {
        if (instance == null) {
            synchronized (EditorTextHolder.class) {
                if (instance == null) {
                    instance = new EditorTextHolder();
                }
            }
        }
        return instance;
    }

    @Override
    public void reset() {
        // Cleared before the player reset, so matchesCurrent reports false after reset.
        currentPath = null;
        super.reset();
    }

    public boolean matchesCurrent(String path) {
        return currentPath != null && StringUtils.equals(currentPath, path);
    }

    public void setCurrentPath(String path) {
        this.currentPath = path;
        this.load(path, true, null);
    }
}
