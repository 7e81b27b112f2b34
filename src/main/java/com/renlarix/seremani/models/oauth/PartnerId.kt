package com.renlarix.seremani.models.oauth

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The partner id typed at sign-up, sent as the partnerId field.
 */
class PartnerId(partnerId: Int) {
    @SerializedName("partnerId")
    @Expose
    var partnerId: Int = partnerId
}
