/*
 * Supplies a ViewPager with a fixed list of fragment pages through FragmentPagerAdapter and treats
 * a null list as empty. The page count follows that list, while titles come from a separate
 * two-entry array read by position.
 */
package com.dalvario.piecemain.ui.statistics

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class StatisticsPagerAdapter(fm: FragmentManager?, fragments: ArrayList<Fragment>?) : FragmentPagerAdapter(fm) {

    private val titles = arrayOf("月件数统计", "月收入统计")

    private var fragments: ArrayList<Fragment> = ArrayList()

    init {
        this.fragments = fragments ?: ArrayList()
    }

    override fun getItem(position: Int): Fragment {
        return fragments.get(position)
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titles.get(position)
    }

}
