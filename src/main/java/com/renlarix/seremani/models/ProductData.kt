/*
 * Receives a single-product reply: the error and success flags, a status code, a message and the
 * Product itself, each left null when its key is missing from the JSON.
 */
package com.renlarix.seremani.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

   class ProductData {
        @SerializedName("error")
        @Expose
        var error: Boolean? = null

        @SerializedName("message")
        @Expose
        var message: String? = null

        @SerializedName("product")
        @Expose
        var product: Product? = null

        @SerializedName("status")
        @Expose
        var status: Int? = null

        @SerializedName("success")
        @Expose
        var success: Boolean? = null

    }
