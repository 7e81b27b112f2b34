package com.renlarix.seremani.models.Location

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A drop-off town of address/towns-fetch.php.
 */
class Towns {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("name")
    @Expose
    var name: String? = null
}
