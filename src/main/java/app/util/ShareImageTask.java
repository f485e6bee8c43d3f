package app.util;

import android.content.Context;

import note.notepad.todo.notebook.R;

class ShareImageTask implements Runnable {
    final Context context;
    final String path;

    ShareImageTask(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    @Override
    public void run() {
        MediaShareUtils.shareFileWithFallback(context, "image/*", context.getString(R.string.share), context.getString(R.string.share_failed), path);
    }
}
