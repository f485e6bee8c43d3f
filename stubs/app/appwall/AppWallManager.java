// Stand-in for the app wall, the maker's cross-promotion service with its gift data (plain
// stand-in: it can't be had). It offers no apps: the count stays 0 and showAppWall opens nothing.
package app.appwall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

import app.common.IntentUtil;
import note.notepad.todo.notebook.R;

/**
 * The app wall: the apps the app recommends, how many are still unopened, and the list that
 * opens one in the store.
 */
public class AppWallManager {
    private static final AppWallManager instance = new AppWallManager();
    private final List<GiftEntity> gifts = new ArrayList<>();
    private final List<OnDataChangedListener> listeners = new ArrayList<>();
    private boolean enabled = true;

    public static AppWallManager getInstance() {
        return instance;
    }

    public void init(Context context, AdConfigBuilder builder) {
        enabled = builder.isEnabled();
        notifyChanged();
    }

    /**
     * Used once ads are bought: the wall empties and stays off.
     */
    public void clear() {
        enabled = false;
        gifts.clear();
        notifyChanged();
    }

    public int getCount() {
        int count = 0;
        for (GiftEntity gift : gifts) {
            if (!gift.isClicked()) {
                count++;
            }
        }
        return count;
    }

    public void addListener(OnDataChangedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnDataChangedListener listener) {
        listeners.remove(listener);
    }

    public void show(Context context) {
        if (context instanceof Activity) {
            showAppWall((Activity) context);
        }
    }

    /**
     * Lists the apps; with none to offer nothing opens.
     */
    public void showAppWall(Activity activity) {
        if (!enabled || gifts.isEmpty() || activity.isFinishing()) {
            return;
        }
        String[] titles = new String[gifts.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = gifts.get(i).getTitle();
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_wall_title)
                .setItems(titles, (dialog, which) -> onGiftClicked(activity, gifts.get(which)))
                .show();
    }

    public void onGiftClicked(Context context, GiftEntity gift) {
        gift.setClicked(true);
        IntentUtil.openMarket(context, "market://details?id=" + gift.getPackageName());
        notifyChanged();
    }

    private void notifyChanged() {
        for (OnDataChangedListener listener : new ArrayList<>(listeners)) {
            listener.onDataChanged();
        }
    }

    public interface OnDataChangedListener {
        void onDataChanged();
    }
}
