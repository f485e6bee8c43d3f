/*
 * Decides when the font config is re-fetched and how versions are ordered. needRequest and
 * onUpdated share the last-request time kept in FontRequestStore: a request is allowed once more
 * than the version's interval has passed since that time.
 */
package app.fontconfig;

import app.storage2.FontRequestStore;

import app.onlineconfig.UpdatePolicy;

public class FontVersionPolicy implements UpdatePolicy<FontVersion> {

    @Override
    public void onUpdated(String keyCode, long updateTime) {
        // Both arguments are ignored; only the stored last-request time is updated, and
        // needRequest reads it back.
        FontRequestStore.getInstance().setLastRequestTime();
    }


    @Override
    public int compareVersion(FontVersion remoteConfig, FontVersion localConfig) {
        // Numeric version codes are compared by value; other codes fall back to String comparison.
        String remote = remoteConfig.getVersionCode();
        String local = localConfig.getVersionCode();
        try {
            // Example: "10" against "9" parses to 10 and 9 and gives a positive result. A plain
            // string comparison would give a negative one.
            return Long.compare(Long.parseLong(remote), Long.parseLong(local));
        } catch (NumberFormatException e) {
            // This is reached when either code is not a whole number, for example "1.2". The codes
            // are then ordered character by character.
            return remote.compareTo(local);
        }
    }

    @Override
    public int getUpdateMode(String keyCode, FontVersion matchedApp, boolean localAppExist) {
        // Returns mode 0 for every key and version.
        return 0;
    }

    /**
     * 是否需要去网络请求
     */
    @Override
    public boolean needRequest(String keyCode, FontVersion testVersion) {
        long time = FontRequestStore.getInstance().getLastRequestTime();
        // Example: last request at 1,000,000, now 90,000,000, interval 86,400,000. The difference
        // is 89,000,000, which is greater, so the result is true. A stored time of 0 makes almost
        // any interval pass.
        return System.currentTimeMillis() - time > testVersion.getIntervalTime();
    }
}
