/*
 * Forwards the state's value to AppLockManager only for statuses 2 and 5, ignoring all others.
 */
package app.lock;

import app.common.AppContext;

public class AppLockStateListener implements AppContext.StateListener {

    @Override
    public void onStateChanged(AppContext.AppState state) {
        int status = state.getStatus();
        if (status != 2 && status != 5) {
            return;
        }
        AppLockManager.getInstance().onAppStateChanged(state.getValue());
    }
}
