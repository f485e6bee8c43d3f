package adv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lb.library.AppContextHolder;

import app.ads.AdPrefs;
import app.skin.Style;
import note.notepad.todo.notebook.R;

/**
 * The app's own rate dialog, shown on the screen in front while RateHelper opens the store.
 * Rating turns the dialog off until the next rate-us click.
 */
public class RateDialogs {
    private static Style skin;

    public static void setSkin(Style style) {
        skin = style;
    }

    public static void showRateDialog() {
        Activity activity = AppContextHolder.getInstance().getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_dialog_title)
                .setMessage(R.string.rate_dialog_message)
                .setPositiveButton(R.string.rate_dialog_rate, (d, which) -> AdPrefs.setAdvRate(false))
                .setNegativeButton(R.string.rate_dialog_later, null)
                .create();
        dialog.show();
        AdPrefs.setAdvRateCount(AdPrefs.getAdvRateCount() + 1);
        if (skin != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(skin.getAccentTint());
        }
    }
}
