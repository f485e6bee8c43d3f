/*
 * Keeps parallel lists of showing popups and their owner contexts, where index i in one matches
 * index i in the other. register drops any earlier entry for the same popup, so each popup appears
 * once. dismissAll and dismissFor unregister a popup before dismissing it, so an unregister from
 * its dismissal finds nothing left.
 */
package popup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Popups that are showing, so that a configuration change or a closing activity can take them
 * down. Popup bases register on show and unregister on dismiss.
 */
public class DismissablePopup {
    private static final List<PopupWindow> popups = new ArrayList<>();
    private static final List<Context> owners = new ArrayList<>();

    public static void register(Context owner, PopupWindow popup) {
        unregister(popup);
        popups.add(popup);
        owners.add(owner);
    }

    public static void unregister(PopupWindow popup) {
        int index = popups.indexOf(popup);
        if (index >= 0) {
            popups.remove(index);
            owners.remove(index);
        }
    }

    public static void dismissAll() {
        for (PopupWindow popup : new ArrayList<>(popups)) {
            dismiss(popup);
        }
    }

    public static void dismissFor(Activity activity) {
        // Walks backward because dismiss removes the entry at the index being visited, which
        // leaves the lower indexes valid.
        for (int i = popups.size() - 1; i >= 0; i--) {
            if (activityOf(owners.get(i)) == activity) {
                dismiss(popups.get(i));
            }
        }
    }

    private static void dismiss(PopupWindow popup) {
        unregister(popup);
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        // Null when no activity is in the wrapper chain; dismissFor(null) therefore matches
        // exactly the popups whose owners have no activity.
        return null;
    }
}
