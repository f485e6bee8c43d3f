/*
 * Holds the base addresses of the edit and photo libraries in CDN and origin form, path prefixes
 * for each resource category, and the list of LUT filter addresses.
 */
package app.update;

public class CdnUrls {

    /**
     * The four base addresses are not final, so they can be reassigned at runtime;
     * hashResourcePath compares paths against their current values.
     */
    public static String ossEditLibUrl = "https://editlib-origin.example/";
    public static String ossPhotoLibUrl = "https://photolib-origin.example/";

    public static String cdnEditLibUrl = "https://editlib-cdn.example/";
    public static String cdnPhotoLibUrl = "https://photolib-cdn.example/";

    //backgrounds
    public static final String backgroundUrl = AppUpdateHelper.defaultName + "Background/";

    //stickers
    public static final String stickerUrl = AppUpdateHelper.defaultName + "Sticker/";


    //fonts
    public static final String fontUrl = AppUpdateHelper.defaultName + "Font/";
    /**
     * Local fonts nest under the font prefix, giving defaultName + Font/Local/.
     */
    public static final String localUrl = fontUrl + "Local/";

    //group
    public static final String groupUrl = AppUpdateHelper.defaultName + "Group/";

    //border
    public static final String borderUrl = AppUpdateHelper.defaultName + "Border/";

    //draw
    public static final String drawUrl = AppUpdateHelper.defaultName + "Draw/";

    //frame
    public static final String frameUrl = AppUpdateHelper.defaultName + "Frame/";

    //template
    public static final String templateUrl = AppUpdateHelper.defaultName + "Template/";

    /**
     * These entries are built once, at class initialisation, from the value cdnPhotoLibUrl holds
     * at that moment, so a later reassignment of that field does not change them.
     */
    public static String[] lutUrls = new String[]{
            cdnPhotoLibUrl.concat("filters/lut_adore"),
            cdnPhotoLibUrl.concat("filters/lut_fairy_tale"),
            cdnPhotoLibUrl.concat("filters/lut_vintage"),
            cdnPhotoLibUrl.concat("filters/lut_washout"),
            cdnPhotoLibUrl.concat("filters/lut_washout_color"),
            cdnPhotoLibUrl.concat("filters/lut_bleach"),
            cdnPhotoLibUrl.concat("filters/lut_blue_crush"),
            cdnPhotoLibUrl.concat("filters/lut_instant"),
            cdnPhotoLibUrl.concat("filters/lut_process"),
            cdnPhotoLibUrl.concat("filters/lut_punch")
    };

}
