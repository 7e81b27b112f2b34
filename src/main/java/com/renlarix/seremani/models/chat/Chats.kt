package com.renlarix.seremani.models.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The chat history of chat/chats.php.
 */
class Chats {
    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("chatmessages")
    @Expose
    var chatmessages: List<ChatMessage>? = null
}
