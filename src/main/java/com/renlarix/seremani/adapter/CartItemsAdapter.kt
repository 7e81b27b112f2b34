/*
 * Shows cart items as rows, with the constructor's type choosing one of two row layouts for the
 * whole adapter, and each row wrapped in a CartItemViewHolder that receives the same type and the
 * listener. Binding fills the price label, name and quantity, and loads the product image through
 * Glide into the holder. The price label depends on the quantity, retail_boundary and which prices
 * are set. refresh swaps in a copy of a new list and redraws all rows.
 */
package com.renlarix.seremani.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.renlarix.seremani.R
import com.renlarix.seremani.Utils.OnCartItemEvent
import com.renlarix.seremani.models.Cart.CartItem

class CartItemsAdapter(
    private val type: Int,
    internal var main: Activity,
    private val context: Context,
    private var modelList: MutableList<CartItem>?,
    private val recyclerListener: OnCartItemEvent
) : RecyclerView.Adapter<CartItemViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartItemViewHolder {
        // Type 0 inflates the cart layout and any other value inflates the order-product layout,
        // so every row of one adapter shares a layout.
        val itemView: View = if (type == 0) {
            LayoutInflater.from(parent.context).inflate(R.layout.cart_items, parent, false)
        } else {
            LayoutInflater.from(parent.context).inflate(R.layout.order_product_item, parent, false)
        }
        return CartItemViewHolder(type, itemView, recyclerListener)
    }

    override fun onBindViewHolder(holder: CartItemViewHolder, position: Int) {
        // getItemCount reports 0 rows for a null list, so no position is bound while modelList is
        // null.
        val cartItem = modelList!![position]
        // The wholesale price applies once the quantity ordered reaches retail_boundary. For
        // example, a boundary of 10 and 10 ordered shows wholesale, while 9 does not.
        if (cartItem.product?.retail_boundary != null &&
            cartItem.product?.retail_boundary!! <= (cartItem.quantity ?: 0)
        ) {
            holder.price.text = " Wholesale Price: Ksh ${cartItem.product?.wholesale_price}"
        } else if (cartItem.product?.discounted_price != null) {
            holder.price.text = "Price : Ksh.${cartItem.product?.discounted_price}"
        } else {
            holder.price.text = "Price : Ksh.${cartItem.product?.price}"
        }
        holder.name.text = "Item  : ${cartItem.product?.name}"
        holder.quantity.text = "Quantity :${cartItem.quantity}"
        // Glide loads the image asynchronously into the holder's image view, and the URL is a
        // fixed storage prefix followed by the product's image path.
        Glide.with(context)
            .load(
                "https://store.example/public/storage/" + cartItem.product?.image
            )
            .into(holder.image)
    }

    override fun getItemCount(): Int {
        return if (modelList != null) modelList!!.size else 0
    }

    /**
     * The list is copied with toMutableList, so later edits to the caller's list stay out of the
     * adapter until the next refresh.
     */
    fun refresh(modelList: List<CartItem>) {
        this.modelList = modelList.toMutableList()
        notifyDataSetChanged()
    }

}
