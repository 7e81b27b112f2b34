package com.renlarix.seremani.models.Cart

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The JSON body of an add-to-cart request: which product and how many.
 */
class AddItem(productId: Int?, quantity: Int) {
    @SerializedName("productId")
    @Expose
    var productId: Int? = productId

    @SerializedName("quantity")
    @Expose
    var quantity: Int = quantity
}
