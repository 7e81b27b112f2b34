/*
 * Shows the product that the host HomeActivity currently has selected as a dialog with price,
 * image and name. The layout is inflated in onCreateView, and init fills it only once the activity
 * exists, because init reads the selection from that activity.
 */
package com.renlarix.seremani.view.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.renlarix.seremani.R
import com.renlarix.seremani.models.Product
import com.renlarix.seremani.view.HomeActivity

class ProduceDialog : DialogFragment(){

    companion object{
        fun newInstance(): ProduceDialog {
            return ProduceDialog()
        }
    }

    var prodItem: Product? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.produce_dialog,container,false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // init needs both the inflated view and the attached activity, and both exist at this
        // point.
        init()
    }

    fun init(){
        // The cast requires the dialog to be shown from HomeActivity, and the selection is read
        // each time init runs rather than when the dialog is built.
        prodItem = (activity as HomeActivity).selectedprod

        requireView().findViewById<TextView>(R.id.prodPrice).text= "Ksh   ${prodItem?.price.toString()}"
        if (context!=null) {
            Glide.with(context!!).load("https://shop.example/public/storage/${prodItem?.image}")
                .into(requireView().findViewById<ImageView>(R.id.prodImage))
        }
        requireView().findViewById<TextView>(R.id.prodName).text= " ${prodItem?.name ?: null} "

    }
}
