package net.calrorex.notes.model.backup.entity;

/**
 * The config file kept on Drive: the synced data with the format version that wrote it and the
 * revision of the last sync that changed it.
 */
public class CloudSyncConfig extends LocalConfig {
    private int version;
    private long revision;

    public CloudSyncConfig() {
    }

    public CloudSyncConfig(int version, LocalConfig localConfig) {
        super(localConfig);
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public long getRevision() {
        return revision;
    }

    public void setRevision(long revision) {
        this.revision = revision;
    }
}
