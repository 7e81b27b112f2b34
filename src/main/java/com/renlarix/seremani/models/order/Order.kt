/*
 * Holds one order as Gson maps it from JSON, with each property filled from the key named in its
 * SerializedName. Some keys differ from their property names, such as scheduleTypeId for
 * scheduleType. Two helpers turn numeric schedule codes into display labels by matching them
 * against constants on CartItem.
 */
package com.renlarix.seremani.models.order

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.renlarix.seremani.models.Cart.Cart
import com.renlarix.seremani.models.Cart.CartItem
import com.renlarix.seremani.models.Cart.DefaultAddress
import com.renlarix.seremani.models.billing.DefaultBilling

class Order {
    @SerializedName("address_id")
    @Expose
    var addressId: Int? = null

    @SerializedName("amount")
    @Expose
    var amount: String? = null

    /**
     * Filled from the JSON key "biling_id", so the annotation, not the property name, decides
     * which field is read.
     */
    @SerializedName("biling_id")
    @Expose
    var bilingId: Int? = null

    @SerializedName("cart")
    @Expose
    var cart: Cart? = null

    @SerializedName("cartItems")
    @Expose
    var cartItems: List<CartItem>? = null

    @SerializedName("cartNow")
    @Expose
    var cartNow: Cart? = null

    @SerializedName("code")
    @Expose
    var code: String? = null

    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null

    @SerializedName("cust_id")
    @Expose
    var custId: Int? = null

    @SerializedName("defaultAddress")
    @Expose
    var defaultAddress: DefaultAddress? = null

    @SerializedName("defaultBilling")
    @Expose
    var defaultBilling: DefaultBilling? = null

    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("order_status")
    @Expose
    var orderStatus: Int? = null

    @SerializedName("orderStatusName")
    @Expose
    var orderStatusName: String? = null

    @SerializedName("payment_id")
    @Expose
    var paymentId: Int? = null

    @SerializedName("payment_status")
    @Expose
    var paymentStatus: Int? = null

    @SerializedName("paymentStatusName")
    @Expose
    var paymentStatusName: String? = null

    @SerializedName("recurringSchedule")
    @Expose
    var recurringSchedule: RecurringSchedule? = null

    /**
     * Filled from the key scheduleTypeId even though the property is named scheduleType.
     */
    @SerializedName("scheduleTypeId")
    @Expose
    var scheduleType: Int? = null

    @SerializedName("scheduleTypeName")
    @Expose
    var scheduleTypeName: String? = null

    @SerializedName("updated_at")
    @Expose
    var updatedAt: String? = null



     /**
      * Maps a schedule code to a label: 0 and CartItem.ONE_TIME give "Non Recurring", and
      * CartItem.REOCCURING gives "Recurring". Null and any other value also fall back to "Non
      * Recurring".
      */
     fun getScheduleName(scheduleType:Int?):String
     {
         return when(scheduleType)
         {
             0,CartItem.ONE_TIME->{
                "Non Recurring"
             }
             CartItem.REOCCURING->{
                "Recurring"
             }
             else -> {
                 "Non Recurring"
             }
         }
     }

     /**
      * Maps a recurring type code to a label, checking 0 first so it reads "NOT SET". The four
      * CartItem constants then give their upper-case names, and any unmatched value gives the
      * string " UNSET".
      */
     fun getTypeName(recurringScheduleType:Int):String
     {
          return when(recurringScheduleType)
          {
              0->{"NOT SET"}
              CartItem.DAILY->{"DAILY"}
              CartItem.WEEKLY->{"WEEKLY"}
              CartItem.MONTHLY->{"MONTHLY"}
              CartItem.CUSTOM->{"CUSTOM"}
              else->{" UNSET"}
          }
     }
}
