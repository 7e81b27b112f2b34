/*
 * Shows chat messages as rows, each inflated from the right_text layout and wrapped in a
 * ChatViewHolder that passes taps to the listener given here. Binding writes the message's myChat
 * text into the holder's myMessage view. refresh replaces the list and redraws every row.
 */
package com.renlarix.seremani.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.renlarix.seremani.R
import com.renlarix.seremani.Utils.OnProductItemClick
import com.renlarix.seremani.models.chat.ChatMessage

class ChatAdapter(
    internal var main: Activity,
    private val context: Context,
    private var modelList: MutableList<ChatMessage>?,
    private val recyclerListener: OnProductItemClick
) : RecyclerView.Adapter<ChatViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatViewHolder {

        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.right_text, parent, false)
        return ChatViewHolder(
            itemView,
            recyclerListener
        )
    }

    override fun onBindViewHolder(holder: ChatViewHolder, position: Int) {
        // This relies on getItemCount returning 0 while the list is null, so a null list is never
        // indexed.
        val message = modelList!![position]
        holder.myMessage.apply {
            text = message.myChat
        }
    }


    override fun getItemCount(): Int {
        return if (modelList != null) modelList!!.size else 0
    }

    /**
     * This keeps the caller's list itself rather than a copy, so the caller and the adapter share
     * one list.
     */
    fun refresh(modelList: MutableList<ChatMessage>) {
        this.modelList = modelList
        notifyDataSetChanged()
    }

}
