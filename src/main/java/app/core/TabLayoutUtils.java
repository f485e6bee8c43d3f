package app.core;

import androidx.appcompat.widget.TooltipCompat;

import com.google.android.material.tabs.TabLayout;

public class TabLayoutUtils {

    /**
     * Takes the long-press tooltip off every tab, so a long press does nothing.
     */
    public static void resetTabViews(TabLayout tabLayout) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                TooltipCompat.setTooltipText(tab.view, null);
                tab.view.setLongClickable(false);
            }
        }
    }
}
