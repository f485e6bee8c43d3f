/*
 * Snapshots an ad group's interval settings and renders them as "key:value" strings. The
 * constructor copies the common flags from any AdGroup. It copies the interval fields only when
 * the group is an IntervalAdGroup and otherwise fills fixed defaults. describe() lists every
 * stored field, then appends the first online strategy for the stored classify. That strategy is
 * looked up each time describe() runs, not at construction, so it can change between calls.
 */
package app.adconfig;

import java.util.ArrayList;
import java.util.List;

import adgroup.AdGroup;
import adgroup.IntervalAdGroup;
import adonline.OnlineStrategy;

public class AdIntervalConfig {

    private final String groupName;
    private final boolean finishActivityWhenAdOpened;
    private final boolean showGiftAdWhenFailed;
    private final boolean showInterstitialAd;

    private final String intervalClassify;
    private final String intervalType;
    private final int defaultIntervalCount;
    private final int firstIntervalCount;
    private final int firstIntervalCountIfEnterAdShown;
    private final int incrementIntervalCount;

    public List<String> describe() {
        List<String> intervalList = new ArrayList<>();
        intervalList.add("groupName:" + groupName);
        intervalList.add("finishActivityWhenAdOpened:" + finishActivityWhenAdOpened);
        intervalList.add("showGiftAdWhenFailed:" + showGiftAdWhenFailed);
        intervalList.add("showInterstitialAd:" + showInterstitialAd);
        intervalList.add("intervalClassify:" + intervalClassify);
        intervalList.add("intervalType:" + intervalType);
        intervalList.add("defaultIntervalCount:" + defaultIntervalCount);
        intervalList.add("firstIntervalCount:" + firstIntervalCount);
        intervalList.add("firstIntervalCountIfEnterAdShown:" + firstIntervalCountIfEnterAdShown);
        intervalList.add("incrementIntervalCount:" + incrementIntervalCount);
        String onlineStatus;
        // Strategy codes map to labels: -1 means the local configuration is used, 0 means online
        // disabled, and any other value, such as 1 or 5, falls to default and means online
        // enabled.
        switch (OnlineStrategy.getFirstStrategy(intervalClassify)) {
            case -1:
                onlineStatus = "使用本地配置";
                break;
            case 0:
                onlineStatus = "使用线上禁止";
                break;
            default:
                onlineStatus = "使用线上开启";
                break;
        }
        intervalList.add("firstOnlineStrategy:" + onlineStatus);
        return intervalList;
    }

    public AdIntervalConfig(String groupName, AdGroup value) {
        this.groupName = groupName;
        finishActivityWhenAdOpened = value.isFinishActivityWhenAdOpened();
        showGiftAdWhenFailed = value.isShowGiftAdWhenFailed();
        // Only an IntervalAdGroup carries the interval fields, so the cast is guarded by this
        // check and the final fields are assigned once on either branch.
        if (value instanceof IntervalAdGroup) {
            final IntervalAdGroup intervalValue = (IntervalAdGroup) value;
            intervalClassify = intervalValue.getIntervalClassify();
            intervalType = intervalValue.getIntervalType();
            showInterstitialAd = intervalValue.isShowInterstitialAd();
            defaultIntervalCount = intervalValue.getDefaultIntervalCount();
            firstIntervalCount = intervalValue.getFirstIntervalCount();
            firstIntervalCountIfEnterAdShown = intervalValue.getFirstIntervalCountIfEnterAdShown();
            incrementIntervalCount = intervalValue.getIncrementIntervalCount();
        } else {
            intervalClassify = null;
            intervalType = null;
            defaultIntervalCount = -1;
            firstIntervalCount = -1;
            firstIntervalCountIfEnterAdShown = -1;
            showInterstitialAd = false;
            incrementIntervalCount = 1;
        }
    }
}
