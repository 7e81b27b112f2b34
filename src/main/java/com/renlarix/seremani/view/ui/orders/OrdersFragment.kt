/*
 * Hosts a two-tab pager for regular and scheduled orders. onActivityCreated fills the ViewPager
 * with NormalOrders and ScheduleOrders through a ViewPagerAdapter, binds the TabLayout to that
 * pager, and then sets the first tab's text.
 */
package com.renlarix.seremani.view.ui.orders

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.renlarix.seremani.R
import com.renlarix.seremani.adapter.ViewPagerAdapter
import com.renlarix.seremani.view.ui.profileactivty.ProfileViewModel

class OrdersFragment : Fragment() {

    /**
     * Set in onActivityCreated and scoped to this fragment.
     */
    private var viewModel: ProfileViewModel? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.orders_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(ProfileViewModel::class.java)
        setupViewPager(requireView().findViewById(R.id.viewpager))
        requireView().findViewById<TabLayout>(R.id.tabs).tabGravity = TabLayout.GRAVITY_FILL
        // Builds its tabs from the pager's adapter, so setupViewPager has to run first.
        requireView().findViewById<TabLayout>(R.id.tabs)
            .setupWithViewPager(requireView().findViewById(R.id.viewpager))
        setupTabIcons()
    }

    companion object {
        fun newInstance(position: Int): OrdersFragment {
            return OrdersFragment()
        }
    }

    private fun setupViewPager(viewPager: ViewPager) {
        val orders = NormalOrders()
        // childFragmentManager ties the page fragments to this fragment's lifecycle.
        val adapter = ViewPagerAdapter(childFragmentManager)
        adapter.addFragment(orders, "Orders")
        adapter.addFragment(ScheduleOrders.newInstance(), "Scheduled")
        // Keeps one page on each side alive, so with two pages both stay loaded.
        viewPager.offscreenPageLimit = 1
        viewPager.adapter = adapter
    }

    private fun setupTabIcons() {
        // Runs after the tabs exist; if there is no first tab, getTabAt returns null and ?. skips
        // the assignment.
        requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(0)?.text = "Orders"

    }

}
