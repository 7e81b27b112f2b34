/*
 * Gson model of a response that carries a list of orders together with the error, message, status
 * and success fields, each null unless its key is present.
 */
package com.renlarix.seremani.models.order

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OrderData {
    @Expose
    @SerializedName("error")
    var error: Boolean? = null

    @Expose
    @SerializedName("message")
    var message: String? = null

    @Expose
    @SerializedName("orders")
    var orders: List<Order>? = null

    @Expose
    @SerializedName("status")
    var status: Int? = null

    @Expose
    @SerializedName("success")
    var success: Boolean?=null
}
