/*
 * Describes one block of a rich note: a type code in richTextform plus text, span info, alignment
 * and indent, with optional payloads for numbered-list, checklist, image, video and audio blocks.
 * The EntityType constructor allocates only the payload that type needs and leaves the others
 * null, which is why getSerialNumber and isChecked guard against null. Every class here is
 * Serializable. Image and video items are also Parcelable, and their equality and hashing depend
 * on path alone.
 */
package com.prisario.oldnotes.editor.entity;

import app.util2.StringUtils;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.DoodleFileUtil;

import com.prisario.richeditorlibrary.editor.EntityType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseEntity implements Serializable {
    /**
     * Previously serialized instances can only be read back while this value stays the same.
     */
    private static final long serialVersionUID = -7126079668558075214L;

    // 不会使用到
    @Deprecated
    public int index;
    public int textAlign;

    @Deprecated
    public ImageEntity imageEntity;
    public List<ImageEntity> imageEntityList;
    public List<VideoEntity> videoEntityList;
    // 切分合并的时候,判断需要聚焦的位置
    public boolean shouldFocus;

    @Deprecated
    public int spanStandWidth;
    public int selectIndex = -1; // 默认赋值-1

    // 附加参数列表
    public int indentCount; // 缩进的值

    @Deprecated
    public String contentValue = "";
    @Deprecated
    public boolean isText = true;
    @Deprecated
    public boolean needSetLeftMargin = true;
    @Deprecated
    public int richLayoutForm;

    // 多类型使用的参数
    public int richTextform; // 多布局条目的类型
    public String content = "";  // 条目的文字内容
    public String spanInfo = ""; // 高亮的参数保存类型

    public NumListEntity numEntity;

    public static class NumListEntity implements Serializable {
        public int serialNumber;
    }

    public CheckListEntity checkEntity;

    public static class CheckListEntity implements Serializable {
        public boolean isChecked;
    }

    public BaseEntity() {
        // A no-argument instance is a plain text block with no payload objects.
        richTextform = EntityType.TEXT.getValue();
    }

    public BaseEntity(EntityType formType) {
        richTextform = formType.getValue();
        // Text, bullet, title and divider blocks get no payload here. IMAGE allocates both the
        // deprecated single imageEntity and the list, while VIDEO allocates only the list.
        switch (formType) {
            case TEXT_NUM:
                numEntity = new NumListEntity();
                break;
            case TEXT_CHECK:
                checkEntity = new CheckListEntity();
                break;

            case VIDEO:
                videoEntityList = new ArrayList<>();
                break;

            case AUDIO:
                audioEntity = new AudioEntity();
                break;

            case IMAGE:
                imageEntity = new ImageEntity();
                imageEntityList = new ArrayList<>();
                break;
        }
    }

    /**
     * Two videos with the same path are equal even if title or size differ, and hashCode follows
     * the same rule, returning 0 for a null path.
     */
    public static class VideoEntity implements Parcelable, Serializable {

        public String path;
        public String title;
        public long size;

        public VideoEntity(String path, String title, long size) {
            this.path = path;
            this.title = title;
            this.size = size;
        }


        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            VideoEntity that = (VideoEntity) obj;
            return StringUtils.isEqual(this.path, that.path);
        }

        @Override
        public int hashCode() {
            return this.path != null ? this.path.hashCode() : 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Fields are written as path, title, size, and the Parcel constructor must read them back
         * in exactly that order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.path);
            dest.writeString(this.title);
            dest.writeLong(this.size);
        }

        protected VideoEntity(Parcel in) {
            this.path = in.readString();
            this.title = in.readString();
            this.size = in.readLong();
        }

        /**
         * Android uses this static CREATOR to rebuild instances from a Parcel.
         */
        public static final Creator<VideoEntity> CREATOR = new Creator<VideoEntity>() {
            @Override
            public VideoEntity createFromParcel(Parcel source) {
                return new VideoEntity(source);
            }

            @Override
            public VideoEntity[] newArray(int size) {
                return new VideoEntity[size];
            }
        };
    }

    public static class ImageEntity implements Parcelable, Serializable {

        // 原图路径
        public String path;
        // 作画图路径
        public String penPath;
        // 作画背景路径
        public String doodleBg;
        // 作画完整图路径
        public String doodleImage;
        // 时间戳
        public long timestamp;

        /**
         * Resets every field, including timestamp to 0, so the same object can be reused.
         */
        public void clear() {
            path = null;
            penPath = null;
            doodleBg = null;
            doodleImage = null;
            timestamp = 0;
        }

        public ImageEntity() {
        }


        public ImageEntity(String path) {
            this.path = path;
        }

        /**
         * Builds a new instance and fills it through copy(entity), which returns the receiver.
         */
        public ImageEntity copy() {
            return new ImageEntity().copy(this);
        }

        /**
         * Overwrites this object's fields in place and returns it for chaining; passing null
         * throws a NullPointerException on the first field read.
         */
        public ImageEntity copy(ImageEntity entity) {
            this.path = entity.path;
            this.penPath = entity.penPath;
            this.doodleBg = entity.doodleBg;
            this.doodleImage = entity.doodleImage;
            this.timestamp = entity.timestamp;
            return this;
        }

        /**
         * The timestamp is not set by this constructor and stays 0.
         */
        public ImageEntity(String path, String penPath, String doodleBg, String doodleImage) {
            this.path = path;
            this.penPath = penPath;
            this.doodleBg = doodleBg;
            this.doodleImage = doodleImage;
        }

        /**
         * Whether an image counts as a doodle is decided only from its original path, through
         * DoodleFileUtil.
         */
        public boolean isDoodle() {
            return DoodleFileUtil.isDrawFile(path);
        }

        /**
         * Doodle paths and timestamp are ignored, so images with the same original path are
         * treated as duplicates in lists and hash sets.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            ImageEntity that = (ImageEntity) obj;
            return StringUtils.isEqual(this.path, that.path);
        }

        @Override
        public int hashCode() {
            return this.path != null ? this.path.hashCode() : 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The field order here must match the Parcel constructor below: path, penPath, doodleBg,
         * doodleImage, timestamp.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.path);
            dest.writeString(this.penPath);
            dest.writeString(this.doodleBg);
            dest.writeString(this.doodleImage);
            dest.writeLong(this.timestamp);
        }

        @Override
        public String toString() {
            // The timestamp is left out of this text.
            return "ImageEntity{" +
                    "path='" + path + '\'' +
                    ", penPath='" + penPath + '\'' +
                    ", doodleBg='" + doodleBg + '\'' +
                    ", doodleImage='" + doodleImage + '\'' +
                    '}';
        }

        protected ImageEntity(Parcel in) {
            this.path = in.readString();
            this.penPath = in.readString();
            this.doodleBg = in.readString();
            this.doodleImage = in.readString();
            this.timestamp = in.readLong();
        }

        public static final Creator<ImageEntity> CREATOR = new Creator<ImageEntity>() {
            @Override
            public ImageEntity createFromParcel(Parcel source) {
                return new ImageEntity(source);
            }

            @Override
            public ImageEntity[] newArray(int size) {
                return new ImageEntity[size];
            }
        };
    }

    public AudioEntity audioEntity;

    /**
     * Holds only a display time string, which defaults to empty, and a duration.
     */
    public static class AudioEntity implements Serializable {
        public String time = "";
        public long duration;
    }

    public String getSpanInfo() {
        return spanInfo;
    }

    public void setSpanInfo(String spanInfo) {
        this.spanInfo = spanInfo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(int textAlign) {
        this.textAlign = textAlign;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public int getIndentCount() {
        return indentCount;
    }

    public void setIndentCount(int indentCount) {
        this.indentCount = indentCount;
    }

    /**
     * True for plain, title and the three list kinds (check, point, number); image, video, audio
     * and divider blocks return false.
     */
    public boolean isText() {
        return isNormal() || isListMode() || isTitle();
    }

    public boolean isImage() {
        return richTextform == EntityType.IMAGE.getValue();
    }

    public boolean isNormal() {
        return richTextform == EntityType.TEXT.getValue();
    }

    public boolean isVideo() {
        return richTextform == EntityType.VIDEO.getValue();
    }

    public boolean isAudio() {
        return richTextform == EntityType.AUDIO.getValue();
    }

    public boolean isDivider() {
        return richTextform == EntityType.DIVIDER.getValue();
    }

    public boolean isPointList() {
        return richTextform == EntityType.TEXT_POINT.getValue();
    }

    public boolean isNumberList() {
        return richTextform == EntityType.TEXT_NUM.getValue();
    }

    public int getSerialNumber() {
        // Returns 0 when no numEntity exists, for example after setRichTextform switches a block
        // to a numbered list without allocating one.
        return numEntity == null ? 0 : numEntity.serialNumber;
    }

    public boolean isCheckList() {
        return richTextform == EntityType.TEXT_CHECK.getValue();
    }

    public boolean isTitle() {
        return richTextform == EntityType.TEXT_TITLE.getValue();
    }

    public boolean isChecked() {
        // A block without a checkEntity reads as unchecked instead of throwing.
        return checkEntity != null && checkEntity.isChecked;
    }

    public boolean isListMode() {
        return richTextform == EntityType.TEXT_CHECK.getValue() || richTextform == EntityType.TEXT_POINT.getValue() || richTextform == EntityType.TEXT_NUM.getValue();
    }


    /**
     * Scans the enum values in order and falls back to TEXT for an unknown code. In that case this
     * method returns TEXT while isNormal still returns false.
     */
    public EntityType getRichText() {

        for (EntityType category : EntityType.values()) {
            if (category.getValue() == richTextform) {
                return category;
            }
        }
        return EntityType.TEXT;
    }

    public int getRichTextform() {
        return richTextform;
    }

    /**
     * Only the code changes; no payload is allocated or cleared, unlike the EntityType
     * constructor.
     */
    public void setRichTextform(int richTextform) {
        this.richTextform = richTextform;
    }

    public int getEditType() {
        // Returns the same raw code as getRichTextform.
        return this.richTextform;
    }

    public boolean isShouldFocus() {
        return shouldFocus;
    }

    public void setShouldFocus(boolean shouldFocus) {
        this.shouldFocus = shouldFocus;
    }

}
