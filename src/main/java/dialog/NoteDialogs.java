/*
 * Builds and shows confirmation dialogs and option menus for notes, labels and backups. Each
 * confirm method fills a DialogHelper.DialogBuilder from DialogUtils.createSecondaryConfig with a
 * title, message and button texts, sets a positive listener, then shows it. For the note list
 * actions and label delete, the listener dismisses the dialog and moves the database work to the
 * I/O executor. That work updates the database, refreshes widgets, signals the EventBus, schedules
 * a delayed cloud sync and shows a toast. Menu methods fill a ListDialog.Builder and route the
 * clicked row to the matching confirm dialog or action. Label delete, note trash and Drive backup
 * delete use separate listener classes that keep the builder so they can dismiss it.
 */
package dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.EditText;

import com.google.api.services.drive.Drive;

import events.DataResetEvent;
import events.LabelChangedEvent;

import popup.DialogActions;
import popup.DialogFactory;
import popup.DialogHelper;

import app.thread2.ThreadPools;

import drivebackup.BackupCleaner;

import app.backup.DriveRestoreTask;

import app.core.NotePreferences;

import app.event.AppUtils;
import app.event.DialogUtils;
import app.util.EventBus;
import app.event.ShareUtils;

import app.util2.EditTextTinter;
import app.util2.KeyboardUtil;
import app.util2.NetworkUtil;
import app.util2.ToastUtils;

import cloud.dalvetec.CloudSyncManager;

import app.dao.LabelDao;
import dao.NoteDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.calrorex.notes.activity.BackupLocalActivity;
import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

import app.theme.Theme;
import app.theme.ThemeManager;

/**
 * Confirmation and menu dialogs for notes, labels and backups.
 */
public class NoteDialogs {
    
    /**
     * Create and show note delete confirmation dialog
     */
    public static void confirmDeleteNotes(Activity activity, List<Note> notes, boolean important) {
        // The caller's list is copied when the dialog opens, so later changes the caller makes to
        // its own list do not change which notes the background task deletes.
        List<Note> savedNotes = new ArrayList<>(notes);
        DialogHelper.DialogBuilder builder = DialogUtils.createSecondaryConfig(activity);
        builder.title = activity.getString(R.string.delete);
        // important picks the delete-all message whatever the count. Otherwise exactly one note
        // gives the singular message, and any other count, including zero, gives the plural one.
        builder.message = activity.getString(important
                ? R.string.dialog_delete_all_note_msg
                : notes.size() == 1 ? R.string.dialog_delete_note_msg : R.string.dialog_delete_notes_msg);
        builder.positiveText = activity.getString(R.string.delete);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed first. The database calls then run on the I/O executor
                // instead of inside the UI click handler.
                DialogActions.dismiss(activity, builder);
                ThreadPools.getIoExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        NoteDao.getInstance().deleteNotes(savedNotes);
                        // In the same background pass, after the chosen notes are deleted,
                        // deleteExpiredTrash is also called.
                        NoteDao.getInstance().deleteExpiredTrash();

                        // The change notice and the sync request come only after both database
                        // calls have returned.
                        EventBus.getDefault().notifyDataChanged();
                        CloudSyncManager.startSyncDelayed();

                        app.util2.ToastUtils.showToast(activity, R.string.delete_success);
                    }
                });
            }
        };
        DialogHelper.show(activity, builder);
    }
    
    /**
     * Create and show note trash confirmation dialog
     */
    public static void confirmTrashNotes(Activity activity, List<Note> notes) {
        // The copy is an ArrayList because TrashNotesListener takes that type and hands it to
        // TrashNotesTask on the I/O thread.
        ArrayList<Note> savedNotes = new ArrayList<>(notes);

        DialogHelper.DialogBuilder builder = DialogUtils.createSecondaryConfig(activity);

        // The trash time is read once and passed to the listener. Both the wording chosen here and
        // the action later taken (delete versus trash) therefore follow this same value, even if
        // the preference changes while the dialog is open.
        int trashTime = NotePreferences.getInstance().getTrashTime();

        // --------------- Set Title & Message ---------------
        if (trashTime == 0) {
            // A trash time of zero is worded as a plain delete. For example, trashTime 0 with two
            // notes gives the delete title and the plural trash message.
            builder.title = activity.getString(R.string.delete);
            builder.message = activity.getString(
                    notes.size() == 1 ? R.string.dialog_trash_note_msg
                            : R.string.dialog_trash_notes_msg
            );
        } else {
            // A non-zero trash time uses the move-to-trash title and message, singular for exactly
            // one note and plural otherwise.
            builder.title = activity.getString(
                    notes.size() == 1 ? R.string.dialog_trash_note_msg_title
                            : R.string.dialog_trash_notes_msg_title
            );

            builder.message = activity.getString(
                    notes.size() == 1 ? R.string.dialog_trash_note_msg_new
                            : R.string.dialog_trash_notes_msg_new
            );
        }

        // --------------- Buttons ---------------
        builder.positiveText = activity.getString(R.string.delete);
        builder.negativeText = activity.getString(R.string.cancel);

        // --------------- Action ---------------
        builder.positiveListener = new TrashNotesListener(activity, builder, trashTime, savedNotes);

        // Show dialog
        DialogHelper.show(activity, builder);
    }
    /**
     * Wraps the single note in a fixed-size list and reuses the multi-note path. Because the size
     * is 1, the singular texts are chosen.
     */
    public static void confirmTrashNote(Activity activity, Note note) {
        confirmTrashNotes(activity,Arrays.asList(note));
    }
    /**
     * Create and show note archive confirmation dialog
     */
    public static void showArchiveConfirm(Activity activity, List<Note> notes) {
        // Archive and unarchive share this shape. Only the flag given to setArchived, the texts
        // and the success toast differ.
        List<Note> savedNotes = new  ArrayList<>(notes);
        DialogHelper.DialogBuilder builder = DialogUtils.createSecondaryConfig(activity);
        
        int count = notes.size();
        builder.title = activity.getString(R.string.archive);
        builder.message = activity.getString(count == 1 ? R.string.dialog_archive_note_msg : R.string.dialog_archive_notes_msg);
        builder.positiveText = activity.getString(R.string.archive);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogActions.dismiss(activity, builder);
                ThreadPools.getIoExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        NoteDao.getInstance().setArchived(savedNotes, true);

                        // The list widgets are refreshed first, then both calendar widget helpers.
                        // The data-changed notice and the delayed sync follow.
                        app.core.WidgetIntents.updateAllListWidgets(activity);
                        app.core.CalendarWidgetHelper2.sendCalendarWidgetUpdate(activity);
                        app.core.CalendarWidgetHelper.updateWidgets(activity);


                        EventBus.getDefault().notifyDataChanged();
                        CloudSyncManager.startSyncDelayed();
                        ToastUtils.showToast(activity, R.string.archive_successfully);
                    }
                });
            }
        };
        DialogHelper.show(activity, builder);
    }
    
    /**
     * Create and show note unarchive confirmation dialog
     */
    public static void confirmUnarchiveNotes(Activity activity, List<Note> notes) {
        // Mirrors showArchiveConfirm but passes false to setArchived. The singular message is used
        // only when the count is exactly one.
        List<Note> savedNotes = new  ArrayList<>(notes);
        DialogHelper.DialogBuilder builder = DialogUtils.createSecondaryConfig(activity);
        
        int count = notes.size();
        builder.title = activity.getString(R.string.unarchive);
        builder.message = activity.getString(count == 1 ? R.string.dialog_unarchive_note_msg : R.string.dialog_unarchive_notes_msg);
        builder.positiveText = activity.getString(R.string.unarchive);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogActions.dismiss(activity, builder);
                ThreadPools.getIoExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        NoteDao.getInstance().setArchived(savedNotes, false);

                        app.core.WidgetIntents.updateAllListWidgets(activity);
                        app.core.CalendarWidgetHelper2.sendCalendarWidgetUpdate(activity);
                        app.core.CalendarWidgetHelper.updateWidgets(activity);


                        EventBus.getDefault().notifyDataChanged();
                        CloudSyncManager.startSyncDelayed();
                        ToastUtils.showToast(activity, R.string.unarchive_successfully);
                    }
                });
            }
        };
        DialogHelper.show(activity, builder);
    }
    
    /**
     * Create and show note restore confirmation dialog
     */
    public static void confirmRestoreNotes(Activity activity, List<Note> notes, boolean isAll) {
        // Only isAll chooses the message here; the number of notes does not affect the text.
        List<Note> savedNotes = new  ArrayList<>(notes);
        DialogHelper.DialogBuilder builder = DialogUtils.createSecondaryConfig(activity);
        
        builder.title = activity.getString(R.string.restore);
        builder.message = activity.getString(
                isAll ? R.string.dialog_restore_all_note_msg : R.string.dialog_restore_items_msg);
        builder.positiveText = activity.getString(R.string.restore);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogActions.dismiss(activity, builder);
                ThreadPools.getIoExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing the trashed flag restores the notes. Unlike archive, the
                        // data-changed notice is sent before the widgets are refreshed.
                        NoteDao.getInstance().setTrashed(savedNotes, false);

                            EventBus.getDefault().notifyDataChanged();

                            app.core.WidgetIntents.updateAllListWidgets(activity);
                            app.core.CalendarWidgetHelper2.sendCalendarWidgetUpdate(activity);
                            app.core.CalendarWidgetHelper.updateWidgets(activity);


                        CloudSyncManager.startSyncDelayed();
                        ToastUtils.showToast(activity, R.string.restored_successfully);
                    }
                });
            }
        };
        DialogHelper.show(activity, builder);
    }
    
    /**
     * Create and show label rename dialog
     */
    public static void showRenameLabelDialog(Activity activity, Label label) {
        // The root of layout_create_folder is cast to EditText, so that layout's root view must be
        // an EditText. Inflating with a null parent leaves the root's layout params unapplied.
        EditText edit = (EditText) LayoutInflater.from(activity)
                .inflate(R.layout.layout_create_folder, null);

        // Theme tint
        Theme theme = ThemeManager.getInstance().getTheme();
        EditTextTinter.applyTint(edit,
                theme.getPrimaryColor(),
                theme.getAccentColor());

        DialogHelper.DialogBuilder builder =
                DialogUtils.createSecondaryConfig(activity);

        builder.customView = edit;
        builder.title = activity.getString(R.string.rename);
        builder.positiveText = activity.getString(R.string.save);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.softInputMode = 37;

        // Pre-fill old name
        edit.setText(label.getTitle());
        edit.setSelectAllOnFocus(true);
        // The pre-filled name is fully selected so that typing replaces it. setSelectAllOnFocus
        // selects it again whenever the field regains focus.
        Selection.selectAll(edit.getText());

        // Limit the input length
        EditTextTinter.setMaxLength(edit, 120);

        // The keyboard is toggled once before the dialog is shown. Only the cancel button toggles
        // it again; the save path just dismisses.
        KeyboardUtil.toggleKeyboard(edit, activity);

        builder.negativeListener =
                (dialog, which) -> {
                    DialogActions.dismiss(activity, builder);
                    KeyboardUtil.toggleKeyboard(edit, activity);
                };

        builder.positiveListener = (dialog, which) -> {

            String newName =
                    EditTextTinter.getTextValue(edit, false);

            // An empty name shows a toast and returns early. The dialog stays open because the
            // return skips the dismiss at the end of this handler.
            if (TextUtils.isEmpty(newName)) {
                ToastUtils.showToast(activity,
                        R.string.folder_name_null);
                return;
            }

            // A name for which hasTitle reports a match is rejected with a toast, and the dialog
            // stays open for another try.
            if (LabelDao.getInstance()
                    .hasTitle(newName)) {

                ToastUtils.showToast(
                        activity,
                        activity.getString(R.string.label_tip));
                return;
            }

            // One timestamp is written to the stored row and to the in-memory label, so the two
            // carry the same modified date.
            long modifiedTime =
                    System.currentTimeMillis();

            boolean success =
                    LabelDao.getInstance()
                            .updateTitle(
                                    label.getId(),
                                    newName,
                                    modifiedTime
                            );

            // The label object and the notifications change only after updateTitle reports
            // success; a false result changes nothing but shows a toast. Both outcomes then
            // dismiss the dialog. The whole check and update run on the thread that delivers the
            // click.
            if (success) {

                label.setTitle(newName);
                label.setModifiedDate(modifiedTime);

                app.core.WidgetIntents.notifyLabelChanged(activity, label);

                EventBus.getDefault()
                        .post(new LabelChangedEvent(label));

                EventBus.getDefault()
                        .post(new DataResetEvent());

                cloud.dalvetec.CloudSyncManager.startSyncDelayed();

                ToastUtils.showToast(
                        activity,
                        R.string.rename_success);

            } else {
                ToastUtils.showToast(
                        activity,
                        R.string.rename_fail);
            }

            DialogActions.dismiss(activity, builder);
        };

        DialogHelper.show(activity, builder);
    }

    /**
     * Create and show label delete confirmation dialog
     */
    public static void confirmDeleteLabel(Activity activity, Label label) {
        // DeleteLabelListener keeps this builder so it can dismiss this dialog before queuing
        // DeleteLabelTask.
        DialogHelper.DialogBuilder builder = DialogUtils.createSecondaryConfig(activity);
        builder.title = activity.getString(R.string.text_delete_the_label);
        builder.message = activity.getString(R.string.text_delete_label_msg_will);
        builder.positiveText = activity.getString(R.string.delete);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new DeleteLabelListener(activity, builder, label);
        DialogHelper.show(activity, builder);
    }

    /**
     * Show note operation dialog (trash/archive/unarchive)
     */
    public static void showNoteOperationDialog(Activity activity, int operation) {
        // operation 0 is trash, 1 archive and 2 unarchive. Any other value leaves the title,
        // message and positive text unset, yet the dialog is still shown with its cancel text and
        // positive listener.
        DialogHelper.DialogBuilder builder = DialogUtils.createSecondaryConfig(activity);
        
        // Setup based on operation
        if (operation == 0) { // Trash operation
            // Uses the same zero-means-delete rule as confirmTrashNotes, but always with the
            // singular texts.
            boolean isTrashDisabled = NotePreferences.getInstance().getTrashTime() == 0;
            
            boolean showDeleteMessage = isTrashDisabled;
            
            if (showDeleteMessage) {
                builder.title = activity.getString(R.string.delete);
                builder.message = activity.getString(R.string.dialog_trash_note_msg);
            } else {
                builder.title = activity.getString(R.string.dialog_trash_note_msg_title);
                builder.message = activity.getString(R.string.dialog_trash_note_msg_new);
            }
            
            builder.positiveText = activity.getString(R.string.delete);
        } else if (operation == 1) { // Archive operation
            builder.title = activity.getString(R.string.archive);
            builder.message = activity.getString(R.string.dialog_archive_note_msg);
            builder.positiveText = activity.getString(R.string.archive);
        } else if (operation == 2) { // Unarchive operation
            builder.title = activity.getString(R.string.unarchive);
            builder.message = activity.getString(R.string.dialog_unarchive_note_msg);
            builder.positiveText = activity.getString(R.string.unarchive);
        }
        
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // dismissAll is called instead of dismissing this builder alone. The activity must
                // be a NoteEditActivity, since the cast runs when the positive button is pressed.
                DialogActions.dismissAll();
                ((NoteEditActivity) activity).onNoteOperation(operation);
            }
        };
        
        DialogHelper.show(activity, builder);
    }

    public static void showOptionsMenu(
            Activity activity,
            List<Integer> items,
            ChoiceCallback callback, boolean showOnceOnly) {

        ListDialog.Builder options =
                DialogUtils.createDefaultConfig(activity);

        // Each resource id is resolved to its string in the same order, so a clicked position maps
        // straight back to items.get(position).
        List<String> strings = new ArrayList<>(items.size());

        for (int res : items) {
            strings.add(activity.getString(res));
        }

        options.items = strings;
        options.title = activity.getString(R.string.attachment);

        options.itemClickListener =
                (parent, view, position, id) -> {

                    // The position is range-checked before indexing items. A null callback is
                    // skipped, but the menu still closes.
                    if (callback != null
                            && position >= 0
                            && position < items.size()) {

                        int actionId = items.get(position);

                        callback.onChoice(actionId, showOnceOnly);
                    }

                    // The menu is dismissed after the callback on every row click, including
                    // clicks whose position fails the check.
                    DialogActions.dismiss(activity, options);
                };

        // Cancelling reports -1 as the action id, together with the same showOnceOnly flag the
        // menu was opened with.
        options.cancelListener = (dialog) -> {

            if (callback != null) {
                callback.onChoice(-1, showOnceOnly);
            }

        };

        ListDialog.show(activity, options);
    }
    public static void showAttachmentMenu(
            Activity activity,
            ChoiceCallback callback, boolean showOnceOnly) {

        // Photo and gallery are always offered, at positions 0 and 1. Video is added at position 2
        // only when the caller is a NoteEditActivity.
        List<Integer> items = new ArrayList<>();

        items.add(R.string.take_photo);
        items.add(R.string.choose_from_gallery);

        if (activity instanceof NoteEditActivity) {
            items.add(R.string.insert_video);
        }

        showOptionsMenu(activity, items, callback, showOnceOnly);
    }

    /**
     * Callback for option menu choices; receives -1 when the menu is cancelled.
     */
    public interface ChoiceCallback {
        /**
         * actionId is one of the string resource ids that were passed as items, or -1 on cancel.
         */
        void onChoice(int actionId, boolean showOnceOnly);
    }

    /**
     * Confirming hands the URI to the shared DriveRestoreTask instance; this class only asks for
     * confirmation.
     */
    public static void confirmRestoreFromUri(BaseActivity activity, Uri uri) {

        DialogHelper.DialogBuilder builder =
                DialogUtils.createSecondaryConfig(activity);

        builder.title = activity.getString(R.string.restore);
        builder.message =
                activity.getString(R.string.backup_dialog_restore_msg);

        builder.positiveText =
                activity.getString(R.string.restore);

        builder.negativeText =
                activity.getString(R.string.cancel);

        builder.positiveListener =
                (dialog, which) -> {

                    DialogActions.dismiss(activity, builder);

                    DriveRestoreTask.getInstance()
                            .startFromUri(activity, uri);
                };

        DialogHelper.show(activity, builder);
    }

    /**
     * Confirm single restore
     */
    public static void confirmRestoreBackup(
            BaseActivity activity,
            Drive drive,
            com.google.api.services.drive.model.File file) {

        // Uses the same texts as confirmRestoreFromUri, but restoring starts from the Drive file
        // through the given Drive client.
        DialogHelper.DialogBuilder builder =
                DialogUtils.createSecondaryConfig(activity);

        builder.title = activity.getString(R.string.restore);
        builder.message =
                activity.getString(R.string.backup_dialog_restore_msg);

        builder.positiveText =
                activity.getString(R.string.restore);

        builder.negativeText =
                activity.getString(R.string.cancel);

        builder.positiveListener =
                (dialog, which) -> {

                    DialogActions.dismiss(activity, builder);

                    DriveRestoreTask.getInstance()
                            .startFromDrive(activity, drive, file);
                };

        DialogHelper.show(activity, builder);
    }

    public static void showBackupFileMenu(BackupLocalActivity activity, java.io.File file) {

        ListDialog.Builder options =
                DialogUtils.createDefaultConfig(activity);

        // Row order is relied on below: position 0 restores, 1 deletes and 2 sends.
        List<String> items = new ArrayList<>(3);

        items.add(activity.getString(R.string.restore));
        items.add(activity.getString(R.string.delete));
        items.add(activity.getString(R.string.send));

        // The title is the file's last-modified time formatted by AppUtils. File.lastModified
        // returns 0 for a file that does not exist.
        options.title = AppUtils.formatShortYear(file.lastModified());
        options.items = items;

        options.itemClickListener =
                (parent, view, position, id) -> {

                    DialogActions.dismiss(activity, options);

                    if (position == 0) {
                        // Restore goes through a share URI for the local file, so it reuses the
                        // URI-based confirm and restore path.
                        confirmRestoreFromUri(activity, ShareUtils.getShareUri(activity,file));
                    } else if (position == 1) {
                        confirmDeleteLocalBackup(activity, file);
                    } else if (position == 2) {
                        // SEND
                        ShareUtils.shareFile(activity,file.getAbsolutePath());
                    }
                };

        ListDialog.show(activity, options);
    }
    /**
     * Drive version of the backup menu with only restore and delete. The modified time is passed
     * in separately because a Drive file is not a java.io.File.
     */
    public static void showDriveBackupMenu(
            BackupLocalActivity activity,
            Drive drive,
            com.google.api.services.drive.model.File file,
            long modifiedTime) {

        ListDialog.Builder options =
                DialogUtils.createDefaultConfig(activity);

        List<String> items = new ArrayList<>(3);

        items.add(activity.getString(R.string.restore));
        items.add(activity.getString(R.string.delete));

        options.title = AppUtils.formatShortYear(modifiedTime);
        options.items = items;

        options.itemClickListener =
                (parent, view, position, id) -> {

                    DialogActions.dismiss(activity, options);

                    // The network check runs after the menu closes and before either action, so an
                    // offline tap shows a toast and opens no confirm dialog. DeleteBackupListener
                    // checks the network again on confirm.
                    if (!NetworkUtil.isNetworkConnected(activity)) {
                        ToastUtils.showToast(activity, R.string.toast_no_internet_to_check_tab, 500);
                        return;
                    }

                    if (position == 0) {
                        confirmRestoreBackup(activity, drive, file);
                    } else if (position == 1) {
                        confirmDeleteBackup(activity, drive, file);
                    }
                };

        ListDialog.show(activity, options);
    }

    /**
     * Confirm single delete
     */
    public static void confirmDeleteBackup(
            BackupLocalActivity activity,
            Drive drive,
            com.google.api.services.drive.model.File file) {

        // DeleteBackupListener uses this builder to dismiss the dialog, checks the network, shows
        // loading and queues DeleteBackupTask.
        DialogHelper.DialogBuilder builder =
                DialogUtils.createSecondaryConfig(activity);

        builder.title = activity.getString(R.string.delete);
        builder.message =
                activity.getString(R.string.backup_dialog_delete_msg);

        builder.positiveText =
                activity.getString(R.string.delete);

        builder.negativeText =
                activity.getString(R.string.cancel);

        builder.positiveListener =
                new DeleteBackupListener(activity, builder, drive, file);

        DialogHelper.show(activity, builder);
    }
    /**
     * Delete all backups
     */
    public static void confirmDeleteAllBackups(
            BackupLocalActivity activity,
            Drive drive) {

        // Unlike the single delete, this path does not check the network when delete is confirmed;
        // only the result of BackupCleaner decides success.
        DialogHelper.DialogBuilder builder =
                DialogUtils.createSecondaryConfig(activity);

        builder.title = activity.getString(R.string.delete);
        builder.message =
                activity.getString(R.string.backup_dialog_delete_all_msg);

        builder.positiveText =
                activity.getString(R.string.delete);

        builder.negativeText =
                activity.getString(R.string.cancel);

        builder.positiveListener =
                (dialog, which) -> {

                    DialogActions.dismiss(activity, builder);

                    // Loading is shown before the work is queued. Success leaves the refresh to
                    // refreshList, and failure hides the loading view itself, as DeleteBackupTask
                    // does.
                    activity.showLoading(true);

                    ThreadPools.getIoExecutor().execute(() -> {

                        if (BackupCleaner.deleteAllBackups(drive)) {

                            activity.refreshList();

                            ToastUtils.showToast(activity, R.string.delete_success);

                        } else {
                            activity.showLoading(false);
                            ToastUtils.showToast(activity, R.string.delete_failed);
                        }

                    });
                };

        DialogHelper.show(activity, builder);
    }

    public static void confirmDeleteLocalBackup(
            BackupLocalActivity activity,
            java.io.File file) {

        // Local deletion runs inside the click handler on the thread that delivers the click, with
        // no network check and no loading view.
        DialogHelper.DialogBuilder builder =
                DialogUtils.createSecondaryConfig(activity);

        builder.title = activity.getString(R.string.delete);

        builder.message =
                activity.getString(R.string.backup_dialog_delete_msg);

        builder.positiveText =
                activity.getString(R.string.delete);

        builder.negativeText =
                activity.getString(R.string.cancel);

        builder.positiveListener =
                (dialog, which) -> {

                    DialogActions.dismiss(activity, builder);

                    // Any exception from deleteFile becomes a failure toast and skips refreshList.
                    // A call that returns without throwing counts as success.
                    try {
                        app.util2.FileUtils.deleteFile(file);

                        activity.refreshList();

                        ToastUtils.showToast(activity, R.string.delete_success);

                    } catch (Exception e) {
                        ToastUtils.showToast(activity, R.string.delete_failed);
                    }
                };

        DialogHelper.show(activity, builder);
    }

}
