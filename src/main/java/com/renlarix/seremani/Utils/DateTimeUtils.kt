/*
 * Converts between date strings, Date objects and display text using Joda-Time and
 * SimpleDateFormat. Most helpers catch parse failures and return the input unchanged instead of
 * throwing. toDate and getDatesCollection do not catch, so a bad string escapes to the caller as
 * an exception. getDisplayDate and getCurrentDateTime share LONG_DATE_FORMAT, so strings produced
 * by the second can be read by the first.
 */
package com.renlarix.seremani.Utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat

class DateTimeUtils {

    companion object {
        const val SHORT_DATE_FORMAT = "yyyy-MM-dd"
        const val LONG_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"

        /**
         * Expects dd-MM-yyyy input and returns the full weekday name, such as Monday, in the
         * default locale. If parsing fails, it prints the stack trace and returns the input.
         */
        fun getDayNameFromDateString(date: String): String {
            var dateName = date
            try {
                val pattern = "dd-MM-yyyy"
                val formatter = DateTimeFormat.forPattern(pattern)
                val localDate = formatter.parseLocalDate(date)
                val formatter2 = DateTimeFormat.forPattern("EEEE")
                dateName = formatter2.print(localDate)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return dateName
        }

        /**
         * Uses the same fallback for yyyy-MM-dd input. In Joda, four or more pattern letters print
         * the full form, so EEEEE gives the same result as EEEE.
         */
        fun getDayNameFromShortDateString(date: String): String {
            var dateName = date
            try {
                val pattern = "yyyy-MM-dd"
                val formatter = DateTimeFormat.forPattern(pattern)
                val localDate = formatter.parseLocalDate(date)
                val formatter2 = DateTimeFormat.forPattern("EEEEE")
                dateName = formatter2.print(localDate)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return dateName
        }

        /**
         * Takes an ISO day number (1 = Monday through 7 = Sunday) and moves today's date to that
         * day within the current week. Numbers outside 1..7 make Joda throw
         * IllegalFieldValueException.
         */
        fun getDayNameFromDayNumber(dateNumber: Int): String {
            val localDate = LocalDate()
            val localDate2 = localDate.withDayOfWeek(dateNumber)
            val formatter2 = DateTimeFormat.forPattern("EEEE")
            return formatter2.print(localDate2)
        }

        /**
         * Hours 0 to 11 map to morning, 12 to 15 to afternoon, 16 to 20 to evening and 21 to 23 to
         * night. HOUR_OF_DAY always lies in 0..23, so the Hello branch is not reached.
         */
        fun getGreetingMessage(): String {
            val c: Calendar = Calendar.getInstance()
            val timeOfDay: Int = c.get(Calendar.HOUR_OF_DAY)

            return if (timeOfDay in 0..11) {
                "Good Morning"
            } else if (timeOfDay in 12..15) {
                "Good Afternoon"
            } else if (timeOfDay in 16..20) {
                "Good Evening"
            } else if (timeOfDay in 21..23) {
                "Good Night"
            } else {
                "Hello"
            }
        }

        /**
         * Parses a LONG_DATE_FORMAT string and rebuilds it as day-month-year with an English short
         * month, so day 07 of month 3 prints as 07-Mar- followed by the year. On any failure,
         * including null input, it returns the input, or an empty string for null.
         */
        fun getDisplayDate(date: String?): String {

            try {
                var month: String? = null
                var date_desc: String? = null
                var year: String? = null

                val inputPattern = LONG_DATE_FORMAT
                val outputPatternMonth = "MMM"
                val outputPatternDay = "dd"
                val outputPatternYear = "yyyy"

                // The input parser uses the default locale, while all three output formats are
                // fixed to English.
                val inputFormat = SimpleDateFormat(inputPattern)
                val outputMonth = SimpleDateFormat(outputPatternMonth, Locale.ENGLISH)
                val outputDay = SimpleDateFormat(outputPatternDay, Locale.ENGLISH)
                val outputYear = SimpleDateFormat(outputPatternYear, Locale.ENGLISH)

                //parsing the needed portions of the date
                val dateFormat = inputFormat.parse(date)
                month = outputMonth.format(dateFormat)
                date_desc = outputDay.format(dateFormat)
                year = outputYear.format(dateFormat)

                return "$date_desc-$month-$year"

            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            return date ?: ""
        }

        fun Date.toString(format: String, locale: Locale = Locale.getDefault()): String =
            SimpleDateFormat(format, locale).format(this);

        /**
         * Throws ParseException when the string doesn't match the format.
         */
        fun String.toDate(format: String, locale: Locale = Locale.getDefault()): Date =
            SimpleDateFormat(format, locale).parse(this);


        /**
         * Parses each string with yyyy-M-dd, which also accepts two-digit months. A string that
         * fails to parse throws out of the loop, and null input yields an empty list.
         */
        fun getDatesCollection(stringDates: List<String>?): Collection<Date> {
            Logs.d("datescollection", stringDates)

            val datesCollection: MutableCollection<Date> = mutableListOf();

            stringDates?.let {
                stringDates.forEach {
                    val date = SimpleDateFormat("yyyy-M-dd")
                    val newDate = date.parse(it)
                    Logs.d("datescollection", newDate)

                    DateTimeFormat.forPattern("mm/dd/yyyy")
                    datesCollection.add(newDate)
                }
            }
            Logs.d("datescollection", datesCollection)
            return datesCollection;
        }

        /**
         * Formats the current time as LONG_DATE_FORMAT in the default locale, using the
         * Date.toString extension above.
         */
        fun getCurrentDateTime(): String {
            return Calendar.getInstance().time.toString(LONG_DATE_FORMAT)
        }
    }
}
