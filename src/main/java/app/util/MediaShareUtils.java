/*
 * Shares files, images, audio, video and text through the Android share chooser. Paths become
 * FileProvider content Uris from API 24, or file Uris below that, and each helper catches failures
 * and shows a toast. On API 24+, an image without an extension is offered under a display name
 * ending in ".jpg". When that fails, images are copied on a worker thread into the share directory
 * with a "share_" prefix and the extension. The share is then posted back to the main thread
 * through ShareImageTask or ShareImageListTask. clearShareCache deletes those copies.
 */
package app.util;

import app.util2.FileUtils;
import app.common.MainThreadHandler;
import app.util2.ToastUtils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import app.thread.ThreadPool;

import java.io.File;
import java.io.FilenameFilter;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import note.notepad.todo.notebook.R;

public class MediaShareUtils {

    public static void clearShareCache() {
        try {
            File file = new File(StoragePaths.getShareDir());
            // Only "share_" files are removed, so other files in the share directory survive.
            // listFiles returns null for a missing directory, and the null check then skips
            // deletion.
            File[] files = file.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.startsWith("share_");
                }
            });
            if (files != null && files.length > 0) {
                for (File f : files) {
                    FileUtils.deleteFile(f);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Files without an extension are copied into the share folder with the given extension appended
    private static String copyToShareDir(String path, String extension) {
        // Copies only when the path has no extension. If the copy fails, the original path is
        // returned unchanged.
        if (TextUtils.isEmpty(FileUtils.getExtension(path, true))) {
            File file = new File(path);
            // For example, "/notes/abc" with ".jpg" becomes the share dir plus "share_abc.jpg".
            String destPath = StoragePaths.getShareDir() + "share_" + file.getName() + extension;
            if (StreamUtils.copyFile(path, destPath)) {
                path = destPath;
            }
        }
        return path;
    }

    public static String getMimeType(String pathString) {
        // Tries the MimeTypeMap lookup by extension first, then URLConnection by file name, then
        // falls back to the generic binary type. For example, "x/b.png" gives "image/png".
        String extension = MimeTypeMap.getFileExtensionFromUrl(pathString);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (!TextUtils.isEmpty(mimeType)) {
            return mimeType;
        }
        mimeType = URLConnection.guessContentTypeFromName(new File(pathString).getName());
        if (!TextUtils.isEmpty(mimeType)) {
            return mimeType;
        }
        return "application/octet-stream";
    }

    public static Uri getFileUri(Context context, File file) {
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= 24) {
            // getUriForFile throws for a file outside the provider's configured paths, and that
            // exception reaches the caller.
            uri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authorities), file);
        }
        if (uri == null) {
            // Below API 24, and whenever no content Uri was produced, a plain file Uri is used.
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * Returns null for a missing file, a directory, or any exception, and callers use null as the
     * signal to fall back to copying.
     */
    private static Uri createShareUri(Context context, String path, String extension) {
        Uri uri = null;
        try {
            File file = new File(path);
            if (file.exists() && !file.isDirectory()) {
                String filename = null;
                if (TextUtils.isEmpty(FileUtils.getExtension(file.getAbsolutePath(), true))) {
                    // The display name given to receivers gets the extension when the file has
                    // none: "abc" with ".jpg" becomes "abc.jpg". The file on disk is not renamed.
                    filename = file.getName() + extension;
                } else {
                    filename = file.getName();
                }
                if (!TextUtils.isEmpty(filename)) {
                    uri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authorities), file, filename);
                } else {
                    uri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authorities), file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }

    public static void shareFile(Context context, String path) {
        try {
            // Any failure, including a Uri that cannot be built, ends in the share_failed toast.
            String mimeType = getMimeType(path);
            Uri uri = getFileUri(context, new File(path));
            startShareChooser(context, mimeType, context.getString(R.string.share), uri);
        } catch (Exception e) {
            ToastUtils.showToast(context, R.string.share_failed);
        }
    }

    public static void shareAudioFiles(Context context, List<String> paths) {
        // Integer.MAX_VALUE as the count means every path is offered.
        shareUriList(context, "audio/*", context.getString(R.string.share), context.getString(R.string.share_failed), Integer.MAX_VALUE, paths);
    }

    private static void startShareChooser(Context context, String mimeType, String title, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The read grant lets the receiving app open the content Uri. NEW_TASK allows starting
        // from a context that is not an activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType(mimeType);
        context.startActivity(Intent.createChooser(intent, title));
    }

    public static void shareUriWithFallback(Context context, String mimeType, String title, String errorMessage, Uri uri) {
        try {
            startShareChooser(context, mimeType, title, uri);
        } catch (Exception e) {
            ToastUtils.showTextToast(context, errorMessage);
        }
    }


    static void shareFileWithFallback(Context context, String mimeType, String title, String errorMessage, String path) {
        try {
            Uri uri = getFileUri(context, new File(path));
            startShareChooser(context, mimeType, title, uri);
        } catch (Exception e) {
            ToastUtils.showTextToast(context, errorMessage);
        }
    }

    static void shareUriList(Context context, String mimeType, String title, String errorMessage, int maxCount, List<String> paths) {
        try {
            ArrayList<Uri> uris = new ArrayList<>();
            // A path whose Uri fails is skipped and logged. The limit is checked after each path,
            // so maxCount 2 over five paths shares the first two that succeed.
            for (String pathString : paths) {
                try {
                    Uri uri = getFileUri(context, new File(pathString));
                    uris.add(uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (uris.size() >= maxCount) {
                    break;
                }
            }
            if (uris.isEmpty()) {
                // When no Uri was built, this throw sends control to the error toast instead of
                // opening an empty chooser.
                throw new IllegalStateException();
            }
            startMultipleShareChooser(context, mimeType, title, uris);
        } catch (Exception e) {
            ToastUtils.showTextToast(context, errorMessage);
        }
    }

    private static void startMultipleShareChooser(Context context, String mimeType, String title, ArrayList<Uri> uris) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        shareIntent.setType(mimeType);
        context.startActivity(Intent.createChooser(shareIntent, title));
    }

    public static void shareImage(Context context, String path) {
        // The direct route is used only on API 24+ when createShareUri succeeds. Otherwise the
        // file is copied on a worker thread.
        if (Build.VERSION.SDK_INT >= 24) {
            Uri uri = createShareUri(context, path, ".jpg");
            if (uri != null) {
                shareUriWithFallback(context, "image/*", context.getString(R.string.share), context.getString(R.string.share_failed), uri);
                return;
            }
        }
        ThreadPool.getExecutor().execute(() -> {
            String shareDestPath = copyToShareDir(path, ".jpg");
            // The chooser is started from the main thread after the copy finishes.
            MainThreadHandler.getInstance().post(new ShareImageTask(context, shareDestPath));
        });
    }

    public static void shareImages(Context context, List<String> paths) {
        if (Build.VERSION.SDK_INT >= 24) {
            ArrayList<Uri> uris = new ArrayList<>();
            for (String path : paths) {
                Uri uri = createShareUri(context, path, ".jpg");
                if (uri != null) {
                    uris.add(uri);
                } else {
                    // One file can't be shared directly: fall back to copying all of them
                    uris = null;
                    break;
                }
            }
            if (uris != null) {
                try {
                    startMultipleShareChooser(context, "image/*", context.getString(R.string.share), uris);
                } catch (Exception e) {
                    ToastUtils.showToast(context, R.string.share_failed);
                }
                return;
            }
        }
        ThreadPool.getExecutor().execute(() -> {
            List<String> shareDestPaths = new ArrayList<>(paths.size());
            for (String path : paths) {
                // Each path is either copied or kept as is, and the order of the input list is
                // preserved.
                shareDestPaths.add(copyToShareDir(path, ".jpg"));
            }
            MainThreadHandler.getInstance().post(new ShareImageListTask(context, shareDestPaths));
        });
    }

    public static void shareText(Context context, String text) {
        try {
            if (TextUtils.isEmpty(text)) {
                ToastUtils.showMessage(context, context.getResources().getString(R.string.no_share_data));
                return;
            }
            // Strips one trailing newline only; "a\n\n" becomes "a\n".
            if (text.endsWith("\n")) {
                text = text.substring(0, text.length() - 1);
            }
            // Caps the text at 16384 characters, so a 20000-character note shares only its first
            // 16384.
            if (text.length() > 16384) {
                text = text.substring(0, 16384);
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.setType("text/plain");
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showToast(context, R.string.share_failed);
        }
    }

    public static void shareAudio(Context context, String path) {
        // Single audio and video files use getFileUri directly, with no extension handling or
        // copying.
        shareFileWithFallback(context, "audio/*", context.getString(R.string.share), context.getString(R.string.share_failed), path);
    }

    public static void shareVideo(Context context, String path) {
        shareFileWithFallback(context, "video/*", context.getString(R.string.share), context.getString(R.string.share_failed), path);
    }

    public static void shareVideos(Context context, List<String> paths) {
        shareUriList(context, "video/*", context.getString(R.string.share), context.getString(R.string.share_failed), Integer.MAX_VALUE, paths);
    }
}
