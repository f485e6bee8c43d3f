/*
 * Keeps a single lazily created AudioPlayer that remembers the path most recently loaded through
 * setCurrentPath. reset clears that path before resetting the player, so matchesCurrent stays
 * false until another path is set.
 */
package com.prisario.richeditorlibrary.editor;

import app.util2.StringUtils;

import app.audio.AudioPlayer;

public class SearchManager extends AudioPlayer {
    private static volatile SearchManager instance;
    private String currentPath;

    private SearchManager() {
    }

    public static SearchManager getInstance() {
        // Double-checked locking on a volatile field creates the instance once, even when it is
        // first requested from several threads at once.
        if (instance == null) {
            synchronized (SearchManager.class) {
                if (instance == null) {
                    instance = new SearchManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void reset() {
        currentPath = null;
        super.reset();
    }

    /**
     * Always false while no path is set.
     */
    public boolean matchesCurrent(String path) {
        // Passes currentPath first and the given path second to StringUtils.contains.
        return currentPath != null && StringUtils.contains(currentPath, path);
    }

    public void setCurrentPath(String path) {
        // The path is stored before load is called, so matchesCurrent already sees it while the
        // player loads it.
        this.currentPath = path;
        load(path, true, null);
    }
}
