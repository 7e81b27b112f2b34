/*
 * Groups UI helpers: a generic search dialog that reports the chosen item and then closes, a
 * colored toast, a guard for stopping a swipe-refresh spinner, and a dialog describing an order's
 * recurring schedule. Only the search dialog needs a CommonUtils instance. The rest live in the
 * companion object and quietly do nothing when given a null Context.
 */
package com.renlarix.seremani.Utils

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.muddzdev.styleabletoastlibrary.StyleableToast
import com.renlarix.seremani.R
import com.renlarix.seremani.Utils.searchdialogs.titleIconBased.TSearchDialogCompat
import com.renlarix.seremani.models.Cart.CartItem
import com.renlarix.seremani.models.custom.SearchModel
import com.renlarix.seremani.models.order.Order

import ir.mirrajabi.searchdialog.core.SearchResultListener

class CommonUtils {

    fun <T> searchDialog(
        context: Context,
        title: String,
        searchHint: String,
        searchModels: ArrayList<SearchModel<T>>,
        cancelable: Boolean,
        searchDialogListener: SearchDialogListener<T>
    ) {
        // The listener is called before the dialog is dismissed, so each pick closes the dialog.
        // When dlg is null, the dismiss is skipped.
        val dialog = TSearchDialogCompat(context, title, searchHint, null, searchModels,
            SearchResultListener<SearchModel<T>> { dlg, item, position ->
                searchDialogListener.onResults(item, position)
                dlg?.dismiss()
            })
        // One flag controls both back-button cancelling and outside-touch cancelling.
        dialog.setCancelable(cancelable)
        dialog.setCanceledOnTouchOutside(cancelable)
        dialog.show()

    }

    companion object {

        /**
         * Returns without showing anything when context or msg is null. A styleable other than 1
         * (long) or 0 (short) leaves toast null, so the let block is skipped and no toast appears.
         */
        fun toast(context: Context?, msg: String?, requestIcon: Int = R.drawable.sanmarino, styleable: Int = 1) {
            if(context == null || msg == null) return ;

            var toast: StyleableToast? = null

            // pick the toast duration from styleable
            if (styleable == 1) {
                toast = StyleableToast(context, msg, Toast.LENGTH_LONG)
            } else if (styleable == 0) {
                toast = StyleableToast(context, msg, Toast.LENGTH_SHORT)
            }

            toast?.let {
                it.apply {
                    setBackgroundColor(context.resources.getColor(R.color.colorPrimary))
                    setTextColor(context.resources.getColor(R.color.white))
                    setIcon(requestIcon)
                    setMaxAlpha()
                    show()
                }
            }
        }

        /**
         * Changes the state only when the view is already refreshing, so passing true never starts
         * the spinner; it can only stop a running one.
         */
        fun setSwipeRefreshing(swipe_view: SwipeRefreshLayout, refreshing: Boolean) {
            if (swipe_view.isRefreshing) {
                swipe_view.isRefreshing = refreshing

            }
        }

        fun showScheduleDialog(order: Order, context: Context?) {
            context?.let {
                val builder: AlertDialog.Builder = AlertDialog.Builder(context)
                val inflater: LayoutInflater = LayoutInflater.from(context)
                val view: View = inflater.inflate(R.layout.dialog_schedule, null)
                builder.setView(view)

                //setting the alertDialog title
                builder.setTitle("Your schedule ")
                builder.setPositiveButton("Okay",DialogInterface.OnClickListener{dialog, which ->

                   })

                val txtScheduleDetailsView: TextView = view.findViewById(R.id.txt_schedule_details)
                val txtScheduleDaysView: TextView = view.findViewById(R.id.txt_schedule_days)

                // scheduleString ends up null when there is no schedule or no type, and assigning
                // it clears the details text.
                order.recurringSchedule.let {
                    val scheduleString = order.recurringSchedule?.recurringScheduleType?.let {
                        order.getTypeName(it)
                    }
                    txtScheduleDetailsView.text = scheduleString
                }

                // Only DAILY, WEEKLY and CUSTOM set the days text; any other type leaves whatever
                // the layout holds.
                if (order.recurringSchedule?.recurringScheduleType == CartItem.DAILY) txtScheduleDaysView.text = " Every Day"
                if (order.recurringSchedule?.recurringScheduleType == CartItem.WEEKLY) txtScheduleDaysView.text =
                    " Every Week On" + order.recurringSchedule?.dayOfWeek?.let { CartItem().getDayNameFromDayNumber(it) }
                if (order.recurringSchedule?.recurringScheduleType == CartItem.CUSTOM) {
                    // Each date goes through toString and then getDisplayDate, which hands the
                    // string back unchanged when it doesn't match yyyy-MM-dd HH:mm:ss.
                    val dates = order.recurringSchedule?.customDates?.map { it.toString() }
                    // joinToString keeps its default ", " separator, so two dates X and Y give the
                    // text " \n X ,  \n Y ".
                    val listString = dates?.joinToString { " \n " + DateTimeUtils.getDisplayDate(it) + " " }
                    txtScheduleDaysView.text = listString
                }

                builder.create().show()

            }
        }
    }
}
