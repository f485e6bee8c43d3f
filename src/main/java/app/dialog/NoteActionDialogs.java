/*
 * Builds the confirmation dialogs and option menus for note, label and backup actions, and runs
 * the action the user confirms. Each show method fills a DialogHelper.DialogBuilder or
 * ListDialog.Builder from string resources, attaches a click listener and shows it. Many confirm
 * handlers dismiss the dialog with the same builder, then do the database or Drive work on
 * ThreadPool's executor. After that work they update widgets, post EventBus events, refresh lists
 * and show a toast. The backup menus open a second confirmation dialog for the chosen item before
 * anything is restored or deleted.
 */
package app.dialog;

import app.util2.EditTextTinter;
import app.util2.FileUtils;
import app.common.KeyboardHelper;
import app.util2.ToastUtils;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.EditText;

import app.core.WidgetIntents;
import app.core.NotePreferences;
import app.core.WidgetUpdater;
import app.dao.LabelDao;
import dao.NoteDao;
import app.model2.LabelBox;
import app.model2.LabelHolder;
import event.LabelsChangedEvent;
import app.skin.SkinManager;
import app.skin.Style;
import app.util.AppUtils;
import popup.DialogFactory;
import app.util.EventBus;
import app.util.MediaShareUtils;

import com.google.api.services.drive.Drive;

import refresh.ListRefresher;
import cloud.dalvetec.DriveHelper;

import popup.DialogHelper;
import dialog.ListDialog;

import app.backup.DriveRestoreTask;

import drivebackup.BackupCleaner;

import app.thread.ThreadPool;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.calrorex.notes.activity.BackupLocalActivity;
import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

/**
 * 便笺动作对话框
 */
public class NoteActionDialogs {
    /**
     * Wraps the single note in a one-element list so it takes the same path as a multi-note
     * delete; the size of one selects the singular message.
     */
    public static void showTrashNoteDialog(Activity activity, Note note) {
        NoteActionDialogs.showTrashNotesDialog(activity, Arrays.asList(note));
    }

    /**
     * Asks before deleting notes. The confirm button hands the copied list to TrashNotesListener,
     * whose task either deletes the notes outright or moves them to trash, depending on the trash
     * time preference.
     */
    public static void showTrashNotesDialog(final Activity activity,
                                            List<Note> list) {
        // Copies the caller's list so the background task works on a snapshot. Later changes to
        // the caller's list, or a fixed-size list from Arrays.asList, then have no effect on it.
        final ArrayList<Note> notes = new ArrayList<>(list);
        DialogHelper.DialogBuilder builder = DialogFactory.createDialog(activity);
        builder.title = activity.getString(R.string.delete);
        // Picks the message by count: exactly one note uses the singular text, and any other
        // count, zero included, uses the plural text.
        builder.message = activity.getString(notes.size() == 1
                ? R.string.dialog_trash_note_msg
                : R.string.dialog_trash_notes_msg);
        builder.positiveText = activity.getString(R.string.delete);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new TrashNotesListener(activity, builder, notes);
        DialogHelper.show(activity, builder);
    }

    /**
     * Asks before taking notes out of the trash. isAll only chooses between the restore-all and
     * restore-items wording; the same list is restored either way.
     */
    public static void showRestoreNotesDialog(final Activity activity,
                                              List<Note> list, final boolean isAll) {
        final ArrayList<Note> notes = new ArrayList<>(list);
        DialogHelper.DialogBuilder builder = DialogFactory.createDialog(activity);
        builder.title = activity.getString(R.string.restore);
        builder.message = activity.getString(isAll
                ? R.string.dialog_restore_all_note_msg : R.string.dialog_restore_items_msg);
        builder.positiveText = activity.getString(R.string.restore);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = (dialog, which) -> {
            // Dismisses on the UI thread first, then does the database write off it, so the dialog
            // closes at once while the update runs.
            DialogHelper.dismiss(activity, builder);
            ThreadPool.executor().execute(() -> {
                // Clears the trashed flag on every copied note before the event and list
                // refreshes, so those refreshes read the updated rows.
                NoteDao.getInstance().setTrashed(notes, false);
                EventBus.getInstance().refresh();
                ListRefresher.refreshList();
                // The toast is shown from the executor thread, after both refreshes have been
                // requested.
                ToastUtils.show(activity, R.string.restored_successfully);
            });
        };
        DialogHelper.show(activity, builder);
    }

    /**
     * Asks before permanently removing notes; as with restore, isAll only changes the message.
     */
    public static void showDeleteNotesDialog(final Activity activity,
                                             List<Note> list, final boolean isAll) {
        final ArrayList<Note> notes = new ArrayList<>(list);
        DialogHelper.DialogBuilder builder = DialogFactory.createDialog(activity);
        builder.title = activity.getString(R.string.delete);
        builder.message = activity.getString(isAll
                ? R.string.dialog_delete_all_note_msg : R.string.dialog_delete_notes_msg);
        builder.positiveText = activity.getString(R.string.delete);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = (dialog, which) -> {
            DialogHelper.dismiss(activity, builder);
            ThreadPool.executor().execute(() -> {
                // Removes the chosen notes and then calls deleteExpiredTrash in the same
                // background run, both before any refresh is sent.
                NoteDao.getInstance().deleteNotes(notes);
                NoteDao.getInstance().deleteExpiredTrash();

                EventBus.getInstance().refresh();
                ListRefresher.refreshList();

                ToastUtils.show(activity, R.string.delete_success);
            });
        };
        DialogHelper.show(activity, builder);
    }

    /**
     * Same shape as the archive dialog, but the confirm runs UnarchiveNotesListener, which clears
     * the archived flag.
     */
    public static void showUnarchiveNotesDialog(final Activity activity, List<Note> list) {
        final ArrayList<Note> notes = new ArrayList<>(list);
        DialogHelper.DialogBuilder builder = DialogFactory.createDialog(activity);
        builder.title = activity.getString(R.string.unarchive);
        builder.message = activity.getString(notes.size() == 1 ? R.string.dialog_unarchive_note_msg : R.string.dialog_unarchive_notes_msg);
        builder.positiveText = activity.getString(R.string.unarchive);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new UnarchiveNotesListener(activity, builder, notes);
        DialogHelper.show(activity, builder);
    }

    /**
     * Confirms archiving, with the singular message for exactly one note. The confirm action lives
     * in ArchiveNotesListener so it can carry the activity, builder and copied list into its
     * background task.
     */
    public static void showArchiveNotesDialog(final Activity activity, List<Note> list) {
        final ArrayList<Note> notes = new ArrayList<>(list);
        DialogHelper.DialogBuilder builder = DialogFactory.createDialog(activity);
        builder.title = activity.getString(R.string.archive);
        builder.message = activity.getString(notes.size() == 1 ? R.string.dialog_archive_note_msg : R.string.dialog_archive_notes_msg);
        builder.positiveText = activity.getString(R.string.archive);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new ArchiveNotesListener(activity, builder, notes);
        DialogHelper.show(activity, builder);
    }

    /**
     * Confirms one action on the note being edited: type 0 sets the delete texts, 1 the archive
     * texts and 2 the unarchive texts. Any other value leaves title, message and positive text as
     * createDialog set them. The activity must be a NoteEditActivity, because the confirm handler
     * casts it to call onNoteOperation with the same type.
     */
    public static void showNoteOperationDialog(final Activity activity, final int type) {
        DialogHelper.DialogBuilder builder = DialogFactory.createDialog(activity);
        switch (type) {
            case 0: // delete
                builder.title = activity.getString(R.string.delete);
                builder.message = activity.getString(R.string.dialog_trash_note_msg);
                builder.positiveText = activity.getString(R.string.delete);
                break;
            case 1: // archive
                builder.title = activity.getString(R.string.archive);
                builder.message = activity.getString(R.string.dialog_archive_note_msg);
                builder.positiveText = activity.getString(R.string.archive);
                break;
            case 2: // un-archive
                builder.title = activity.getString(R.string.unarchive);
                builder.message = activity.getString(R.string.dialog_unarchive_note_msg);
                builder.positiveText = activity.getString(R.string.unarchive);
                break;
        }

        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = (dialog, which) -> {
            // Closes every dialog DialogHelper tracks, not only this builder's, then hands the
            // type back to the editor, which performs the action itself.
            DialogHelper.dismissAll();
            ((NoteEditActivity) activity).onNoteOperation(type);
        };

        DialogHelper.show(activity, builder);
    }

    /**
     * Builds the options as string resource ids: photo and gallery always, plus video only when
     * the caller is a NoteEditActivity. isFromCreate is not read here, only passed through to the
     * callback.
     */
    public static void showAttachmentDialog(Activity activity,
                                            AttachmentChoiceCallback callback, boolean isFromCreate) {
        final List<Integer> options = new ArrayList<>();
        options.add(R.string.take_photo);
        options.add(R.string.choose_from_gallery);

        if (activity instanceof NoteEditActivity) {
            options.add(R.string.insert_video);
        }

        showAttachmentOptions(activity, options, callback, isFromCreate);
    }

    /**
     * Shows the given resource ids as a list and reports the chosen id to the callback. For
     * example, with the three options from showAttachmentDialog, tapping position 2 calls
     * onAttachmentOption(R.string.insert_video, isFromCreate).
     */
    public static void showAttachmentOptions(final Activity activity,
                                             final List<Integer> options, final AttachmentChoiceCallback callback, final boolean isFromCreate) {
        ListDialog.Builder builder = DialogFactory.createListDialog(activity);
        // Resolves each id to its text in the same order, so a list position maps straight back to
        // options.get(position).
        List<String> items = new ArrayList<>(options.size());
        for (Integer option : options) {
            items.add(activity.getString(option));
        }
        builder.items = items;
        builder.title = activity.getString(R.string.attachment);
        builder.itemClickListener = (parent, view, position, id) -> {
            // The bounds check keeps a position outside the options from reaching options.get, and
            // a null callback skips the report. The dialog is dismissed whether or not a callback
            // ran.
            if (callback != null && position >= 0 && position < options.size()) {
                final Integer option = options.get(position);
                callback.onAttachmentOption(option, isFromCreate);
            }
            DialogHelper.dismiss(activity, builder);
        };

        // 未选择任何选项时以 -1 回调
        builder.cancelListener = dialog -> {
            if (callback != null) {
                callback.onAttachmentOption(-1, isFromCreate);
            }
        };

        ListDialog.show(activity, builder);
    }

    /**
     * 显示“重命名标签”对话框
     */
    public static void showRenameLabelDialog(final Activity activity, final Label label) {
        // Lets the user rename a label in an inflated EditText; the layout root must be an
        // EditText, since it is cast directly. Validation failures show a toast and return without
        // dismissing, so the dialog stays open for another try.
        final EditText input = (EditText) LayoutInflater.from(activity).inflate(R.layout.layout_create_folder, null);
        Style style = SkinManager.getInstance().getStyle();
        // Colors the field with the current skin's title and accent tints.
        EditTextTinter.tint(input, style.getTitleTint(), style.getAccentTint());

        DialogHelper.DialogBuilder builder = DialogFactory.createDialog(activity);
        builder.customView = input;
        builder.title = activity.getString(R.string.rename);
        builder.positiveText = activity.getString(R.string.save);
        builder.negativeText = activity.getString(R.string.cancel);

        builder.softInputMode = 37;
        // Prefills the current title and selects all of it, so typing replaces the old name.
        input.setText(label.getTitle());
        input.setSelectAllOnFocus(true);
        Selection.selectAll(input.getText());
        // Passes 120 to EditTextTinter as the length limit for the field.
        EditTextTinter.limitLength(input, 120);
        // Toggles the soft keyboard for the field as the dialog is built; the negative button
        // toggles it again on cancel.
        KeyboardHelper.toggleSoftInput(input, activity);

        builder.positiveListener = (dialog, which) -> {
            String title = EditTextTinter.getText(input, false);
            // Empty text is rejected first, before the database lookup for duplicates.
            if (TextUtils.isEmpty(title)) {
                ToastUtils.show(activity, R.string.folder_name_null);
                return;
            }
            // Rejects a title that LabelDao reports as already present, and the update below is
            // then never attempted.
            if (LabelDao.getInstance().hasTitle(title)) {
                ToastUtils.showText(activity, activity.getString(R.string.label_tip));
                return;
            }

            // One timestamp is used for both the database row and the in-memory label, so both get
            // the same modified date.
            long now = System.currentTimeMillis();
            // The Label object is changed only after the database update reports success. On
            // failure it keeps its old title and a failure toast is shown, but the dialog is still
            // dismissed.
            if (LabelDao.getInstance().updateTitle(label.getId(), title, now)) {
                label.setTitle(title);
                label.setModifiedDate(now);
                // Widgets are told about the renamed label. Two events follow, one carrying this
                // label and a general labels-changed signal, and then a list refresh.
                WidgetIntents.notifyLabelChanged(activity, label);
                EventBus.getInstance().postEvent(new LabelBox(label));
                EventBus.getInstance().postEvent(new LabelsChangedEvent());
                ListRefresher.refreshList();
                ToastUtils.show(activity, R.string.rename_success);
            } else {
                ToastUtils.show(activity, R.string.rename_fail);
            }

            DialogHelper.dismiss(activity, builder);
        };
        // Cancel dismisses the dialog and toggles the keyboard again, pairing with the toggle done
        // when the dialog was built.
        builder.negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogHelper.dismiss(activity, builder);
                KeyboardHelper.toggleSoftInput(input, activity);
            }
        };

        DialogHelper.show(activity, builder);
    }

    /**
     * 显示“删除标签”对话框
     */
    public static void showDeleteLabelDialog(final Activity activity, final Label label) {
        // Confirms deleting a label. The confirm runs DeleteLabelListener, which also deletes or
        // trashes the notes under that label.
        DialogHelper.DialogBuilder builder = DialogFactory.createDialog(activity);
        builder.title = activity.getString(R.string.delete);
        builder.message = activity.getString(R.string.delete_label_msg);
        builder.positiveText = activity.getString(R.string.delete);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new DeleteLabelListener(activity, builder, label);
        DialogHelper.show(activity, builder);
    }

    /**
     * Deletes a local backup file on the UI thread after confirmation. Any exception from
     * FileUtils.delete skips the list refresh and shows the failure toast instead.
     */
    public static void showLocalDeleteDialog(BackupLocalActivity activity, File file) {
        DialogHelper.DialogBuilder builder = DialogFactory.createDialog(activity);
        builder.title = activity.getString(R.string.delete);
        builder.message = activity.getString(R.string.backup_dialog_delete_msg);
        builder.positiveText = activity.getString(R.string.delete);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = (dialog, which) -> {
            DialogHelper.dismiss(activity, builder);
            try {
                FileUtils.delete(file);
                activity.refreshList();
                ToastUtils.show(activity, R.string.delete_success);
            } catch (Exception e) {
                ToastUtils.show(activity, R.string.delete_failed);
            }
        };
        DialogHelper.show(activity, builder);
    }

    /**
     * Deletes every backup in Drive after confirmation. Loading is shown before the network work
     * starts on the executor; only the failure branch turns it off, and the success branch calls
     * refreshList instead.
     */
    public static void showDriveDeleteAllDialog(final BackupLocalActivity activity, final Drive drive) {
        DialogHelper.DialogBuilder builder = DialogFactory.createDialog(activity);
        builder.title = activity.getString(R.string.delete);
        builder.message = activity.getString(R.string.backup_dialog_delete_all_msg);
        builder.positiveText = activity.getString(R.string.delete);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = (dialog, which) -> {
            DialogHelper.dismiss(activity, builder);

            activity.showLoading(true);
            ThreadPool.executor().execute(() -> {
                // The boolean from deleteAllBackups picks between refreshing the list and clearing
                // the loading state with an error toast.
                if (BackupCleaner.deleteAllBackups(drive)) {
                    activity.refreshList();
                    ToastUtils.show(activity, R.string.delete_success);
                } else {
                    activity.showLoading(false);
                    ToastUtils.show(activity, R.string.delete_failed);
                }
            });
        };
        DialogHelper.show(activity, builder);
    }

    /**
     * Confirms deleting one Drive backup file; DriveDeleteListener handles the loading state and
     * the background delete.
     */
    public static void showDriveDeleteDialog(final BackupLocalActivity activity, final Drive drive, final com.google.api.services.drive.model.File file) {
        DialogHelper.DialogBuilder builder = DialogFactory.createDialog(activity);
        builder.title = activity.getString(R.string.delete);
        builder.message = activity.getString(R.string.backup_dialog_delete_msg);
        builder.positiveText = activity.getString(R.string.delete);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new DriveDeleteListener(activity, builder, drive, file);
        DialogHelper.show(activity, builder);
    }

    /**
     * Confirms restoring from a Drive file. After dismissing, the whole restore is handed to the
     * DriveRestoreTask singleton with the activity, drive and file.
     */
    public static void showDriveRestoreDialog(final BaseActivity activity, final Drive drive, final com.google.api.services.drive.model.File file) {
        DialogHelper.DialogBuilder builder = DialogFactory.createDialog(activity);
        builder.title = activity.getString(R.string.restore);
        builder.message = activity.getString(R.string.backup_dialog_restore_msg);
        builder.positiveText = activity.getString(R.string.restore);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = (dialog, which) -> {
            DialogHelper.dismiss(activity, builder);
            DriveRestoreTask.getInstance().startFromDrive(activity, drive, file);
        };

        DialogHelper.show(activity, builder);
    }

    /**
     * Receives the chosen option's string resource id, or -1 when the option list is cancelled,
     * along with the isFromCreate flag given to the show method.
     */
    public interface AttachmentChoiceCallback {
        void onAttachmentOption(int resId, boolean isFromCreate);
    }

    /**
     * Menu for one local backup file, titled with the file's last-modified time. Position 0
     * restores, 1 deletes and 2 sends, so these positions must stay in step with the order the
     * items are added.
     */
    public static void showLocalBackupDialog(final BackupLocalActivity activity, final File file) {
        ListDialog.Builder builder = DialogFactory.createListDialog(activity);

        final List<String> items = new ArrayList<>(3);
        items.add(activity.getString(R.string.restore));
        items.add(activity.getString(R.string.delete));
        items.add(activity.getString(R.string.send));

        builder.title = AppUtils.formatShortYear(file.lastModified());
        builder.items = items;
        builder.itemClickListener = (parent, view, position, id) -> {
            // The menu is dismissed before the next dialog or the share starts, for every
            // position.
            DialogHelper.dismiss(activity, builder);

            if (position == 0) {
                BackupLocalActivity backupLocalActivity = activity;
                // Restore goes through the same Uri-based confirmation as other restores, using a
                // Uri that MediaShareUtils builds for the file.
                NoteActionDialogs.showRestoreUriDialog(backupLocalActivity, MediaShareUtils.getFileUri(backupLocalActivity, file));
            } else if (position == 1) {
                NoteActionDialogs.showLocalDeleteDialog(activity, file);
            } else if (position == 2) {
                // Shares the file by its absolute path, with no further confirmation.
                MediaShareUtils.shareFile(activity, file.getAbsolutePath());
            }

        };

        ListDialog.show(activity, builder);
    }

    /**
     * Confirms restoring from any Uri. The confirm dismisses and passes the Uri to
     * DriveRestoreTask.startFromUri.
     */
    public static void showRestoreUriDialog(final BaseActivity activity, final Uri uri) {
        DialogHelper.DialogBuilder builder = DialogFactory.createDialog(activity);
        builder.title = activity.getString(R.string.restore);
        builder.message = activity.getString(R.string.backup_dialog_restore_msg);
        builder.positiveText = activity.getString(R.string.restore);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = (dialog, which) -> {
            DialogHelper.dismiss(activity, builder);
            DriveRestoreTask.getInstance().startFromUri(activity, uri);
        };

        DialogHelper.show(activity, builder);
    }

    /**
     * Menu for one Drive backup, with restore at position 0 and delete at 1. The title uses the
     * timeMillis supplied by the caller, not a time read from the Drive file.
     */
    public static void showDriveBackupDialog(final BackupLocalActivity activity, final Drive drive, final com.google.api.services.drive.model.File file, long timeMillis) {
        ListDialog.Builder builder = DialogFactory.createListDialog(activity);

        final List<String> items = new ArrayList<>(3);
        items.add(activity.getString(R.string.restore));
        items.add(activity.getString(R.string.delete));

        builder.title = AppUtils.formatShortYear(timeMillis);
        builder.items = items;
        builder.itemClickListener = (parent, view, position, id) -> {
            DialogHelper.dismiss(activity, builder);

            if (position == 0) {
                NoteActionDialogs.showDriveRestoreDialog(activity, drive, file);
            } else if (position == 1) {
                NoteActionDialogs.showDriveDeleteDialog(activity, drive, file);
            }
        };

        ListDialog.show(activity, builder);
    }

    /**
     * Confirm handler for archiving. It keeps the activity, builder and copied notes so its task
     * can reach them after the click returns.
     */
    static class ArchiveNotesListener implements DialogInterface.OnClickListener {
        final Activity activity;
        final DialogHelper.DialogBuilder builder;
        final ArrayList notes;

        ArchiveNotesListener(Activity activity, DialogHelper.DialogBuilder builder, ArrayList notes) {
            this.activity = activity;
            this.builder = builder;
            this.notes = notes;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Dismisses with the same builder the dialog was shown with, then queues the work.
            DialogHelper.dismiss(activity, builder);
            ThreadPool.executor().execute(new ArchiveNotesTask(this));
        }

        /**
         * Background work for archiving; it reads every value through the listener it was given.
         */
        static class ArchiveNotesTask implements Runnable {

            final ArchiveNotesListener listener;

            ArchiveNotesTask(ArchiveNotesListener listener) {
                this.listener = listener;
            }

            @Override
            public void run() {
                // Sets archived first so the updates after it see the new state. It then refreshes
                // widgets showing these notes and then all list widgets, sends the EventBus and
                // list refreshes, and shows the toast last.
                NoteDao.getInstance().setArchived(listener.notes, true);
                WidgetUpdater.refreshWidgetsOfNotes(listener.activity, listener.notes);
                WidgetIntents.updateAllListWidgets(listener.activity);
                EventBus.getInstance().refresh();
                ListRefresher.refreshList();
                ToastUtils.show(listener.activity, R.string.archive_successfully);
            }
        }

    }

    /**
     * Confirm handler for deleting a label; it dismisses the dialog and runs DeleteLabelTask on
     * the executor.
     */
    static class DeleteLabelListener implements DialogInterface.OnClickListener {
        final Activity activity;
        final DialogHelper.DialogBuilder builder;
        final Label label;

        DeleteLabelListener(Activity activity, DialogHelper.DialogBuilder builder, Label label) {
            this.activity = activity;
            this.builder = builder;
            this.label = label;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            DialogHelper.dismiss(activity, builder);
            ThreadPool.executor().execute(new DeleteLabelTask(this));
        }

        /**
         * Removes a label together with the notes filed under it.
         */
        static class DeleteLabelTask implements Runnable {

            final DeleteLabelListener listener;

            DeleteLabelTask(DeleteLabelListener listener) {
                this.listener = listener;
            }
                @Override
                public void run() {
                    // 先取出便笺，再删除标签
                    List<Note> list = NoteDao.getInstance().getNotesByLabel(listener.label);
                    // The note list was read while the label still existed, because the lookup is
                    // keyed on this label; the label row is removed only after that.
                    LabelDao.getInstance().deleteLabel(listener.label);
                    // 为0时直接删除，否则移入回收箱
                    if (NotePreferences.getInstance().getTrashTime() == 0) {
                        // With a trash time of 0 the notes are deleted at once. Any other value,
                        // for example 7, only marks them trashed, which showRestoreNotesDialog can
                        // undo.
                        NoteDao.getInstance().deleteNotes(list);
                    } else {
                        NoteDao.getInstance().setTrashed(list, true);
                    }
                    // Widgets are told the label changed, with the removal flag set, and widgets
                    // of the affected notes are refreshed with clearing enabled. Only then are the
                    // label events posted and the list refreshed.
                    WidgetIntents.notifyLabelChangedAndRemove(listener.activity, listener.label, true);
                    WidgetUpdater.refreshWidgetsOfNotesAndClear(listener.activity, list, true);
                    EventBus.getInstance().postEvent(new LabelHolder(listener.label));
                    EventBus.getInstance().postEvent(new LabelsChangedEvent());
                    ListRefresher.refreshList();
                    ToastUtils.show(listener.activity, R.string.delete_success);
                }
        }
    }

    /**
     * Confirm handler for deleting one Drive file. It turns on loading on the UI thread, then runs
     * the delete on the executor.
     */
    static class DriveDeleteListener implements DialogInterface.OnClickListener {
        final BackupLocalActivity activity;
        final DialogHelper.DialogBuilder builder;
        final Drive drive;
        final com.google.api.services.drive.model.File file;

        DriveDeleteListener(BackupLocalActivity activity, DialogHelper.DialogBuilder builder, Drive drive, com.google.api.services.drive.model.File file) {
            this.activity = activity;
            this.builder = builder;
            this.drive = drive;
            this.file = file;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            DialogHelper.dismiss(activity, builder);

            activity.showLoading(true);
            ThreadPool.executor().execute(new DriveDeleteTask(this));
        }

        static class DriveDeleteTask implements Runnable {

            final DriveDeleteListener listener;

            DriveDeleteTask(DriveDeleteListener listener) {
                this.listener = listener;
            }

            @Override
            public void run() {
                // The result of DriveHelper.deleteFile decides the outcome. True refreshes the
                // list with a success toast; false turns loading off and shows the failure toast.
                if (DriveHelper.deleteFile(listener.drive, listener.file)) {
                    listener.activity.refreshList();
                    ToastUtils.show(listener.activity, R.string.delete_success);
                } else {
                    listener.activity.showLoading(false);
                    ToastUtils.show(listener.activity, R.string.delete_failed);
                }
            }
        }
    }

    /**
     * Confirm handler for unarchiving, shaped like ArchiveNotesListener, and its task runs on the
     * executor.
     */
    static class UnarchiveNotesListener implements DialogInterface.OnClickListener {
        final Activity activity;
        final DialogHelper.DialogBuilder builder;
        final ArrayList notes;

        UnarchiveNotesListener(Activity activity, DialogHelper.DialogBuilder builder, ArrayList notes) {
            this.activity = activity;
            this.builder = builder;
            this.notes = notes;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            DialogHelper.dismiss(activity, builder);
            ThreadPool.executor().execute(new UnarchiveNotesTask(this));
        }

        static class UnarchiveNotesTask implements Runnable {

            final UnarchiveNotesListener listener;

            UnarchiveNotesTask(UnarchiveNotesListener listener) {
                this.listener = listener;
            }
                @Override
                public void run() {
                    // Clears the archived flag before the widget and list refreshes, so they read
                    // the new state.
                    NoteDao.getInstance().setArchived(listener.notes, false);
                    WidgetUpdater.refreshWidgetsOfNotes(listener.activity, listener.notes);
                    WidgetIntents.updateAllListWidgets(listener.activity);
                    EventBus.getInstance().refresh();
                    ListRefresher.refreshList();
                    ToastUtils.show(listener.activity, R.string.unarchive_successfully);
                }
        }
    }

    /**
     * Confirm handler for the delete-notes dialog; its task chooses between permanent delete and
     * trash.
     */
    static class TrashNotesListener implements DialogInterface.OnClickListener {
        final Activity activity;
        final DialogHelper.DialogBuilder builder;
        final ArrayList notes;

        TrashNotesListener(Activity activity, DialogHelper.DialogBuilder builder, ArrayList notes) {
            this.activity = activity;
            this.builder = builder;
            this.notes = notes;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            DialogHelper.dismiss(activity, builder);
            ThreadPool.executor().execute(new TrashNotesTask(this));
        }

        static class TrashNotesTask implements Runnable {

            final TrashNotesListener listener;

            TrashNotesTask(TrashNotesListener listener) {
                this.listener = listener;
            }
                @Override
                public void run() {
                    // 为0时直接删除，否则移入回收箱
                    if (NotePreferences.getInstance().getTrashTime() == 0) {
                        // Same trash-time rule as label deletion: 0 deletes the rows, and any
                        // other value only flags them as trashed.
                        NoteDao.getInstance().deleteNotes(listener.notes);
                    } else {
                        NoteDao.getInstance().setTrashed(listener.notes, true);
                    }
                    // Widgets of these notes are refreshed with clearing enabled, then every list
                    // widget, before the EventBus and list refreshes and the toast.
                    WidgetUpdater.refreshWidgetsOfNotesAndClear(listener.activity, listener.notes, true);
                    WidgetIntents.updateAllListWidgets(listener.activity);
                    EventBus.getInstance().refresh();
                    ListRefresher.refreshList();
                    ToastUtils.show(listener.activity, R.string.delete_success);
                }
        }
    }
}
