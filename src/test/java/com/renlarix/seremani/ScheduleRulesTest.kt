package com.renlarix.seremani

import com.renlarix.seremani.models.Cart.CartItem
import com.renlarix.seremani.models.order.Order
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Locale

/** The schedule and type names that orders and cart items show for the codes CheckOut sends (1 daily, 2 weekly, 4 custom). */
class ScheduleRulesTest {
    private val defaultLocale = Locale.getDefault()

    @After
    fun restoreLocale() = Locale.setDefault(defaultLocale)

    @Test
    fun orderAndCartItemNameTheSameTypesAndSchedules() {
        val types = listOf(0 to "NOT SET", 1 to "DAILY", 2 to "WEEKLY", 3 to "MONTHLY", 4 to "CUSTOM", 5 to " UNSET", -1 to " UNSET")
        assertEquals(types, types.map { it.first to Order().getTypeName(it.first) })
        assertEquals(types, types.map { it.first to CartItem().getTypeName(it.first) })
        // scheduleTypeId 2 is a recurring order, anything else a one-off.
        val schedules = listOf(null to "Non Recurring", 0 to "Non Recurring", 1 to "Non Recurring", 2 to "Recurring", 3 to "Non Recurring")
        assertEquals(schedules, schedules.map { it.first to Order().getScheduleName(it.first) })
        assertEquals(schedules, schedules.map { it.first to CartItem().getScheduleName(it.first) })
    }

    /** The numbering (Joda: 1 is Monday) differs from the dayOfWeek CheckOut stores (1 is Sunday); only the names are checked. */
    @Test
    fun dayNumbersOneToSevenNameTheWholeWeek() {
        Locale.setDefault(Locale.US)
        assertEquals(
            setOf("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"),
            (1..7).map { CartItem().getDayNameFromDayNumber(it) }.toSet()
        )
    }
}
