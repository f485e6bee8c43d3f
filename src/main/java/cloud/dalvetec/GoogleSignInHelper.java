/*
 * Manages Google Sign-In for Drive app-data access and keeps the signed-in account in static state
 * shared with the rest of the sync code. createSignInClient must run first because startSignIn and
 * signOutOrRevoke both use the client it stores. startSignIn opens the sign-in screen, and the
 * activity hands the returned data to handleSignInResult. An account counts as signed in only when
 * it holds the app-data scope. Success may start a sync, while a failure or a missing scope clears
 * the account and either retries sign-in or signs out. BackupAndSyncActivity callers are also told
 * which account to display.
 */
package cloud.dalvetec;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import net.calrorex.notes.activity.BackupAndSyncActivity;

import note.notepad.todo.notebook.R;

import app.core.SyncHelper;
import app.event.DialogUtils;
import app.util2.ToastUtils;

import popup.DialogActions;
import popup.DialogHelper;

public class GoogleSignInHelper {
    public static final Scope DRIVE_APPDATA_SCOPE = new Scope("https://www.googleapis.com/auth/drive.appdata");
    private static GoogleSignInClient signInClient;
    /**
     * Account that holds the app-data scope, or null; isSignedIn reads only this field.
     */
    private static GoogleSignInAccount signedInAccount;

    public static GoogleSignInAccount getSignedInAccount() {
        return signedInAccount;
    }

    /**
     * Takes the data Intent returned for the sign-in request; both listeners run asynchronously
     * once the account task completes.
     */
    public static void handleSignInResult(Activity activity, Intent data) {
        GoogleSignIn.getSignedInAccountFromIntent(data)
        .addOnSuccessListener(account -> {
            // An account without the app-data scope counts as not signed in and the sign-in screen
            // is shown again, so the user is asked until the scope is granted or sign-in is
            // cancelled or fails.
            if (!GoogleSignIn.hasPermissions(account, DRIVE_APPDATA_SCOPE)) {
                signedInAccount = null;
                startSignIn(activity);
                return;
            }
            signedInAccount = account;
            boolean manualSignIn = false;
            if (activity instanceof BackupAndSyncActivity) {
                BackupAndSyncActivity backupActivity = (BackupAndSyncActivity) activity;
                backupActivity.showGoogleAccount(account);
                // The result of consumeSignInRequest lets sync start even when
                // SyncHelper.isSyncAllowed returns false.
                manualSignIn = backupActivity.consumeSignInRequest();
            }
            if (manualSignIn || SyncHelper.isSyncAllowed(activity)) {
                CloudSyncManager.startSync(activity, signedInAccount);
            }
        })
        .addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // A user cancellation is recognised by its status code and skips the failure
                // toast; in every case the account is cleared and a silent sign-out follows.
                boolean cancelled = e instanceof ApiException && ((ApiException)e).getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED;
                signedInAccount = null;
                if (!cancelled) {
                    ToastUtils.show(activity, R.string.google_account_login_failed_tips);
                }
                signOutOrRevoke(activity, false, true);
            }
        });
    }

    /**
     * Returns true if an account is already held, or if the device's last signed-in account has
     * the app-data scope, in which case that account is adopted. Unlike loadLastAccount, it never
     * signs out.
     */
    public static boolean restoreSignIn(Context context) {
        if (isSignedIn()) {
            return true;
        }
        if (context == null) {
            return false;
        }
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (GoogleSignIn.hasPermissions(account, DRIVE_APPDATA_SCOPE)) {
            signedInAccount = account;
            return true;
        }
        return false;
    }

    public static boolean isSignedIn() {
        return signedInAccount != null;
    }

    /**
     * Requests the email and the app-data scope on top of the default sign-in options.
     */
    public static void createSignInClient(Context context) {
        signInClient = GoogleSignIn.getClient(context,
            new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestScopes(DRIVE_APPDATA_SCOPE)
            .build());
    }

    /**
     * Adopts the last account when it holds the scope; otherwise signs out silently. The field is
     * cleared here at once and cleared again when the sign-out task completes.
     */
    public static void loadLastAccount(Activity activity) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if (GoogleSignIn.hasPermissions(account, DRIVE_APPDATA_SCOPE)) {
            signedInAccount = account;
        } else {
            signOutOrRevoke(activity, false, true);
            signedInAccount = null;
        }
        if (activity instanceof BackupAndSyncActivity) {
            ((BackupAndSyncActivity) activity).showGoogleAccount(signedInAccount);
        }
    }

    public static void startSignIn(Activity activity) {
        if (signInClient != null) {
            // Without a client nothing happens; the result arrives in the activity's
            // onActivityResult with request code 12121.
            activity.startActivityForResult(signInClient.getSignInIntent(), 12121);
        }
    }

    /**
     * Asks before signing out; the positive button revokes access rather than only signing out,
     * and a failure there is shown as a toast.
     */
    public static void showSignOutDialog(final Activity activity) {
        final DialogHelper.DialogBuilder dialogBuilder = DialogUtils.createSecondaryConfig(activity);
        dialogBuilder.title = activity.getString(R.string.google_account_logout_title);
        dialogBuilder.positiveText = activity.getString(R.string.sign_out);
        dialogBuilder.negativeText = activity.getString(R.string.cancel);
        dialogBuilder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogActions.dismiss(activity, dialogBuilder);
                signOutOrRevoke(activity, true, false);
            }
        };
        dialogBuilder.negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogActions.dismiss(activity, dialogBuilder);
            }
        };
        DialogHelper.show(activity, dialogBuilder);
    }

    /**
     * revoke true calls revokeAccess, which also withdraws the granted scopes, while false only
     * signs out; silent suppresses the toast when the task fails.
     */
    public static void signOutOrRevoke(Activity activity, boolean revoke, final boolean silent) {
        (revoke ? signInClient.revokeAccess() : signInClient.signOut()).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // onComplete fires whether the task succeeded or failed, so the local account is
                // cleared even when sign-out fails.
                signedInAccount = null;
                if (activity instanceof BackupAndSyncActivity) {
                    ((BackupAndSyncActivity) activity).showGoogleAccount(null);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (!silent) {
                    ToastUtils.show(activity, R.string.google_account_logout_failed_tips);
                }
            }
        });
    }
}
