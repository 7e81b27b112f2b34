package com.renlarix.seremani.models.address

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Reply of address/loca.php. The caller needs both status and success present.
 */
class LocationResponse {
    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("success")
    @Expose
    var success: Boolean? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("error")
    @Expose
    var error: Boolean? = null
}
