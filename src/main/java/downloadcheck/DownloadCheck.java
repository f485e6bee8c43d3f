package downloadcheck;

import android.content.Context;

import com.lb.library.AppContextHolder;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.StringReader;

import remote.ConfigFetcher;

/**
 * Asks the update XML whether this app version may still download resources of a type. The XML
 * holds entries such as {@code <item type="373" minVersion="2"/>}: an app below minVersion must
 * update first.
 */
public class DownloadCheck {
    /** When true the XML is read before every download, otherwise only after a failed one. */
    public static boolean checkFirst = false;

    public static boolean isCheckFirst() {
        return checkFirst;
    }

    /**
     * 2 when the app must update, 1 when the download may go ahead (also when the XML can't be
     * read or doesn't name the type).
     */
    public static int check(int type, String url) {
        String xml = ConfigFetcher.getInstance().fetch(url);
        if (xml == null) return 1;
        int minVersion = readMinVersion(xml, type);
        return minVersion > appVersion() ? 2 : 1;
    }

    static int readMinVersion(String xml, int type) {
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new StringReader(xml));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())
                        && String.valueOf(type).equals(parser.getAttributeValue(null, "type"))) {
                    return Integer.parseInt(parser.getAttributeValue(null, "minVersion"));
                }
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    @SuppressWarnings("deprecation")
    private static int appVersion() {
        Context context = AppContextHolder.getInstance().getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return Integer.MAX_VALUE;
        }
    }
}
