/*
 * Describes an interrupted image edit. It records which note and action it belongs to, the
 * position range, a copy of the incoming entity in image, and the draft's own files in entity.
 * Only paths under the interrupted-draft directory count as draft files, both when checking for
 * images and when deleting, so deleteFiles removes only files whose path starts with that
 * directory.
 */
package app.draft;

import app.event.StoragePaths;
import app.util2.FileUtils;

import com.prisario.richeditorlibrary.editor.entity.ImageEntity;

import java.io.File;

public class RecordingDraft {

    public long noteId;
    public String action;  // 如 "INSERT"、"UPDATE"
    public int startPos;
    public int endPos;
    public long updatedAt;

    public ImageEntity entity;     // 草稿文件所在的条目，用于检查与删除文件
    public ImageEntity image;      // 传入条目的副本
    public String key;

    /**
     * 是否路径指向内部草稿目录中的本地文件？只删除此类路径的文件。
     */
    private static boolean isLocalPath(String path) {
        return path != null && !path.isEmpty()
                && path.startsWith(StoragePaths.getInterruptedDraftDir());
    }

    /**
     * 是否是内部草稿目录中存在的正常文件
     */
    public static boolean isExistingLocal(String path) {
        return isLocalPath(path) && FileUtils.exists(path);
    }

    /**
     * 初始化（复制数据，不吞活对象）
     */
    void init(long noteId, String action, ImageEntity entity, int startPos, int endPos) {
        this.noteId = noteId;
        this.action = action;
        this.startPos = startPos;
        this.endPos = endPos;
        // Only image is replaced, by a copy of the argument, and entity is left as it was. This
        // keeps the draft's own file set across repeated calls.
        this.image = entity != null ? entity.copy() : null;
        this.updatedAt = System.currentTimeMillis();
    }

    private static void deleteIfLocal(String path) {
        if (isLocalPath(path)) FileUtils.delete(new File(path));
    }

    /**
     * 删除本草稿引用的、位于草稿目录中的文件
     */
    public void deleteFiles() {
        // Only entity's files are deleted. image is not touched.
        if (this.entity == null) {
            return;
        }
        deleteIfLocal(entity.path);
        deleteIfLocal(entity.penPath);
        deleteIfLocal(entity.doodleImage);
        deleteIfLocal(entity.doodleEditableStickersFilePath);
    }

    /**
     * True for any action other than "UPDATE", null included.
     */
    public boolean isNotUpdate() {
        return !"UPDATE".equals(this.action);
    }

    public boolean hasImages() {
        // A negative noteId or a missing entity means no images. A noteId of 0, which stands for
        // an unsaved note, is allowed.
        if (noteId < 0 || entity == null)
            return false;
        // A sticker-state file on its own does not count as an image.
        return isExistingLocal(entity.path)
                || isExistingLocal(entity.penPath)
                || isExistingLocal(entity.doodleImage);
    }

    /**
     * 同一笔记中，插入位置不晚于本草稿的位置时，起点后移一位。
     */
    boolean adjustInsertPosition(RecordInfo note) {
        // For example, with startPos 3: an insert whose duration is 2 moves startPos to 4. A
        // duration of 3 moves it only if endPos >= format, and a duration of 5 leaves it as it
        // was.
        if (note == null || !"INSERT".equals(this.action) || this.noteId != note.noteId) return false;
        if (this.startPos > note.duration || (this.startPos == note.duration && this.endPos >= note.format)) {
            this.startPos++;
            return true;
        }
        return false;
    }
}
