package adconfig;

import java.util.List;

import adv.AdConfigItem;

/**
 * The served ad settings that AdPrefs stores: one item per ad type, the gift dialog count (negative
 * when not served) and the click limit.
 */
public class AdConfig {
    private final List<AdConfigItem> items;
    private final int giftDialogCount;
    private final int maxClickCount;

    public AdConfig(List<AdConfigItem> items, int giftDialogCount, int maxClickCount) {
        this.items = items;
        this.giftDialogCount = giftDialogCount;
        this.maxClickCount = maxClickCount;
    }

    public List<AdConfigItem> getItems() {
        return items;
    }

    public int getGiftDialogCount() {
        return giftDialogCount;
    }

    public int getMaxClickCount() {
        return maxClickCount;
    }
}
