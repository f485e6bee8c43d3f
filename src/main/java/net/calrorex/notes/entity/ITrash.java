package net.calrorex.notes.entity;

/**
 * An item that can be moved to the trash; a trash date of 0 means it is not in the trash.
 */
public interface ITrash {
    long getTrashDate();

    void setTrashDate(long trashDate);
}
