package com.renlarix.seremani.models.address

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The chosen drop-off town; its id is sent to address/loca.php.
 */
class Address {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("name")
    @Expose
    var name: String? = null
}
