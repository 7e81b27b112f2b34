/*
 * Describes how an order repeats, as read by Gson, and implements Java Serializable.
 */
package com.renlarix.seremani.models.order

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RecurringSchedule : Serializable {
    @SerializedName("customDates")
    @Expose
    var customDates: List<String>? = null

    /**
     * Read from the key "type" and defaults to 0, which Order.getTypeName shows as "NOT SET".
     */
    @SerializedName("type")
    @Expose
    var recurringScheduleType: Int? = 0

    @SerializedName("weekend")
    @Expose
    var weekend: Array<Int?> = arrayOf(0,0)

    @SerializedName("dayOfWeek")
    @Expose
    var dayOfWeek: Int? = 0

    @SerializedName("dayOfMonth")
    @Expose
    var dayOfMonth:Int?=0
 }
