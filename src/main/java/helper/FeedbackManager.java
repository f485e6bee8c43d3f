/*
 * Gathers a feedback message and sends it through a mail app picked from a chooser. The caller
 * sets the app name, version, file provider authority and support address through the chained
 * setters, opens the picker, routes activity results to the two handle methods and then calls
 * submit. Picked images come back through a listener as cache copies; submit sends only what the
 * caller has added to the list from getAttachments, and it reads the tag list the same way.
 */
package helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import app.applock.AppLockManager;
import app.util2.CallbackList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds what the feedback screen collects (text, tags, picked images) and sends it as an email to
 * the support address. Picked images are copied into the cache and shared through the app's file
 * provider, so the mail app can read them after the picker's grant has ended.
 */
public class FeedbackManager {
    /**
     * Request codes that tell the two kinds of activity result apart in the handle methods.
     */
    private static final int REQUEST_PICK_IMAGE = 0x3F01;
    private static final int REQUEST_SEND = 0x3F02;

    private final Activity activity;
    private final List<Uri> attachments = new ArrayList<>();
    private final List<String> selectedTags = new ArrayList<>();
    private String appName = "";
    private String version = "";
    private String fileProvider;
    private String supportEmail;
    private String content = "";

    public FeedbackManager(Activity activity) {
        this.activity = activity;
    }

    public FeedbackManager setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public FeedbackManager setVersion(String version) {
        this.version = version;
        return this;
    }

    public FeedbackManager setFileProvider(String authority) {
        this.fileProvider = authority;
        return this;
    }

    public FeedbackManager setSupportEmail(String email) {
        this.supportEmail = email;
        return this;
    }

    public void setContent(String content) {
        this.content = content == null ? "" : content;
    }

    public List<Uri> getAttachments() {
        return attachments;
    }

    public List<String> getSelectedTags() {
        return selectedTags;
    }

    /**
     * Launch failures, such as no app handling the picker intent, are printed and otherwise
     * ignored.
     */
    public void openImagePicker() {
        try {
            AppLockManager.getInstance().setInForeground(false);
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the result belongs to the image picker; the picked image then goes to listener.
     */
    public boolean handleAttachmentResult(int requestCode, int resultCode, Intent data, CallbackList.Callback<Uri> listener) {
        if (requestCode != REQUEST_PICK_IMAGE) {
            return false;
        }
        // A cancelled pick or a failed copy still returns true, since the result belongs to the
        // picker, but the listener is not called.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Uri uri = copyToCache(data.getData());
            if (uri != null) {
                listener.accept(uri);
            }
        }
        return true;
    }

    /**
     * True when the mail app returns from the send intent. Mail apps give no reliable result code,
     * so coming back counts as sent.
     */
    public boolean handleFeedbackResult(int requestCode, int resultCode, Intent data) {
        return requestCode == REQUEST_SEND;
    }

    public void submit() {
        Intent intent;
        // Without attachments, a mailto: SENDTO intent limits the choice to mail apps; with them,
        // SEND_MULTIPLE carries the image URIs, typed as a mail message, and grants the receiving
        // app read access.
        if (attachments.isEmpty()) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("message/rfc822");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(attachments));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{supportEmail});
        // The subject is the app name, a space, the version and " Feedback"; both names default to
        // empty strings when unset.
        intent.putExtra(Intent.EXTRA_SUBJECT, appName + " " + version + " Feedback");
        intent.putExtra(Intent.EXTRA_TEXT, buildBody());
        try {
            AppLockManager.getInstance().setInForeground(false);
            activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_SEND);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String buildBody() {
        // The body is the user's text, then after a blank line the tags joined with ", " (for
        // example "Bug, Slow"), then a blank line and lines for app and version, device maker and
        // model, Android release with API level, and the default locale.
        StringBuilder sb = new StringBuilder(content);
        if (!selectedTags.isEmpty()) {
            sb.append("\n\n").append(String.join(", ", selectedTags));
        }
        sb.append("\n\n").append(appName).append(' ').append(version)
                .append("\n").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append("\nAndroid ").append(Build.VERSION.RELEASE).append(" (").append(Build.VERSION.SDK_INT).append(')')
                .append("\n").append(Locale.getDefault());
        return sb.toString();
    }

    private Uri copyToCache(Uri source) {
        File dir = new File(activity.getCacheDir(), "feedback");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        // The name comes from the current time and always ends in .jpg, whatever format was
        // picked.
        File file = new File(dir, "image_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(source);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns no more bytes.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The authority from setFileProvider must name a provider that serves this cache
            // folder; any failure here or in the copy is printed and null is returned.
            return FileProvider.getUriForFile(activity, fileProvider, file);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
