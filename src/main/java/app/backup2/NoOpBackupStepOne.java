package app.backup2;

import net.calrorex.notes.model.backup.entity.LocalConfig;

/**
 * Backup step that performs no work.
 */
public class NoOpBackupStepOne extends BackupStep {
    /**
     * Does nothing, so running this step leaves the config exactly as given.
     */
    @Override
    public void apply(LocalConfig localConfig) {
    }
}
