/*
 * Feeds a ViewPager from a replaceable list of fragments and remembers the fragment the pager last
 * made primary. Replacing the list moves every item id on, and getItemPosition reports fragments
 * no longer listed as POSITION_NONE, so notifyDataSetChanged drops their pages instead of keeping
 * them.
 */
package com.lannebex.xsgmain.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentListAdapter extends FragmentPagerAdapter {

    private final FragmentManager fragmentManager;
    private List<Fragment> fragments = new ArrayList<>();
    private Fragment currentFragment;
    /**
     * Added to each position to form item ids, e.g. after a list of 3 is replaced, the new list's
     * ids start at 3.
     */
    private long idBase;

    public FragmentListAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }

    public void setFragments(List<Fragment> fragments) {
        // The list is copied, so later changes to the caller's list do not reach the adapter. A
        // new list takes new item ids, so the pager makes its fragments' pages anew.
        idBase += this.fragments.size();
        this.fragments.clear();
        this.fragments.addAll(fragments);
        notifyDataSetChanged();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (object instanceof Fragment) {
            // Updated each time the pager makes a page primary, so it holds the page in view.
            currentFragment = (Fragment)object;
        }
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return idBase + position;
    }

    @Override
    public int getItemPosition(Object object) {
        int position = fragments.indexOf(object);
        // A fragment missing from the current list gives POSITION_NONE, and the pager removes its
        // page.
        return position < 0 ? POSITION_NONE : position;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
