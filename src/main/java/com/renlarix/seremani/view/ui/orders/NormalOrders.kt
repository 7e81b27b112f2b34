/*
 * Shows the user's orders in a list backed by ProfileViewModel. onActivityCreated gets the view
 * model, builds the list and adapter, requests orders, wires pull-to-refresh to request them
 * again, and then attaches the observer. Each result reports its status through ViewUtils and
 * stops the refresh spinner, and a successful result is pushed into the adapter. The `items` field
 * is shared by setUpDetails and the click callback, so a tap always indexes the most recently
 * delivered list.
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
import com.google.android.material.snackbar.Snackbar
import com.renlarix.seremani.R
import com.renlarix.seremani.Utils.CommonUtils
import com.renlarix.seremani.Utils.OnRecyclerViewItemClick
import com.renlarix.seremani.Utils.viewUtils.ViewUtils
import com.renlarix.seremani.adapter.OrderItemsAdapter
import com.renlarix.seremani.models.custom.Resos
import com.renlarix.seremani.models.custom.Status
import com.renlarix.seremani.models.order.Order
import com.renlarix.seremani.models.order.OrderData
import com.renlarix.seremani.view.HomeActivity
import com.renlarix.seremani.view.ui.profileactivty.ProfileViewModel
import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter
import jp.wasabeef.recyclerview.animators.LandingAnimator
import kotlinx.android.synthetic.main.fragment_normal_orders.view.*

class NormalOrders : Fragment() {

    private lateinit var adapter: OrderItemsAdapter
    private lateinit var items: ArrayList<Order>
    private lateinit var viewModel: ProfileViewModel

    companion object {
        fun newInstance() = NormalOrders()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_normal_orders, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // ViewModelProviders.of(this) scopes the view model to this fragment, so it outlives
        // configuration changes of the view.
        viewModel = ViewModelProviders.of(this).get(ProfileViewModel::class.java)
        // initView must run before observers(), because every successful result is handed to the
        // adapter that initView creates.
        initView()
        init()
        requireView().swipe_view.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                viewModel.getOrders()
            }
        })
        observers()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A load still running when the view goes must not leave the window ignoring touches.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    private fun setUpDetails(orders: List<Order>) {
        items = orders as ArrayList<Order>
        // Whatever adapter.refresh does with the new list, the adapter and the click callback now
        // see the same list.
        if (items != null) adapter.refresh(items)
        // An empty result, such as zero orders giving itemCount 0, adds a prompt to go back to
        // shopping.
        if (adapter.itemCount < 1) if (view != null) Snackbar.make(
            view!!,
            "Go back to Shopping",
            Snackbar.LENGTH_SHORT
        ).show()
    }

    private fun initView() {
        items = ArrayList()
        // The adapter needs both a context and an activity, and the trailing `!!` throws
        // NullPointerException if the fragment is detached at this point.
        adapter = context?.let {
            activity?.let { it1 ->
                OrderItemsAdapter(
                    it1, items, object : OnRecyclerViewItemClick {
                        // pos is looked up in the current `items`, and the order is stored on
                        // HomeActivity because OrderDetailsFragment.newInstance() takes no
                        // arguments.
                        override fun onClickListener(pos: Int) {
                            (activity as HomeActivity).selectedorder = items.get(pos)
                            if (activity != null)
                                // Adding the transaction to the back stack lets Back return to
                                // this list after the details replace it in R.id.container.
                                activity!!.supportFragmentManager.beginTransaction().addToBackStack("details")
                                    .replace(R.id.container, OrderDetailsFragment.newInstance())
                                    .commit()
                        }

                        override fun onLongClickListener(pos: Int) {}
                    })
            }
        }!!
        // With reverseLayout set to true, item 0 appears at the bottom and the list starts
        // scrolled to its end.
        requireView().recycler_view.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, true)
        val animation =
            AlphaInAnimationAdapter(
                adapter
            )
        animation.setDuration(1000)
        animation.setInterpolator(OvershootInterpolator())
        requireView().recycler_view.itemAnimator = LandingAnimator().apply { interpolator = OvershootInterpolator() }
        // The layers nest as scale over alpha over OrderItemsAdapter, so rows fade in over 1000 ms
        // and also scale in.
        requireView().recycler_view.adapter = ScaleInAnimationAdapter(animation)
        adapter.notifyDataSetChanged()
    }

    fun init() {
        viewModel.getOrders()
    }

    fun observers() {

        viewModel.observeOrders().observe(viewLifecycleOwner, Observer<Resos<OrderData>> { resos ->
            ViewUtils.setStatus(
                activity,
                view,
                resos.status,
                resos.message,
                true,
                ViewUtils.ErrorViewTypes.NON,
                resos.exception
            )
            // The spinner is cleared on every emission, whatever its status, so a pull-to-refresh
            // never stays spinning.
            CommonUtils.setSwipeRefreshing(requireView().swipe_view, false)
            if (resos.status == Status.SUCCESS) {
                // A null data or a null order list shows the snackbar, while an empty list goes to
                // setUpDetails.
                if (resos.data?.orders != null) {
                    setUpDetails(resos.data!!.orders!!)
                }
                else{
                    if (view != null) Snackbar.make(
                        view!!,
                        "No completed Orders found",
                        Snackbar.LENGTH_SHORT
                    ).show()
                }
            }
        })
    }

}
