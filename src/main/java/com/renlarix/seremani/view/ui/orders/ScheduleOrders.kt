/*
 * Shows the scheduled orders in a vertical list that supports swipe-to-refresh. When the activity
 * is created, the fragment gets a ProfileViewModel and requests the orders. It then builds the
 * adapter and list and subscribes to the view model's orders LiveData; LiveData still delivers the
 * latest value even though the request starts before the subscription. Each emission updates the
 * status UI and stops the refresh spinner, and a successful emission replaces the list. Tapping a
 * row opens that order's details.
 */
package com.renlarix.seremani.view.ui.orders

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.OvershootInterpolator

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.renlarix.seremani.R
import com.renlarix.seremani.Utils.CommonUtils
import com.renlarix.seremani.Utils.OnRecyclerViewItemClick
import com.renlarix.seremani.Utils.viewUtils.ViewUtils
import com.renlarix.seremani.adapter.OrderItemsAdapter
import com.renlarix.seremani.models.custom.Status
import com.renlarix.seremani.models.order.Order
import com.renlarix.seremani.view.HomeActivity
import com.renlarix.seremani.view.ui.profileactivty.ProfileViewModel

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter
import jp.wasabeef.recyclerview.animators.LandingAnimator

class ScheduleOrders : Fragment() {

    /**
     * Click positions are looked up in this list, so it must stay the same list last handed to the
     * adapter.
     */
    private lateinit var items: ArrayList<Order>

    private lateinit var viewModel: ProfileViewModel
    private lateinit var adapter: OrderItemsAdapter

    companion object {
        fun newInstance() = ScheduleOrders()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_schedule_orders, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(ProfileViewModel::class.java)
        init()
        initView()
        // A swipe reruns the same request, and the observer turns the spinner off afterwards.
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_view).setOnRefreshListener {
            viewModel.getScheduledOrders()
        }
        observers()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A load still running when the view goes must not leave the window ignoring touches.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    private fun setUpDetails(data: List<Order>) {
        // Keeps the field aligned with the adapter's data so tapped positions resolve to the right
        // order.
        this.items = data as ArrayList<Order>
        adapter.refresh(items)
    }

    private fun initView() {
        this.items = ArrayList()
        adapter = OrderItemsAdapter(activity!!, items, object : OnRecyclerViewItemClick {
            override fun onClickListener(position: Int) {

                (activity as HomeActivity).selectedorder = items[position]
                // The order is stored on HomeActivity before the transaction so the details
                // fragment can find it, and the back stack entry lets Back return to this list.
                activity?.supportFragmentManager?.beginTransaction()
                    ?.addToBackStack("details")
                    ?.replace(
                        R.id.container,
                        OrderDetailsFragment.newInstance()
                    )
                    ?.commit()
            }

            override fun onLongClickListener(position: Int) {

            }

        })
        view!!.findViewById<RecyclerView>(R.id.recycler_view).apply {
            // The reverse layout flag is true, so index 0 is drawn at the bottom and later orders
            // stack upward.
            layoutManager = LinearLayoutManager(this@ScheduleOrders.context, RecyclerView.VERTICAL, true)
            itemAnimator = LandingAnimator().apply {
                setInterpolator(OvershootInterpolator())
            }
            // The label is needed because inside apply the bare name adapter means the
            // RecyclerView's own property, not this fragment's field.
            adapter = ScaleInAnimationAdapter(AlphaInAnimationAdapter(this@ScheduleOrders.adapter))
        }
        adapter.notifyDataSetChanged()
    }


    fun init() {
        viewModel.getScheduledOrders()
    }


    fun observers() {
        // Scoped to the view lifecycle, so the observer is dropped when the view is destroyed.
        viewModel.observeOrders().observe(viewLifecycleOwner, Observer {
            ViewUtils.setStatus(
                activity,
                view,
                it.status,
                it.message,
                true,
                ViewUtils.ErrorViewTypes.NON,
                it.exception
            )
            // Runs for every status, including failures, so the spinner never stays on.
            CommonUtils.setSwipeRefreshing(view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_view), false)


            if (it.status == Status.SUCCESS) {
                if (it.data?.orders != null)
                    setUpDetails(it.data!!.orders!!)
                else {
                    // A success without orders clears the previously shown rows instead of leaving
                    // them.
                    setUpDetails(ArrayList<Order>())
                }

            }

        })
    }
}
