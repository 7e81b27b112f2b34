package com.renlarix.seremani.models.address

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.renlarix.seremani.models.Location.Towns

/**
 * Reply of address/towns-fetch.php. The caller needs both status and success present.
 */
class TownsResponse {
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

    @SerializedName("town")
    @Expose
    var town: List<Towns>? = null
}
