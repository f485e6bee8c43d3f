/*
 * Background job queued by NoteSaver.saveNote. It calls doSave with the permanent flag, then posts
 * the status to the UI thread through SaveCallbackTask unless the activity is destroyed.
 */
package com.prisario.richeditorlibrary.editor;

class SaveTask implements Runnable {
    final NoteSaver saver;
    final boolean permanent;
    final NoteSaver.SaveCallback callback;

    SaveTask(NoteSaver saver, boolean permanent, NoteSaver.SaveCallback callback) {
        this.saver = saver;
        this.permanent = permanent;
        this.callback = callback;
    }

    @Override
    public void run() {
        int result = saver.doSave(permanent);
        if (saver.activity.isDestroyed()) {
            return;
        }
        saver.activity.runOnUiThread(new SaveCallbackTask(this, result));
    }
}
