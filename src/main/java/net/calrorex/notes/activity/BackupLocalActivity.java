/*
 * Lists backup files from local storage or from Google Drive, depending on the boolean extra that
 * start puts in the intent. initViews builds the toolbar, the two bottom-bar buttons and the
 * RecyclerView, then calls refreshList. refreshList posts requestLoadData onto the thread-pool
 * executor. loadData picks the source, and onDataLoaded fills the adapter, switches the empty view
 * and the clear button, and hides the loading bar. Every Drive path goes through requireDrive,
 * which checks the network and then the signed-in account and shows a toast when either is
 * missing. A tap on a row opens a menu for that Drive or local backup.
 */
package net.calrorex.notes.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.api.services.drive.Drive;
import com.prisario.richeditorlibrary.view.MessageProgressBar;

import dialog.NoteDialogs;

import cloud.dalvetec.DriveHelper;

import app.backup.DriveBackupTask;
import app.backup.LocalBackupTask;

import backupfile.BackupFileInfo;
import backupfile.BackupFiles;

import app.events.BackupEvent;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import app.theme.Theme;
import app.theme.ThemeManager;

import task.TaskScheduler;
import app.thread.ThreadPool;

import app.ixtator.EmptyStateView;

import app.util2.NetworkUtil;
import app.util2.ClickUtil;
import app.util2.StatusBarUtil;
import app.event.AppUtils;
import app.event.FileSizeFormatter;
import app.util2.ToastUtils;

/**
 * Lists local or Drive backups, chosen by the "fromCloud" extra. The list reloads on
 * BackupEvent, on every resume and once in initViews.
 */
public class BackupLocalActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Swaps between the RecyclerView and the empty layout; onDataLoaded sets it from the size of
     * the loaded list.
     */
    private EmptyStateView emptyHelper;
    /**
     * Read once in initViews. It selects the title, the data source, the backup and clear actions,
     * and the menu a row opens.
     */
    private boolean fromCloud = false;
    
    /**
     * Get Drive service if available.
     */
    private Drive requireDrive() {
        // The network is checked before the account, so an offline user gets only the no-internet
        // toast. Every caller treats a null result as "do nothing".
        if (!NetworkUtil.isNetworkConnected(this)) {
            ToastUtils.showToast(this, R.string.toast_no_internet_to_check_tab, 500);
            return null;
        }
        Drive drive = DriveHelper.getDrive(this);
        if (drive == null) {
            ToastUtils.show(this, R.string.google_account_not_login_tips);
        }
        return drive;
    }
    private MessageProgressBar loadingBar;
    private ImageView clearButton;


    /**
     * The extra key must match the one initViews reads; a missing extra means local.
     */
    public static void start(Context context, boolean fromCloud) {
        Intent intent = new Intent(context, BackupLocalActivity.class);
        intent.putExtra("fromCloud", fromCloud);
        context.startActivity(intent);
    }

    @Override
    public void onEvent(Object event) {
        // Other event types are ignored.
        if (event instanceof BackupEvent) {
            //刷新操作
            this.refreshList();
        }
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            fromCloud = intent.getBooleanExtra("fromCloud", false);
        }

        StatusBarUtil.applyStatusBarHeight(findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setTitle(fromCloud ? R.string.cloud_backup_notes : R.string.local_backup_notes);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        
        // Bottom bar buttons
        findViewById(R.id.backup_text).setOnClickListener(this);
        clearButton = (ImageView) findViewById(R.id.backup_clear);
        // Hidden until a load returns at least one file, so there is nothing to clear on an empty
        // screen.
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(this);
        
        // RecyclerView for backup file list
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        adapter = new BackupFileAdapter();
        recyclerView.setAdapter(adapter);
        // The empty image and message are set once here; onDataLoaded only switches the state.
        emptyHelper = new EmptyStateView(recyclerView, findViewById(R.id.layout_list_empty));
        emptyHelper.setEmptyImageRes(R.mipmap.backup_file_list_empty);
        emptyHelper.setEmptyMessage(getString(R.string.backup_file_list_empty));
        loadingBar = (MessageProgressBar) findViewById(R.id.loading);
        
        refreshList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_backup_import;
    }

    @Override
    public boolean applyTheme(Theme theme, Object type, View view) {
        // Only the "loading" tag is handled here. Returning true stops the base class from also
        // styling that view.
        if ("loading".equals(type)) {
            if (view instanceof MessageProgressBar) {
                ((MessageProgressBar) view).setProgressColor(theme.getPrimaryColor());
            }
            return true;
        }
        return super.applyTheme(theme, type, view);
    }

    @Override
    protected Object loadData(Object param) {
        if (fromCloud) {
            Drive drive = requireDrive();
            if (drive == null) {
                // An empty list rather than null, so onDataLoaded can cast it and call size().
                // It shows the empty view instead of failing.
                return new ArrayList<BackupFileInfo>();
            }
            // Runs on the executor that refreshList passed to requestLoadData, so the Drive
            // listing does not block the UI thread.
            return BackupFiles.listDriveBackups(drive);
        }
        return BackupFiles.listLocalBackups();
    }

    @Override
    protected void onDataLoaded(Object param, Object result) {
        // The result is whatever loadData returned for this request; the cloud fallback is an
        // empty ArrayList.
        @SuppressWarnings("unchecked")
        List<BackupFileInfo> fileList = (List<BackupFileInfo>) result;
        adapter.setItems(fileList);
        emptyHelper.setEmpty(fileList.size() == 0);
        clearButton.setVisibility(fileList.size() == 0 ? View.GONE : View.VISIBLE);
        // Hides the bar for both sources; refreshList shows it only for the cloud list.
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backup_text: {
                if (!fromCloud) {
                    // Local backup
                    LocalBackupTask.getInstance().start(this);
                } else {
                    // Cloud backup
                    Drive drive = requireDrive();
                    if (drive != null) {
                        // Only the Drive backup goes through ClickUtil.isFastClick; the local
                        // backup starts on every tap.
                        if (ClickUtil.isFastClick()) {
                            DriveBackupTask.getInstance().start(this, drive);
                        }
                    }
                }
                break;
            }
            case R.id.backup_clear: {
                // The count comes from the last list loaded into the adapter, so a stale list can
                // still allow the dialog.
                if (adapter.getItemCount() == 0) {
                    ToastUtils.show(this, R.string.no_content);
                    break;
                }
                if (!fromCloud) {
                    // Local - delete all local backups
                    NoteDialogs.confirmDeleteAllBackups(this, null);
                } else {
                    // Cloud - delete all cloud backups
                    Drive drive = requireDrive();
                    if (drive != null) {
                        NoteDialogs.confirmDeleteAllBackups(this, drive);
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on each resume, so the list reflects changes made while another screen was in
        // front.
        refreshList();
    }

    private BackupFileAdapter adapter;

    private class BackupFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The adapter keeps its own list. setItems clears it and copies the given items in, and a
         * null list just empties it.
         */
        private List<BackupFileInfo> items = new ArrayList<>();
        private LayoutInflater layoutInflater;
        
        public BackupFileAdapter() {
            layoutInflater = getLayoutInflater();
        }


        
        public void setItems(List<BackupFileInfo> fileList) {
            items.clear();
            if (fileList != null) {
                items.addAll(fileList);
            }
            // The whole list is rebound, because setItems replaces every item at once.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return com.lb.library.CollectionUtil.size(items);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The theme is applied on every bind because recycled item views may have been styled
            // earlier.
            ThemeManager.getInstance().applyToView(holder.itemView);
            ((BackupFileViewHolder) holder).bind(items.get(position));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BackupFileViewHolder(layoutInflater.inflate(R.layout.activity_backup_import_item, parent, false));
        }
    }

    private class BackupFileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView timeText;
        private TextView sizeText;
        private TextView nameText;
        /**
         * The entry last bound to this holder; onClick acts on it, so a recycled holder always
         * refers to its current row.
         */
        private BackupFileInfo item;

        public BackupFileViewHolder(@NonNull View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.item_backup_file_time);
            sizeText = itemView.findViewById(R.id.item_backup_file_size);
            nameText = itemView.findViewById(R.id.item_backup_file_name);
            itemView.setOnClickListener(this);
        }

        public void bind(BackupFileInfo fileItem) {
            item = fileItem;
            timeText.setText(AppUtils.formatShortYear(fileItem.getTime()));
            nameText.setText(fileItem.getName());
            sizeText.setText(FileSizeFormatter.formatFileSize(BackupLocalActivity.this, fileItem.getSize()));
        }

        @Override
        public void onClick(View v) {
            // Drive rows are identified by Drive id and time, and local rows by their file.
            if (fromCloud) {
                Drive drive = requireDrive();
                if (drive != null) {
                    NoteDialogs.showDriveBackupMenu(BackupLocalActivity.this, drive, item.getDriveId(), item.getTime());
                }
            } else {
                NoteDialogs.showBackupFileMenu(BackupLocalActivity.this, item.getLocalFile());
            }
        }
    }

    public void refreshList() {
        // The refresh can come from an event after the activity is gone; stopping here avoids
        // touching destroyed views.
        if (isDestroyed()) {
            return;
        }
        if (fromCloud) {
            // Only the cloud list shows the loading bar; onDataLoaded hides it again.
            showLoading(true);
        }
        // Loading runs on the background executor after a 50 ms delay, and the result arrives in
        // onDataLoaded.
        TaskScheduler.postDelayed("", () -> requestLoadData(ThreadPool.getExecutor(), null), 50L);
    }

    public void showLoading(final boolean show) {
        // Callable from any thread. Off the main thread it reposts itself with runOnUiThread, and
        // that second call takes the main-thread branch.
        if (ThreadPool.isMainThread()) {
            loadingBar.setVisibility(show ? View.VISIBLE : View.GONE);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoading(show);
                }
            });
        }
    }
}
