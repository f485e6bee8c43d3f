package net.calrorex.notes.entity;

/**
 * A section header placed among notes in a list; only its title is used.
 */
public class TitleTypeNote extends Note {

    public TitleTypeNote(String title) {
        setTitle(title);
    }
}
