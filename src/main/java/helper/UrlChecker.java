package helper;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Tells whether a text is a full web address with an http or https scheme and a host.
 */
public class UrlChecker {

    public static boolean isUrl(String text) {
        if (TextUtils.isEmpty(text)) return false;
        Uri uri = Uri.parse(text.trim());
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && !TextUtils.isEmpty(uri.getHost());
    }
}
