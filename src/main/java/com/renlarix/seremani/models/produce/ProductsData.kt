/*
 * Holds a server reply, parsed by Gson, that carries a list of products along with success, error,
 * status and message fields; any key missing from the JSON leaves its field null.
 */
package com.renlarix.seremani.models.produce

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.renlarix.seremani.models.Product

class ProductsData {
    @Expose
    @SerializedName("success")
    var success: Boolean? = null

    @Expose
    @SerializedName("error")
    var error: Boolean? = null

    @Expose
    @SerializedName("status")
    var status: Int? = null

    @Expose
    @SerializedName("message")
    var message: String? = null

    /**
     * The JSON key is "products", but the Kotlin property is named product, so callers read the
     * list through product.
     */
    @Expose
      @SerializedName("products")
    var product: List<Product>? = null
}
