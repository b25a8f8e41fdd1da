/*
 * Pager for the three home tabs, whose number and titles both come from tabTitles. Position 0
 * builds a HomeFragment, 1 builds a MultiFragment, and any other position builds a WebAppFragment.
 */
package multipleaccounts.cloneapp.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.ui.fragment.HomeFragment;
import multipleaccounts.cloneapp.ui.fragment.MultiFragment;
import multipleaccounts.cloneapp.ui.fragment.WebAppFragment;

public class HomePagerAdapter extends FragmentPagerAdapter {

    private Context context;

    /**
     * Entry order sets the tab order and must match the branches in getItem; getPageTitle indexes
     * this array directly, so only positions 0 to 2 are valid.
     */
    private final int[] tabTitles = new int[]{R.string.tab_messenger, R.string.tab_multiple, R.string.tag_webapp};

    public HomePagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return HomeFragment.newInstance();
        } else if (position == 1) {
            return MultiFragment.newInstance();
        } else {
            return WebAppFragment.newInstance();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(tabTitles[position]);
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }
}
