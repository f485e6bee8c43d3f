/*
 * Snapshots a group's ad settings as a flat list of "key:value" strings for display. Each of the
 * three constructors copies the finish-on-open flag from its group argument and reads
 * enterAdExecuted from the static AdState when it runs, so later AdState changes don't reach an
 * existing instance.
 */
package app.adconfig;

import java.util.ArrayList;
import java.util.List;

import adgroup.ActivityAdGroup;
import adgroup.OpenAdGroup;
import adsource.AdSourceGroup;
import adstate.AdState;

public class AdConfig {

    private final String groupName;
    private final boolean finishActivityWhenAdOpened;
    private final boolean enterAdExecuted;

    /**
     * Builds a fresh list on each call, in the fixed order groupName, finishActivityWhenAdOpened,
     * enterAdExecuted; for example, a group named main gives "groupName:main" as the first entry.
     */
    public List<String> describe() {
        List<String> adConfigList = new ArrayList<>();
        adConfigList.add("groupName:" + groupName);
        adConfigList.add("finishActivityWhenAdOpened:" + finishActivityWhenAdOpened);

        adConfigList.add("enterAdExecuted:" + enterAdExecuted);
        return adConfigList;
    }

    public AdConfig(String groupName, AdSourceGroup value) {
        this.groupName = groupName;
        finishActivityWhenAdOpened = value.isFinishActivityWhenAdOpened();
        enterAdExecuted = AdState.isEnterAdExecuted();
    }

    public AdConfig(String groupName, ActivityAdGroup value) {
        this.groupName = groupName;
        finishActivityWhenAdOpened = value.isFinishActivityWhenAdOpened();
        enterAdExecuted = AdState.isEnterAdExecuted();
    }

    public AdConfig(String groupName, OpenAdGroup value) {
        this.groupName = groupName;
        finishActivityWhenAdOpened = value.isFinishActivityWhenAdOpened();
        enterAdExecuted = AdState.isEnterAdExecuted();
    }
}
