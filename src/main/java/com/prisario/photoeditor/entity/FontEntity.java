package com.prisario.photoeditor.entity;

/**
 * A font that the user added: a local file imported through the font store ("Local") or a font
 * fetched from a URL. Fonts are listed in ascending sortOrder.
 */
public class FontEntity {
    private String name;
    private String path;
    private String url;
    private String source;
    private long sortOrder;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The font lists show an imported font by its name.
     */
    public String getThumb() {
        return name;
    }

    /**
     * Where the font came from; "Local" for an imported file.
     */
    public String getType() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public long getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(long sortOrder) {
        this.sortOrder = sortOrder;
    }
}
