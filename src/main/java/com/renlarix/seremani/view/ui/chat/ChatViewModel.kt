/*
 * Connects ChatFragment to ChatRepository by forwarding load and send requests. The repository's
 * two LiveData streams are re-exposed through MediatorLiveData, so observers see every value the
 * repository posts.
 */
package com.renlarix.seremani.view.ui.chat

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.renlarix.seremani.models.chat.Chat
import com.renlarix.seremani.models.chat.Chats
import com.renlarix.seremani.models.custom.Resource
import com.renlarix.seremani.storage.repositories.ChatRepository

class ChatViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Added sources are only observed while these mediators have active observers, so values reach
     * the fragment only while it is started.
     */
    private val messoObservable = MediatorLiveData<Resource<Chat>>()
    private val chatsObservable = MediatorLiveData<Resource<Chats>>()
    internal var chatRepository = ChatRepository(application)

    init {
        messoObservable.addSource(chatRepository.messoDataObservable) {
            messoObservable.value = it
        }
        chatsObservable.addSource(chatRepository.chatsDataObservable) {
            chatsObservable.value = it
        }
    }


    /**
     * Returns nothing; the outcome is posted to messoDataObservable and reaches observers through
     * messoObservable.
     */
    fun getMess(parameter: Chat) {
        chatRepository.getMesso(parameter)
    }

    fun getChatsData() {
        chatRepository.getChats()
    }

    fun observeMess(): LiveData<Resource<Chat>> {
        return messoObservable

    }
    fun observeChats(): LiveData<Resource<Chats>> {
        return chatsObservable

    }

}
