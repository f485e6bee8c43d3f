package app.event;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.prisario.richeditorlibrary.entity.Media;
import com.prisario.richeditorlibrary.entity.MediaFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's pictures (type 1) or videos (type 2) from the media store for the picker,
 * and groups them by folder.
 */
public class MediaLoader {

    public interface MediaLoadCallback {
        boolean isCancelled();
    }

    /**
     * Files that no longer exist are left out; a cancelled load returns what it has read so far.
     */
    public static List<Media> loadMedia(Context context, int mediaType, MediaLoadCallback callback) {
        List<Media> result = new ArrayList<>();
        boolean video = mediaType == Media.MEDIA_TYPE_VIDEO;
        Uri uri = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = video
                ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.SIZE,
                        MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DURATION}
                : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.SIZE,
                        MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, MediaStore.MediaColumns.SIZE + ">?",
                new String[]{"0"}, MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                if (callback != null && callback.isCancelled()) break;
                String data = cursor.getString(0);
                if (data == null || !new File(data).exists()) continue;
                Media media = new Media(mediaType);
                media.setData(data);
                media.setDate(cursor.getLong(1));
                media.setSize(cursor.getLong(2));
                media.setFolderId(cursor.getLong(3));
                media.setFolderName(cursor.getString(4));
                if (video) media.setDuration(cursor.getInt(5));
                result.add(media);
            }
        } catch (RuntimeException e) {
            // No permission or no media store: the picker shows an empty list.
        }
        return result;
    }

    /**
     * The all-media folder first, then one folder per bucket in the order they first appear.
     */
    public static List<MediaFolder> loadFolders(Context context, List<Media> mediaList) {
        MediaFolder all = MediaFolder.createAllFolder(context);
        Map<Long, MediaFolder> folders = new LinkedHashMap<>();
        for (Media media : mediaList) {
            all.addMedia(media);
            MediaFolder folder = folders.get(media.getFolderId());
            if (folder == null) {
                folder = new MediaFolder(media.getFolderId(), media.getFolderName());
                folders.put(media.getFolderId(), folder);
            }
            folder.addMedia(media);
        }
        List<MediaFolder> result = new ArrayList<>();
        result.add(all);
        result.addAll(folders.values());
        return result;
    }

    /** Newest first. */
    public static void sort(List<Media> mediaList) {
        Collections.sort(mediaList, (a, b) -> Long.compare(b.getDate(), a.getDate()));
    }
}
