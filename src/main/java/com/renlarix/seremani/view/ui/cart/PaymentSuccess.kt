/*
 * Shows a payment result message passed in through the fragment arguments, with one button that
 * closes the host activity and opens HomeActivity.
 */
package com.renlarix.seremani.view.ui.cart

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.android.material.button.MaterialButton
import com.renlarix.seremani.R
import com.renlarix.seremani.view.HomeActivity

import kotlinx.android.synthetic.main.fragment_payment_success.*

class PaymentSuccess:Fragment() {

    private lateinit var message:String


    companion object {

        /**
         * Stores the text under the "message" key that onActivityCreated reads, so the fragment
         * should be built through this method for the text to appear.
         */
        fun newInstance(message: String): PaymentSuccess {

            val fragment = PaymentSuccess()

            val args = Bundle()

            args.putString("message", message)

            fragment.arguments = args

            return fragment
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return  inflater.inflate(R.layout.fragment_payment_success,container,false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {

        super.onActivityCreated(savedInstanceState)

        // The default text is used when the arguments have no "message" entry or that entry is
        // null.
        message =  arguments?.getString("message","Payment was successful ").toString()

        this@PaymentSuccess.requireView().findViewById<TextView>(R.id.txt_message).text = message

        title.text = "Payment Status"

        this.requireView().findViewById<MaterialButton>(R.id.finish).setOnClickListener {

            // The host is finished before HomeActivity opens, so pressing back does not return to
            // this status screen.
            activity?.finish()

            val intent = Intent(activity, HomeActivity::class.java)

            startActivity(intent)

        }
    }
}
