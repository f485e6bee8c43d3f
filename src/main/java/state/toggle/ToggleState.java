/*
 * Tracks an on/off state that can only turn on after a first toggle has been confirmed. The first
 * toggle marks a change but leaves the state disabled; update with tile true then ends the first
 * run, and later toggles enable it.
 */
package state.toggle;

import android.content.Intent;
import android.os.Bundle;

public class ToggleState implements Toggleable {
    private boolean enabled;
    private boolean changed;
    private boolean firstRun = true;

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public void clearChanged() {
        changed = false;
    }

    public void toggle() {
        enabled = !firstRun;
        changed = true;
    }

    public void update(boolean tile) {
        if (changed && tile) {
            if (firstRun)
                firstRun = false;
        }
    }

    public void resetOnResult(Intent intent, int resultCode, Bundle extras) {
        enabled = false;
        firstRun = true;
    }
}
