package com.renlarix.seremani.models.produce

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.renlarix.seremani.models.Product

/**
 * Reply of products/produces.php: the products of one category, or of all when categoryId is 0.
 */
class subCategoryData {
    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("error")
    @Expose
    var error: Boolean? = null

    @SerializedName("products")
    @Expose
    var products: List<Product>? = null
}
