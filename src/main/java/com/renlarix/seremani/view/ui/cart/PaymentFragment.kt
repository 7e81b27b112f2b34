/*
 * Lets the user pick a payment method, then either completes the order at once or sends a pay
 * request through ProduceViewModel. The confirm button reads the checked button in
 * radio_group_pay. radio_1 and radio_3 go straight to cashOn, and radio_2 goes to mpesapay, which
 * passes cartItemsData to viewModel.pay. The observer set up in observers feeds each Resource from
 * observePay into setStatus, which drives the loading indicator, the window touch lock and the
 * error layout. On SUCCESS it also pushes the returned cart to ProfileViewModel and opens
 * OrdersActivity.
 */
package com.renlarix.seremani.view.ui.cart

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.snackbar.Snackbar
import com.wang.avi.AVLoadingIndicatorView
import com.renlarix.seremani.R
import com.renlarix.seremani.adapter.BillingItemsAdapter
import com.renlarix.seremani.models.Cart.CartItemsData
import com.renlarix.seremani.models.custom.Resource
import com.renlarix.seremani.models.custom.Status
import com.renlarix.seremani.view.HomeActivity
import com.renlarix.seremani.view.OrdersActivity
import com.renlarix.seremani.view.ui.producesearch.ProduceViewModel
import com.renlarix.seremani.view.ui.profileactivty.ProfileViewModel

import kotlinx.android.synthetic.main.fragment_payment.*

class PaymentFragment:Fragment(), RadioGroup.OnCheckedChangeListener {


    // Obtained with this fragment as owner, so the pay request and its result stream belong to
    // this fragment.
    private lateinit var viewModel: ProduceViewModel
    private lateinit var viewMod: ProfileViewModel

    private var adapter: BillingItemsAdapter? = null
    // Whoever creates the fragment must set this, because newInstance leaves it null, and while it
    // is null the radio_2 path sends nothing.
    var cartItemsData: CartItemsData? = null

    companion object{
        fun newInstance() = PaymentFragment()

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_payment, container,false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProviders.of(this).get(ProduceViewModel::class.java)
        viewMod = ViewModelProviders.of(this).get(ProfileViewModel::class.java)

        // The indicator starts hidden, and only a LOADING status in setStatus shows it.
        avi.hide()

        // The observer is attached before any button can start a pay request, so every status from
        // that request reaches setStatus.
        observers()

        title.text ="Payment Details"

        btnConfirm.setOnClickListener(View.OnClickListener {
            val radioGroup = this@PaymentFragment.requireView().findViewById<RadioGroup>(R.id.radio_group_pay)

            val selectedId = radioGroup.checkedRadioButtonId

            val radioButton = this@PaymentFragment.requireView().findViewById<RadioButton>(R.id.radio_1)

            // With nothing selected, checkedRadioButtonId is -1, which matches none of the three
            // ids, so confirm does nothing.
            if (selectedId == radioButton.id) {

                cashOn()

            } else {

                val rd = this@PaymentFragment.requireView().findViewById<RadioButton>(R.id.radio_2)

                if (selectedId == rd.id) {

                    mpesapay()

                    }else{

                    val rd1 = this@PaymentFragment.requireView().findViewById<RadioButton>(R.id.radio_3)

                    if (selectedId == rd1.id) {

                        cashOn()

                    }

                }
            }

        })

        btnCancel.setOnClickListener{

            val intent = Intent(activity, HomeActivity::class.java)

            startActivity(intent)

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A load still running when the view goes must not leave the window ignoring touches.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    private  fun <T> setStatus(data: Resource<T>) {

        // Every status first resets to the main content, so a LOADING that follows an earlier
        // ERROR hides the error layout again.
        empty_layout.visibility= View.GONE

        Main.visibility=View.VISIBLE

        when (data.status) {

            Status.LOADING -> {

                avi.visibility = View.VISIBLE

                this@PaymentFragment.requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).smoothToShow()

                // Block touches while the request is running
                activity?.window?.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                )

            }

            // Both end states release the touch lock set during LOADING; without this the screen
            // would stay untouchable after the request ends.
            Status.ERROR,Status.SUCCESS ->
            {
                this@PaymentFragment.requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).smoothToHide()

                avi.visibility = View.GONE
                activity?.window?.clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            }

        }

        when (data.status) {

            // Example: LOADING then ERROR with message "timeout" blocks touches, then unblocks
            // them, sets empty_text to "timeout", shows it in a Snackbar and swaps Main for
            // empty_layout. A null message still swaps the layouts but keeps the old empty_text.
            Status.ERROR -> {

                data.message?.let {

                    empty_text.text = data.message
                    view?.let { root ->
                        Snackbar.make(root,data.message.toString(),Snackbar.LENGTH_LONG).show()
                    }

                }

                empty_layout.visibility= View.VISIBLE

                Main.visibility=View.GONE
            }
        }
    }



    // Runs the same dispatch as the confirm button, reading the checked id back from
    // radio_group_pay instead of using checkedId.
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {

            val radioGroup = this@PaymentFragment.requireView().findViewById<RadioGroup>(R.id.radio_group_pay)
            val selectedId = radioGroup.checkedRadioButtonId
            val radioButton = this@PaymentFragment.requireView().findViewById<RadioButton>(R.id.radio_1)
            if (selectedId == radioButton.id) {
                cashOn()
            } else {
                val rd = this@PaymentFragment.requireView().findViewById<RadioButton>(R.id.radio_2)
                if (selectedId == rd.id) {
                    mpesapay()
                    }else{
                    val rd1 = this@PaymentFragment.requireView().findViewById<RadioButton>(R.id.radio_3)
                    if (selectedId == rd1.id) {
                        cashOn()
                }
            }
        }


    }

    // finish only schedules the end of the host, so activity can still build the Intent on the
    // following lines.
    fun cashOn(){

        activity?.finish()

        val intent = Intent(activity, OrdersActivity::class.java)

        startActivity(intent)

    }


    fun mpesapay(){

        // When cartItemsData is null, no request is sent and no LOADING status arrives, so the
        // screen shows no feedback.
        cartItemsData?.let { viewModel.pay(it) }

    }

    fun observers() {

        viewModel.observePay().observe(this, Observer {

            setStatus(it)

            when(it.status){

                Status.SUCCESS->{

                    // cartNow is passed as it comes, so it is null when the response carries no
                    // order.
                    viewMod.updateCart(it.data?.order?.cartNow)

                    activity?.finish()

                    val intent = Intent(activity, OrdersActivity::class.java)

                    startActivity(intent)
                }
            }

        })

    }

}
