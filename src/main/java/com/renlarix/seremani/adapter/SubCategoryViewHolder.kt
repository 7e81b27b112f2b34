/*
 * Caches the text and image views of one subcategory row and reports taps on the row to an
 * OnRecyclerViewItemClick callback as the adapter position. The callback is held weakly, so taps
 * are ignored once it has been collected.
 */
package com.renlarix.seremani.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renlarix.seremani.R
import com.renlarix.seremani.Utils.OnRecyclerViewItemClick

import java.lang.ref.WeakReference

class SubCategoryViewHolder(itemView: View, listener: OnRecyclerViewItemClick) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
    private val listenerWeakReference : WeakReference<OnRecyclerViewItemClick>
    var text : TextView
    var image : ImageView
    var itemVew : View
    init {
        listenerWeakReference = WeakReference(listener)
        itemVew = itemView
        text = itemView.findViewById(R.id.text)
        image = itemView.findViewById(R.id.image)
        itemView.setOnClickListener(this  )
    }

    override fun onClick(v: View?) {
        // Can pass RecyclerView.NO_POSITION (-1) if the holder is not bound to an item when it is
        // tapped.
        listenerWeakReference.get()?.onClickListener(adapterPosition)
    }
}
