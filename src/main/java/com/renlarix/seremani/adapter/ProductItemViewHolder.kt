/*
 * Caches the views of one product row and passes a tap anywhere on the row to an
 * OnProductItemClick callback as the row's adapter position. The callback is held only through a
 * weak reference, so the holder does not keep it alive. Views are looked up once in init, so
 * binding code can set them directly each time the row is reused.
 */
package com.renlarix.seremani.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hbb20.R
import com.renlarix.seremani.Utils.OnProductItemClick
import com.renlarix.seremani.Utils.SmallBang

import java.lang.ref.WeakReference

class ProductItemViewHolder(itemView: View, listener: OnProductItemClick) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
    /**
     * When get() returns null because the callback has been collected, taps on the row are
     * ignored.
     */
    private val listenerWeakReference : WeakReference<OnProductItemClick>
    var image : ImageView
    var title : TextView
    var price : TextView
    var stockout : TextView
    var stockin : TextView
    var description : TextView
    var itemVew : View
    /**
     * Not assigned in init; reading it before something sets it throws
     * UninitializedPropertyAccessException.
     */
    lateinit  var mSmallBang: SmallBang
    init {
        listenerWeakReference = WeakReference(listener)
        itemVew = itemView
        image = itemView.findViewById(R.id.image)
        title = itemView.findViewById(R.id.title)
        price = itemView.findViewById(com.renlarix.seremani.R.id.price)
        stockout = itemView.findViewById(com.renlarix.seremani.R.id.stockout)
        stockin = itemView.findViewById(com.renlarix.seremani.R.id.stockin)
        description = itemView.findViewById(com.renlarix.seremani.R.id.description)
        itemView.setOnClickListener(this  )
    }

    override fun onClick(v: View?) {
        // adapterPosition is passed on unchanged, so the callback can receive
        // RecyclerView.NO_POSITION (-1) if the holder is not bound to an item at the moment of the
        // tap.
        listenerWeakReference.get()?.onItemClickListener(adapterPosition)
    }
}
