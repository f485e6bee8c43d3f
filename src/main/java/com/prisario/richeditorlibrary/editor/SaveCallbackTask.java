/*
 * Runs on the UI thread and hands a SaveTask's doSave status to its callback. It drops the status
 * when there is no callback or the activity was destroyed in the meantime.
 */
package com.prisario.richeditorlibrary.editor;

class SaveCallbackTask implements Runnable {
    final SaveTask saveTask;
    final int result;

    SaveCallbackTask(SaveTask saveTask, int result) {
        this.saveTask = saveTask;
        this.result = result;
    }

    @Override
    public void run() {
        SaveTask saveTask = this.saveTask;
        if (saveTask.callback == null || saveTask.saver.activity.isDestroyed()) {
            return;
        }
        saveTask.callback.onSaved(result);
    }
}
