/*
 * Makes a copy of an image entity that owns its own copies of the files, written into the images
 * directory. Only files under the interrupted-draft directory count as sources. The main image is
 * taken from path, else penPath, else doodleImage. If none of these exists, or copying the main
 * image fails, the result is null. The pen, sticker-state and doodle copies are best effort: if
 * one of them fails, that field keeps what src.copy() gave it.
 */
package app.draft;

import app.event.StoragePaths;

import com.prisario.richeditorlibrary.editor.entity.ImageEntity;

public final class DraftEntityCopier {
    public static ImageEntity copyWithFiles(ImageEntity src) {
        if (src == null) {
            return null;
        }

        ImageEntity copy = src.copy();
        long now = System.currentTimeMillis();
        String dir = StoragePaths.getImagesDir();

        boolean hasPen = RecordingDraft.isExistingLocal(src.penPath);
        boolean hasPath = RecordingDraft.isExistingLocal(src.path);
        boolean hasDoodle = RecordingDraft.isExistingLocal(src.doodleImage);

        // Every name is dir + now + suffix with no separator added. With now = 1700 this gives
        // dir1700_draw.jpg and dir1700pen_draw.png.
        String drawName = dir + now + "_draw.jpg";
        String penName = dir + now + "pen_draw.png";

        if (hasPath) {
            if (!FileCopier.copyFile(src.path, drawName)) return null;
        } else if (hasPen) {
            if (!FileCopier.copyFile(src.penPath, drawName)) return null;
        } else if (hasDoodle) {
            if (!FileCopier.copyFile(src.doodleImage, drawName)) return null;
        } else {
            return null;
        }

        // path always points at the new main copy, even when that copy came from penPath or
        // doodleImage.
        copy.path = drawName;
        if (hasPen && FileCopier.copyFile(src.penPath, penName)) {
            copy.penPath = penName;
        }

        // 编辑状态文件
        if (RecordingDraft.isExistingLocal(src.doodleEditableStickersFilePath)) {
            String stickerName = dir + now + "stickers_draw.dat";
            if (FileCopier.copyFile(src.doodleEditableStickersFilePath, stickerName)) {
                copy.doodleEditableStickersFilePath = stickerName;
                // The flag is set only after the sticker-state file was actually copied to its new
                // name.
                copy.doodleEditableStickersHadChanged = true;
            }
        }

        if (hasDoodle) {
            String doodleBackName = dir + now + "_doodle_sticker.jpg";
            if (FileCopier.copyFile(src.doodleImage, doodleBackName)) {
                copy.doodleImage = doodleBackName;
            }
        }
        copy.doodleBg = src.doodleBg;

        // A timestamp of zero or less is replaced with the copy time.
        if (copy.timestamp <= 0) {
            copy.timestamp = now;
        }

        return copy;
    }
}
