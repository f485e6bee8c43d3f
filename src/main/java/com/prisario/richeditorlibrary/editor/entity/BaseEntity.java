/*
 * Holds one block of rich-text editor content: a type code in richTextform plus the payload for
 * that type, such as text with span and alignment data, an image or video list, an audio clip, a
 * check box state or a list number. The typed constructor stores the code and allocates only the
 * sub-object that type needs, so the other sub-objects stay null and readers go through
 * null-tolerant getters such as isChecked and getSerialNumber. The is* predicates compare the
 * stored code with EntityType values, and every nested entity class is Serializable, with the
 * image and video ones also Parcelable.
 */
package com.prisario.richeditorlibrary.editor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.richeditorlibrary.editor.EntityType;
import app.event.ViewImageExporter;

import app.util2.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 富文本界面效果和数据组合
 */
public class BaseEntity implements Serializable {
    /**
     * Fixed so that serialized entities still deserialize after compatible field changes; changing
     * it makes previously serialized data fail with an InvalidClassException.
     */
    private static final long serialVersionUID = -7126079668558075214L;
    /**
     * This holds the code that EntityType.getValue() returns, not the enum ordinal. getRichText() maps it back.
     */
    public int richTextform;//富文本类型
    @Deprecated
    public int richLayoutForm;

    public String content = "";//任何文字状态都存在的 我们可能显示为字符串
    public List<ImageEntity> imageEntityList;//选择的图片信息列表
    public List<VideoEntity> videoEntityList;//选择的视频信息列表
    public AudioEntity audioEntity;//录音信息
    public CheckListEntity checkEntity;//多选
    public NumListEntity numEntity;//有序
    //---------------------------------
    @Deprecated
    public String contentValue = "";
    @Deprecated
    public int index;//当前的位置 这里没用到
    @Deprecated
    public boolean isText = true;//是否是文本的
    @Deprecated
    public int spanStandWidth;//占位图的宽
    @Deprecated
    public boolean needSetLeftMargin = true;//是否需要设置左margin 这里没用到

    public int textAlign;//当前文本对齐格式

    public String spanInfo = "";//span保存的信息 多种样式组合例：加粗、斜体、下划线是否被选择
    public int selectIndex = -1;//用于临时选择，这个不是保存位置
    public int indentCount;//缩进数量
    public boolean shouldFocus;//是否需要获取焦点

    /**
     * Leaves every sub-entity and both lists null; only the TEXT code is set.
     */
    public BaseEntity() {
        this.richTextform = EntityType.TEXT.getValue();//默认文字
    }

    /**
     * Each type allocates only its own payload: TEXT_CHECK a CheckListEntity, TEXT_NUM a
     * NumListEntity, AUDIO an AudioEntity, IMAGE both the single imageEntity and an empty list,
     * VIDEO only an empty list; any other type, for example TEXT or DIVIDER, allocates nothing.
     */
    public BaseEntity(EntityType richText) {
        this.richTextform = richText.getValue();

        switch (richText) {
            case TEXT_CHECK:
                checkEntity = new CheckListEntity();
                break;
            case TEXT_NUM:
                numEntity = new NumListEntity();
                break;
            case AUDIO:
                audioEntity = new AudioEntity();
                break;
            case IMAGE:
                imageEntity = new ImageEntity();
                imageEntityList = new ArrayList<>();
                break;
            case VIDEO:
                videoEntityList = new ArrayList<>();
                break;
            default:
                break;
        }
    }

    public String getContent() {
        return content;
    }

    public int getEditType() {
        return richTextform;
    }

    public int getIndentCount() {
        return indentCount;
    }

    /**
     * Linear scan over all EntityType constants, so if two constants shared a code the first in
     * declaration order would win; a code that matches none falls back to TEXT.
     */
    public EntityType getRichText() {
        EntityType[] richTexts = EntityType.values();
        for (EntityType richText : richTexts) {
            if (richText.getValue() == richTextform) {
                return richText;
            }
        }
        return EntityType.TEXT;
    }

    public int getRichTextform() {
        return richTextform;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    /**
     * Number lists keep their number in numEntity; for an entity without one, such as a plain text
     * block built by the no-arg constructor, this returns 0 rather than throwing.
     */
    public int getSerialNumber() {
        return numEntity == null ? 0 : numEntity.serialNumber;
    }

    public String getSpanInfo() {
        return spanInfo;
    }

    public int getTextAlign() {
        return textAlign;
    }

    public boolean isAudio() {
        return richTextform == EntityType.AUDIO.getValue();
    }

    public boolean isCheckList() {
        return richTextform == EntityType.TEXT_CHECK.getValue();
    }

    /**
     * False both when the box is unchecked and when checkEntity is null, so calling it on a
     * non-check entity never throws.
     */
    public boolean isChecked() {
        return checkEntity != null && checkEntity.isChecked;
    }

    public boolean isDivider() {
        return richTextform == EntityType.DIVIDER.getValue();
    }

    public boolean isImage() {
        return richTextform == EntityType.IMAGE.getValue();
    }

    // 是否列表类型
    public boolean isListMode() {
        // TEXT_CHECK, TEXT_POINT and TEXT_NUM count as list types; a TEXT_TITLE or plain TEXT
        // block does not.
        return (richTextform == EntityType.TEXT_CHECK.getValue() ||
                richTextform == EntityType.TEXT_POINT.getValue() || richTextform == EntityType.TEXT_NUM.getValue());
    }

    public boolean isNormal() {
        return richTextform == EntityType.TEXT.getValue();
    }

    public boolean isNumberList() {
        return richTextform == EntityType.TEXT_NUM.getValue();
    }

    public boolean isPointList() {
        return richTextform == EntityType.TEXT_POINT.getValue();
    }

    public boolean isShouldFocus() {
        return shouldFocus;
    }

    public boolean isText() {
        return isNormal() || isListMode() || isTitle();
    }

    public boolean isTitle() {
        return richTextform == EntityType.TEXT_TITLE.getValue();
    }

    public boolean isVideo() {
        return richTextform == EntityType.VIDEO.getValue();
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIndentCount(int indentCount) {
        this.indentCount = indentCount;
    }

    /**
     * Sets the raw code with no check against EntityType; a code that no constant uses makes
     * getRichText report TEXT while every is* predicate returns false.
     */
    public void setRichTextform(int richTextform) {
        this.richTextform = richTextform;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public void setShouldFocus(boolean shouldFocus) {
        this.shouldFocus = shouldFocus;
    }

    public void setSpanInfo(String spanInfo) {
        this.spanInfo = spanInfo;
    }

    public void setTextAlign(int textAlign) {
        this.textAlign = textAlign;
    }

    /**
     * Still allocated by the IMAGE constructor alongside imageEntityList.
     */
    @Deprecated
    public ImageEntity imageEntity;//选择的图片信息

    public static class AudioEntity implements Serializable {
        public String time = "";
        public long duration;
    }

    public static class CheckListEntity implements Serializable {
        public boolean isChecked;//是否选中
    }

    /**
     * Describes one picked image by its original path plus paths for pen strokes, doodle
     * background and doodle image; equality and hashing use path alone, so two entries with the
     * same path but different doodle paths count as equal in sets and lists.
     */
    public static class ImageEntity implements Parcelable, Serializable {
        public String path;//图片地址 -----------------原图
        public String penPath;//图片画笔
        public String doodleBg;//涂鸦背景图
        public String doodleImage;//涂鸦图
        public long timestamp;

        /**
         * Reads fields in the exact order writeToParcel writes them, four strings then the
         * timestamp; the two methods must change together.
         */
        protected ImageEntity(Parcel in) {
            path = in.readString();
            penPath = in.readString();
            doodleBg = in.readString();
            doodleImage = in.readString();
            timestamp = in.readLong();
        }

        public ImageEntity() {
        }

        public ImageEntity(String path) {
            this.path = path;
        }

        public ImageEntity(String path, String penPath, String doodleBg, String doodleImage) {
            this.path = path;
            this.penPath = penPath;
            this.doodleBg = doodleBg;
            this.doodleImage = doodleImage;
        }

        /**
         * Returns the object to the state of a no-arg instance, all paths null and timestamp 0,
         * reusing it instead of allocating a new one.
         */
        public void clear() {
            path = null;
            penPath = null;
            doodleBg = null;
            doodleImage = null;
            timestamp = 0;
        }

        /**
         * Fresh instance filled by copy(ImageEntity); the strings are shared by reference, and
         * since String is immutable neither copy can change the other's paths.
         */
        public ImageEntity copy() {
            ImageEntity imageEntity = new ImageEntity();
            imageEntity.copy(this);
            return imageEntity;
        }

        /**
         * Overwrites all five fields from the argument and returns this so it can be chained, as
         * copy() does; a null argument throws NullPointerException.
         */
        public ImageEntity copy(ImageEntity imageEntity) {
            this.path = imageEntity.path;
            this.penPath = imageEntity.penPath;
            this.doodleBg = imageEntity.doodleBg;
            this.doodleImage = imageEntity.doodleImage;
            this.timestamp = imageEntity.timestamp;
            return this;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(path);
            dest.writeString(penPath);
            dest.writeString(doodleBg);
            dest.writeString(doodleImage);
            dest.writeLong(timestamp);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;
            ImageEntity imageInfo = (ImageEntity) o;
            return StringUtils.isEqual(path, imageInfo.path);
        }

        @Override
        public int hashCode() {
            // Hashes path alone to stay consistent with equals; a null path hashes to 0.
            return path != null ? path.hashCode() : 0;
        }

        public boolean isDoodle() {
            // Decided from path alone; the pen and doodle fields play no part.
            return ViewImageExporter.isDoodleFileName(path);
        }

        @Override
        public String toString() {
            return "ImageEntity{" +
                    "path='" + path + '\'' +
                    ", penPath='" + penPath + '\'' +
                    ", doodleBg='" + doodleBg + '\'' +
                    ", doodleImage='" + doodleImage + '\'' +
                    '}';
        }

        /**
         * Lets Android rebuild instances from a Parcel through the protected constructor; newArray
         * only allocates an empty array of the given size.
         */
        public static final Creator<ImageEntity> CREATOR = new Creator<ImageEntity>() {
            @Override
            public ImageEntity createFromParcel(Parcel in) {
                return new ImageEntity(in);
            }

            @Override
            public ImageEntity[] newArray(int size) {
                return new ImageEntity[size];
            }
        };
    }

    public static class NumListEntity implements Serializable {
        public int serialNumber;//节点编号
    }

    /**
     * As with ImageEntity, equality and hashing use path only, so differences in title and size
     * are ignored; there is no no-arg constructor, so callers supply all three values.
     */
    public static class VideoEntity implements Parcelable, Serializable {
        public String path;//视频地址
        public String title;
        public long size;

        /**
         * Reads path, title, then size, mirroring writeToParcel; the two orders must stay in sync.
         */
        protected VideoEntity(Parcel in) {
            path = in.readString();
            title = in.readString();
            size = in.readLong();
        }

        public VideoEntity(String path, String title, long size) {
            this.path = path;
            this.title = title;
            this.size = size;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(path);
            dest.writeString(title);
            dest.writeLong(size);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;
            VideoEntity imageInfo = (VideoEntity) o;
            return StringUtils.isEqual(path, imageInfo.path);
        }

        @Override
        public int hashCode() {
            return path != null ? path.hashCode() : 0;
        }

        public static final Creator<VideoEntity> CREATOR = new Creator<VideoEntity>() {
            @Override
            public VideoEntity createFromParcel(Parcel in) {
                return new VideoEntity(in);
            }

            @Override
            public VideoEntity[] newArray(int size) {
                return new VideoEntity[size];
            }
        };
    }
}
