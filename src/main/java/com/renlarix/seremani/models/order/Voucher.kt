/*
 * Carries a single coupon code, which Gson reads and writes under the key "coupon".
 */
package com.renlarix.seremani.models.order

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Voucher(coupon:String?) : Serializable {
    @SerializedName("coupon")
    @Expose
    var coupon: String? = coupon
}
