/*
 * Passes the state carried by events of type 2 or 5 to the shared lock manager; all other event
 * types are ignored.
 */
package app.applock;

import com.lb.library.AppContextHolder;

/**
 * Forwards app state events to {@link AppLockManager}.
 */
public class AppLockEventListener implements AppContextHolder.EventListener {

    @Override
    public void onEvent(AppContextHolder.Event event) {
        int eventType = event.getType();
        if (eventType == 2 || eventType == 5) {
            AppLockManager.getInstance().onAppStateChanged(event.getState());
        }
    }
}
