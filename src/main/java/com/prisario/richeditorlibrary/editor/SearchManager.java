package com.prisario.richeditorlibrary.editor;

import app.util2.StringUtils;

import app.audio.AudioPlayer;

public class SearchManager extends AudioPlayer {
    private static volatile SearchManager instance;
    private String keyword;

    private SearchManager() {
    }

    /**
     * Lazily created single shared instance.
     */
    public static SearchManager getInstance() {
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
        keyword = null;
        super.reset();
    }

    /**
     * Always false while no keyword is set.
     */
    public boolean matchesKeyword(String text) {
        return keyword != null && StringUtils.contains(keyword, text);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        load(keyword, true, null);
    }
}
