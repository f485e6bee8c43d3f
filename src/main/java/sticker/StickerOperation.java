/*
 * Lists sticker edit kinds, each with a numeric code from 0 to 8 and a readable label; toString
 * joins them, so ADD_STICKER prints its label followed by "(1)".
 */
package sticker;

public enum StickerOperation {
    DOODLE(0, "涂鸦操作"),
    ADD_STICKER(1, "新增贴纸"),
    DELETE_STICKER(2, "删除贴纸"),
    DRAG_STICKER(3, "移动变换贴纸"),
    RESIZE_STICKER_HEIGHT(4, "调整贴纸高度"),
    ROTATE_RESIZE_STICKER_WIDTH(5, "旋转并调整贴纸宽度"),
    CLEAR_ALL(6, "清除所有"),
    FLIP_STICKER(7, "镜像贴纸"),
    ZOOM_STICKER(8, "缩放贴纸");

    private final int code;
    private final String label;

    StickerOperation(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return label + "(" + code + ")";
    }
}
