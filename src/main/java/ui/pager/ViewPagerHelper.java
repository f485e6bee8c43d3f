/*
 * Finds the child view a ViewPager is currently showing by comparing each non-decor child's
 * layout-params position with getCurrentItem(), and returns null when no child matches.
 */
package ui.pager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class ViewPagerHelper {

    public static View findCurrentPageView(ViewPager viewPager) {
        int currentItem = viewPager.getCurrentItem();
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View child = viewPager.getChildAt(i);
            ViewPager.LayoutParams lp = (ViewPager.LayoutParams) child.getLayoutParams();
            try {
                // LayoutParams.position is not public, so it is read reflectively
                Field field = lp.getClass().getDeclaredField("position");
                field.setAccessible(true);
                int position = (Integer) field.get(lp);
                if (!lp.isDecor && currentItem == position) {
                    return child;
                }
            } catch (Exception e) {
                // Any reflection failure ends the scan, and the method then returns null just as
                // when no child matches.
                break;
            }
        }
        return null;
    }
}
