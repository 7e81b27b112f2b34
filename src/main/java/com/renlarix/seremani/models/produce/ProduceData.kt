/*
 * Holds a server reply, parsed by Gson, that carries one product along with success, error, status
 * and message fields; any key missing from the JSON leaves its field null.
 */
package com.renlarix.seremani.models.produce

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.renlarix.seremani.models.Product

class ProduceData {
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
     * Mapped from the JSON key "product" as a single object, unlike the list held in ProductsData.
     */
    @Expose
      @SerializedName("product")
    var product: Product? = null
}
