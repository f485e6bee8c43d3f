package popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialogs that are showing, each under the builder or options object it was shown from, so that
 * callers can close one by that key, all of one activity, or all of them.
 */
public class DialogActions {
    private static final List<Object> keys = new ArrayList<>();
    private static final List<Dialog> dialogs = new ArrayList<>();

    public static void register(Object key, Dialog dialog) {
        remove(key);
        keys.add(key);
        dialogs.add(dialog);
        dialog.setOnDismissListener(d -> remove(key));
    }

    private static Dialog remove(Object key) {
        int index = keys.indexOf(key);
        if (index < 0) {
            return null;
        }
        keys.remove(index);
        return dialogs.remove(index);
    }

    public static void dismiss(Context context, Object key) {
        Dialog dialog = remove(key);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void dismissDialog(Context context, Object key) {
        dismiss(context, key);
    }

    /**
     * Closes every dialog that the activity of this context shows.
     */
    public static void cancel(Context context) {
        Activity activity = activityOf(context);
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (activityOf(dialogs.get(i).getContext()) == activity) {
                dismiss(context, keys.get(i));
            }
        }
    }

    public static void dismissAll() {
        for (Object key : new ArrayList<>(keys)) {
            dismiss(null, key);
        }
    }

    public static void dismissAllDialogs() {
        dismissAll();
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
