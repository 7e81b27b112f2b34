/*
 * Holds the six text views of one order row and reports row taps to a listener by adapter
 * position. It also supplies the add and remove animations that the recyclerview-animators library
 * drives through AnimateViewHolder. Removal slides the row up by 30% of its height while it fades
 * out. Addition starts from that offset and full transparency, then slides back into place. Each
 * animation runs for 300 ms and is handed the library's listener so the library learns when it
 * ends.
 */
package com.renlarix.seremani.adapter

import android.view.View
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorListener
import androidx.recyclerview.widget.RecyclerView

import com.renlarix.seremani.R
import com.renlarix.seremani.Utils.OnRecyclerViewItemClick

import java.lang.ref.WeakReference

import jp.wasabeef.recyclerview.animators.holder.AnimateViewHolder

class OrderItemViewHolder(
    itemView: View,
    listener: OnRecyclerViewItemClick
) : RecyclerView.ViewHolder(itemView), View.OnClickListener, AnimateViewHolder {

    /**
     * This is held weakly, so a collected listener turns taps into no-ops.
     */
    private val listenerWeakReference: WeakReference<OnRecyclerViewItemClick>
            = WeakReference(listener)
    var code: TextView
    var date: TextView
    var quantity: TextView
    var value: TextView
    var status: TextView
    var paymentStatus: TextView
    var itemVew: View

    init {
        itemVew = itemView
        code = itemView.findViewById(R.id.code)
        date = itemView.findViewById(R.id.date)
        quantity = itemView.findViewById(R.id.quantity)
        value = itemView.findViewById(R.id.value)
        status = itemView.findViewById(R.id.status)
        paymentStatus = itemView.findViewById(R.id.payment_status)
        itemView.setOnClickListener(this)
    }

    /**
     * There is no view check here because only the row view registers this holder.
     */
    override fun onClick(v: View?) {
        val listener = listenerWeakReference.get()
        listener?.onClickListener(adapterPosition)
    }

    override fun animateRemoveImpl(
        holder: RecyclerView.ViewHolder,
        listener: ViewPropertyAnimatorListener
    ) {
        val animate = ViewCompat.animate(itemView)
        // For a row 200 px tall the target is -60 px, which is 60 px upward.
        animate.translationY(-itemView.height * 0.3f)
        animate.alpha(0f).setDuration(300).setListener(listener).start()
    }

    /**
     * The start state mirrors the end state of removal, so that animateAddImpl can run it in
     * reverse.
     */
    override fun preAnimateAddImpl(holder: RecyclerView.ViewHolder) {
        ViewCompat.setTranslationY(itemView, -itemView.height * 0.3f)
        ViewCompat.setAlpha(itemView, 0f)
    }

    override fun animateAddImpl(
        holder: RecyclerView.ViewHolder,
        listener: ViewPropertyAnimatorListener
    ) {
        val animate = ViewCompat.animate(itemView)
        animate.translationY(0f).alpha(1f).setDuration(300).setListener(listener).start()
    }

    /**
     * Nothing is reset before removal, so the row starts animating from wherever it stands.
     */
    override fun preAnimateRemoveImpl(holder: RecyclerView.ViewHolder) {

    }
}
