/*
 * Central list of download base URLs, cache-folder prefixes and filter URLs. The CDN and storage
 * bases pair up so that UpdateHelper.urlHashCode can map one to the other.
 */
package app.download;

public class DownloadUrls {

    //通过cdnUrl hash code会与ossUrl hash code一致，会复用缓存文件
    public static String ossMainUrl = "https://resources-main.example/";
    public static String ossPhotoUrl= "https://resources-photo.example/";
    public static String cdnMainUrl = "https://cdn-main.example/";
    public static String cdnPhotoUrl = "https://cdn-photo.example/";

    /**
     * These prefixes are fixed once, when the class initializes, from UpdateHelper.appId;
     * reassigning appId later leaves them unchanged.
     */
    public static final String backgroundUrl = UpdateHelper.appId + "Background/";
    public static final String stickerUrl = UpdateHelper.appId + "Sticker/";
    public static final String fontUrl = UpdateHelper.appId + "Font/";
    /**
     * Nested under fontUrl, so it ends "Font/Local/".
     */
    public static final String localFontUrl = fontUrl + "Local/";
    public static final String groupUrl = UpdateHelper.appId + "Group/";
    public static final String borderUrl = UpdateHelper.appId + "Border/";
    public static final String drawUrl = UpdateHelper.appId + "Draw/";
    public static final String frameUrl = UpdateHelper.appId + "Frame/";
    public static final String templateUrl = UpdateHelper.appId + "Template/";

    /**
     * Built once from cdnPhotoUrl at class initialization, so reassigning cdnPhotoUrl later does
     * not change these entries; because they carry the CDN prefix, urlHashCode hashes them in
     * their storage-URL form.
     */
    public static String[] lutFilterUrls = {
            cdnPhotoUrl.concat("filters/lut_adore"),
            cdnPhotoUrl.concat("filters/lut_fairy_tale"),
            cdnPhotoUrl.concat("filters/lut_vintage"),
            cdnPhotoUrl.concat("filters/lut_washout"),
            cdnPhotoUrl.concat("filters/lut_washout_color"),
            cdnPhotoUrl.concat("filters/lut_bleach"),
            cdnPhotoUrl.concat("filters/lut_blue_crush"),
            cdnPhotoUrl.concat("filters/lut_instant"),
            cdnPhotoUrl.concat("filters/lut_process"),
            cdnPhotoUrl.concat("filters/lut_punch"),
    };
}
