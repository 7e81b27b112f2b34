package com.renlarix.seremani.models.calender

import java.io.Serializable

/**
 * A date picked in the calendar, as "yyyy-MM-dd". Serializable because a list of them travels
 * in an Intent.
 */
class CalendarDates(date: String) : Serializable {
    var date: String? = date
}
