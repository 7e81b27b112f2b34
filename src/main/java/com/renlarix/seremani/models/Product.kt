package com.renlarix.seremani.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A product of the catalogue. Serializable because CartItem, which holds one, is put in Intents.
 * The property names are the JSON keys; image is a path relative to the storage host.
 */
class Product : Serializable {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("price")
    @Expose
    var price: Int? = null

    @SerializedName("discounted_price")
    @Expose
    var discounted_price: Int? = null

    @SerializedName("wholesale_price")
    @Expose
    var wholesale_price: Int? = null

    /**
     * From this quantity on, the wholesale price applies.
     */
    @SerializedName("retail_boundary")
    @Expose
    var retail_boundary: Int? = null

    /**
     * Units in stock; null or 0 means out of stock.
     */
    @SerializedName("quantity")
    @Expose
    var quantity: Int? = null

    @SerializedName("image")
    @Expose
    var image: String? = null
}
