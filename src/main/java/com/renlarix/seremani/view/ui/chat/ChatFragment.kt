/*
 * Shows a scrollable list of chat messages and sends the text typed in the input box, using
 * ChatViewModel for both jobs. When the activity is created it builds the list and adapter, starts
 * loading the chats, wires the send button and subscribes to two LiveData streams: one for the
 * chat list and one for send results. Both streams drive the same status UI. A spinner shows and
 * window touches are blocked while LOADING, then cleared on SUCCESS or ERROR. On ERROR an
 * empty-state layout shows the message.
 */
package com.renlarix.seremani.view.ui.chat

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.wang.avi.AVLoadingIndicatorView
import com.renlarix.seremani.R
import com.renlarix.seremani.Utils.OnProductItemClick
import com.renlarix.seremani.adapter.ChatAdapter
import com.renlarix.seremani.models.chat.Chat
import com.renlarix.seremani.models.chat.ChatMessage
import com.renlarix.seremani.models.chat.Chats
import com.renlarix.seremani.models.custom.Resource
import com.renlarix.seremani.models.custom.Status

class ChatFragment : Fragment() {
    companion object {
        /**
         * Takes no arguments and sets no bundle, so every piece of chat data comes from the view
         * model.
         */
        fun newInstance() = ChatFragment()
    }

    private lateinit var chatItemsAdapter: ChatAdapter
    private lateinit var viewModel: ChatViewModel
    /**
     * Shared with the adapter at construction; setChat later swaps this reference and passes the
     * new list to refresh.
     */
    private lateinit var chatmessages: ArrayList<ChatMessage>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_chat, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoping to this fragment keeps the view model, with its repository and LiveData, alive
        // across configuration changes.
        viewModel = ViewModelProviders.of(this).get(ChatViewModel::class.java)

        // Must run before any observer callback, because setChat and the send flow use
        // chatItemsAdapter. Observers registered after getMesso still get the latest value, since
        // LiveData delivers the current value to newly active observers.
        initViewSupplies()
        getMesso()
        requireView().findViewById<FloatingActionButton>(R.id.buttonSendMessage).setOnClickListener {
            sendMess()
        }
        observer()
        // The send-result stream reuses the spinner and error handling of setStatus and adds a
        // toast only on SUCCESS.
        viewModel.observeMess().observe(this, Observer {
            setStatus(it)
            if (it.status == Status.SUCCESS) {
                Toast.makeText(context, "Sent", Toast.LENGTH_LONG).show()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A load still running when the view goes must not leave the window ignoring touches.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }


    /**
     * Each call creates a fresh empty list and adapter. The error layout's retry button calls it
     * too, so pressing retry empties the displayed list.
     */
    private fun initViewSupplies() {
        chatmessages = ArrayList()
        // Both click callbacks are empty, so taps and long presses on items do nothing; context!!
        // throws if the fragment is not attached.
        chatItemsAdapter = ChatAdapter(activity as Activity, context!!, chatmessages, object : OnProductItemClick{
            override fun onItemClickListener(position: Int) {

            }

            override fun onItemLongClickedListener(position: Int) {

            }

        });

        requireView().findViewById<RecyclerView>(R.id.recyclerChats).layoutManager = LinearLayoutManager(
            context, RecyclerView.VERTICAL, false
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerChats).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.recyclerChats).adapter = chatItemsAdapter
        chatItemsAdapter.notifyDataSetChanged()
    }

    /**
     * The send result is not returned here; it arrives later through the observeMess stream.
     */
    fun sendMess() {
        viewModel.getMess(getParameter())
    }

    /**
     * Starts the chat load; the result reaches the screen through the observer registered in
     * observer().
     */
    fun getMesso() {
        viewModel.getChatsData()
    }

    /**
     * Replaces the held list and hands it to the adapter's refresh.
     */
    private fun setChat(data: List<ChatMessage>) {
        chatmessages = data as ArrayList<ChatMessage>
        chatItemsAdapter.refresh(chatmessages)
    }
    private fun setStatus(data: Resource<Chat>) {
        // Every status first resets to the main layout, so a new LOADING after an ERROR hides the
        // empty state and shows the spinner again.
        requireView().findViewById<LinearLayout>(R.id.empty_layout).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.main).visibility = View.VISIBLE
        when (data.status) {
            Status.LOADING -> {
                requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).visibility = View.VISIBLE
                requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).smoothToShow()
                // Block touches while loading
                activity?.window?.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                )
            }
            // Touch blocking is released on both end states, so a failed send does not leave the
            // screen frozen.
            Status.SUCCESS, Status.ERROR -> {
                requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).smoothToHide()
                requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).visibility = View.GONE
                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            }
        }
        if (data.status == Status.ERROR) {
            // With a null message, empty_text keeps whatever text it had before and no snackbar
            // appears.
            if (data.message != null) {
                requireView().findViewById<TextView>(R.id.empty_text).text = data.message
                view?.let { Snackbar.make(it, "" + data.message, Snackbar.LENGTH_LONG).show() }
            }
            requireView().findViewById<LinearLayout>(R.id.empty_layout).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.main).visibility = View.GONE
            // Each error replaces the previous listener, so only one retry action is ever
            // attached.
            requireView().findViewById<Button>(R.id.empty_button).setOnClickListener {
                initViewSupplies()
            }
        }
    }private fun setAction(data: Resource<Chats>) {
        // Same status handling as setStatus, but for the chat-list stream.
        requireView().findViewById<LinearLayout>(R.id.empty_layout).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.main).visibility = View.VISIBLE
        when (data.status) {
            Status.LOADING -> {
                requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).visibility = View.VISIBLE
                requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).smoothToShow()
                // Block touches while loading
                activity?.window?.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                )
            }
            Status.SUCCESS, Status.ERROR -> {
                requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).smoothToHide()
                requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).visibility = View.GONE
                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            }
        }
        if (data.status == Status.ERROR) {
            if (data.message != null) {
                requireView().findViewById<TextView>(R.id.empty_text).text = data.message
                view?.let { Snackbar.make(it, "" + data.message, Snackbar.LENGTH_LONG).show() }
            }
            requireView().findViewById<LinearLayout>(R.id.empty_layout).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.main).visibility = View.GONE
            requireView().findViewById<Button>(R.id.empty_button).setOnClickListener {
                initViewSupplies()
            }
        }
    }

    private fun getParameter(): Chat {
        // Wraps the raw input text, including an empty string, in a ChatMessage inside a Chat. The
        // input field is not cleared afterwards.
        return Chat(ChatMessage(requireView().findViewById<EditText>(R.id.myChat).text.toString()))
    }

    fun observer() {
        viewModel.observeChats().observe(this, Observer {
            setAction(it)
            // ERROR results and null message lists leave the list already on screen untouched.
            if (it.status == Status.SUCCESS && it.data?.chatmessages != null) {
                setChat(it.data?.chatmessages!!)
            }
        })
    }

}
