package com.renlarix.seremani.models.order

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Serializes to one coupon key; default Gson omits it when null.
 */
class Voucher(coupon:String?) {
    @SerializedName("coupon")
    @Expose
    var coupon: String? = coupon
}
