/*
 * Pairs app info with a tag string that always starts with "TTSDK-"; a null tag adds nothing after
 * the prefix.
 */
package app.util;

import app.sdk.SdkProviders;

public class SdkTag {
    public final SdkProviders.AppInfo appInfo;

    private final String tag;

    public SdkTag(String tag, SdkProviders.AppInfo appInfo) {
        this.tag = buildTag(tag);
        this.appInfo = appInfo;
    }

    private String buildTag(String s) {
        return "TTSDK-" + (s == null ? "" : s);
    }
}
