/*
 * Holds one parsed JSON response that bundles status fields with sliders, tags, top categories,
 * trending products, an image base URL and a cart. Gson fills each property from the key named in
 * its @SerializedName, and any key missing from the JSON leaves that property null.
 */
package com.renlarix.seremani.models.Base

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.renlarix.seremani.models.Cart.Cart
import com.renlarix.seremani.models.Product
import com.renlarix.seremani.models.SubCategoryItem

class BaseData {

    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("error")
    @Expose
    var error: Boolean? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("sliders")
    @Expose
    var sliders: List<Slider>? = null

    @SerializedName("tags")
    @Expose
    var tags: List<Tag>? = null

    @SerializedName("topCategories")
    @Expose
    var topCategories: List<SubCategoryItem>? = null

    @SerializedName("trendingProducts")
    @Expose
    var trendingProducts: List<Product>? = null

    @SerializedName("imagesBaseUrl")
    @Expose
    var imagesBaseUrl: String? = null

    @SerializedName("cart")
    @Expose
    var cart: Cart? = null

}
