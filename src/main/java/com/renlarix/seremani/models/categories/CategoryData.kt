package com.renlarix.seremani.models.categories

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.renlarix.seremani.models.Product

/**
 * Reply of categories/categories.php: one product list per category tab. A list is null when
 * its key is absent.
 */
class CategoryData {
    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("fruitsProducts")
    @Expose
    var fruitsProducts: List<Product>? = null

    @SerializedName("cerealsProducts")
    @Expose
    var cerealsProducts: List<Product>? = null

    @SerializedName("dairyProducts")
    @Expose
    var dairyProducts: List<Product>? = null

    @SerializedName("eggsProducts")
    @Expose
    var eggsProducts: List<Product>? = null

    @SerializedName("herbsProducts")
    @Expose
    var herbsProducts: List<Product>? = null

    @SerializedName("juiceProducts")
    @Expose
    var juiceProducts: List<Product>? = null

    @SerializedName("mushProducts")
    @Expose
    var mushProducts: List<Product>? = null

    @SerializedName("tubersProducts")
    @Expose
    var tubersProducts: List<Product>? = null

    @SerializedName("vegesProducts")
    @Expose
    var vegesProducts: List<Product>? = null
}
