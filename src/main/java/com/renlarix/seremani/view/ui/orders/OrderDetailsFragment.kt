/*
 * Shows the cart items, payment status and pay control for the order held by the hosting
 * HomeActivity. onActivityCreated gets a ProfileViewModel first, then runs initView to build the
 * adapter and list, then init to read the order and fill that adapter. That order matters because
 * setUpDetails uses the lateinit adapter. observers subscribes to the view model's pay results,
 * and setStatusReview turns each result into the loading indicator and a connection error message.
 * Tapping the payMpesa button sends the current order to payPending.
 */
package com.renlarix.seremani.view.ui.orders

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.truizlop.fabreveallayout.FABRevealLayout
import com.truizlop.fabreveallayout.OnRevealChangeListener
import com.wang.avi.AVLoadingIndicatorView
import com.renlarix.seremani.R
import com.renlarix.seremani.Utils.OnCartItemEvent
import com.renlarix.seremani.adapter.CartItemsAdapter
import com.renlarix.seremani.models.Cart.CartItem
import com.renlarix.seremani.models.custom.Resource
import com.renlarix.seremani.models.custom.Status
import com.renlarix.seremani.models.order.Order
import com.renlarix.seremani.view.HomeActivity
import com.renlarix.seremani.view.ui.profileactivty.ProfileViewModel

class OrderDetailsFragment : Fragment() {
    /**
     * Holds the list given to the adapter; initView sets an empty ArrayList, then setUpDetails
     * replaces it with the order's cart items, which may be null.
     */
    var items: List<CartItem>? = null
    /**
     * Read from HomeActivity.selectedorder in init; when it is null the status text is null and
     * the pay control is shown, because null != 1.
     */
    var order: Order? = null
    /**
     * Assigned in initView, which must run before init calls setUpDetails, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: CartItemsAdapter
    private lateinit var viewModel: ProfileViewModel
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_order_details, container, false)

    }

    /**
     * The view model is fetched before observers uses it, and initView runs before init so the
     * adapter exists when the order's items arrive.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(ProfileViewModel::class.java)
        initView()
        init()
        observers()
        // Runs after init, so this text replaces whatever the layout sets for the title.
        requireView().findViewById<TextView>(R.id.title).text = "Your orders"

    }

    companion object {
        fun newInstance(): OrderDetailsFragment {
            return OrderDetailsFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    private fun configureFABReveal(pay: FABRevealLayout) {

        // Each time the secondary view appears, a timed return to the main view is scheduled.
        pay.setOnRevealChangeListener(object : OnRevealChangeListener {

            override  fun onSecondaryViewAppeared(pay: FABRevealLayout, secondaryView: View) {
                prepareBackTransition(pay)
            }

            override  fun onMainViewAppeared(pay: FABRevealLayout, mainView: View) {
            }
        })
    }

    private fun prepareBackTransition(pay: FABRevealLayout) {

        // The no-argument Handler uses the calling thread's looper; revealMainView then runs 8000
        // ms later, so the opened pay view closes again after 8 seconds.
        val handler = Handler()
        handler.postDelayed({
            pay.revealMainView()
        }, 8000)
    }

    fun init() {
        order = (activity as HomeActivity).selectedorder
        setUpDetails(order?.cartItems)
        requireView().findViewById<TextView>(R.id.payment_status).text =
            order?.paymentStatusName
        // Any status other than 1, including a null order or null status, shows the pay control
        // and the status text; for example, 0 gives colorPrimary and 2 gives colorRed, while 1
        // hides both views.
        if(order?.paymentStatus != 1){
            requireView().findViewById<FABRevealLayout>(R.id.pay).visibility = View.VISIBLE
            configureFABReveal(requireView().findViewById(R.id.pay))

            requireView().findViewById<TextView>(R.id.payment_status).visibility = View.VISIBLE
            if (order?.paymentStatus == 0) {
                // Context.getColor needs API 23, so on older devices the status keeps the layout's
                // text color.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    requireView().findViewById<TextView>(R.id.payment_status).setTextColor((activity as HomeActivity).applicationContext.getColor(R.color.colorPrimary))
                }
            } else if (order?.paymentStatus == 1) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    requireView().findViewById<TextView>(R.id.payment_status)
                        .setTextColor((activity as HomeActivity).applicationContext.getColor(R.color.colorGreen))
                }
            } else if (order?.paymentStatus == 2) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    requireView().findViewById<TextView>(R.id.payment_status)
                        .setTextColor((activity as HomeActivity).applicationContext.getColor(R.color.colorRed))
                }
            }
        }else{
            requireView().findViewById<TextView>(R.id.payment_status).visibility = View.GONE
            requireView().findViewById<FABRevealLayout>(R.id.pay).visibility = View.GONE
        }
        // The recurring section is hidden for every order here.
        requireView().findViewById<LinearLayout>(R.id.linear_reccurring).visibility = View.GONE
        order?.scheduleType?.let {

        }
        requireView().findViewById<Button>(R.id.payMpesa).setOnClickListener {

            // Requires a selected order; the !! throws if order is null.
            viewModel.payPending(order!!)
        }
    }



    /**
     * Stores the list, and only a non-null list reaches adapter.refresh; null leaves the adapter
     * showing what it already had.
     */
    private fun setUpDetails(data: List<CartItem>?) {

        this.items = data
        items?.let { adapter.refresh(it) }
    }

    private fun initView() {
        // The cast to ArrayList in the adapter call below relies on this value being an ArrayList.
        items = ArrayList()
        // The trailing !! throws if the fragment has no context or activity when this runs.
        adapter = context?.let {
            activity?.let { it1 ->
                CartItemsAdapter(1,
                    it1,
                    it,
                    items as ArrayList<CartItem>,
                    object : OnCartItemEvent {
                        // Delete and remove do nothing; add only writes a debug log.
                        override fun delete(pos: Int) {

                        }

                        override fun add(pos: Int) {
                            Log.d("dfvfdv", "on add")
                        }

                        override fun remove(pos: Int) {

                        }


                    })
            }
        }!!
        requireView().findViewById<RecyclerView>(R.id.recyclerCartItems).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerCartItems).itemAnimator =
            DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.recyclerCartItems).adapter = adapter
        adapter.notifyDataSetChanged()


    }

    private fun <T> setStatusReview(data: Resource<T>) {
        // LOADING shows the indicator; ERROR and SUCCESS hide it and set it to GONE.
        when (data.status) {

            Status.LOADING ->
                run {
                    requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).visibility =
                        View.VISIBLE
                    requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).smoothToShow()
                }
            Status.ERROR, Status.SUCCESS ->
                run {
                    requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).smoothToHide()
                    requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).visibility =
                        View.GONE

                }
        }
        // An error with a null message only hides the indicator; otherwise the empty text and a
        // long Snackbar show a fixed connection message, whatever the message says.
        if (data.status == Status.ERROR && data.message != null) {
            requireView().findViewById<TextView>(R.id.empty_text).text =
                "Please Check Your Internet Connection"
            view
                ?.let {
                    Snackbar.make(
                        it,
                        "Please Check Your Internet Connection",
                        Snackbar.LENGTH_LONG
                    ).show()
                }

        }

    }

    /**
     * The fragment itself is the lifecycle owner, so updates stop when it is destroyed; each call
     * adds another observer.
     */
    fun observers() {
        viewModel.observePay().observe(this, Observer {
            setStatusReview(it)
            when (it.status) {
                Status.SUCCESS ->
                    run {
                    }
            }

        })
    }


}
