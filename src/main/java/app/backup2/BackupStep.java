package app.backup2;

import net.calrorex.notes.model.backup.entity.LocalConfig;

/**
 * One step that brings a restored backup config from an older format to the current one.
 */
public abstract class BackupStep {
    public abstract void apply(LocalConfig localConfig);
}
