/*
 * Holds one parsed version record. It keeps the version code as text, so FontVersionPolicy can
 * compare it as a number or a string. It also keeps the interval in milliseconds that must pass
 * before the config is requested again.
 */
package app.fontconfig;

public class FontVersion {

    private String mVersionCode;
    private long mIntervalTime;

    public long getIntervalTime() {
        return mIntervalTime;
    }

    public String getVersionCode() {
        return mVersionCode;
    }

    public void setIntervalTime(long mIntervalTime) {
        this.mIntervalTime = mIntervalTime;
    }

    public void setVersionCode(String mVersionCode) {
        this.mVersionCode = mVersionCode;
    }

    @Override
    public String toString() {
        return "TestVersion{" +
                "mVersionCode='" + mVersionCode + '\'' +
                ", mIntervalTime=" + mIntervalTime +
                '}';
    }
}
