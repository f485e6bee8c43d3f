/*
 * Holds a backup payload of notes, labels and covers on top of LocalSyncConfig, with a copy
 * constructor that rebuilds one instance from another's getters. isEmpty looks only at notes and
 * labels, so a payload that holds covers alone still counts as empty.
 */
package net.calrorex.notes.model.backup.entity;

import com.prisario.oldnotes.entity.LocalSyncConfig;
import com.lb.library.CollectionUtil;

import java.util.List;

import net.calrorex.notes.entity.Cover;
import net.calrorex.notes.entity.Label;

import app.event.CollectionUtils2;

public class LocalConfig extends LocalSyncConfig {

    private List<NoteBak> notes;
    private List<Label> labels;
    private List<Cover> covers;

    /**
     * no-arg constructor
     */
    public LocalConfig() {
    }

    /**
     * Returns the stored list as-is, unlike getLabels and getNotes, which pass through nonNullList.
     */
    public List<Cover> getCovers() {
        return covers;
    }

    public List<Label> getLabels() {
        return CollectionUtils2.nonNullList(labels);
    }

    public List<NoteBak> getNotes() {
        return CollectionUtils2.nonNullList(notes);
    }

    public boolean isEmpty() {
        return CollectionUtil.size(notes) == 0 && CollectionUtil.size(labels) == 0;
    }

    public void setCovers(List<Cover> covers) {
        this.covers = covers;
    }

    public void setLabels(List<Label> labels) {
        this.labels = labels;
    }

    public void setNotes(List<NoteBak> notes) {
        this.notes = notes;
    }

    /**
     * Reads through the getters, so notes and labels arrive via nonNullList while covers take the
     * other instance's reference unchanged.
     */
    public LocalConfig(LocalConfig localConfig) {
        this(localConfig.getNotes(), localConfig.getLabels(), localConfig.getCovers());
    }

    /**
     * Stores the three references directly without checks; a null covers list is kept as null and
     * is returned as null by getCovers.
     */
    public LocalConfig(List<NoteBak> backups, List<Label> labels, List<Cover> covers) {
        this.notes = backups;
        this.labels = labels;
        this.covers = covers;
    }
}
