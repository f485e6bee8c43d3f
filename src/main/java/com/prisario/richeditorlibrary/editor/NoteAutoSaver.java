/*
 * Saves the note being edited in a rich-text editor, either after a scheduled delay or when asked
 * directly. save() hands a SaveTask to one executor shared by all instances. The task runs
 * saveNote off the main thread and posts the integer status back to the UI thread for the caller's
 * callback. saveNote chooses between insert, update, delete or clear, or no write at all, and then
 * refreshes widgets, shortcuts and lists. autoSave reports listener states 0, 1 and 2 in that
 * order, keeping state 0 visible for at least 1.5 seconds.
 */
package com.prisario.richeditorlibrary.editor;

import android.content.Intent;
import android.text.TextUtils;

import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import app.core.WidgetIntents;
import app.core.NoteActionUtils;
import app.core.NotePreferences;
import app.core.WidgetUpdater;

import dao.NoteDao;
import dao.NoteWidgetDao;
import app.widget.skin.WidgetSkinRegistry;

import app.util.EventBus;
import app.util.SyncScheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.NoteWidget;

import task.TaskExecutor;
import task.TaskScheduler;

import refresh.ListRefresher;

import app.util2.Logger2;
import app.common.MainThreadHandler;

/**
 * 笔记自动保存器。
 * <p>
 * 负责延迟调度自动保存、在后台线程把编辑内容写入数据库，
 * 并把保存状态回调给编辑页。
 * </p>
 */
public class NoteAutoSaver {
    /** 保存状态监听器。 */
    public interface SaveStateListener {
        /**
         * 状态变更回调。
         *
         * @param state 0 开始保存；1 保存完成；2 在 1 之后 1 秒回调
         */
        void onStateChanged(int state);
    }

    /** 保存完成回调。 */
    public interface SaveCompleteCallback {
        /**
         * 保存完成。
         *
         * @param status 保存结果，取值同 {@link #saveNote(boolean)} 的返回值
         */
        void onSaveFinished(int status);
    }

    /** 富文本编辑宿主，提供要保存的条目与标题。 */
    private final RichTextEditor editorHost;
    /** 正在编辑的笔记。 */
    private Note note;
    /** 进入编辑时的笔记，用于判断内容是否发生变化。 */
    private Note originNote;

    /**
     * Home-screen widget id read from the launch intent; -1 means no widget is waiting to be
     * bound. saveWidgetBinding resets it to -1 after binding, so each launch binds a widget at
     * most once.
     */
    private int widgetId;

    /**
     * Widget type from the launch intent, used only to pick the skin when a new widget record is
     * inserted.
     */
    private int widgetType;

    /** 保存状态变化监听器。 */
    private SaveStateListener stateListener;

    /** 新建笔记时要放入的文件夹 ID，{@link Long#MIN_VALUE} 表示未指定。 */
    private long pendingFolderId = Long.MIN_VALUE;

    /** 为 true 时不执行自动保存。 */
    private boolean suspended = false;

    /** 笔记编辑页所属 Activity。 */
    final NoteEditActivity activity;

    /**
     * 创建笔记自动保存协调器。
     */
    public NoteAutoSaver(NoteEditActivity activity, RichTextEditor editorHost, SaveStateListener stateListener) {
        this.activity = activity;
        this.editorHost = editorHost;
        this.stateListener = stateListener;
        // Both fields start as temporary notes, so the null guards in scheduleAutoSave and save
        // pass before setNotes is called.
        note = NoteActionUtils.createTemporaryNote();
        originNote = NoteActionUtils.createTemporaryNote();
    }

    /**
     * 执行一次保存，并同步数据库、桌面小组件与保存事件。
     * <p>
     * 已存在的笔记：内容为空时删除（updateWidget 为 true）或清空，否则更新；
     * 新笔记：内容为空时不保存，否则插入（指定了文件夹时放入该文件夹）。
     * </p>
     *
     * @param updateWidget 为 true 时清除空文本的样式、删除空笔记，并在保存后发送事件、刷新列表
     * @return 0 未保存；1 新建；2 更新；3 删除或清空
     */
    final int saveNote(boolean updateWidget) {
        // The entries are read again on each save, on whatever thread runs saveNote; the executor
        // path runs it off the main thread.
        List<DataEntity> dataEntities = editorHost.getMediaEntities();
        // 空文本条目不保留样式
        if (updateWidget) {
            for (DataEntity dataEntity : dataEntities) {
                if (dataEntity.isText() && TextUtils.isEmpty(dataEntity.getText())) {
                    dataEntity.setSpan(null);
                }
            }
        }
        int status;
        boolean contentChanged = false;
        // The valid branch rewrites or removes an existing record, while the other branches create
        // a record or skip the write.
        if (note.isValid()) {
            if (NoteDataComparer.isContentEmpty(dataEntities)) {
                // A manual save deletes an emptied note, but an auto-save only blanks its title
                // and data and keeps the record.
                if (updateWidget) {
                    NoteDao.getInstance().deleteNote(note);
                } else {
                    note.setTitle("");
                    note.setData("");
                    NoteDao.getInstance().updateNote(note);
                }
                WidgetUpdater.refreshNoteWidgetsAndClear(activity, note, updateWidget);
                WidgetIntents.updateAllListWidgets(activity);
                status = 3;
                Logger2.d("myout", ".doSave-delete");
            } else {
                // 比较旧内容，判断是否需要更新修改时间
                List<DataEntity> oldDataEntities = NoteRawJsonUtil.parse(originNote.getData());
                // The comparison is against originNote, not the last save. After the first edit,
                // every later update in the session also moves the modified date, unless setNotes
                // replaces the baseline.
                contentChanged = NoteDataComparer
                        .isContentChanged(oldDataEntities, dataEntities);
                if (contentChanged) {
                    note.setModifiedDate(System.currentTimeMillis());
                }
                note.setTitle(editorHost.getTitle());
                note.setData(NoteRawJsonUtil.toJson(dataEntities));
                NoteDao.getInstance().updateNote(note);
                // 未绑定新的小组件时刷新已有小组件
                boolean updatedWidgetBinding = saveWidgetBinding();
                // A true result means the binding already refreshed the widgets, so the refresh
                // here is skipped to avoid a second one.
                if (!updatedWidgetBinding) {
                    WidgetUpdater.refreshNoteWidgets(activity, note);
                }

                WidgetIntents.updateAllListWidgets(activity);
                SyncScheduler.pinNoteShortcut(activity, note);

                status = 2;
                Logger2.d("myout", ".doSave-update--id  == " + note.getId() + ", noteChanged = " + contentChanged);
            }
        } else if (NoteDataComparer.isContentEmpty(dataEntities)) {
            Logger2.d("myout", ".doSave-noting");
            status = 0;
        } else {
            note.setTitle(editorHost.getTitle());
            note.setData(NoteRawJsonUtil.toJson(dataEntities));
            // 挂到笔记的标签
            ArrayList<Long> labelIds = new ArrayList<>();
            // Only a positive label id is attached; with 0 or less, the list passed to the DAO is
            // empty.
            if (note.getLabelId() > 0) {
                labelIds.add(note.getLabelId());
            }
            long targetFolderId = pendingFolderId;
            // For example, 5 creates the note inside folder 5 and pins its shortcut.
            // Long.MIN_VALUE, 0 or a negative value takes the plain createNote path instead.
            if (targetFolderId != Long.MIN_VALUE && targetFolderId > 0) {
                NoteDao.getInstance().createNoteWithId(note, labelIds, targetFolderId);
                SyncScheduler.pinNoteShortcut(activity, note);
                // Cleared so that a later insert does not reuse the folder.
                pendingFolderId = Long.MIN_VALUE;
            } else {
                NoteDao.getInstance().createNote(note, labelIds);
            }

            // The result is ignored because a new note has no widgets of its own to refresh.
            saveWidgetBinding();
            WidgetIntents.updateAllListWidgets(activity);
            NotePreferences.getInstance().setAdShowFirstInstall(false);
            status = 1;
            Logger2.d("myout", ".doSave-insert-id = " + note.getId());
        }
        // 通知
        if (updateWidget && status != 0) {
            // The event carries 1 for an insert or a changed update, and 0 for a delete, a clear
            // or an unchanged update. For example, status 2 with contentChanged false sends 0.
            // Status 0 sends nothing.
            boolean cares = status == 1 || (status == 2 && contentChanged);
            EventBus.getInstance().dispatchIntEvent(cares ? 1 : 0);
            ListRefresher.refreshList();
        }
        return status;
    }

    /** 获取自动保存使用的执行器。 */
    private static Executor getExecutor() {
        // Double-checked locking on the volatile field creates the executor only once, even when
        // several instances save at the same time.
        if (sExecutor == null) {
            synchronized (NoteAutoSaver.class) {
                if (sExecutor == null) {
                    sExecutor = new TaskExecutor();
                }
            }
        }
        return sExecutor;
    }

    private static volatile TaskExecutor sExecutor;
    /**
     * 回调状态 1，并在 1 秒后回调状态 2。
     */
    private final Runnable reportSavingRunnable = new Runnable() {
        @Override
        public void run() {
            if (stateListener != null) {
                stateListener.onStateChanged(1);
            }
            // This produces the second stage: state 2 follows state 1 by one second.
            MainThreadHandler.getInstance().postDelayed(reportSavedRunnable, 1000L);
        }
    };

    /**
     * 回调状态 2。
     */
    private final Runnable reportSavedRunnable = new Runnable() {
        @Override
        public void run() {
            if (stateListener != null) {
                stateListener.onStateChanged(2);
            }
        }
    };

    /** 自动保存入口，保持“保存中 -> 已保存”的 UI 状态节奏。 */
    private void autoSave() {
        if (activity.isDestroyed() || suspended) return;
        final long saveStartTime = System.currentTimeMillis();
        if (stateListener != null) {
            stateListener.onStateChanged(0);
        }
        // Pending stage callbacks from an earlier save are dropped, so a late state 1 or 2 cannot
        // follow this save's state 0.
        MainThreadHandler.getInstance().removeCallbacks(reportSavingRunnable);
        MainThreadHandler.getInstance().removeCallbacks(reportSavedRunnable);
        save(false, new SaveCompleteCallback() {
            @Override
            public void onSaveFinished(int status) {
                final long saveEndTime = System.currentTimeMillis();
                // 保存时间短于1.5秒则等待直至满1.5秒，长于1.5秒则立即切换到下一状态
                MainThreadHandler.getInstance().postDelayed(reportSavingRunnable, Math.max(0L, 1500L - (saveEndTime - saveStartTime)));
            }
        });
    }

    /**
     * When a widget id is pending, this inserts a new widget record for the note, or claims an
     * existing record whose note id is 0. A record already tied to another note is left alone, and
     * widgetId stays set.
     */
    private boolean saveWidgetBinding() {
        boolean saveWidget = false;
        if (widgetId != -1) {
            NoteWidget exist = NoteWidgetDao.getInstance().getWidget(widgetId);
            if (exist == null) {
                NoteWidgetDao.getInstance().insert(note.getId(), widgetId, widgetType, WidgetSkinRegistry.getSkinByType(widgetType).getId(), 1.0f, 14);
                WidgetUpdater.refreshNoteWidgets(activity, note);
                saveWidget = true;
                widgetId = -1;
            } else if (exist.getNoteId() == 0 && NoteWidgetDao.getInstance().saveWidgetNote(widgetId, note.getId())) {
                // 小组件尚未绑定笔记时，绑定到当前笔记
                WidgetUpdater.refreshNoteWidgets(activity, note);
                saveWidget = true;
                widgetId = -1;
            }
        }
        return saveWidget;
    }

    /**
     * 取消待执行的自动保存任务。
     */
    public void cancelAutoSave() {
        // The task name must match the one used in scheduleAutoSave for the cancel to reach it.
        TaskScheduler.cancel("doAutoSaveAction");
    }

    /** 采用默认延迟调度一次自动保存。 */
    public void scheduleAutoSaveDefault() {
        // The default delay is 2000 ms.
        scheduleAutoSave(2000);
    }

    /**
     * 按指定延迟调度一次自动保存。
     *
     * @param delay 延迟时间 ms
     */
    public void scheduleAutoSave(int delay) {
        if (note == null || originNote == null) {
            return;
        }
        TaskScheduler.schedule("doAutoSaveAction", new Runnable() {
            @Override
            public void run() {
                // autoSave itself checks the activity and the suspended flag when the delay
                // expires, not when the task is scheduled.
                autoSave();
            }
        }, delay);
    }

    /**
     * 执行一次保存（自动保存/手动保存都走这里）。
     */
    public void save(final boolean update, final SaveCompleteCallback callback) {
        if (update) {
            // An explicit save with update true drops any pending delayed auto-save.
            cancelAutoSave();
        }
        // The early return happens only when both notes are null. The callback then gets 0 at once
        // on the caller's thread, not through the executor.
        if (note == null && originNote == null) {
            if (callback != null) {
                callback.onSaveFinished(0);
            }
            return;
        }
        // Each save goes through the shared executor; the result comes back through SaveTask.
        getExecutor().execute(new TaskExecutor.ExecutorTask(10,
                new SaveTask(this, update, callback)));
    }

    /**
     * The explicit autoSaver reference is what the task reads from the background thread.
     */
    private class SaveTask implements Runnable {

        final NoteAutoSaver autoSaver;
        final boolean updateWidget;
        final SaveCompleteCallback callback;

        SaveTask(NoteAutoSaver autoSaver, boolean updateWidget, SaveCompleteCallback callback) {
            this.autoSaver = autoSaver;
            this.updateWidget = updateWidget;
            this.callback = callback;
        }

        @Override
        public void run() {
            // 1. 在后台线程执行保存
            int status = autoSaver.saveNote(this.updateWidget);
            // 2. 保存完成后把结果发回主线程
            if (!autoSaver.activity.isDestroyed()) {
                autoSaver.activity.runOnUiThread(new SaveResultRunnable(this, status));
            }
        }

        private class SaveResultRunnable implements Runnable {
            final  SaveTask saveTask;
            final int status;

            SaveResultRunnable( SaveTask saveTask, int status) {
                this.saveTask = saveTask;
                this.status = status;
            }

            @Override
            public void run() {
                // 处理回调 (在主线程)
                if (saveTask.callback != null && !autoSaver.activity.isDestroyed()) {
                    saveTask.callback.onSaveFinished(status);
                }
            }
        }
    }

    /**
     * 当前自动保存是否被外部暂停。
     *
     * @return true 表示已暂停保存
     */
    public boolean isSuspended() {
        return suspended;
    }

    /**
     * 从宿主 Intent 中读取桌面小部件的 widgetId 与 widgetType，没有 Intent 时置为 -1。
     *
     * @param intent 当前 Activity 启动意图
     */
    public void readWidgetExtras(Intent intent) {
        // Without an intent, both values become -1, so no widget binding is attempted.
        if (intent == null) {
            widgetId = -1;
            widgetType = -1;
        } else {
            widgetId = intent.getIntExtra("widgetId", -1);
            widgetType = intent.getIntExtra("widgetType", -1);
        }
    }

    /**
     * 设置新建笔记保存时要放入的文件夹。
     *
     * @param folderId 目标文件夹 ID
     */
    public void setPendingFolderId(long folderId) {
        // The value is consumed by the next insert that uses a positive folder id, and then reset.
        pendingFolderId = folderId;
    }

    /**
     * 替换当前编辑笔记和原始笔记快照。
     *
     * @param note       当前编辑中的笔记
     * @param originNote 进入时的笔记快照
     */
    public void setNotes(Note note, Note originNote) {
        // originNote becomes the new baseline that saveNote compares against to decide whether to
        // update the modified date.
        this.note = note;
        this.originNote = originNote;
    }

    /**
     * 设置自动保存暂停状态。
     *
     * @param suspended true 表示暂停
     */
    public void setSuspended(boolean suspended) {
        // Only autoSave reads this flag; a direct call to save still writes.
        this.suspended = suspended;
    }
}
