/*
 * FragmentPagerAdapter over caller-supplied fragment and title lists, with a helper that rebuilds
 * the tag FragmentPagerAdapter gives each fragment it adds. Returning POSITION_NONE makes the
 * pager recreate every page on each notifyDataSetChanged.
 */
package app.sticker2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private List<String> titles;
    private List<? extends Fragment> fragments;

    public TabPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments, List<String> titles) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    public static String makeFragmentName(int viewId, long index) {
        // Matches the tag format FragmentPagerAdapter uses, so a page's fragment can be found with
        // findFragmentByTag.
        return "android:switcher:" + viewId + ":" + index;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public String getFragmentTag(int viewPagerId, int position) {
        // getItemId is not overridden, so it returns the position: pager id v and position 2 give
        // "android:switcher:v:2".
        long itemId = getItemId(position);
        return makeFragmentName(viewPagerId, itemId);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Treating every page as removed makes the pager destroy and re-create all pages when data
        // changes.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Null titles give no title; a titles list shorter than the fragments list throws for the
        // missing positions.
        return titles == null ? null : titles.get(position);
    }
}
