/*
 * Shows the shopping cart in a bottom sheet and lets the user change quantities, delete items or
 * go on to checkout. A fragment-scoped ProduceViewModel fetches the cart, and its two LiveData
 * streams drive the screen: observeCartItems carries the results of full loads, and
 * observeCartActions carries the results of add, remove and delete requests sent from the adapter
 * callbacks. Either stream blocks touches on the activity window while loading and unblocks them
 * on success or error. A successful result replaces the list in the adapter and rewrites the
 * total.
 */
package com.renlarix.seremani.view.ui.cart

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.snackbar.Snackbar
import com.wang.avi.AVLoadingIndicatorView
import com.renlarix.seremani.R
import com.renlarix.seremani.Utils.OnCartItemEvent
import com.renlarix.seremani.adapter.CartItemsAdapter
import com.renlarix.seremani.models.Cart.CartItem
import com.renlarix.seremani.models.Cart.CartItemsData
import com.renlarix.seremani.models.custom.Resource
import com.renlarix.seremani.models.custom.Status
import com.renlarix.seremani.view.HomeActivity
import com.renlarix.seremani.view.ui.producesearch.ProduceViewModel

/**
 * Create it through newInstance; it takes no arguments.
 */
class CartBottomSheetFragment : BottomSheetDialogFragment() {
    companion object {
        fun newInstance() = CartBottomSheetFragment()
    }

    /**
     * The list on screen: it starts as an empty ArrayList handed to the adapter, and setUpDetails
     * later replaces it. The adapter callbacks read the item at the clicked position from this
     * field.
     */
    var items: List<CartItem>? = null
    private lateinit var adapter: CartItemsAdapter
    private var fragmentView: View? = null

    private lateinit var viewModel: ProduceViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        fragmentView = inflater.inflate(R.layout.cart_bottom_sheet_fragment, container, false)
        return fragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // ViewModelProviders.of(this) ties the view model to this fragment, so cart state lives
        // only as long as the sheet.
        viewModel = ViewModelProviders.of(this).get(ProduceViewModel::class.java)
        // initView needs the inflated view and builds the adapter, so it must run before observers
        // can deliver a list into setUpDetails.
        initView()
        init()
        observers()

        requireView().findViewById<Button>(R.id.btnCheckOut)
            .setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View) {
                    validate()
                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A load still running when the view goes must not leave the window ignoring touches.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    /**
     * Despite the name, nothing is checked: it swaps CheckOut into the activity's container under
     * back-stack name "billing", then closes the sheet.
     */
    private fun validate() {
        activity!!.supportFragmentManager.beginTransaction()
            .replace(R.id.container, CheckOut())
            .addToBackStack("billing").commit()
        dismiss()
    }

    /**
     * A null list sets items to null but leaves the adapter showing its old rows.
     */
    private fun setUpDetails(data: List<CartItem>?) {
        items = data
        items?.let { adapter.refresh(it) }
    }

    private fun initView() {

        // Begins empty so the adapter and the ArrayList casts in the callbacks have a list before
        // the first load arrives.
        items = ArrayList()

        // The adapter is built only when both context and activity exist; if either is missing,
        // the trailing !! throws.
        adapter = context?.let {activity?.let { activity -> CartItemsAdapter(0, activity,
            it, items as ArrayList<CartItem>, object :
                OnCartItemEvent {
                // Sends the id and cart id of the row at pos. The outcome comes back on
                // observeCartActions, not here.
                override fun delete(pos: Int) {
                    viewModel.deleteCartItem(
                        (items as ArrayList<CartItem>)[pos].id,
                        (items as ArrayList<CartItem>)[pos].cartId
                    )
                }

                // Quantity 24 sends an add and 25 sends nothing. A null quantity throws through
                // the !!.
                override fun add(pos: Int) {
                    // Quantity per item is capped at 25
                    if ((items as ArrayList<CartItem>)[pos].quantity!! < 25) {
                        viewModel.add(
                            (items as ArrayList<CartItem>)[pos].id,
                            (items as ArrayList<CartItem>)[pos].cartId
                        )
                    }
                }

                // A quantity of 1 is never decremented, so delete is the only way to drop the last
                // unit.
                override fun remove(pos: Int) {
                    if ((items as ArrayList<CartItem>)[pos].quantity!! > 1) {
                        viewModel.remove(
                            (items as ArrayList<CartItem>)[pos].id,
                            (items as ArrayList<CartItem>)[pos].cartId
                        )
                    }
                }
            }
        )
        } }!!

        // Rows stack vertically in normal order.
        requireView().findViewById<RecyclerView>(R.id.recyclerCartItems).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerCartItems).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.recyclerCartItems).adapter = adapter
        adapter.notifyDataSetChanged()
    }

    /**
     * Renders a full cart load. The list is made visible first, then the spinner and touch
     * blocking follow the status.
     */
    private fun setStatus(data: Resource<CartItemsData>) {
        requireView().findViewById<LinearLayout>(R.id.empty_layout).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.main).visibility = View.VISIBLE
        when (data.status) {
            Status.LOADING -> {
                requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).visibility =
                    View.VISIBLE
                requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).smoothToShow()
                // FLAG_NOT_TOUCHABLE makes the whole activity window ignore touches until ERROR or
                // SUCCESS clears it, or onDestroyView does.
                activity?.window?.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                )
            }

            Status.ERROR, Status.SUCCESS -> {
                requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).smoothToHide()
                requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).visibility = View.GONE
                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            }
        }

        //Error Code
        if (data.status == Status.ERROR) {
            // With no message the error still swaps in the empty layout, just with its old text
            // and no snackbar.
            if (data.message != null) {
                requireView().findViewById<TextView>(R.id.empty_text).text =
                    data.message
                view?.let {
                    // The "Shop" action calls the activity's back handling.
                    Snackbar.make(it, data.message.toString(), Snackbar.LENGTH_LONG)
                        .setAction("Shop", object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                activity?.onBackPressed()
                            }
                        }).show()
                }
            }
            // On a load error the list is replaced by the empty layout, and its button retries by
            // fetching the cart again through init.
            requireView().findViewById<LinearLayout>(R.id.empty_layout).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.main).visibility = View.GONE
            requireView().findViewById<Button>(R.id.empty_button).setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View) {
                    init()
                }
            })
        }
    }

    /**
     * Same spinner and touch handling as setStatus, but for add, remove and delete. On error the
     * list stays visible and only a plain snackbar shows, so the empty_text it sets stays hidden.
     */
    private fun setActionStatus(data: Resource<CartItemsData>) {
        requireView().findViewById<LinearLayout>(R.id.empty_layout).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.main).visibility = View.VISIBLE
        when (data.status) {
            Status.LOADING -> {
                requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).visibility =
                    View.VISIBLE
                requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).smoothToShow()
                activity?.window?.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                )
            }
            Status.ERROR, Status.SUCCESS -> {
                requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).smoothToHide()
                requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).visibility = View.GONE
                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            }
        }

        //Error Code
        if (data.status == Status.ERROR) {
            if (data.message != null) {
                requireView().findViewById<TextView>(R.id.empty_text).text =
                    data.message
                view?.let {
                    Snackbar.make(it, data.message.toString(), Snackbar.LENGTH_LONG)
                        .show()
                }
            }
        }
    }

    /**
     * Starts a cart fetch whose result arrives on observeCartItems. It runs at start, from the
     * retry button and after any failed action.
     */
    fun init(){
        viewModel.getCartItems()
    }

    fun observers() {
        // Bound to the fragment's lifecycle. setStatus runs for every state before the list is
        // touched, and only SUCCESS updates the rows and total.
        viewModel.observeCartItems().observe(this, object : Observer<Resource<CartItemsData>>{
            override fun onChanged(t: Resource<CartItemsData>?) {
                t?.let { setStatus(it)}
                // A null total is shown as 0.
                if(t!!.status == Status.SUCCESS) {
                    setUpDetails(t.data?.cartItems)
                    if(t.data?.totalPrice != null){
                        setUpTotalPrice(t.data.totalPrice!!)
                    }else{
                        setUpTotalPrice(0)
                    }
                }
            }
        })

        viewModel.observeCartActions().observe(this, object : Observer<Resource<CartItemsData>>{
            override fun onChanged(t: Resource<CartItemsData>?) {
                // The badge is refreshed on every action state, loading included, and the cast
                // requires the host to be HomeActivity.
                t?.let { setActionStatus(it)}
                (activity as HomeActivity).refreshBadge()
                // Only a success changes the list and the total (0 when it has none). Loading
                // leaves the cart shown as it is, and an error fetches it again.
                if(t!!.status == Status.SUCCESS) {
                     setUpDetails(t.data?.cartItems)
                    if(t.data?.totalPrice != null){
                        setUpTotalPrice(t.data.totalPrice!!)
                    }else{
                        setUpTotalPrice(0)
                    }
                }else if (t.status == Status.ERROR){
                    init()
                }
            }
        })
    }

    /**
     * For example, 1500 shows as "Total : 1500 Ksh".
     */
    private fun setUpTotalPrice(totalPrice: Int) {
        requireView().findViewById<TextView>(R.id.total).text = "Total : $totalPrice Ksh"
    }

}
