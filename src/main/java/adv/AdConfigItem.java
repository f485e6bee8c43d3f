/*
 * Immutable holder for one ad type's served settings: the constructor stores its eight values as
 * given, with no checks or defaults, and each getter returns one of them unchanged.
 */
package adv;

/**
 * The served settings of one ad type: its show intervals, interstitial flags, banner channels and
 * stage counts.
 */
public class AdConfigItem {
    /**
     * Names the ad type these settings apply to; AdConfig keeps one item per type.
     */
    private final String typeId;
    private final int mainInterval;
    private final int extraInterval;
    /**
     * Kept as one int, and no bit of it is read in this class.
     */
    private final int interstitialFlags;
    /**
     * The banner channels stay a single String here; any splitting is left to the code that reads
     * them.
     */
    private final String banner;
    private final int enterStageCount;
    private final int bannerStageCount;
    private final int featureStageCount;

    public AdConfigItem(String typeId, int mainInterval, int extraInterval, int interstitialFlags, String banner,
                        int enterStageCount, int bannerStageCount, int featureStageCount) {
        this.typeId = typeId;
        this.mainInterval = mainInterval;
        this.extraInterval = extraInterval;
        this.interstitialFlags = interstitialFlags;
        this.banner = banner;
        this.enterStageCount = enterStageCount;
        this.bannerStageCount = bannerStageCount;
        this.featureStageCount = featureStageCount;
    }

    public String getTypeId() {
        return typeId;
    }

    public int getMainInterval() {
        return mainInterval;
    }

    public int getExtraInterval() {
        return extraInterval;
    }

    public int getInterstitialFlags() {
        return interstitialFlags;
    }

    public String getBanner() {
        return banner;
    }

    public int getEnterStageCount() {
        return enterStageCount;
    }

    public int getBannerStageCount() {
        return bannerStageCount;
    }

    public int getFeatureStageCount() {
        return featureStageCount;
    }
}
