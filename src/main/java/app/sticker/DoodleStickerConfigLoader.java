/*
 * Parses the doodle sticker config XML into sticker groups of one type, and gives BaseConfigLoader
 * the asset path, server URL and local fallback file for that config. The parser makes one pass
 * over start tags. A group tag opens a group, item tags add stickers to the latest group, and
 * groups of other types are dropped together with their items.
 */
package app.sticker;

import app.download.DownloadUrls;

import app.util2.FileUtils;

import android.util.Xml;

import com.prisario.richeditorlibrary.entity.DoodleStickerGroup;
import com.prisario.richeditorlibrary.entity.DoodleStickerItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import loader.BaseConfigLoader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DoodleStickerConfigLoader extends BaseConfigLoader<List<DoodleStickerGroup>> {

    /**
     * 0 for ordinary groups, 1 for groups with type="pattern"; only groups with this value are
     * returned.
     */
    private final int groupType;

    public DoodleStickerConfigLoader(int groupType) {
        this.groupType = groupType;
    }

    @Override
    protected String getConfigPath() {
        return "doodle/doodle_sticker_config.xml";
    }

    @Override
    protected String getServerUrl(boolean isTest) {
        // The test flag switches both the URL and the fallback file to test locations.
        return isTest ? "http://192.168.1.172:9090/files/note/doodle/doodle_sticker_config.xml"
                : DownloadUrls.ossMainUrl + "notesencrypt/doodle_sticker/stickers/doodle/doodle_sticker_config.xml";
    }

    @Override
    protected String getFallbackUrl(boolean isTest) {
        return isTest ? FileUtils.getBaseDir() + "test/doodle/doodle_sticker_config.xml" : FileUtils.getBaseDir() + "doodle/doodle_sticker_config.xml";
    }

    @Override
    protected List<DoodleStickerGroup> parseConfig(InputStream inputStream) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream, "UTF-8");
        int eventType = parser.getEventType();
        DoodleStickerGroup stickerGroup = null;
        List<DoodleStickerGroup> groupList = new ArrayList<>();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // Text, end tags and other events are stepped over; only START_TAG events are
            // examined.
            if (eventType != XmlPullParser.START_TAG) {
                eventType = parser.next();
                continue;
            }

            String nodeName = parser.getName();
            if ("stickers".equals(nodeName)) {
                String server = parser.getAttributeValue(null, "server");
            } else if ("group".equals(nodeName)) {
                // A group of another type still becomes the current group, so the type check on
                // item tags drops its items instead of adding them to an earlier matching group.
                stickerGroup = new DoodleStickerGroup();
                stickerGroup.setType("pattern".equals(parser.getAttributeValue(null, "type")) ? 1 : 0);
                if (groupType == stickerGroup.getType()) {
                    stickerGroup.setName(parser.getAttributeValue(null, "name"));
                    stickerGroup.setThumb(parser.getAttributeValue(null, "thumbUrl"));
                    // A group without thumbUrl takes its thumbnail from the bundled sticker asset
                    // folder by thumbName and is marked local. For example, type="pattern"
                    // thumbName="a.png" with groupType 1 gives a local group whose thumb is that
                    // folder plus a.png.
                    if (stickerGroup.getThumb() == null) {
                        stickerGroup.setThumb("file:///android_asset/doodle/stickers/" + parser.getAttributeValue(null, "thumbName"));
                        stickerGroup.setLocal(true);
                    }
                    groupList.add(stickerGroup);
                }
            } else if ("item".equals(nodeName) && groupType == stickerGroup.getType()) {
                DoodleStickerItem sticker = new DoodleStickerItem();
                sticker.setType(stickerGroup.getType());
                sticker.setUrl(parser.getAttributeValue(null, "url"));
                // An item without url likewise falls back to the asset folder plus its name
                // attribute; each item copies its group's type.
                if (sticker.getUrl() == null) {
                    sticker.setUrl("file:///android_asset/doodle/stickers/" + parser.getAttributeValue(null, "name"));
                }
                stickerGroup.getItems().add(sticker);
            }


            eventType = parser.next();
        }
        return groupList;
    }
}
