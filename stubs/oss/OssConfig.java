// Stand-in for the object-storage SDK's client settings (the SDK can't be had).
package oss;

public class OssConfig {
    private int signVersion;

    public void setSignVersion(int signVersion) {
        this.signVersion = signVersion;
    }

    public int getSignVersion() {
        return signVersion;
    }
}
