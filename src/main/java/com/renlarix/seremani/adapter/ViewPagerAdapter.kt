/*
 * Serves a fixed list of fragments and tab titles to a ViewPager. Pages and titles are added in
 * pairs through addFragment, and a page's position indexes both lists.
 */
package com.renlarix.seremani.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import java.util.ArrayList

class ViewPagerAdapter(
        manager:FragmentManager) : FragmentPagerAdapter(manager) {

    /**
     * Kept the same length as mFragmentTitleList; only addFragment adds to them, always one entry
     * to each.
     */
    private val mFragmentList = ArrayList<Fragment>()
    private val mFragmentTitleList = ArrayList<String>()


    override fun getItem(position: Int): Fragment {

        return mFragmentList[position]

    }

    override fun getCount(): Int {

        return mFragmentList.size

    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mFragmentTitleList[position]

    }

    fun addFragment(
            fragment: Fragment,
            title: String
    ) {

        // Insertion order is page order. Call this before the adapter is attached, or call
        // notifyDataSetChanged afterwards, because ViewPager throws if the count changes without
        // notice.
        mFragmentList.add(fragment)
        mFragmentTitleList.add(title)

    }
}
