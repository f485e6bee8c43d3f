/*
 * Settings screen for Google account sign-in, cloud sync, the auto-sync mode, cloud and local
 * backup, text export and restoring from a picked file. onClick sends each row to
 * GoogleSignInHelper, CloudSyncManager, SyncHelper or BackupLocalActivity. Rows that need the
 * network check connectivity first, and the cloud rows fall back to starting sign-in when signed
 * out. The activity listens to CloudSyncManager from initViews until onDestroy. onSyncProgress
 * spins the sync icon while the state is 0, refreshes the last-sync date otherwise, and shows a
 * result toast when done. A sign-in request passed in the intent is handled once: the extra is
 * removed, sign-in starts at the next onStart, and signInRequested keeps the request for one
 * consumeSignInRequest call.
 */
package net.calrorex.notes.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.lb.library.AppContextHolder;

import app.core.NotePreferences;
import app.core.SyncHelper;
import app.event.AppUtils;
import app.event.DialogUtils;
import app.event.NoteTextExporter;
import app.event.StoragePaths;
import app.thread2.ThreadPools;
import app.util2.ContextUtil;
import app.util2.NetworkUtil;
import app.util2.StatusBarUtil;
import app.util2.ToastUtils;

import cloud.dalvetec.CloudSyncManager;
import cloud.dalvetec.GoogleSignInHelper;

import dialog.NoteDialogs;

import popup.DialogHelper;

import java.io.File;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import app.theme.Theme;

public class BackupAndSyncActivity extends BaseActivity implements View.OnClickListener, CloudSyncManager.SyncListener {

    /**
     * With requestSignIn true, onStart starts Google sign-in straight away.
     */
    public static void start(Activity activity, boolean requestSignIn) {
        Intent intent = new Intent(activity, BackupAndSyncActivity.class);
        intent.putExtra("extra_request_sign_in", requestSignIn);
        activity.startActivity(intent);
    }

    private TextView googleAccountInfo;
    private ImageView syncIcon;
    private TextView lastSyncDateView;
    private ValueAnimator syncAnimator;
    private TextView autoSyncTips;
    private TextView restoreFolderView;
    /**
     * requestSignIn is a one-shot trigger for onStart. signInRequested is a separate flag that
     * consumeSignInRequest reads and clears.
     */
    private boolean requestSignIn, signInRequested;

    @Override
    protected void initViews(View root, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(findViewById(R.id.status_bar_space));

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setTitle(R.string.sync_and_backup);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.pref_google_account).setOnClickListener(this);
        googleAccountInfo = findViewById(R.id.pref_google_account_info);

        findViewById(R.id.pref_sync).setOnClickListener(this);
        syncIcon = findViewById(R.id.pref_sync_icon);
        lastSyncDateView = findViewById(R.id.pref_last_sync_date);
        updateLastSyncDate();

        findViewById(R.id.pref_auto_sync).setOnClickListener(this);
        autoSyncTips = findViewById(R.id.pref_auto_sync_tips);
        updateAutoSyncSummary(NotePreferences.getInstance().getBackupAutoSyncMode());

        findViewById(R.id.pref_cloud_backup_notes).setOnClickListener(this);
        findViewById(R.id.pref_export_text).setOnClickListener(this);
        findViewById(R.id.pref_restore_from_local).setOnClickListener(this);
        restoreFolderView = findViewById(R.id.pref_restore_from_local_folder);
        // Shows the local backup folder under the restore row.
        restoreFolderView.setText(StoragePaths.getBackupDir());
        findViewById(R.id.pref_local_backup_notes).setOnClickListener(this);

        // The sign-in client is created here, before onStart calls loadLastAccount or startSignIn.
        GoogleSignInHelper.createSignInClient(this);
        CloudSyncManager.addListener(this);
        // Shows the current sync state at once, so a sync already running keeps its spinning icon.
        onSyncProgress(CloudSyncManager.getSyncState(), CloudSyncManager.getErrorCode(), false);

        requestSignIn = getIntent().getBooleanExtra("extra_request_sign_in", false);
        signInRequested = requestSignIn;
        if (requestSignIn) {
            // Removed so that later reads of this intent see false and do not ask for sign-in
            // again.
            getIntent().removeExtra("extra_request_sign_in");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_backup_sync;
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        if ("divider".equals(tag)) {
            // 0x0A alpha is about 4% (10/255): a faint white line on dark themes, black on light
            // ones.
            view.setBackgroundColor(theme.isDark() ? 0x0AFFFFFF : 0x0A000000);
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The sign-in result is passed on whatever the result code; data may be null when the flow
        // is cancelled.
        if (requestCode == 12121) { // google sign in
            GoogleSignInHelper.handleSignInResult(this, data);
        } else if (requestCode == 101 && resultCode == RESULT_OK) { // pick backup
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    NoteDialogs.confirmRestoreFromUri(this, uri);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pref_google_account: { // google account
                // Without network a toast is shown and nothing else happens. When signed in, the
                // row offers sign-out instead of sign-in.
                if (!checkNetwork()) return;
                if (GoogleSignInHelper.isSignedIn()) {
                    GoogleSignInHelper.showSignOutDialog(this);
                } else {
                    GoogleSignInHelper.startSignIn(this);
                }
                break;
            }
            case R.id.pref_sync: {  // sync
                if (!checkNetwork()) return;
                if (GoogleSignInHelper.isSignedIn()) {
                    // Starts a sync with the signed-in account; when signed out, sign-in starts
                    // instead.
                    CloudSyncManager.startSync(this, GoogleSignInHelper.getSignedInAccount());
                } else {
                    GoogleSignInHelper.startSignIn(this);
                }
                break;
            }
            case R.id.pref_auto_sync: // set auto sync value
                SyncHelper.showSyncModeDialog(this);
                break;
            case R.id.pref_cloud_backup_notes: // backup all notes to cloud
                if (!checkNetwork()) return;
                if (GoogleSignInHelper.isSignedIn()) {
                    // Cloud backup opens BackupLocalActivity with true; the local backup row below
                    // passes false.
                    BackupLocalActivity.start(this, true);
                } else {
                    GoogleSignInHelper.startSignIn(this);
                }
                break;
            case R.id.pref_export_text: // export sdcard notes
                // Export runs only after runAfterVerification from the base class calls back, and
                // local backup is gated the same way.
                runAfterVerification(new Runnable() {
                    @Override
                    public void run() {
                        exportNotesToSdcard();
                    }
                });
                break;
            case R.id.pref_restore_from_local: // restore from local
                // Any MIME type can be picked; the result comes back as request 101.
                AppUtils.pickContent(this, "*/*", 101);
                break;
            case R.id.pref_local_backup_notes: // backup all notes to local
                runAfterVerification(new Runnable() {
                    @Override
                    public void run() {
                        BackupLocalActivity.start(BackupAndSyncActivity.this, false);
                    }
                });
                break;
        }
    }

    @Override
    protected void onDestroy() {
        CloudSyncManager.removeListener(this);
        // Stops the endless animator so it does not keep running after the screen is gone.
        setSyncAnimating(false);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleSignInHelper.loadLastAccount(this);
        // Refreshes the sync state on each start with done=false, so no result toast is shown
        // here.
        onSyncProgress(CloudSyncManager.getSyncState(), CloudSyncManager.getErrorCode(), false);
        if (requestSignIn) {
            // Cleared before starting sign-in, so it runs only once.
            requestSignIn = false;
            GoogleSignInHelper.startSignIn(this);
        }
    }

    // Detecting network connectivity
    private boolean checkNetwork() {
        if (!NetworkUtil.isNetworkConnected(this)) {
            ToastUtils.showWithDuration(this, R.string.toast_no_internet_to_check_tab, 500);
            return false;
        }
        return true;
    }

    // Exporting all notes to the SD card
    private void exportNotesToSdcard() {
        // Writes the file on the IO executor, then posts the success or failure message back to
        // the UI thread.
        ThreadPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The name is appended without a separator, so getExportDir must end with one. For
                // example, "/x/Export/" gives "/x/Export/Notes_<timestamp>.txt".
                String exportFile = StoragePaths.getExportDir() + "Notes_"
                        + AppUtils.currentTimestampName() + ".txt";
                final boolean success = NoteTextExporter.exportNotesToFile(BackupAndSyncActivity.this, exportFile);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            showExportResult(exportFile);
                        } else {
                            ToastUtils.show(BackupAndSyncActivity.this, R.string.failed_sdcard_export);
                        }
                    }
                });
            }
        });
    }

    // Start or stop rotating the sync icon
    private void setSyncAnimating(boolean isRotating) {
        if (isRotating) {//launch animation
            // The animator is built on first use and reused after that; later calls only restart
            // it.
            if (syncAnimator == null) {
                // Runs 0 to 360 linearly every 500 ms and repeats forever, which makes two full
                // turns per second. The int value is widened to a float angle.
                syncAnimator = ValueAnimator.ofInt(0, 360);
                syncAnimator.setInterpolator(new LinearInterpolator());
                syncAnimator.setDuration(500);
                syncAnimator.setRepeatCount(ValueAnimator.INFINITE);
                syncAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float angle = (int) animation.getAnimatedValue();
                        if (syncIcon != null) {
                            syncIcon.setRotation(angle);
                        }
                    }
                });
            }
            if (!syncAnimator.isRunning()) {
                syncAnimator.start();
            }
        } else {// stop animation
            // Cancels only a running animator and then puts the icon back upright.
            if (syncAnimator != null && syncAnimator.isRunning()) {
                syncAnimator.cancel();
            }
            if (syncIcon != null) {
                syncIcon.setRotation(0);
            }
        }
    }

    // Show the dialog box for exporting info
    private void showExportResult(String filePath) {
        File file = new File(filePath);
        DialogHelper.DialogBuilder builder = DialogUtils.createSecondaryConfig(this);
        builder.title = getString(R.string.export_text);
        // Splits the path into file name and folder. For example, "/a/b/Notes_x.txt" gives
        // "Notes_x.txt" and "/a/b/".
        builder.message = ContextUtil.getStringSafe(this, R.string.format_exported_file_location, file.getName(), file.getParent() + "/");
        builder.positiveText = getString(R.string.confirm);
        DialogHelper.show(this, builder);
    }

    // Show result prompt
    private void showSyncResult(int errorCode) {
        // Shows a result toast only while this screen is the top activity.
        if (!(AppContextHolder.getInstance().getTopActivity() instanceof BackupAndSyncActivity))
            return;
        // Error codes map to messages: 0 sync complete, 3 version upgrade, 2 retry in 30 seconds,
        // 6 quota exceeded, 10 no internet, and any other code a server error.
        if (errorCode == 0) {
            ToastUtils.show(this, R.string.sync_complete);
        } else if (errorCode == 3) {
            ToastUtils.show(this, R.string.version_upgrade_tips);
        } else if (errorCode == 2) {
            ToastUtils.showMessage(this, ContextUtil.getStringSafe(this, R.string.retry_seconds, "30"));
        } else if (errorCode == 6) {
            ToastUtils.show(this, R.string.sync_storage_quota_exceeded_tab);
        } else if (errorCode == 10) {
            ToastUtils.show(this, R.string.toast_no_internet_to_check_tab);
        } else {
            ToastUtils.show(this, R.string.sync_server_error_tab);
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateLastSyncDate() {
        if (lastSyncDateView != null) {
            long lastSyncDate = NotePreferences.getInstance().getLastBackupSyncDate();
            // A stored date of 0 means no sync has happened yet, so the not-synced tip is shown.
            if (lastSyncDate != 0) {
                lastSyncDateView.setText(getString(R.string.last_sync_date) + " " + AppUtils.formatShortYear(lastSyncDate));
            } else {
                lastSyncDateView.setText(R.string.not_sync_tips);
            }
        }
    }

    @Override
    public void onSyncProgress(int syncState, int errorCode, boolean done) {
        // State 0 is treated as syncing: the icon spins and the text is formatted with errorCode.
        // Any other state stops the spin, refreshes the date and shows a toast only when done is
        // true.
        if (syncState == 0) {
            setSyncAnimating(true);
            if (lastSyncDateView != null) {
                lastSyncDateView.setText(ContextUtil.getStringSafe(this, R.string.synchronizing, errorCode));
            }
        } else {
            setSyncAnimating(false);
            updateLastSyncDate();
            if (done) showSyncResult(errorCode);
        }
    }

    public boolean consumeSignInRequest() {
        // Returns true only on the first call after a sign-in request from the intent, and false
        // after that.
        if (!signInRequested) return false;
        signInRequested = false;
        return true;
    }

    public void updateAutoSyncSummary(int value) {
        // When isBackupAutoSync is true, the argument is overridden with 0 and the summary reads
        // any network. Otherwise 1 means Wi-Fi only and any other value means disabled.
        if (NotePreferences.getInstance().isBackupAutoSync()) { // auto sync value
            value = 0;
        }
        switch (value) {
            case 0:
                autoSyncTips.setText(R.string.any_network);
                break;
            case 1:
                autoSyncTips.setText(R.string.wifi_only);
                break;
            default:
                autoSyncTips.setText(R.string.disable);
                break;
        }
    }

    public void showGoogleAccount(GoogleSignInAccount account) {
        if (account != null) {
            String accountName = account.getEmail();
            // An account without an email is shown as "unknown".
            if (accountName == null) {
                accountName = "unknown";
            }
            googleAccountInfo.setText(accountName);
        } else {
            // A null account shows the not-logged-in message.
            googleAccountInfo.setText(R.string.google_account_not_login_message);
        }
    }
}
