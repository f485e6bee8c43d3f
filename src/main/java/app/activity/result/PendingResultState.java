/*
 * Tracks whether a launched result is pending and exposes it through isPending. A first launch
 * never sets pending. A later onLaunch sets it only after onResumed, called while launched, has
 * cleared firstRun. onResultReceived clears pending and restarts that cycle.
 */
package app.activity.result;

import android.content.Intent;
import android.os.Bundle;

public class PendingResultState implements PendingResultGate {

    private boolean firstRun = true;

    private boolean pending = false;

    private boolean launched = false;

    /**
     * firstRun 为 true 时不进入 pending 状态，否则将 pending 置为 true。
     */
    public void onLaunch() {
        if (firstRun) {
            pending = false;
        } else {
            pending = true;
        }
        launched = true;
    }

    public void onLeave() {
        // Without this reset, an onResumed after leaving could still end the first-run state.
        launched = false;
    }

    /**
     * 已调用 onLaunch 且参数为 true 时结束首次运行状态。
     */
    public void onResumed(boolean landscape) {
        if (launched && landscape && firstRun) {
            firstRun = false;
        }
    }

    /**
     * 清除 pending 标志并重置 firstRun。
     */
    public void onResultReceived(Intent data, int resultCode, Bundle extras) {
        pending = false;
        firstRun = true;
    }

    @Override
    public boolean isPending() {
        return pending;
    }
}
