/*
 * Shows the product that the host HomeActivity has selected, lets the user pick a quantity between
 * 1 and 200, and posts that quantity to the cart through ProduceViewModel. The view model is
 * created before init and observers, because both use it. init fills the views and wires the
 * buttons, and calc keeps the quantity label and the shared addItem in step. Every add-to-cart
 * result passes through setStatus; on success the cart is stored, the badge is refreshed and the
 * screen returns to HomeFragment.
 */
package com.renlarix.seremani.view.ui.home

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.wang.avi.AVLoadingIndicatorView
import com.renlarix.seremani.R
import com.renlarix.seremani.models.Cart.AddItem
import com.renlarix.seremani.models.Cart.AddToCartResponse
import com.renlarix.seremani.models.Cart.Cart
import com.renlarix.seremani.models.Product
import com.renlarix.seremani.models.custom.Resource
import com.renlarix.seremani.models.custom.Status
import com.renlarix.seremani.view.HomeActivity
import com.renlarix.seremani.view.ui.producesearch.ProduceViewModel

class ProduceFragment : Fragment() {

    companion object {
        fun newInstance() = ProduceFragment()
    }

    var product: Product? = null

    var addItem: AddItem? = null
    enum class ACTION {
        ADD, REMOVE
    }

    private lateinit var viewModel: ProduceViewModel
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_produce, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProviders.of(this).get(ProduceViewModel::class.java)
        requireView().findViewById<TextView>(R.id.title).text = "Order Here"
        // Hidden by default; init shows it again only for a non-zero wholesale price.
        requireView().findViewById<LinearLayout>(R.id.wholesale_txt).visibility = View.GONE

        init()
        observers()

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A load still running when the view goes must not leave the window ignoring touches.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    fun init() {
        product = (activity as HomeActivity).selectedprod
        // Requires a selected product with a non-null name and description, because the non-null
        // assertions throw otherwise.
        setUpDetails(product!!.name!!.toString(), product!!.description!!.toString())
        // addItem starts from the quantity the layout's label holds, and calc then updates it in
        // place, so the proceed button sends the value calc set last.
        addItem = AddItem(
            product!!.id,
            requireView().findViewById<TextView>(R.id.quantity).text.toString().toInt()
        )

        // A missing or non-positive stock count hides the action row and swaps the in-stock label
        // for the out-of-stock one.
        if (product?.quantity == null || product!!.quantity!! <= 0) {
            requireView().findViewById<LinearLayout>(R.id.action).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.stock_out).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.stock_in).visibility = View.GONE
        }

        // A zero wholesale price is treated like a missing one, so the row stays hidden.
        if (product?.wholesale_price != null && product?.wholesale_price != 0) {

            requireView().findViewById<LinearLayout>(R.id.wholesale_txt).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.wholesale).text =
                "Ksh." + product?.wholesale_price + ""
        }
        requireView().findViewById<Button>(R.id.dialogProceedBtn).setOnClickListener {
            // The result of this call does not come back here; it arrives through the observer
            // registered in observers.
            viewModel.addItemToCart(addItem!!)
        }

        requireView().findViewById<Button>(R.id.dialogCancelBtn).setOnClickListener {
            // Cancelling discards the chosen quantity by replacing this fragment with a fresh
            // HomeFragment.
            activity!!.supportFragmentManager.beginTransaction()
                .replace(R.id.container, HomeFragment())
                .commit()
        }

        requireView().findViewById<ImageView>(R.id.add).setOnClickListener {
            calc(ACTION.ADD)
        }

        requireView().findViewById<ImageView>(R.id.remove).setOnClickListener {
            calc(ACTION.REMOVE)
        }
        val discountText = "Ksh.${product?.discounted_price}"
        val priceText = "Ksh.${product?.discounted_price}\n(Ksh.${product?.price})"
        // For discounted_price 50 and price 100, priceText is Ksh.50, a newline, then (Ksh.100),
        // 16 characters in all. The span runs from 6 + 2 = 8, which skips the newline and the
        // opening parenthesis, to 15, which excludes the closing one, so only Ksh.100 is struck
        // through.
        val priceSpan = SpannableString(priceText)
        // strike through the original price inside the parentheses
        priceSpan.setSpan(
            StrikethroughSpan(),
            discountText.length + 2, priceSpan.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // The span is always built but is shown only when a discounted price exists; otherwise the
        // plain price is shown.
        if (product?.discounted_price != null) {
            requireView().findViewById<TextView>(R.id.prodPrice).text = priceSpan
        } else {
            requireView().findViewById<TextView>(R.id.prodPrice).text =
                "Ksh   ${product?.price.toString()}"
        }

        if (context != null) {
            Glide.with(context!!)
                .load("https://shop.example/public/storage/${product?.image ?: null}")
                .into(requireView().findViewById<ImageView>(R.id.prodImage))
        }

    }

    fun setUpDetails(name: String, description: String) {
        requireView().findViewById<TextView>(R.id.prodName).text = " $name "
        requireView().findViewById<TextView>(R.id.proddescription).text = " $description "
    }

    fun calc(action: ACTION) {
        val quantity = requireView().findViewById<TextView>(R.id.quantity).text.toString()
        // An empty label is reset to 1 instead of being incremented or decremented.
        if (!TextUtils.isEmpty(requireView().findViewById<TextView>(R.id.quantity).text.toString())) {
            if (action == ACTION.ADD) {
                val calc = quantity.toInt() + 1
                // The upper limit is 200: at 200, ADD computes 201 and leaves the label unchanged.
                if (calc <= 200) {
                    requireView().findViewById<TextView>(R.id.quantity).text = calc.toString()
                }

            } else {
                val quantity = quantity.toInt()
                // The lower limit is 1: REMOVE at 1 does nothing, and at 3 it shows 2.
                if (quantity != 1) {
                    val calc = quantity - 1
                    requireView().findViewById<TextView>(R.id.quantity).text = calc.toString()

                }
            }
        } else {
            requireView().findViewById<TextView>(R.id.quantity).text = "1"
        }
        // The label is read again after either branch so that addItem matches what the user sees.
        addItem?.quantity = requireView().findViewById<TextView>(R.id.quantity).text.toString()
            .toInt()
    }

    /**
     * The first when drives the loader and touch blocking; the second handles only ERROR, by
     * swapping the main content for the empty view.
     */
    private fun setStatus(data: Resource<AddToCartResponse>) {

        requireView().findViewById<LinearLayout>(R.id.empty_layout).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.main).visibility = View.VISIBLE

        when (data.status) {
            Status.LOADING -> {
                requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).visibility =
                    View.VISIBLE
                requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).smoothToShow()
                // Touches on the whole window are ignored while the request runs, and ERROR,
                // SUCCESS and onDestroyView all lift this.
                activity?.window?.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                )
            }
            Status.ERROR, Status.SUCCESS -> {
                requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).smoothToHide()
                requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).visibility =
                    View.GONE
                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            }
        }

        when (data.status) {
            Status.ERROR -> {
                data.message?.let {
                    // A non-null message goes both into the empty view and into a snackbar; a null
                    // message leaves the empty text unchanged.
                    requireView().findViewById<TextView>(R.id.empty_text).text = data.message
                    view?.let { it1 -> Snackbar.make(it1, "$it", Snackbar.LENGTH_LONG).show() }
                }
                requireView().findViewById<LinearLayout>(R.id.empty_layout).visibility =
                    View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.main).visibility = View.GONE

                requireView().findViewById<Button>(R.id.empty_button).setOnClickListener {

                    // Retry only reruns init, which rebuilds addItem and the listeners; it does
                    // not resend the request by itself.
                    init()
                }
            }

            Status.SUCCESS -> {

            }
            Status.LOADING -> {

            }
            else -> {
            }
        }

    }

    fun observers() {
        // The fragment is the lifecycle owner, so updates pause while it is stopped and the
        // observer is removed when it is destroyed.
        viewModel.observeAddItemToCart().observe(this,
            Observer<Resource<AddToCartResponse>> { t ->
                setStatus(t)
                if (t != null) {

                    if (t.status == Status.SUCCESS) {
                        view?.let { Snackbar.make(it, "Item added to cart successfully", Snackbar.LENGTH_LONG).show() }
                        // Only a response that carries a cart updates the stored cart and the
                        // badge, while navigation back to HomeFragment happens on every success.
                        t.data?.cart?.let {cart:Cart ->
                            viewModel.updateCart(cart)
                            (activity as HomeActivity).refreshBadge()
                        }
                        activity!!.supportFragmentManager.beginTransaction()
                            .replace(R.id.container, HomeFragment())
                            .commit()
                    }
                }
            })
    }


}
