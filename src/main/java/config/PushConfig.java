package config;

import java.util.ArrayList;
import java.util.List;

import model.PushItem;

/**
 * The push config file, read from JSON. Times of day are "HH:mm", the end time is
 * "yyyy-MM-dd HH:mm:ss"; intervals are in minutes.
 */
public class PushConfig {
    private boolean enabled;
    private int version;
    private String endTime;
    private String silentStartTime;
    private String silentEndTime;
    private int notificationIdCount = 1;
    private long notificationInterval;
    private long loadConfigInterval;
    private List<PushItem> pushes;

    public boolean isEnabled() {
        return enabled;
    }

    public int getVersion() {
        return version;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getSilentStartTime() {
        return silentStartTime;
    }

    public String getSilentEndTime() {
        return silentEndTime;
    }

    /**
     * How many notification ids the messages rotate through, at least 1.
     */
    public int getNotificationIdCount() {
        return Math.max(1, notificationIdCount);
    }

    public long getNotificationInterval() {
        return notificationInterval;
    }

    public long getLoadConfigInterval() {
        return loadConfigInterval;
    }

    public List<PushItem> getPushes() {
        return pushes != null ? pushes : new ArrayList<>();
    }

    @Override
    public String toString() {
        return "PushConfig{enabled=" + enabled + ", version=" + version + ", endTime=" + endTime
                + ", silent=" + silentStartTime + "-" + silentEndTime
                + ", notificationInterval=" + notificationInterval + ", loadConfigInterval=" + loadConfigInterval
                + ", pushes=" + getPushes().size() + '}';
    }
}
