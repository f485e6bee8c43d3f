package com.prisario.richeditorlibrary.editor;

import app.audio.AudioPlayer;

import app.util2.StringUtils;

/**
 * Process-wide player that remembers the text it last loaded, so callers can tell whether a given
 * text is the one loaded.
 */
public class EditorTextHolder extends AudioPlayer {

    private static volatile EditorTextHolder instance;
    private String currentText;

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
        currentText = null;
        super.reset();
    }

    public boolean matchesCurrent(String text) {
        return currentText != null && StringUtils.equals(currentText, text);
    }

    public void setCurrentText(String currentText) {
        this.currentText = currentText;
        this.load(currentText, true, null);
    }
}
