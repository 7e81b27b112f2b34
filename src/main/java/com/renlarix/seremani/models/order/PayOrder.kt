/*
 * Gson model of a response that carries a single Order, with the same error, message, status and
 * success fields as OrderData.
 */
package com.renlarix.seremani.models.order

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PayOrder {
    @SerializedName("error")
    @Expose
    var error: Boolean? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("order")
    @Expose
    var order: Order? = null

    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("success")
    @Expose
    var success: Boolean? = null
}
