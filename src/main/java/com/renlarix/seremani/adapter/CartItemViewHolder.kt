package com.renlarix.seremani.adapter

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hbb20.R
import com.renlarix.seremani.Utils.OnCartItemEvent

import java.lang.ref.WeakReference

class CartItemViewHolder(var type: Int, itemView: View, listener: OnCartItemEvent): RecyclerView.ViewHolder(itemView),
    View.OnClickListener{
    var name: TextView
    var price: TextView
    var quantity: TextView
    var image: ImageView
    lateinit var add: ImageView
    lateinit var remove: ImageView
    lateinit var delete: ImageView
    var itemVew: View = itemView
    /**
     * Held weakly so the row does not keep the listener alive; once it is collected, clicks do
     * nothing.
     */
    private val listenerWeakReference : WeakReference<OnCartItemEvent> = WeakReference(listener)
    init {
        name = itemView.findViewById(R.id.title)
        price = itemView.findViewById(com.renlarix.seremani.R.id.price)
        quantity = itemView.findViewById(com.renlarix.seremani.R.id.quantity)
        image = itemView.findViewById(R.id.image)
        if (type==1){
            Log.d("dfvfdv","type==1")
        }
        // Only type 0 rows have the add, remove and delete controls
        if (type==0) {
            add = itemView.findViewById(R.id.add)
            remove = itemView.findViewById(com.renlarix.seremani.R.id.remove)
            delete = itemView.findViewById(com.renlarix.seremani.R.id.delete)
        }
        // Must stay guarded by type, since the lateinit controls exist only for type 0.
        if (type==0) {
            add.setOnClickListener(this)
            remove.setOnClickListener(this)
            delete.setOnClickListener(this)

        }
    }
    override fun onClick(v: View?) {
        Log.d("dfvfdv"," clicked")
        try {
            // add, remove and delete are set only when type is 0, so comparing v with them for any
            // other type would throw on the unset lateinit fields.
            if (type==0) {

                // adapterPosition is read at click time, so it follows moves but may be
                // RecyclerView.NO_POSITION.
                if (v == add) listenerWeakReference.get()?.add(this.adapterPosition)
                if (v == remove) listenerWeakReference.get()?.remove(this.adapterPosition)
                if (v == delete) listenerWeakReference.get()?.delete(this.adapterPosition)
            }
            else{
                Log.d("dfvfdv","review clicked")
                listenerWeakReference.get()?.add(this.adapterPosition)
            }
        }
        catch (e: Exception){
            Log.d("dfvfdv","rcf"+e.toString())
            e.printStackTrace()
        }
    }

}
