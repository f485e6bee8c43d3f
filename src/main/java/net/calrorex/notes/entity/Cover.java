package net.calrorex.notes.entity;

import java.util.Objects;

/**
 * A cover image the user added, stored in the covers table; type and path identify it.
 */
public class Cover {
    private long id;
    private String type;
    private String path;
    private long createdDate;

    public Cover() {
    }

    public Cover(String type, String path) {
        this.type = type;
        this.path = path;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Cover)) return false;
        Cover cover = (Cover) o;
        return Objects.equals(type, cover.type) && Objects.equals(path, cover.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, path);
    }
}
