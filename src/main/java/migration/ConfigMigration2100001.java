package migration;

import app.backup2.BackupStep;
import app.db.migration.FontNameMigration;
import app.event.CollectionUtils2;

import net.calrorex.notes.model.backup.entity.LocalConfig;

/**
 * Brings a sync config older than 2100001 to that format: the old notes' legacy emoji and
 * background colour spans are converted, as the database upgrade to version 21 does.
 */
public class ConfigMigration2100001 extends BackupStep {
    @Override
    public void apply(LocalConfig localConfig) {
        FontNameMigration.convertLegacySpans(CollectionUtils2.nonNullList(localConfig.getNoteList()));
    }
}
