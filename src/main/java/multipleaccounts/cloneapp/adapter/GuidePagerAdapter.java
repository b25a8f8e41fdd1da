/*
 * Pager for the guide with a single page: getItem builds a new GuideFragment for the position,
 * which is only ever 0 because getCount returns 1.
 */
package multipleaccounts.cloneapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import multipleaccounts.cloneapp.ui.fragment.GuideFragment;

public class GuidePagerAdapter extends FragmentPagerAdapter {

    public GuidePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return GuideFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return 1;
    }
}
