/*
 * Holds one parsed online configuration: a code string that VersionLimitCache compares as a
 * version, a refresh interval that VersionLimitCache reads as hours, and a list of app-version
 * ranges each tagged with a keep strategy.
 */
package config;

import java.util.ArrayList;
import java.util.List;

public class ConfigEntry {

    private String code;
    private int interval;
    private final List<Limit> limits = new ArrayList<>();

    public int getInterval() {
        return interval;
    }

    public List<Limit> getLimits() {
        return limits;
    }

    public String getCode() {
        return code;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Inclusive app-version range with its strategy; ConfigParser builds a single-version rule
     * with min equal to max, and VersionLimitCache matches appVersion >= min and <= max.
     */
    public static class Limit {
        public final int minAppVersion;
        public final int maxAppVersion;
        public final String strategy;

        public Limit(int minAppVersion, int maxAppVersion, String strategy) {
            this.minAppVersion = minAppVersion;
            this.maxAppVersion = maxAppVersion;
            this.strategy = strategy;
        }

        @Override
        public String toString() {
            return "Limit{" +
                    "minAppVersion=" + minAppVersion +
                    ", maxAppVersion=" + maxAppVersion +
                    ", strategy='" + strategy + '\'' +
                    '}';
        }
    }
}
