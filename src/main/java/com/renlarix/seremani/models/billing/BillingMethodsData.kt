package com.renlarix.seremani.models.billing

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Reply of billing/methods.php and billing/default.php; status 1 means success.
 */
class BillingMethodsData {
    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null
}
