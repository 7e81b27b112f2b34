/*
 * Lets the user pick several days within ten years either side of today and returns them to the
 * calling activity. On confirm, each selected Date becomes a yyyy-MM-dd string wrapped in
 * CalendarDates and is placed in the result Intent under "data" with RESULT_OK, then the screen
 * closes. With nothing selected, a toast shows the selection as JSON and the screen stays open.
 */
package com.renlarix.seremani.view.ui.calender

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.savvi.rangedatepicker.CalendarPickerView
import com.renlarix.seremani.R
import com.renlarix.seremani.Utils.CommonUtils
import com.renlarix.seremani.models.calender.CalendarDates
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class CalenderActivity : AppCompatActivity() {

    internal val VERIFY_DATE_FORMAT = "yyyy-MM-dd"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calender)

        var list_of_date : ArrayList<CalendarDates> = ArrayList()

        val calender_view = findViewById<CalendarPickerView>(R.id.calendar_view);
        val yesBtn = findViewById<Button>(R.id.yesBtn);

        // 10 years after the current date
        val next_year = Calendar.getInstance();
        next_year.add(Calendar.YEAR, 10);
        // 10 years before the current date
        val last_year = Calendar.getInstance();
        last_year.add(Calendar.YEAR, -10);

        calender_view.init(last_year.getTime(), next_year.getTime()).inMode(CalendarPickerView.SelectionMode.MULTIPLE);
        // Opens on today's month rather than at the start of the twenty-year range.
        calender_view.scrollToDate(Date());

        yesBtn.setOnClickListener{
            if(calender_view.selectedDates!=null && calender_view.selectedDates.size >= 1){
                list_of_date = getDates(calender_view.selectedDates);
                var intent : Intent = Intent();
                intent.putExtra("data", list_of_date);
                this.setResult(Activity.RESULT_OK, intent);
                this.finish();
            }else{
                CommonUtils.toast(this, Gson().toJson(calender_view.selectedDates));
            }
        }
    }

    private fun getDates(dateStrings: List<Date>): ArrayList<CalendarDates> {
        // Locale.US keeps ASCII digits on any device, so 5 March 2024 becomes 2024-03-05.
        val sdf = SimpleDateFormat(VERIFY_DATE_FORMAT, Locale.US)
        val dates = ArrayList<CalendarDates>()
        // The output keeps the order and count of the input list, and an empty list gives an empty
        // result.
        for (date in dateStrings) {
            dates.add(CalendarDates(sdf.format(date)))
        }
        return dates
    }

}
