/*
 * Builds and caches a Drive API client limited to the app-data space, and wraps the file calls the
 * sync uses: listing, uploading, downloading and deleting. getDrive and getOrCreateDrive keep one
 * shared client in a static field. They rebuild it when the signed-in account changes and drop it
 * when the account lacks the app-data scope. Listing, downloading and deleting catch every
 * exception, log it and report failure as a null or false result. Uploading turns failures into
 * SyncErrorException codes, and mapErrorCode maps the HTTP statuses to those codes.
 */
package cloud.dalvetec;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import note.notepad.todo.notebook.R;

import app.util2.FileUtils;
import app.io.IoUtils;
import app.util2.Logger2;
import app.util2.StringUtils;

public class DriveHelper {
    /**
     * Cached client built for signedAccount; it is cleared whenever the account changes or lacks
     * the app-data scope.
     */
    private static volatile Drive driveService;
    /**
     * Account the cached client was built for, compared on each getOrCreateDrive call.
     */
    private static GoogleSignInAccount signedAccount;

    public static Drive createDrive(Context context, GoogleSignInAccount account) {
        Log.v("CloudSyncTag", "createDrive");
        // The OAuth credential asks only for the Drive app-data scope, and account must be
        // non-null because its Account is read on the next line.
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(context, Collections.singleton(GoogleSignInHelper.DRIVE_APPDATA_SCOPE.getScopeUri()));
        credential.setSelectedAccount(account.getAccount());
        // A new HTTP transport and Gson factory are created for each client; the root URL comes
        // from the drive.root.url system property when it is set, else the library default.
        return new Drive.Builder(new NetHttpTransport.Builder().build(), GsonFactory.getDefaultInstance(), credential)
            .setRootUrl(System.getProperty("drive.root.url", Drive.DEFAULT_ROOT_URL))
            .setApplicationName(context.getString(R.string.note_books)).build();
    }

    /**
     * Returns true only when the delete request completes without throwing; any failure, including
     * an unknown id, is logged and reported as false.
     */
    public static boolean deleteFile(Drive drive, File file) {
        try {
            Log.v("CloudSyncTag", "delete: " + file.getName());
            drive.files().delete(file.getId()).execute();
            return true;
        } catch (Exception e) {
            Logger2.error("CloudSyncTag", "deleteFile error: " + e);
            return false;
        }
    }

    public static boolean downloadFile(Drive drive, File file, String destPath) {
        FileOutputStream outputStream = null;
        boolean success = false;
        try {
            // The destination is created before the stream opens it, and the finally block closes
            // the stream whether or not the download throws, so a failed download may leave a
            // partly written file at destPath.
            FileUtils.createFile(destPath, true);
            outputStream = new FileOutputStream(destPath);
            drive.files().get(file.getId()).executeMediaAndDownloadTo(outputStream);
            success = true;
        } catch (Exception e) {
            Logger2.error("CloudSyncTag", "downloadFile error: " + e);
        } finally {
            IoUtils.closeQuietly(outputStream);
        }
        return success;
    }

    /**
     * Takes the last account signed in on this device and passes it unchanged to getOrCreateDrive,
     * whose scope check decides whether a client comes back.
     */
    public static Drive getDrive(Context context) {
        GoogleSignInAccount lastSignedInAccount = GoogleSignIn.getLastSignedInAccount(context);
        return getOrCreateDrive(context, lastSignedInAccount);
    }

    public static synchronized Drive getOrCreateDrive(Context context, GoogleSignInAccount account) {
        // Without the app-data scope the cached client is discarded and null is returned, so every
        // caller must handle a null Drive.
        if (!GoogleSignIn.hasPermissions(account, GoogleSignInHelper.DRIVE_APPDATA_SCOPE)) {
            driveService = null;
            return null;
        }
        // When StringUtils.equal reports a different account from the cached one, the client is
        // discarded so the next step builds one with the new account's credential.
        boolean isSameAccount = StringUtils.equal(signedAccount, account);
        signedAccount = account;
        if (!isSameAccount) {
            driveService = null;
        }
        // Built lazily on first use or after a reset; the method already holds the DriveHelper
        // class lock, so the inner block takes the same lock again.
        if (driveService == null) {
            synchronized (DriveHelper.class) {
                if (driveService == null) {
                    driveService = createDrive(context, account);
                }
            }
        }
        return driveService;
    }

    // Maps a Drive HTTP status (and error detail text) to a sync error code.
    private static int mapErrorCode(int statusCode, String errorMessage) {
        // Status decides first: 401 and 403 both give 5, 404 gives 1, 429 gives 7 and the listed
        // 5xx statuses give 9. Only other statuses fall back to the message text, so a 400 whose
        // detail says "storage limit reached" gives 6, while a 400 with no detail gives 4.
        switch (statusCode) {
            case 401:
                return 5;
            case 403:
                return 5;
            case 404:
                return 1;
            case 429:
                return 7;
            case 500:
            case 502:
            case 503:
            case 504:
                return 9;
            default:
                // The checks are case-sensitive and quota wording is tested before size wording,
                // so text containing both "quota" and "too large" gives 6.
                if (errorMessage != null) {
                    if (errorMessage.contains("quota") || errorMessage.contains("storage limit")) {
                        return 6;
                    }
                    if (errorMessage.contains("file size") || errorMessage.contains("too large")) {
                        return 8;
                    }
                }
                return 4;
        }
    }

    /**
     * Follows nextPageToken until the server stops returning one, so every page of non-trashed
     * app-data files is gathered. A failure on any page discards what was gathered and returns
     * null rather than a partial list.
     */
    public static List<File> queryAllFiles(Drive drive) {
        try {
            List<File> files = new ArrayList<>();
            String pageToken = null;
            do {
                // Only the listed fields are requested, so other properties such as description
                // stay null on the returned File objects.
                FileList result = drive.files().list()
                        .setQ("trashed = false")
                        .setSpaces("appDataFolder")
                        .setFields("nextPageToken, files(id, name, size, mimeType, parents, createdTime, modifiedTime)")
                        .setPageToken(pageToken)
                        .execute();
                // A page may carry no files list, and this check keeps addAll from being given
                // null.
                if (result.getFiles() != null) {
                    files.addAll(result.getFiles());
                }
                pageToken = result.getNextPageToken();
            } while (pageToken != null);
            return files;
        } catch (Exception e) {
            Logger2.error("CloudSyncTag", "queryAllFileList error: " + e);
            return null;
        }
    }

    /**
     * Uploads localPath as a new file under parentFile and returns its metadata with only the id
     * filled in. Request failures surface as SyncErrorException instead of a null result.
     */
    public static File uploadFile(Drive drive, File parentFile, String localPath, String fileName, String mimeType) {
        try {
            FileContent fileContent = new FileContent(mimeType, new java.io.File(localPath));
            File metadata = new File()
                    .setParents(Collections.singletonList(parentFile.getId()))
                    .setName(fileName);
            return drive.files().create(metadata, fileContent).setFields("id").execute();
        } catch (GoogleJsonResponseException e) {
            int statusCode = e.getStatusCode();
            String errorMessage = e.getMessage();
            // mapErrorCode scans this detail message, not the exception text, for quota or size
            // wording; it is null when the response carried no JSON error body.
            String details = e.getDetails() != null ? e.getDetails().getMessage() : null;
            Logger2.error("CloudSyncTag", "uploadFile GoogleJsonResponseException: code=" + statusCode + ", message=" + errorMessage);
            int errorCode = mapErrorCode(statusCode, details);
            throw new SyncErrorException(errorCode);
        } catch (java.net.SocketTimeoutException e) {
            Logger2.error("CloudSyncTag", "uploadFile SocketTimeoutException: " + e.getMessage());
            throw new SyncErrorException(1);
        } catch (IOException e) {
            Logger2.error("CloudSyncTag", "uploadFile IOException: " + e.getMessage());
            String msg = e.getMessage();
            // Other I/O errors are classified by their message text. Any mention of 401 or
            // Unauthorized gives 5, the same code an HTTP 401 gets, and everything else gives 4.
            if (msg != null && (msg.contains("401") || msg.contains("Unauthorized"))) {
                throw new SyncErrorException(5);
            }
            throw new SyncErrorException(4);
        }
    }
}
