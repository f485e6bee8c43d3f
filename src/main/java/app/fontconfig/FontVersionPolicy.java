package app.fontconfig;

import app.storage2.FontRequestStore;

import app.onlineconfig.UpdatePolicy;

public class FontVersionPolicy implements UpdatePolicy<FontVersion> {

    @Override
    public void onUpdated(String keyCode, long updateTime) {
        FontRequestStore.getInstance().setLastRequestTime();
    }


    @Override
    public int compareVersion(FontVersion remoteConfig, FontVersion localConfig) {
        // Plain String comparison: "10" sorts before "9", so version codes must share a length to
        // order numerically.
        return remoteConfig.getVersionCode().compareTo(localConfig.getVersionCode());
    }

    @Override
    public int getUpdateMode(String keyCode, FontVersion matchedApp, boolean localAppExist) {
        return 0;
    }

    /**
     * 是否需要去网络请求
     */
    @Override
    public boolean needRequest(String keyCode, FontVersion testVersion) {
        long time = FontRequestStore.getInstance().getLastRequestTime();
        // Strictly greater: with a 1000 ms interval, exactly 1000 ms elapsed still skips the
        // request.
        return System.currentTimeMillis() - time > testVersion.getIntervalTime();
    }
}
