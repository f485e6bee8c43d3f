/*
 * Holds one block of editor content as a single flat record whose meaning comes from the integer
 * type taken from EntityType: plain, title or checklist text with its span string, or an image,
 * audio, video, file or divider block. Blocks pass between components as a Parcelable, so
 * writeToParcel and the Parcel constructor must handle the same fields in the same order. The
 * IGroupEntity child methods do nothing here, so a plain entity reports itself as an empty
 * non-group; GroupEntity overrides them to hold children. isSame decides whether two entities show
 * the same content by comparing only the fields that matter for their type.
 */
package com.prisario.richeditorlibrary.editor.entity;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.richeditorlibrary.editor.EntityType;

import java.util.ArrayList;
import java.util.List;

import app.event.ViewImageExporter;

import app.util2.StringUtils;

public class DataEntity implements Parcelable, IGroupEntity {

    public final static int VERSION = 1;
    /**
     * Android uses this to rebuild single entities and arrays from a Parcel; it delegates to the
     * protected Parcel constructor.
     */
    public static final Creator<DataEntity> CREATOR = new Creator<DataEntity>() {
        @Override
        public DataEntity createFromParcel(Parcel in) {
            return new DataEntity(in);
        }

        @Override
        public DataEntity[] newArray(int size) {
            return new DataEntity[size];
        }
    };
    /**
     * These three public deprecated fields are not parcelled, so a copy read back from a Parcel
     * holds 0 in each.
     */
    @Deprecated
    public int indentCount;
    @Deprecated
    public int textAlign;
    @Deprecated
    public int number;
    /**
     * The is* checks compare this against EntityType values; setType can change it after
     * construction.
     */
    private int type;
    //普通文本或者标题文本
    private String text, span;
    private int cursor;
    private boolean hasFocus, checked;
    //多媒体
    private String mediaPath, mediaTitle;
    private long mediaDuration, mediaSize, mediaTimestamp;
    //涂鸦
    private String doodlePath, doodleBackground, doodleSticker;
    /**
     * Kept in memory only; writeToParcel skips it, so a parcelled copy has no bitmap.
     */
    private Bitmap mImageBitmap;
    public String doodleEditableStickersFilePath;

    private int mMediaShowResize;

    /**
     * With no arguments the block is plain text.
     */
    public DataEntity() {
        this(EntityType.TEXT);
    }

    public DataEntity(EntityType entityType) {
        this(entityType.getValue());
    }

    public DataEntity(int type) {
        this.type = type;
    }

    /**
     * Reads fields in exactly writeToParcel's order. Each boolean arrives as a byte, and any
     * non-zero value means true.
     */
    protected DataEntity(Parcel in) {
        type = in.readInt();
        text = in.readString();
        span = in.readString();
        cursor = in.readInt();
        hasFocus = in.readByte() != 0;
        checked = in.readByte() != 0;
        mediaPath = in.readString();
        mediaTitle = in.readString();
        mediaDuration = in.readLong();
        mediaSize = in.readLong();
        mediaTimestamp = in.readLong();
        doodlePath = in.readString();
        doodleBackground = in.readString();
        doodleSticker = in.readString();
        doodleEditableStickersFilePath = in.readString();
        mMediaShowResize = in.readInt();
    }

    /**
     * The child operations from here on do nothing for a plain entity; GroupEntity supplies real
     * ones.
     */
    @Override
    public void addChild(DataEntity entity) {

    }

    @Override
    public void addChildAll(List<DataEntity> entities) {

    }

    @Override
    public List<DataEntity> getChildList() {
        // A new empty list is returned on each call, so adding to it never changes this entity.
        return new ArrayList<>();
    }

    @Override
    public int getChildSize() {
        return 0;
    }

    @Override
    public boolean isEmptyGroup() {
        return true;
    }

    @Override
    public boolean isGroup() {
        return false;
    }

    @Override
    public void removeChild(int index) {

    }

    @Override
    public void addChildAll(int index, List<DataEntity> entities) {

    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int start) {
        this.cursor = start;
    }

    public String getDoodleBackground() {
        return doodleBackground;
    }

    public void setDoodleBackground(String doodleBackground) {
        this.doodleBackground = doodleBackground;
    }

    public String getDoodleEditableStickersFilePath() {
        return doodleEditableStickersFilePath;
    }

    public void setDoodleEditableStickersFilePath(String doodleEditableStickersFilePath) {
        this.doodleEditableStickersFilePath = doodleEditableStickersFilePath;
    }

    public String getDoodlePath() {
        return doodlePath;
    }

    public void setDoodlePath(String doodlePath) {
        this.doodlePath = doodlePath;
    }

    public String getDoodleSticker() {
        return doodleSticker;
    }

    public void setDoodleSticker(String doodleSticker) {
        this.doodleSticker = doodleSticker;
    }

    public long getMediaDuration() {
        return mediaDuration;
    }

    public void setMediaDuration(long mediaDuration) {
        this.mediaDuration = mediaDuration;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public int getMediaShowResize() {
        return mMediaShowResize;
    }

    public void setMediaShowResize(int mediaShowResize) {
        mMediaShowResize = mediaShowResize;
    }

    public long getMediaSize() {
        return mediaSize;
    }

    public void setMediaSize(long mediaSize) {
        this.mediaSize = mediaSize;
    }

    public long getMediaTimestamp() {
        return mediaTimestamp;
    }

    public void setMediaTimestamp(long mediaTimestamp) {
        this.mediaTimestamp = mediaTimestamp;
    }

    public String getMediaTitle() {
        return mediaTitle;
    }

    public void setMediaTitle(String mediaTitle) {
        this.mediaTitle = mediaTitle;
    }

    public String getSpan() {
        return span != null ? span : "";
    }

    public void setSpan(String span) {
        this.span = span;
    }

    public String getText() {
        return text != null ? text : "";
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isAudio() {
        return type == EntityType.AUDIO.getValue();
    }

    public boolean isCheckList() {
        return type == EntityType.TEXT_CHECK.getValue();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isDivider() {
        return type == EntityType.DIVIDER.getValue();
    }

    /**
     * 是否是涂鸦
     */
    public boolean isDoodle() {
        // Decided by the mediaPath file name alone, so the result does not depend on type.
        return ViewImageExporter.isDoodleFileName(mediaPath);
    }

    public boolean isFile() {
        return type == EntityType.FILE.getValue();
    }

    public boolean isHasFocus() {
        return hasFocus;
    }

    public void setHasFocus(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }

    public boolean isImage() {
        return type == EntityType.IMAGE.getValue();
    }

    public boolean isNormal() {
        return type == EntityType.TEXT.getValue();
    }

    /**
     * Types must match first. Audio, video and file then need equal media paths, images need equal
     * path and mediaTimestamp, and text types need equal text and span. Dividers match on type
     * alone. Example: two IMAGE entities with one path but timestamps 10 and 11 are not the same.
     * The argument must be non-null, since its type is read directly.
     */
    public boolean isSame(DataEntity dataEntity) {
        if (this.type != dataEntity.type) {
            return false;
        }

        // 文件是否相同
        if ((isAudio() || isVideo() || isFile())
                && !StringUtils.equals(mediaPath, dataEntity.mediaPath)) {
            return false;
        }
        // 图片是否相同
        if (isImage()) {
            if (!StringUtils.equals(mediaPath, dataEntity.mediaPath)
                    || mediaTimestamp != dataEntity.mediaTimestamp) {
                return false;
            }
        }
        // 文字是否相同
        if (isText()) {
            if (!StringUtils.equals(text, dataEntity.text)) {
                return false;
            }

            return StringUtils.equals(span, dataEntity.span);
        }
        return true;
    }

    public boolean isText() {
        // Covers TEXT, TEXT_TITLE and TEXT_CHECK; the text and span comparison in isSame applies
        // only to these.
        return isNormal() || isTitle() || isCheckList();
    }

    public boolean isTitle() {
        return type == EntityType.TEXT_TITLE.getValue();
    }

    public boolean isVideo() {
        return type == EntityType.VIDEO.getValue();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order must match the Parcel constructor; a new field has to be added at the
        // same position in both.
        dest.writeInt(type);
        dest.writeString(text);
        dest.writeString(span);
        dest.writeInt(cursor);
        dest.writeByte((byte) (hasFocus ? 1 : 0));
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeString(mediaPath);
        dest.writeString(mediaTitle);
        dest.writeLong(mediaDuration);
        dest.writeLong(mediaSize);
        dest.writeLong(mediaTimestamp);
        dest.writeString(doodlePath);
        dest.writeString(doodleBackground);
        dest.writeString(doodleSticker);
        dest.writeString(doodleEditableStickersFilePath);
        dest.writeInt(mMediaShowResize);
    }

    public Bitmap getImageBitmap() {
        return mImageBitmap;
    }

    public void setImageBitmap(Bitmap imageBitmap) {
        mImageBitmap = imageBitmap;
    }
}
