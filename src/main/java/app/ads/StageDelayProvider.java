/*
 * Gives the stage timer its waits: 15 seconds for stage 0, 30 for stage 1, and 60 for every other
 * stage.
 */
package app.ads;

import timer.StageTimer;

public class StageDelayProvider implements StageTimer.Delay {
    @Override
    public long delayForStage(int stage) {
        if (stage == 0) {
            return 15 * 1000;
        } else if (stage == 1) {
            return 30 * 1000;
        }
        return 60 * 1000;
    }
}
