/*
 * Copies a dialog group's rate, exit, rate-gift and theme flags into final fields when it is
 * built, and describe() renders them as "key:value" strings.
 */
package app.adconfig;

import java.util.ArrayList;
import java.util.List;

import adgroup.AppDialogGroup;

public class AppConfig {

    private final String groupName;

    private final boolean showRateDialog;
    private final boolean showExitDialog;
    private final boolean showRateGift;
    private final boolean blackTheme;

    public List<String> describe() {
        List<String> appConfigList = new ArrayList<>();
        appConfigList.add("groupName:" + groupName);
        appConfigList.add("showRateDialog:" + showRateDialog);
        // The list order differs from the field order, with the rate gift entry placed before the
        // exit dialog entry.
        appConfigList.add("showRateGift:" + showRateGift);
        appConfigList.add("showExitDialog:" + showExitDialog);
        appConfigList.add("blackTheme:" + blackTheme);
        return appConfigList;
    }

    public AppConfig(String groupName, AppDialogGroup value) {
        this.groupName = groupName;

        showRateDialog = value.isShowRateDialog();
        showExitDialog = value.isShowExitDialog();
        showRateGift = value.isShowRateGift();
        // The theme flag is read through getTheme(), so construction throws if the group returns a
        // null theme.
        blackTheme = value.getTheme().isBlackTheme();
    }
}
