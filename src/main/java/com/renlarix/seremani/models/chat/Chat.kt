package com.renlarix.seremani.models.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Reply of chat/chatSend.php, and the message to send. Here chatmessages is a single message;
 * Chats holds the history as a list under the same key.
 */
class Chat {
    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("chatmessages")
    @Expose
    var chatmessages: ChatMessage? = null

    constructor(chatmessages: ChatMessage) {
        this.chatmessages = chatmessages
    }

    constructor()
}
