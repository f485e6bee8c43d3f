package app.media;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.util2.DbUtils;
import app.util2.FileUtils;

/**
 * 文件选择工具类
 */
public class UriUtils {

    /**
     * 通过 Uri 获取文件名
     * 
     * @param context Context
     * @param uri 文件 Uri
     * @return 文件名，如果获取失败返回 null
     */
    public static String getFileName(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            // 方法1: 如果是 file:// scheme，直接从路径获取
            if ("file".equals(uri.getScheme())) {
                String path = uri.getPath();
                String fileName = FileUtils.extractName(path, true);
                if (!TextUtils.isEmpty(fileName)) {
                    return fileName;
                }
            }
            
            // 方法2: 查询 ContentProvider 获取显示名称
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            // The projection is null, so DISPLAY_NAME may be absent; hence the -1 check.
            if (cursor != null && cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameIndex != -1) {
                    String fileName = cursor.getString(nameIndex);
                    if (!TextUtils.isEmpty(fileName)) {
                        return fileName;
                    }
                }
            }

            // 方法3: 从 lastPathSegment 获取
            String lastSegment = uri.getLastPathSegment();
            // The "/" case is handled before ":", so "a:b/c.jpg" goes through extractName.
            if (lastSegment != null) {
                // 处理包含 / 的 lastPathSegment
                if (lastSegment.contains("/")) {
                    return FileUtils.extractName(lastSegment, true);
                }
                // 处理包含 : 的 lastPathSegment，取最后一个 : 之后的部分
                if (lastSegment.contains(":")) {
                    // For example, "image:42" gives "42".
                    int index = lastSegment.lastIndexOf(":");
                    if (index != -1) {
                        return lastSegment.substring(index + 1);
                    }
                }
            }
            
            // 方法4: 使用 lastPathSegment 作为最后备选
            return uri.getLastPathSegment();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbUtils.close(cursor);
        }
        // Only reached when an exception was caught above.
        return null;
    }

    /**
     * 获取 Intent 中的 Uri（仅 Android 13 及以上）
     * 
     * 先取 Intent 的 data，没有时取 ClipData 中的第一个 Uri
     * 
     * @param data Intent
     * @return 提取的 Uri，如果没有则返回 null
     */
    public static Uri getIntentUri(Intent data) {
        // Returns null below API 33 or when data is null. Only the first clip item is considered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                return uri;
            }
            ClipData clipData = data.getClipData();
            if (clipData != null && clipData.getItemCount() > 0) {
                ClipData.Item item = clipData.getItemAt(0);
                if (item != null) {
                    return item.getUri();
                }
            }
        }
        return null;
    }
    
    /**
     * 获取 Intent 中的所有 Uri（仅 Android 13 及以上）
     * 
     * 包含 Intent 的 data 以及 ClipData 中不重复的 Uri
     * 
     * @param data Intent
     * @return Uri 列表，如果没有则返回空列表
     */
    public static List<Uri> getIntentUris(Intent data) {
        // Never null. The list is empty below API 33 or when the Intent carries nothing.
        List<Uri> uris = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && data != null) {
            // 先检查单个 Uri
            Uri singleUri = data.getData();
            if (singleUri != null) {
                uris.add(singleUri);
            }
            
            // 检查 ClipData 中的多个 Uri
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                // Clip items equal to the data Uri or to an earlier item are kept once, and order
                // is preserved.
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    if (item != null) {
                        Uri uri = item.getUri();
                        if (uri != null && !uris.contains(uri)) {
                            uris.add(uri);
                        }
                    }
                }
            }
        }
        return uris;
    }
}
