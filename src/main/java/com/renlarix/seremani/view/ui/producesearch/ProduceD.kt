/*
 * Shows the product that the hosting ProduceSearch activity holds as selected, lets the user pick
 * a quantity from 1 to 10 and sends it to the cart through ProduceViewModel. onActivityCreated
 * obtains the view model before calling init and observers, since the proceed button and the
 * observer both use it. The addItem request holds the product id and the quantity, and calc keeps
 * its quantity in step with the quantity view. The add request's status drives setStatus, which
 * toggles the loading indicator, touch blocking and the error layout. On success the cart is
 * updated, then the activity finishes and HomeActivity opens.
 */
package com.renlarix.seremani.view.ui.producesearch

import android.content.Intent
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
import com.renlarix.seremani.models.Product
import com.renlarix.seremani.models.custom.Resource
import com.renlarix.seremani.models.custom.Status
import com.renlarix.seremani.view.HomeActivity
import com.renlarix.seremani.view.ProduceSearch

class ProduceD : Fragment() {

    /**
     * Tells calc which way to step the quantity.
     */
    enum class ACTION {
        ADD,
        REMOVE
    }


    /**
     * Assigned in onActivityCreated; the click and observer code must not run before that, or
     * access throws.
     */
    private lateinit var viewModel: ProduceViewModel
    var product: Product? = null
    /**
     * Request body sent by the proceed button; created in init and changed only by calc.
     */
    var addItem: AddItem? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_produce_d, container, false)

    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Scoped to this fragment, so the add-to-cart state survives configuration changes of this
        // fragment.
        viewModel = ViewModelProviders.of(this).get(ProduceViewModel::class.java);
        requireView().findViewById<TextView>(R.id.title).setText("Place Your Order")


        init()
        observers()
        requireView().findViewById<LinearLayout>(R.id.wholesale_txt).visibility = View.GONE

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A load still running when the view goes must not leave the window ignoring touches.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    fun init() {

        // The cast throws if the host is not ProduceSearch, and the !! calls below throw if the
        // product, its name or its description is null.
        product = (activity as ProduceSearch).selectedprod

        setUpDetails(
            product?.name!!.toString(),
            product?.description!!.toString()

        )

        // The starting quantity comes from the layout's own text; toInt throws if that text is not
        // a whole number.
        addItem = AddItem(
            product?.id,
            requireView().findViewById<TextView>(R.id.quantity).text.toString().toInt()
        )

        // A missing quantity counts as out of stock
        if ((product?.quantity ?: 0) <= 0) {
            requireView().findViewById<LinearLayout>(R.id.action).setVisibility(View.GONE);
            requireView().findViewById<TextView>(R.id.stock_out).setVisibility(View.VISIBLE);
            requireView().findViewById<TextView>(R.id.stock_in).setVisibility(View.GONE);

        }


        // The wholesale row appears only when the wholesale price is set and non-zero.
        if (product?.wholesale_price != null) {
            if (product?.wholesale_price != 0) {
                requireView().findViewById<LinearLayout>(R.id.wholesale_txt)
                    .setVisibility(View.VISIBLE);

                requireView().findViewById<TextView>(R.id.wholesale).text =
                    "Ksh" + product?.wholesale_price + ""
            }
        }


        // The activity is finished and home opened once the add request succeeds (see observers()).
        requireView().findViewById<Button>(R.id.dialogProceedBtn).setOnClickListener {


            // Safe to unwrap here because addItem is assigned earlier in init, before this
            // listener can fire.
            viewModel.addItemToCart(addItem!!)


        }











        requireView().findViewById<ImageView>(R.id.add).setOnClickListener {
            // Handle the click here.

            calc(ACTION.ADD)
        }


        // Cancel sends nothing and just swaps this activity for HomeActivity.
        requireView().findViewById<Button>(R.id.dialogCancelBtn).setOnClickListener {
            activity?.finish()

            startActivity(Intent(activity, HomeActivity::class.java))
        }




        requireView().findViewById<ImageView>(R.id.remove).setOnClickListener {
            // Handle the click here.


            calc(ACTION.REMOVE)

        }




        // The strikethrough covers only the original price. For discounted 80 and price 100 the
        // text is "Ksh.80\n(Ksh.100)": discountText has length 6, so the span runs from 8 (past the
        // newline and "(") to 15 (before ")"), striking "Ksh.100".
        val discountText = "Ksh." + product?.discounted_price

        val priceSpan =
            SpannableString("Ksh." + product?.discounted_price + "\n" + "(Ksh." + product?.price + ")");
        priceSpan.setSpan(
            StrikethroughSpan(),
            discountText.length + 2,
            priceSpan.length - 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );


        // priceSpan is built even when there is no discount, but it is shown only when
        // discounted_price is non-null.
        if (product?.discounted_price != null) {
            requireView().findViewById<TextView>(R.id.prodPrice).setText(priceSpan)
        } else {
            // Without a discount only the plain price is shown, with no strikethrough.
            requireView().findViewById<TextView>(R.id.prodPrice).setText(
                "Ksh   " +
                        product?.price.toString()
            )
        }


        context?.let {
            // Appends the product's image path to a fixed base path; skipped when the fragment has
            // no context.
            Glide.with(it).load(
                "https://images.example/public/storage/" +
                        product?.image
            ).into(requireView().findViewById<ImageView>(R.id.prodImage));
        }


    }


    /**
     * Pads the name and description with one space on each side.
     */
    fun setUpDetails(name: String, description: String) {
        requireView().findViewById<TextView>(R.id.prodName).setText(" " + name + " ")
        requireView().findViewById<TextView>(R.id.proddescription).setText(" " + description + " ")

    }


    /**
     * Keeps the quantity between 1 and 10. For example, ADD on "10" gives 11, which is over the
     * cap, so it stays 10. REMOVE on "1" stays 1, while REMOVE on "3" gives 2. An empty view is
     * reset to "1".
     */
    fun calc(action: ACTION) {
        val quantityView = requireView().findViewById<TextView>(R.id.quantity)
        var quantity = quantityView.text.toString()

        if (!TextUtils.isEmpty(requireView().findViewById<TextView>(R.id.quantity).text.toString())) {


            if (action == ACTION.ADD) {

                val updateQty = quantity.toInt() + 1
                if (updateQty <= 10) {
                    quantityView.text = "" + updateQty


                }


            } else {

                val updateQty = quantity.toInt()
                if (updateQty != 1) {
                    quantityView.text = "" + (updateQty - 1)

                }


            }


        } else {
            requireView().findViewById<TextView>(R.id.quantity).text = "1"

        }

        // Syncs the request with what is shown, so proceed sends the displayed quantity.
        addItem?.quantity = requireView().findViewById<TextView>(R.id.quantity).text.toString()
            .toInt()
    }


    /**
     * Every status first shows the main layout and hides the empty layout, so an earlier error
     * screen is cleared once a new status arrives.
     */
    private fun setStatus(data: Resource<AddToCartResponse>) {

        requireView().findViewById<LinearLayout>(R.id.empty_layout).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.main).visibility = View.VISIBLE

        when (data.status) {
            Status.LOADING -> {
                requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).visibility =
                    View.VISIBLE
                requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).smoothToShow()

                // Passing the same flag as value and mask sets only FLAG_NOT_TOUCHABLE, which
                // blocks touches while the request runs; ERROR and SUCCESS clear it.
                activity?.window?.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                );

            }

            Status.ERROR -> {
                requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).smoothToHide()
                requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).visibility =
                    View.GONE

                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)


            }


            Status.SUCCESS -> {
                requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).smoothToHide()
                requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).visibility =
                    View.GONE

                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            }
        }

        if (data.status == Status.ERROR) {


            // The message fills the empty layout's text and a snackbar; with no message, the empty
            // layout still replaces the main one.
            if (data.message != null) {
                requireView().findViewById<TextView>(R.id.empty_text).text = data.message

                view?.let { Snackbar.make(it, data.message.toString(), Snackbar.LENGTH_LONG).show() }

            }
            requireView().findViewById<LinearLayout>(R.id.empty_layout).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.main).visibility = View.GONE

            // Retry runs init again, which rebuilds addItem from the quantity view and rewires the
            // buttons, but does not resend the request.
            requireView().findViewById<Button>(R.id.empty_button).setOnClickListener {
                init()
            }
        }

        if (data.status == Status.SUCCESS) {

        }

    }

    fun observers() {


        // Observes with the fragment as lifecycle owner; setStatus runs first for every status,
        // and the code below only adds the success handling.
        viewModel.observeAddItemToCart().observe(this, Observer { data ->
            setStatus(data)

            if (data.status == Status.SUCCESS) {
                view?.let {
                    Snackbar.make(it, "Item added to cart successfully", Snackbar.LENGTH_LONG)
                        .show()
                }

                // The returned cart is passed to updateCart only when present, but finishing and
                // opening home happen either way.
                data?.data?.cart?.let {
                    viewModel.updateCart(it)
                    (activity as? HomeActivity)?.refreshBadge()
                }
                activity?.finish()
                startActivity(Intent(activity, HomeActivity::class.java))


            }

        })


    }


    companion object {

        /**
         * Takes no arguments, because the product is read from the host activity in init.
         */
        fun newInstance(): ProduceD {
            return ProduceD()
        }
    }

}
