package app.backup2;

import net.calrorex.notes.model.backup.entity.LocalConfig;

/**
 * Backup step that performs no work.
 */
public class NoOpBackupStepTwo extends BackupStep {
    /**
     * Does nothing, so running this step leaves the config exactly as given.
     */
    @Override
    public void apply(LocalConfig localConfig) {
    }
}
