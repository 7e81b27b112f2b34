/*
 * Carries the parsed cart-contents response: items, totals, coupon, schedule and delivery details,
 * plus the Cart and status flags. Because a no-argument constructor exists, Gson starts from it,
 * so totalPrice defaults to 0 and scheduleType defaults to 1 when their keys are absent, while an
 * explicit JSON null overrides them.
 */
package com.renlarix.seremani.models.Cart

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.renlarix.seremani.models.order.RecurringSchedule
import com.renlarix.seremani.models.order.Voucher
import java.io.Serializable

class CartItemsData : Serializable {

    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("error")
    @Expose
    var error: Boolean? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("cartItems")
    @Expose
    var cartItems: List<CartItem>? = null

    @SerializedName("totalPrice")
    @Expose
    var totalPrice: Int? =0

    @SerializedName("shippingFee")
    @Expose
    var shippingFee: Int? = null

    @SerializedName("coupon")
    @Expose
    var coupon: Voucher? = null


    @SerializedName("scheduleTypeName")
    @Expose
    var scheduleTypeName: String? = null

    /**
     * Read from the JSON key scheduleTypeId; the default 1 equals CartItem.ONE_TIME.
     */
    @SerializedName("scheduleTypeId")
    @Expose
    var scheduleType: Int? =1

    @SerializedName("deliveryTime")
    @Expose
    var deliveryTime: String? =null

    @SerializedName("cart")
    @Expose
    var cart: Cart? = null

    @SerializedName("success")
    @Expose
    var success: Boolean? = null

    @SerializedName("recurringSchedule")
    @Expose
    var recurringSchedule: RecurringSchedule? = null


    companion object {

    }

    /**
     * Builds an instance holding only a coupon; the other fields keep their defaults.
     */
    constructor(coupon: Voucher?) {
        this.coupon = coupon
    }

    constructor()


}
