/*
 * Binds a list of orders to rows of the order_item layout, each wrapped in an OrderItemViewHolder
 * that reports taps to the given listener. For each row it copies the code, creation time, status
 * names, cart item count and amount into text. It then colors the order status and payment status
 * by their numeric codes. refresh replaces the list with the caller's own list and redraws every
 * row.
 */
package com.renlarix.seremani.adapter

import android.app.Activity
import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.renlarix.seremani.R
import com.renlarix.seremani.Utils.OnRecyclerViewItemClick
import com.renlarix.seremani.models.order.Order

class OrderItemsAdapter(
    internal var main: Activity,
    private var modelList: MutableList<Order>?,
    private val recyclerListener: OnRecyclerViewItemClick
) : RecyclerView.Adapter<OrderItemViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderItemViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.order_item, parent, false)
        return OrderItemViewHolder(
            itemView, recyclerListener
        )
    }

    override fun onBindViewHolder(holder: OrderItemViewHolder, position: Int) {
        val orderItem = modelList!![position]
        holder.run {
            code.text = orderItem.code
            date.text = orderItem.createdAt
            status.text = orderItem.orderStatusName
            paymentStatus.text = orderItem.paymentStatusName
            // String templates turn these values into text, so a null cart or count shows as the
            // word null.
            quantity.text = "${orderItem.cart?.items_quantity}"
            value.text = "${orderItem.amount}"

            // Order status 0 shows red, and any other value, null included, shows green.
            if (orderItem.orderStatus != null && orderItem.orderStatus == 0) {
                // Context.getColor(int) exists from API 23 (M) onward. On older devices the color
                // is left as is, which on a reused holder is the color of the row it last showed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    status.setTextColor(main.applicationContext.getColor(R.color.colorRed))

            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    status.setTextColor(main.applicationContext.getColor(R.color.colorGreen))
            }

            // Payment status 0 maps to the primary color, 1 to green and 2 to red. A null or any
            // other code leaves the color unchanged from the holder's previous row.
            if (orderItem.paymentStatus != null && orderItem.paymentStatus == 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    paymentStatus.setTextColor(main.applicationContext.getColor(R.color.colorPrimary))
            } else if (orderItem.paymentStatus != null && orderItem.paymentStatus == 1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    paymentStatus.setTextColor(main.applicationContext.getColor(R.color.colorGreen))
            } else if (orderItem.paymentStatus != null && orderItem.paymentStatus == 2) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    paymentStatus.setTextColor(main.applicationContext.getColor(R.color.colorRed))
            }
        }
    }

    override fun getItemCount(): Int {
        return if (modelList != null) modelList!!.size else 0
    }

    /**
     * The caller's list is stored itself, not copied, so edits to it reach the adapter, but they
     * appear on screen only after a notify call.
     */
    fun refresh(modelList: MutableList<Order>) {
        this.modelList = modelList
        notifyDataSetChanged()
    }
}
