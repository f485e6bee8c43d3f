package popup;

import android.content.Context;

import app.event.DialogUtils;
import dialog.ListDialog;

/**
 * Builders styled from the current theme, for a message dialog or a list dialog.
 */
public class DialogFactory {

    public static DialogHelper.DialogBuilder createDialog(Context context) {
        return DialogUtils.createSecondaryConfig(context);
    }

    public static DialogHelper.DialogBuilder createBuilder(Context context) {
        return createDialog(context);
    }

    public static ListDialog.Builder createListDialog(Context context) {
        return DialogUtils.createDefaultConfig(context);
    }
}
