/*
 * Models one cart line parsed by Gson: its product, quantity and owning cart id. Its helpers turn
 * a schedule number passed as an argument into a label, never reading the item's own fields, and
 * compare that number against companion constants that share values.
 */
package com.renlarix.seremani.models.Cart

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.renlarix.seremani.Utils.DateTimeUtils
import com.renlarix.seremani.models.Product
import java.io.Serializable

class CartItem : Serializable {
        @SerializedName("id")
        @Expose
        var id: Int? = null

        @SerializedName("product_id")
        @Expose
        var productId: Int? = null

        @SerializedName("code")
        @Expose
        var code: String? = null

        @SerializedName("quantity")
        @Expose
        var quantity: Int? = null

        @SerializedName("cart_id")
        @Expose
        var cartId: Int? = null

        @SerializedName("product")
        @Expose
        var product: Product? = null

        @SerializedName("created_at")
        @Expose
        var createdAt: String? = null

        @SerializedName("updated_at")
        @Expose
        var updatedAt: String? = null

        /**
         * Returns "Recurring" only for 2; 0, 1, null and any other value all give "Non Recurring",
         * so 5 gives "Non Recurring".
         */
        fun getScheduleName( scheduleType:Int?):String{

            return  if(scheduleType==0  || scheduleType==ONE_TIME){
                "Non Recurring"
            }else  if( scheduleType==REOCCURING){
                "Recurring"
            }else{
                "Non Recurring"
            }
        }


    fun getDayNameFromDayNumber(dateNumber: Int): String {
        return DateTimeUtils.getDayNameFromDayNumber(dateNumber);
    }

        /**
         * Maps 1 to DAILY, 2 to WEEKLY, 3 to MONTHLY, 4 to CUSTOM and 0 to NOT SET; any other
         * number, such as 7, returns the string with a leading space, " UNSET".
         */
        fun getTypeName(recurringScheduleType: Int): String? {
            return when (recurringScheduleType) {
                CUSTOM -> {
                    "CUSTOM"
                }
                ONE_TIME -> {
                    "DAILY"
                }
                REOCCURING -> {
                    "WEEKLY"
                }
                MONTHLY -> {
                    "MONTHLY"
                }
                0 -> {
                    "NOT SET"
                }
                else -> {

                    return " UNSET"



                }
            }
        }

        /**
         * ONE_TIME, SETUP and DAILY equal 1; REOCCURING, WEEKLY and END equal 2; MONTHLY and
         * CANCEL equal 3. The when branches therefore match by value, not by name.
         */
        companion object {
            const val REOCCURING: Int = 2

            const val ONE_TIME: Int = 1

            const val MONTHLY: Int = 3
            const val WEEKLY = 2;
            const val SETUP = 1;
            const val DAILY = 1;
            const val END = 2
            const val CANCEL = 3
            const val CUSTOM = 4

            enum class JobState {
                JOB_CREATED, JOB_STARTED, JOB_ENDED, JOB_CANCELED
            }


        }

    }
