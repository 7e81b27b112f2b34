/*
 * Receives the reply to an add-to-cart request: the error and success flags, a status code and
 * message, and the updated Cart, each left null when its JSON key is absent.
 */
package com.renlarix.seremani.models.Cart

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddToCartResponse {
    @SerializedName("error")
    @Expose
    var error: Boolean? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("success")
    @Expose
    var success: Boolean? = null

    @SerializedName("cart")
    @Expose
    var cart: Cart? = null

}
