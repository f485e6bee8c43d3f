package net.calrorex.notes.model.backup.entity;

import java.util.Objects;

/**
 * A note's label binding in a backup: labels are matched by title on restore and sync.
 */
public class BindLabel {
    private String title;
    private int sort;

    public BindLabel() {
    }

    public BindLabel(String title, int sort) {
        this.title = title;
        this.sort = sort;
    }

    public String getTitle() {
        return title;
    }

    public int getSort() {
        return sort;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BindLabel)) return false;
        BindLabel other = (BindLabel) o;
        return sort == other.sort && Objects.equals(title, other.title);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, sort);
    }
}
