/*
 * Binds a list of Product objects to grid rows. onCreateViewHolder inflates a row and wires it to
 * the shared click callback. onBindViewHolder fills in the title, price, stock state and
 * description, and has Glide load the image from the storage path. A null list is treated as
 * empty. refresh swaps in a new list and redraws every row.
 */
package com.renlarix.seremani.adapter

import android.app.Activity
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.renlarix.seremani.R
import com.renlarix.seremani.Utils.OnProductItemClick
import com.renlarix.seremani.models.Product

class ProductsAdapter(
    internal var main: Activity,
    private val context: Context,
    private var modelList: List<Product>?,
    private val recyclerListener: OnProductItemClick) : RecyclerView.Adapter<ProductItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.produce_list_item_grid, parent, false)
        return ProductItemViewHolder(view, recyclerListener)
    }

    override fun onBindViewHolder(holder: ProductItemViewHolder, position: Int) {
            // Holders are recycled, so visibility is reset on every bind instead of relying on the
            // previous item's state.
            holder.price.setVisibility(View.VISIBLE);
        // The !! holds because getItemCount returns 0 while the list is null, so RecyclerView
        // never binds a row in that state.
        val model = modelList!![position]


        holder.title.text = model.name

        val discountText = "Ksh.".plus(model.discounted_price)

        // Strike through the original price shown in brackets after the discounted one
        val priceSpan = SpannableString("Ksh.".plus(model.discounted_price).plus("\n(Ksh.").plus(model.price).plus(")"))
        // For discounted_price 80 and price 100 the text is "Ksh.80\n(Ksh.100)"; discountText has 6 chars,
        // +2 skips "\n(", and length-1 leaves ")" out, so only "Ksh.100" is struck.
        priceSpan.setSpan(StrikethroughSpan(),discountText.length+2, priceSpan.length-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The span is built before this check; when discounted_price is null it is thrown away and
        // only the plain price, e.g. "Ksh.100", is shown.
        if (model.discounted_price != null){
            holder.price.setText(priceSpan)
        }else{
            holder.price.setText("Ksh.".plus(model.price))
        }


        // Only a positive quantity counts as in stock; null, zero and negative values all show the
        // out-of-stock label. Both labels are set on every path so that a recycled row never shows
        // both.
        if (model.quantity != null) {
            if (model.quantity!! > 0) {

                holder.stockout.visibility = View.GONE
                holder.stockin.visibility = View.VISIBLE

            } else {

                holder.stockout.visibility = View.VISIBLE
                holder.stockin.visibility = View.GONE
            }
        }else{

            holder.stockout.visibility = View.VISIBLE
            holder.stockin.visibility = View.GONE
        }

        holder.description.text = model.description

        // The stored image path is appended to the storage base URL, and Glide loads the result
        // into the row's ImageView.
        Glide.with(context).load("https://shop.example/public/storage/"+model.image).into(holder.image)
        Log.d("IMAGES", "" + model.image)

    }

    override fun getItemCount(): Int {
        // With a null list RecyclerView sees no rows at all.
        return if (modelList != null) modelList!!.size else 0
    }

    fun refresh(modelList: List<Product>) {
        this.modelList = modelList
        // Rebinds every visible row, with no per-item change animations.
        notifyDataSetChanged()
    }

}
