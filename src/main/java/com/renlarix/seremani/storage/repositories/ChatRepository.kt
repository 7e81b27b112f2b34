/*
 * Sends chat messages and loads the chat list over the network, publishing each request's progress
 * through two LiveData holders, one per request kind. Each public entry point first posts a
 * loading state and then checks connectivity. When offline it posts an error; when online it
 * launches a main-dispatcher coroutine that builds the request service with the stored profile
 * token and enqueues a Retrofit call. The callback turns the HTTP result and the body's status
 * field into success or error through the setIs helpers, which pick the holder by Observable
 * value.
 */
package com.renlarix.seremani.storage.repositories

import android.app.Application
import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.renlarix.seremani.models.chat.Chat
import com.renlarix.seremani.models.chat.Chats
import com.renlarix.seremani.models.custom.Resource
import com.renlarix.seremani.network.NetworkUtils
import com.renlarix.seremani.storage.FreshersDatabase
import com.renlarix.seremani.storage.daos.ProfileDao

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import unnamed.RequestService

class ChatRepository (application: Application) {

    /**
     * Receives loading, success and error Resource values for message sends; postValue lets the
     * Retrofit callbacks update it from any thread.
     */
    val messoDataObservable = MutableLiveData<Resource<Chat>>()
    val chatsDataObservable = MutableLiveData<Resource<Chats>>()

    /**
     * The !! makes construction throw if getDatabase returns null.
     */
    private val db: FreshersDatabase = FreshersDatabase.getDatabase(application)!!
    private val profileDao: ProfileDao = db.profileDao()
    private val context: Context = application.applicationContext

    /**
     * Loading is posted before the connectivity check, so offline observers see loading followed
     * by "Error Offline".
     */
    fun getMesso(parameter: Chat) {
        setIsLoading(Observable.MESSO_SEND)
        if (NetworkUtils.isConnected(context))
            executeChat(parameter)
        else
            setIsError(Observable.MESSO_SEND, "Error Offline")
    }

    fun getChats() {
        setIsLoading(Observable.CHATS)
        if (NetworkUtils.isConnected(context))
            getChat()
        else
            setIsError(Observable.CHATS, "Error Offline")
    }

    private fun executeChat(parameter: Chat) {
        GlobalScope.launch(Dispatchers.Main) {
            // The token is read on every request, so a profile saved after this repository was
            // built is still used.
            val requestService = RequestService.getService(token = getToken())

            // A null chatmessages yields a null argument that is passed to chatSend as is.
            val call = requestService.chatSend(parameter.chatmessages?.myChat)

            call.enqueue(object : Callback<Chat> {
                override fun onFailure(call: Call<Chat>?, t: Throwable?) {
                    setIsError(Observable.MESSO_SEND, t.toString())
                }

                override fun onResponse(call: Call<Chat>?, response: Response<Chat>?) {
                    if (response != null) {
                        if (response.isSuccessful) {
                            // A body status of 1 marks success. Any other status posts the body's
                            // message, or "Error Sending" when the body or its message is null.
                            if (response.body()?.status == 1) {
                                if (response.body() != null) {
                                    setIsSuccessful(Observable.MESSO_SEND, response.body()!!)
                                } else response.body()?.message?.let { setIsError(Observable.MESSO_SEND, it) }
                            } else setIsError(Observable.MESSO_SEND, response.body()?.message ?: "Error Sending")
                        } else {
                            // For a non-2xx reply the error text is the Response's toString, not
                            // the server's error body.
                            setIsError(Observable.MESSO_SEND, response.toString())
                        }
                    } else
                        setIsError(Observable.MESSO_SEND, "Error Sending")
                }

            })
        }
    }

    private fun getChat() {
        GlobalScope.launch(Dispatchers.Main) {
            val requestService = RequestService.getService(token = getToken()).chats()
            requestService.enqueue(object : Callback<Chats> {
                override fun onFailure(call: Call<Chats>?, t: Throwable?) {
                    setIsError(Observable.CHATS, t.toString())
                }

                override fun onResponse(call: Call<Chats>?, response: Response<Chats>?) {
                    if (response != null) {
                        if (response.isSuccessful){
                            // A body status of 1 posts the Chats body. Any other status posts the
                            // body's message, but nothing is posted when the body or message is
                            // null, so observers stay on the loading state.
                            if (response.body()?.status == 1) {
                                if (response.body()?.status == 1) {
                                    if (response.body() != null) {
                                        setIsSuccessful(Observable.CHATS, response.body()!!)
                                    } else response.body()?.message?.let { setIsError(Observable.CHATS, it) }
                                } else response.body()?.message?.let { setIsError(Observable.CHATS, it) }
                            } else response.body()?.message?.let { setIsError(Observable.CHATS, it) }
                        } else {
                            // A non-2xx reply reports the Response's toString as the error text.
                            setIsError(Observable.CHATS, response.toString())
                        }
                    } else
                        setIsError(Observable.CHATS, "Error Loading In")
                }

            })
        }
    }

    private fun setIsLoading(observable: Observable){
        when(observable){
            Observable.MESSO_SEND -> messoDataObservable.postValue(Resource.loading(null))
            Observable.CHATS -> chatsDataObservable.postValue(Resource.loading(null))
        }
    }

    /**
     * The data is cast to Chat or Chats according to the observable, so passing the wrong type
     * throws ClassCastException.
     */
    private fun <T> setIsSuccessful(observable: Observable, data: T){
        when(observable){
            Observable.MESSO_SEND -> messoDataObservable.postValue(Resource.success(data as Chat))
            Observable.CHATS -> chatsDataObservable.postValue(Resource.success(data as Chats))
        }
    }

    /**
     * Error Resources carry no data, only the message.
     */
    private fun setIsError(observable: Observable, message: String){
        when(observable){
            Observable.MESSO_SEND -> messoDataObservable.postValue(Resource.error(message, null))
            Observable.CHATS -> chatsDataObservable.postValue(Resource.error(message, null))
        }
    }


    /**
     * The string template turns a missing profile or null token into the text "null" rather than
     * failing.
     */
    fun getToken(): String{
        return "${profileDao.fetch()?.token}"
    }

    // Selects which LiveData a status update is posted to
    enum class Observable{ MESSO_SEND, CHATS }
}
