/*
 * Reads the text of the primary clip and tracks whether clipboard text is new since it was last
 * seen, using a hash stored in NotePreferences. The ClipboardManager is fetched lazily from the
 * held context on first use.
 */
package app.util;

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
            clipboardManager = ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE));
        }
        return clipboardManager;
    }

    /**
     * Returns true and stores the new hash only when the String hash of the text differs from the
     * saved one. Null returns false without touching the store, and two different texts with equal
     * hashes count as unchanged.
     */
    public boolean updateIfChanged(CharSequence text) {
        if (text == null) {
            return false;
        }
        int oldHashcode = NotePreferences.getInstance().getClipboardContentHashcode();
        int newHashcode = text.toString().hashCode();
        if (newHashcode == oldHashcode) {
            return false;
        }
        NotePreferences.getInstance().setClipboardContentHashcode(newHashcode);
        return true;
    }

    // Get the clipboard text.
    public CharSequence getClipText() {
        try {
            ClipboardManager clipboard = getClipboardManager();
            if (clipboard != null) {
                ClipData clip = clipboard.getPrimaryClip();
                // Only the first item is read, and its getText can be null for non-text clips.
                // Null is also returned when there is no clip or any exception is thrown.
                if (clip != null && clip.getItemCount() > 0) {
                    CharSequence text = clip.getItemAt(0).getText();
                    return text;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
