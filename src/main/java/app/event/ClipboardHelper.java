/*
 * Reads text from the system clipboard and remembers, through a hash kept in NotePreferences,
 * which clipboard text was already seen. The ClipboardManager is fetched lazily from the context
 * on first use and then cached.
 */
package app.event;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import app.core.NotePreferences;

public final class ClipboardHelper {
    private Context context;

    private ClipboardManager clipboardManager;

    public ClipboardHelper(Context context) {
        this.context = context;
    }

    private ClipboardManager getClipboardManager() {
        if (clipboardManager == null) {
            clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        }
        return clipboardManager;
    }

    /**
     * Returns true only the first time a given text is seen and saves its hash, so later calls
     * with the same text return false. Texts with equal hashCode values count as the same; null
     * returns false and leaves the stored value alone.
     */
    public boolean updateClipHash(CharSequence str) {
        if (str == null) return false;
        int lastHashcode = NotePreferences.getInstance().getClipboardContentHashcode();
        int newHashcode = str.toString().hashCode();
        if (newHashcode == lastHashcode) {
            return false;
        } else {
            NotePreferences.getInstance().setClipboardContentHashcode(newHashcode);
            return true;
        }
    }

    /**
     * Returns the text of the first clip item, or null when there is no clipboard service, no
     * clip, an empty clip or any exception.
     */
    public CharSequence getClipboardText() {
        try {
            ClipboardManager clipboardManager = getClipboardManager();
            if (clipboardManager == null) return null;
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData != null && clipData.getItemCount() > 0) {
                return clipData.getItemAt(0).getText();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
