package com.renlarix.seremani.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A top category shown on the home screen; its id is the categoryId of products/produces.php.
 */
class SubCategoryItem {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("image")
    @Expose
    var image: String? = null
}
