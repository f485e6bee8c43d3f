/*
 * Shares files, images, videos, audio and text through system chooser intents. File shares turn
 * paths into URIs through the app's FileProvider, or into file URIs below Android N. They attach
 * the URIs as EXTRA_STREAM with a read grant and show a failure toast when anything throws. Image
 * sharing first tries to expose each file directly under a display name that has an extension. If
 * that fails, it copies extensionless files into the share directory with a "share_" prefix on the
 * IO executor and posts the share back to the main thread. clearShareCache deletes those prefixed
 * copies.
 */
package app.event;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FilenameFilter;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import note.notepad.todo.notebook.R;

import app.util2.FileUtils;
import app.thread2.MainHandler;
import app.util2.ToastUtils;

import app.thread2.ThreadPools;

public class ShareUtils {

    public static void clearShareCache() {
        try {
            String path = StoragePaths.getShareDir();
            // Only names starting with "share_" match, so other files in the share directory
            // survive.
            File[] files = new File(path).listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.startsWith("share_");
                }
            });
            // listFiles gives null for a missing or unreadable directory; that case and an empty
            // directory delete nothing.
            if (files != null && files.length > 0) {
                for (File item : files) {
                    FileUtils.deleteFile(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies only when FileUtils finds no extension on the path, e.g. "/x/photo" with ".jpg"
     * becomes the share dir plus "share_photo.jpg". When the path already has an extension, or the
     * copy fails, the original path comes back unchanged.
     */
    private static String copyToShareCache(String path, String extension) {
            String fileExtension = FileUtils.getFileExtension(path, true);
            if (TextUtils.isEmpty(fileExtension)) {
                File file = new File(path);
                String destFilePath = StoragePaths.getShareDir() + "share_" + file.getName() + extension;
                if (StreamUtils.copyFile(path, destFilePath)) {
                    return destFilePath;
                }
            }
            return path;
    }

    /**
     * Tries the Android MIME map on the extension parsed from the path, then the JDK's guess from
     * the file name, and falls back to the generic binary type when both are empty.
     */
    public static String getMimeType(String path) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(path);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (!TextUtils.isEmpty(mimeType)) {
            return mimeType;
        }
        File file = new File(path);
        mimeType = URLConnection.guessContentTypeFromName(file.getName());
        if (!TextUtils.isEmpty(mimeType)) {
            return mimeType;
        }
        return "application/octet-stream";
    }

    public static Uri getShareUri(Context context, File file) {
        Uri uri = null;
        // FileProvider.getUriForFile throws for a file outside the provider's configured paths;
        // callers catch that and show a failure toast, or skip the path in shareMultiple.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authorities), file);
        }
        // Below N the URI is still null here, so a plain file URI is used.
        if (uri == null) {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * Gives null for a missing path, a directory, or any provider exception, which sends
     * shareImage and shareImages to their copy fallback.
     */
    private static Uri getFileUri(Context context, String path, String extension) {
        try {
            File file = new File(path);
            if (!file.exists() || file.isDirectory()) {
                return null;
            }
            String displayName;
            String fileExtension = FileUtils.getFileExtension(file.getAbsolutePath(), true);
            // A file without an extension is exposed under its name plus the given one, e.g.
            // "photo" becomes "photo.jpg"; a file that has one keeps its name.
            if (TextUtils.isEmpty(fileExtension)) {
                displayName = file.getName() + extension;
            } else {
                displayName = file.getName();
            }
            if (!TextUtils.isEmpty(displayName)) {
                return FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authorities), file, displayName);
            } else {
                return FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authorities), file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The MIME type comes from the path; a URI error or no app able to receive the share both end
     * in the failure toast.
     */
    public static void shareFile(Context context, String path) {
        try {
            String mimeType = getMimeType(path);
            File file = new File(path);
            Uri uri = getShareUri(context, file);
            startShareIntent(context, mimeType, context.getString(R.string.share), uri);
        } catch (Exception e) {
            ToastUtils.showToast(context, R.string.share_failed);
        }
    }

    public static void shareAudioFiles(Context context, List<String> paths) {
        // Integer.MAX_VALUE means no limit on how many files go into one share.
        shareMultiple(context, "audio/*", context.getString(R.string.share), context.getString(R.string.share_failed), Integer.MAX_VALUE, paths);
    }

    private static void startShareIntent(Context context, String mimeType, String title, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The read grant lets the receiving app open content URIs, and NEW_TASK lets this start
        // from a non-activity context.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType(mimeType);
        context.startActivity(Intent.createChooser(intent, title));
    }

    public static void shareUri(Context context, String mimeType, String title, String failed, Uri uri) {
        try {
            startShareIntent(context, mimeType, title, uri);
        } catch (Exception e) {
            ToastUtils.showToast(context, failed);
        }
    }

    static void shareFileWithError(Context context, String mimeType, String title, String failed, String path) {
        try {
            File file = new File(path);
            Uri uri = getShareUri(context, file);
            startShareIntent(context, mimeType, title, uri);
        } catch (Exception e) {
            ToastUtils.showToast(context, failed);
        }
    }

    /**
     * A path whose URI cannot be built is skipped, and collection stops once max URIs are
     * gathered, e.g. max 2 with three valid paths sends only the first two. If none succeed, the
     * thrown IllegalStateException leads to the same failure toast.
     */
    static void shareMultiple(Context context, String mimeType, String title, String failed, int max, List<String> paths) {
        try {
            ArrayList<Uri> uris = new ArrayList<>();
            for (String path : paths) {
                try {
                    uris.add(getShareUri(context, new File(path)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (uris.size() >= max) {
                    break;
                }
            }
            if (uris.isEmpty()) {
                throw new IllegalStateException();
            }
            startMultipleShareIntent(context, mimeType, title, uris);
        } catch (Exception e) {
            ToastUtils.showToast(context, failed);
        }
    }

    private static void startMultipleShareIntent(Context context, String mimeType, String title, ArrayList<Uri> uris) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.setType(mimeType);
        context.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * On N and above the file is shared directly when getFileUri succeeds. Otherwise the copy runs
     * on the IO executor, because it touches the disk.
     */
    public static void shareImage(Context context, String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = getFileUri(context, path, ".jpg");
            if (uri != null) {
                shareUri(context, "image/*", context.getString(R.string.share), context.getString(R.string.share_failed), uri);
                return;
            }
        }
        ThreadPools.getIoExecutor().execute(() -> {
            String sharePath = copyToShareCache(path, ".jpg");
            // The share intent is started on the main thread once the copy has finished.
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    shareFileWithError(context, "image/*", context.getString(R.string.share), context.getString(R.string.share_failed), sharePath);
                }
            });
        });
    }

    /**
     * All or nothing: a single path without a URI discards the whole list, and every path goes
     * through the copy fallback.
     */
    public static void shareImages(Context context, List<String> paths) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ArrayList<Uri> uris = new ArrayList<>();
            for (String path : paths) {
                Uri uri = getFileUri(context, path, ".jpg");
                if (uri != null) {
                    uris.add(uri);
                } else {
                    uris = null;
                    break;
                }
            }
            if (uris != null) {
                try {
                    startMultipleShareIntent(context, "image/*", context.getString(R.string.share), uris);
                } catch (Exception e) {
                    ToastUtils.showToast(context, R.string.share_failed);
                }
                return;
            }
        }
        ThreadPools.getIoExecutor().execute(() -> {
            // Order is kept, and each entry is either a cache copy or the original path.
            List<String> sharePaths = new ArrayList<>(paths.size());
            for (String path : paths) {
                sharePaths.add(copyToShareCache(path, ".jpg"));
            }
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    shareMultiple(context, "image/*", context.getString(R.string.share), context.getString(R.string.share_failed), Integer.MAX_VALUE, sharePaths);
                }
            });
        });
    }

    public static void shareText(Context context, String text) {
        try {
            // Null or empty text shows a message instead of sharing.
            if (TextUtils.isEmpty(text)) {
                ToastUtils.showMessage(context, context.getResources().getString(R.string.no_share_data));
                return;
            }
            // Drops one trailing newline, then caps the text at 16 * 1024 = 16384 characters, so a
            // 20000-character note is cut to its first 16384.
            if (text.endsWith("\n")) {
                text = text.substring(0, text.length() - 1);
            }
            if (text.length() > 16 * 1024) {
                text = text.substring(0, 16 * 1024);
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.setType("text/plain");
            // Unlike the file shares, the text intent is started without a chooser.
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showToast(context, R.string.share_failed);
        }
    }

    public static void shareVideo(Context context, String path) {
        shareFileWithError(context, "video/*", context.getString(R.string.share), context.getString(R.string.share_failed), path);
    }

    public static void shareVideos(Context context, List<String> paths) {
        shareMultiple(context, "video/*", context.getString(R.string.share), context.getString(R.string.share_failed), Integer.MAX_VALUE, paths);
    }
}
