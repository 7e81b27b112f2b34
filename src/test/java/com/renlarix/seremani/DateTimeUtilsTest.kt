/*
 * Checks how DateTimeUtils turns date strings into day names, display dates and Date values, and
 * what it returns for text in another pattern or for null. The default locale is set to US before
 * each test and restored after, because the asserted day and month names are English.
 */
package com.renlarix.seremani

import com.renlarix.seremani.Utils.DateTimeUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale

/** Date texts as the server (created_at) and CalenderActivity (yyyy-MM-dd) write them. */
class DateTimeUtilsTest {
    private val defaultLocale = Locale.getDefault()

    @Before
    fun usLocale() = Locale.setDefault(Locale.US)

    @After
    fun restoreLocale() = Locale.setDefault(defaultLocale)

    @Test
    fun dayNamesOfDateStringsOrTheTextWhenItIsNoDate() {
        // getDayNameFromDateString reads day-month-year and getDayNameFromShortDateString reads
        // year-month-day. Text in the other pattern comes back unchanged.
        assertEquals("Friday", DateTimeUtils.getDayNameFromDateString("05-03-2021"))
        assertEquals("Friday", DateTimeUtils.getDayNameFromShortDateString("2021-03-05"))
        assertEquals("2021-03-05", DateTimeUtils.getDayNameFromDateString("2021-03-05"))
        assertEquals("05-03-2021", DateTimeUtils.getDayNameFromShortDateString("05-03-2021"))
    }

    @Test
    fun displayDateOfATimestampOrTheTextAsItIs() {
        assertEquals("05-Mar-2021", DateTimeUtils.getDisplayDate("2021-03-05 14:30:00"))
        assertEquals("2021-03-05", DateTimeUtils.getDisplayDate("2021-03-05"))
        assertEquals("", DateTimeUtils.getDisplayDate(null))
    }

    @Test
    fun calendarDatesParseToTheirDays() {
        // Each string becomes midnight of that day in the default time zone, the same as
        // GregorianCalendar gives. A null list gives an empty collection.
        val dates = DateTimeUtils.getDatesCollection(listOf("2021-03-05", "2021-12-25")).toList()
        assertEquals(listOf(GregorianCalendar(2021, Calendar.MARCH, 5).time, GregorianCalendar(2021, Calendar.DECEMBER, 25).time), dates)
        assertEquals(0, DateTimeUtils.getDatesCollection(null).size)
    }
}
