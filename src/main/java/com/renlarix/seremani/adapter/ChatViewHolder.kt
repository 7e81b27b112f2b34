/*
 * Holds the message text view of one chat row and turns a tap on the row into a callback carrying
 * the row's adapter position.
 */
package com.renlarix.seremani.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renlarix.seremani.R
import com.renlarix.seremani.Utils.OnProductItemClick

import java.lang.ref.WeakReference

class ChatViewHolder(
    itemView: View, listener: OnProductItemClick
) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    /**
     * A weak reference does not keep the listener alive, so once it is collected, taps do nothing.
     */
    private val listenerWeakReference: WeakReference<OnProductItemClick> =  WeakReference(listener)
    var myMessage: TextView
    var itemVew: View

    init {
        itemVew = itemView
        myMessage = itemView.findViewById(R.id.myMessage)
        itemVew.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Only the row view registers this holder as its click listener, so clicks from any other
        // view are ignored.
        if (v === itemVew) {
            val listener = listenerWeakReference.get()
            listener?.onItemClickListener(adapterPosition)
        }
    }
}
