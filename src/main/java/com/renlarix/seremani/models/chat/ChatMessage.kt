package com.renlarix.seremani.models.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One chat message; myChat is its text.
 */
class ChatMessage(myChat: String) {
    @SerializedName("myChat")
    @Expose
    var myChat: String? = myChat
}
