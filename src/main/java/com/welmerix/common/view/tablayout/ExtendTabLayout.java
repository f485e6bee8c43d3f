/*
 * Extends TabLayout so that each added tab gets long clicks turned off and, on API 26 and above,
 * its tooltip cleared, so holding a tab shows no popup label.
 */
package com.welmerix.common.view.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

public class ExtendTabLayout extends TabLayout {

    public ExtendTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 处理长按的Toast问题
     * @param tab tab
     * @param position 位置
     * @param setSelected 是否选中
     */
    @Override
    public void addTab(Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);

        tab.view.setLongClickable(false);
        // setTooltipText exists only from API 26, so older devices rely on the long-click change
        // alone.
        if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.O) {
            tab.view.setTooltipText(null);
        }
    }

    public void setTabConfigurationStrategy(TabConfigurationStrategy strategy) {
    }

    public interface TabConfigurationStrategy{
    }
}
