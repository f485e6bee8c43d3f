package app.util;

import android.content.Context;

import java.util.List;

import note.notepad.todo.notebook.R;

class ShareImageListTask implements Runnable {
    final Context context;
    final List paths;

    ShareImageListTask(Context context, List paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public void run() {
        MediaShareUtils.shareUriList(context, "image/*", context.getString(R.string.share), context.getString(R.string.share_failed), Integer.MAX_VALUE, paths);
    }
}
